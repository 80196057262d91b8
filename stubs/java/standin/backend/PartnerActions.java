// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's actions for partners: categories, lists, maps, search, favourites, dining.
 * Partners, their locations and offers come from the catalogue's "partners" block;
 * each member's favourites are held here, seeded from that block.
 */
final class PartnerActions {

    private static final int FAVORITES_PAGE = 10;

    private final StandInBackend backend;
    private final JSONObject partners;
    private final Map<String, List<JSONObject>> favorites = new HashMap<String, List<JSONObject>>();

    private PartnerActions(StandInBackend backend) throws JSONException {
        this.backend = backend;
        this.partners = backend.catalogue().getJSONObject("partners");
        JSONObject seed = partners.getJSONObject("favorites");
        for (java.util.Iterator<String> ids = seed.keys(); ids.hasNext(); ) {
            String genId = ids.next();
            List<JSONObject> list = new ArrayList<JSONObject>();
            JSONArray items = seed.getJSONArray(genId);
            for (int i = 0; i < items.length(); i++) {
                list.add(StandInBackend.copy(items.getJSONObject(i)));
            }
            favorites.put(genId, list);
        }
    }

    static void register(StandInBackend backend) {
        try {
            new PartnerActions(backend).registerActions();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void registerActions() {
        backend.on("partnerCategories", this::partnerCategories);
        backend.on("categorizedPartners", this::categorizedPartners);
        backend.on("fetchSpecialPartnersAdvanced", this::specialPartners);
        backend.on("fetchPartnerOffers", this::partnerOffers);
        backend.on("getSavingXpressLink", request -> {
            if (backend.memberByGenId(request.optString("genId")) == null) {
                return StandInBackend.failure("Unknown member.");
            }
            return StandInBackend.success("", new JSONObject().put("cashback_link", partners.getString("savingXpressLink")));
        });
        backend.on("GET /maps/api/geocode/json", this::geocode);
        backend.on("reportIssue", this::reportIssue);
        backend.on("search_product", this::searchProducts);
        backend.on("search_module", request -> search(request, partners.getJSONArray("searchModules"), "module", "label"));
        backend.on("search_submodule", request -> search(request, partners.getJSONArray("searchSubModules"), "sub_module", "sub_module_label"));
        backend.on("fetchFavorites", this::fetchFavorites);
        backend.on("updateFavorite", this::updateFavorite);
        backend.on("fetchDiningDoughProducts", request -> {
            JSONObject reply = StandInBackend.success("", new JSONObject());
            return reply.put("data", page(partners.getJSONArray("diningDoughProducts"), request));
        });
    }

    // <editor-fold desc="Partners near a place">

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * One row per partner of the category that has a location within the radius: its nearest
     * such location, with partnerCount = how many of its locations are in range.
     */
    private List<JSONObject> partnersInRange(JSONObject locationInfo, int categoryId) throws JSONException {
        double lat = locationInfo.optDouble("latitude", 0);
        double lon = locationInfo.optDouble("longitude", 0);
        double radius = locationInfo.optDouble("radius", 15);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray list = partners.getJSONArray("partnerList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject partner = list.getJSONObject(i);
            if (categoryId != 0 && partner.getInt("category") != categoryId) {
                continue;
            }
            JSONArray locations = partner.getJSONArray("locations");
            JSONObject nearest = null;
            double nearestMiles = 0;
            int inRange = 0;
            for (int j = 0; j < locations.length(); j++) {
                JSONObject location = locations.getJSONObject(j);
                double d = miles(lat, lon, location.getDouble("latitude"), location.getDouble("longitude"));
                if (d <= radius) {
                    inRange++;
                    if (nearest == null || d < nearestMiles) {
                        nearest = location;
                        nearestMiles = d;
                    }
                }
            }
            if (nearest != null) {
                JSONObject row = StandInBackend.copy(nearest);
                JSONArray offers = partner.getJSONArray("offers");
                row.put("partnerId", partner.getInt("partnerId"));
                row.put("partnerName", partner.getString("partnerName"));
                row.put("partnerImage", partner.getString("partnerImage"));
                row.put("partnerPoster", partner.getString("partnerPoster"));
                row.put("partnerType", partner.getString("partnerType"));
                row.put("category", partner.getString("category"));
                row.put("subCategory", partner.optInt("subCategory"));
                row.put("partnerCount", inRange);
                row.put("offerCount", Integer.toString(offers.length()));
                row.put("offerTitle", offers.length() > 0 ? offers.getJSONObject(0).getString("offerTitle") : "");
                row.put("distance", String.format(java.util.Locale.US, "%.1f", nearestMiles));
                row.put("miles", nearestMiles);
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject partnerCategories(JSONObject request) throws JSONException {
        JSONObject locationInfo = request.optJSONObject("locationInfo");
        if (locationInfo == null) {
            return StandInBackend.failure("No location given.");
        }
        JSONArray data = new JSONArray();
        JSONArray categories = partners.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = StandInBackend.copy(categories.getJSONObject(i));
            int locations = 0;
            int offers = 0;
            for (JSONObject row : partnersInRange(locationInfo, category.getInt("categoryId"))) {
                locations += row.getInt("partnerCount");
                offers += row.getInt("offerCount");
            }
            if (locations > 0) {
                data.put(category.put("offerCount", offers).put("partnerCount", locations));
            }
        }
        JSONObject reply = StandInBackend.success("", new JSONObject());
        return reply.put("data", data);
    }

    /** Nearest first (orderBy 0) or by name (1), filtered by the search key, one page. */
    private JSONObject categorizedPartners(JSONObject request) throws JSONException {
        JSONObject locationInfo = request.optJSONObject("locationInfo");
        if (locationInfo == null) {
            return StandInBackend.failure("No location given.");
        }
        String key = request.optString("searchKey").trim().toLowerCase();
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : partnersInRange(locationInfo, request.optInt("categoryId"))) {
            int sub = request.optInt("subCategory");
            if (row.getString("partnerName").toLowerCase().contains(key) && (sub == 0 || row.getInt("subCategory") == sub)) {
                rows.add(row);
            }
        }
        if (request.optInt("orderBy") == 1) {
            rows.sort(Comparator.comparing(row -> row.optString("partnerName")));
        } else {
            rows.sort(Comparator.comparingDouble(row -> row.optDouble("miles")));
        }
        return StandInBackend.success("", new JSONObject().put("partnerInfo", page(new JSONArray(rows), request)));
    }

    private JSONObject specialPartners(JSONObject request) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray special = partners.getJSONArray("specialPartners");
        for (int i = 0; i < special.length(); i++) {
            JSONObject partner = special.getJSONObject(i);
            if (Integer.toString(partner.getInt("categoryId")).equals(request.optString("categoryId"))
                    && partner.getString("name").toLowerCase().contains(request.optString("searchKey").trim().toLowerCase())) {
                found.put(StandInBackend.copy(partner));
            }
        }
        return StandInBackend.success("", new JSONObject().put("specialPartnerInfos", found));
    }

    /** The partner's offers at one of its locations: the one asked for, the one in the ZIP, or the first. */
    private JSONObject partnerOffers(JSONObject request) throws JSONException {
        JSONArray list = partners.getJSONArray("partnerList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject partner = list.getJSONObject(i);
            JSONArray locations = partner.getJSONArray("locations");
            JSONObject location = null;
            for (int j = 0; j < locations.length(); j++) {
                JSONObject candidate = locations.getJSONObject(j);
                if (request.optString("locationId").equals(candidate.optString("locationId"))
                        || (request.optString("partnerId").equals(partner.optString("partnerId"))
                        && (location == null || request.optString("zip").equals(candidate.optString("ZIP"))))) {
                    location = candidate;
                }
            }
            if (location != null) {
                JSONObject data = StandInBackend.copy(location);
                data.put("partnerName", partner.getString("partnerName"));
                data.put("offerInfo", new JSONArray(partner.getJSONArray("offers").toString()));
                return StandInBackend.success("", data);
            }
        }
        return StandInBackend.failure("No offers found for this partner.");
    }

    /** The catalogue's products (the shop's) whose name holds the key words, one page. */
    private JSONObject searchProducts(JSONObject request) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray products = backend.catalogue().getJSONObject("shopping").getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.getString("name").toLowerCase().contains(request.optString("key_words").trim().toLowerCase())) {
                found.put(new JSONObject().put("product_type", "product").put("serial", product.getString("productId"))
                        .put("product_name", product.getString("name")).put("product_image", product.optString("imageUrl"))
                        .put("short_descrn", product.optString("offerTitle")));
            }
        }
        return new JSONObject().put("success", true).put("response", page(found, request));
    }

    /**
     * The app's modules or sub-modules whose label holds the key words, one page after a header
     * entry with the number found: the app skips each page's first entry once it has moved on
     * from products.
     */
    private JSONObject search(JSONObject request, JSONArray all, String type, String label) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(label).toLowerCase().contains(request.optString("key_words").trim().toLowerCase())) {
                found.put(StandInBackend.copy(all.getJSONObject(i)).put("product_type", type));
            }
        }
        JSONArray results = page(found, request);
        JSONArray page = new JSONArray().put(new JSONObject().put("product_type", "header").put("found", found.length()));
        for (int i = 0; i < results.length(); i++) {
            page.put(results.get(i));
        }
        return new JSONObject().put("success", true).put("response", page);
    }

    /** A member's report about a partner location, kept in the member's "issueReports". */
    private JSONObject reportIssue(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        if (request.optString("message").trim().isEmpty()) {
            return StandInBackend.failure("Please describe the issue.");
        }
        JSONArray list = partners.getJSONArray("partnerList");
        for (int i = 0; i < list.length(); i++) {
            JSONArray locations = list.getJSONObject(i).getJSONArray("locations");
            for (int j = 0; j < locations.length(); j++) {
                if (locations.getJSONObject(j).optString("locationId").equals(request.optString("locationId"))) {
                    if (!member.has("issueReports")) {
                        member.put("issueReports", new JSONArray());
                    }
                    member.getJSONArray("issueReports").put(new JSONObject().put("locationId", request.optString("locationId"))
                            .put("message", request.getString("message")));
                    return StandInBackend.success("Thank you for your report.", new JSONObject());
                }
            }
        }
        return StandInBackend.failure("Unknown partner location.");
    }

    private static JSONArray page(JSONArray all, JSONObject request) throws JSONException {
        int offset = request.optInt("offset", 0);
        int limit = request.optInt("limit", all.length());
        JSONArray page = new JSONArray();
        for (int i = offset; i < all.length() && i < offset + limit; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    // </editor-fold>

    /**
     * The map service's geocoding: an address (a place's name or ZIP) to its point, or a point
     * ("lat,lng") to the nearest place's address within 30 miles.
     */
    private JSONObject geocode(JSONObject request) throws JSONException {
        // Unlike the public geocoding service, which can resolve addresses and points anywhere,
        // this stub searches only the catalogue's places and returns at most one result, with just
        // formatted_address and geometry.location. Any other outcome gives ZERO_RESULTS with an
        // empty results list: a point farther than 30 miles from every place, a latlng that is not
        // two comma-separated parts, an empty address, or an address that is neither a place's ZIP
        // nor the start of its address.
        JSONArray places = partners.getJSONArray("places");
        JSONObject found = null;
        if (request.has("latlng")) {
            String[] point = request.getString("latlng").split(",");
            double best = 30;
            for (int i = 0; i < places.length() && point.length == 2; i++) {
                JSONObject place = places.getJSONObject(i);
                double d = miles(Double.parseDouble(point[0]), Double.parseDouble(point[1]), place.getDouble("lat"), place.getDouble("lng"));
                if (d <= best) {
                    best = d;
                    found = place;
                }
            }
        } else {
            String address = request.optString("address").trim().toLowerCase();
            for (int i = 0; i < places.length() && !address.isEmpty() && found == null; i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.getString("zip").equals(address) || place.getString("address").toLowerCase().startsWith(address)) {
                    found = place;
                }
            }
        }
        JSONArray results = new JSONArray();
        if (found != null) {
            JSONObject location = new JSONObject().put("lat", found.getDouble("lat")).put("lng", found.getDouble("lng"));
            results.put(new JSONObject().put("formatted_address", found.getString("address"))
                    .put("geometry", new JSONObject().put("location", location)));
        }
        return new JSONObject().put("status", found != null ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    // <editor-fold desc="Favourites">

    private JSONObject fetchFavorites(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        List<JSONObject> list = favoritesOf(request.optString("genId"));
        int from = (Math.max(request.optInt("page", 1), 1) - 1) * FAVORITES_PAGE;
        JSONArray page = new JSONArray();
        for (int i = from; i < list.size() && i < from + FAVORITES_PAGE; i++) {
            page.put(StandInBackend.copy(list.get(i)));
        }
        JSONObject data = new JSONObject();
        data.put("favoriteInfo", page);
        data.put("moreAvailable", from + FAVORITES_PAGE < list.size());
        return StandInBackend.success("", data);
    }

    /** The member's favourites, by offer or product id (an id of "0" or none is no id). */
    public synchronized List<JSONObject> favoritesOf(String genId) {
        List<JSONObject> list = favorites.get(genId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            favorites.put(genId, list);
        }
        return list;
    }

    private JSONObject updateFavorite(JSONObject request) throws JSONException {
        String genId = request.optString("genId");
        if (backend.memberByGenId(genId) == null) {
            return StandInBackend.failure("Unknown member.");
        }
        String offerId = request.optString("offerId", "0");
        String productId = request.optString("productId", "0");
        boolean byOffer = !offerId.isEmpty() && !offerId.equals("0");
        if (!byOffer && (productId.isEmpty() || productId.equals("0"))) {
            return StandInBackend.failure("No offer or product given.");
        }
        List<JSONObject> list = favoritesOf(genId);
        JSONObject existing = null;
        for (JSONObject item : list) {
            if (byOffer ? item.getString("offerId").equals(offerId) : item.getString("productId").equals(productId)) {
                existing = item;
            }
        }
        if ("unMark".equals(request.optString("doAction"))) {
            if (existing == null) {
                return StandInBackend.failure("This is not one of your favourites.");
            }
            list.remove(existing);
            return StandInBackend.success("Removed from your favourites.", new JSONObject());
        }
        if (!"mark".equals(request.optString("doAction"))) {
            return StandInBackend.failure("Unknown favourite action.");
        }
        if (existing == null) {
            JSONObject item = byOffer ? offerFavorite(offerId) : catalogueFavorite("productId", productId);
            if (item == null) {
                return StandInBackend.failure("No such offer or product.");
            }
            list.add(item);
        }
        return StandInBackend.success("Added to your favourites.", new JSONObject());
    }

    /** A partner's offer (under the partner's name), or any offer or product that the catalogue lists. */
    private JSONObject offerFavorite(String offerId) throws JSONException {
        JSONObject offer = RewardActions.partnerOffer(backend.catalogue(), offerId);
        return offer == null ? catalogueFavorite("offerId", offerId) : favorite(offerId, "0", offer.getString("offerType"),
                offer.getString("productName"), offer.getString("description"), offer.getString("image"));
    }

    private JSONObject catalogueFavorite(String key, String id) throws JSONException {
        JSONObject item = find(backend.catalogue(), key, id);
        if (item == null) {
            return null;
        }
        String name = item.optString("name", item.optString("productName", item.optString("offerTitle")));
        return favorite(key.equals("offerId") ? id : "0", item.optString("productId", "0"), item.optString("offerType", "0"),
                name, item.optString("offerTitle", item.optString("description")), item.optString("imageUrl", item.optString("image")));
    }

    /** The first object under node (favourites aside) whose key holds id. */
    private static JSONObject find(Object node, String key, String id) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (id.equals(object.optString(key, null)) && (object.has("name") || object.has("offerTitle"))) {
                return object;
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String next = keys.next();
                JSONObject found = next.equals("favorites") ? null : find(object.get(next), key, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                JSONObject found = find(((JSONArray) node).get(i), key, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject favorite(String offerId, String productId, String offerType, String name,
                                       String description, String image) throws JSONException {
        return new JSONObject().put("offerId", offerId).put("productId", productId).put("offerType", offerType)
                .put("name", name).put("description", description).put("imageUrl", image).put("posterUrl", "");
    }

    // </editor-fold>
}
