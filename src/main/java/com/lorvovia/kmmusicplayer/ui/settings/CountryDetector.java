package com.lorvovia.kmmusicplayer.ui.settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a web service for the country of the network in use; the answer is a two-letter code. The
 * system property "kmmusicplayer.country_url", when set, replaces the service's address.
 */
public class CountryDetector {

    public String requestCountryCode(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("kmmusicplayer.country_url", url)).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            return reader.readLine().trim();
        } finally {
            connection.disconnect();
        }
    }
}
