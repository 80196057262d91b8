// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The stand-in backend's actions for home, menus, returning member, deep links. */
final class HomeActions {

    private HomeActions() {
    }

    /**
     * parseUniversalURL: a link path the app doesn't map itself is looked up in the catalogue's
     * home.universalLinks (path to the position of the app's LinkHandler.LinkType); the link's
     * query goes back as urlInfo. An unknown path is refused.
     */
    static void register(StandInBackend backend) {
        backend.on("parseUniversalURL", request -> {
            URI url;
            try {
                url = new URI(request.optString("url"));
            } catch (URISyntaxException e) {
                return StandInBackend.failure("URL not recognized.");
            }
            JSONObject links = backend.catalogue().getJSONObject("home").getJSONObject("universalLinks");
            String path = url.getPath() == null ? "" : url.getPath();
            if (!links.has(path)) {
                return StandInBackend.failure("URL not recognized.");
            }
            JSONObject urlInfo = new JSONObject();
            if (url.getRawQuery() != null) {
                for (String pair : url.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        urlInfo.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            return StandInBackend.success("", new JSONObject().put("type", links.getInt(path)).put("urlInfo", urlInfo));
        });
    }
}
