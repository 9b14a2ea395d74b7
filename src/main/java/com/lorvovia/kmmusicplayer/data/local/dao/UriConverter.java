package com.lorvovia.kmmusicplayer.data.local.dao;

import android.net.Uri;

/**
 * Maps Uri properties to their string form for storage and back.
 */
public class UriConverter {
    public Object convertToDatabaseValue(Object entityProperty) {
        // The Object overloads cast and delegate; a value of another type throws
        // ClassCastException.
        return convertToDatabaseValue((Uri) entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public Uri convertToEntityProperty(String databaseValue) {
        Uri uri = Uri.parse(databaseValue);
        return uri;
    }

    public String convertToDatabaseValue(Uri entityProperty) {
        // A null Uri throws NullPointerException here rather than storing null.
        return entityProperty.toString();
    }
}
