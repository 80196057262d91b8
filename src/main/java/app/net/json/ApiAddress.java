package app.net.json;

import java.net.URI;

/**
 * The one setting for where the backend calls go. By default each call goes to the address the
 * code names; with a base set (the system property "perks.api.base", e.g. http://127.0.0.1:8080)
 * every such address keeps its path and query and goes to that base instead.
 */
public final class ApiAddress {

    public static String base = System.getProperty("perks.api.base");

    private ApiAddress() {
    }

    public static String of(String url) {
        if (base == null || base.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }
}
