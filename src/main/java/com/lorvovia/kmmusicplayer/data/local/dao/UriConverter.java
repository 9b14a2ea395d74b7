/*
 * Lets greenDAO persist an Android Uri property as a text column, writing the Uri's toString form
 * and rebuilding it with Uri.parse on load.
 */
package com.lorvovia.kmmusicplayer.data.local.dao;

import android.net.Uri;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UriConverter implements PropertyConverter<Uri, String> {
    @Override
    public Uri convertToEntityProperty(String databaseValue) {
        return Uri.parse(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Uri entityProperty) {
        return entityProperty.toString();
    }
}
