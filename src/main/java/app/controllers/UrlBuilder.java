/*
 * Appends each map entry to the base URL as key=value, with both parts URL-encoded as UTF-8, in
 * the map's iteration order.
 */
package app.controllers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a GET URL: the base URL followed by the parameters as an encoded query string.
 */
public class UrlBuilder {

    public static String build(String baseUrl, Map<String, String> params) {
        StringBuilder url = new StringBuilder(baseUrl);
        if (params == null || params.isEmpty()) {
            return url.toString();
        }
        // A base URL that already has a query continues it with '&', so "a?x=1" with {y: 2} gives
        // "a?x=1&y=2".
        char separator = baseUrl.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        // A null key or value is written as empty, so {k: null} adds "k=".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there.
            throw new IllegalStateException(e);
        }
    }
}
