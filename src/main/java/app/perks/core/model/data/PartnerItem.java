package app.perks.core.model.data;

import app.items.ListItem;

import org.json.JSONObject;

/**
 * A partner location found near the member: who the partner is, where the location is, how far
 * away, its best offer and how many offers and locations the partner has in range.
 */
public class PartnerItem extends ListItem {

    private int partnerCount;
    private int locationId;
    private int partnerId;
    private String zip;
    private String addressOne;
    private String addressTwo;
    private String city;
    private String state;
    private String partnerName;
    private String partnerImage;
    private String partnerPoster;
    private String partnerType;
    private String offerTitle;
    private String category;
    private double latitude;
    private double longitude;
    /**
     * offerCount and distance stay text as received and are not parsed.
     */
    private String offerCount;
    private String distance;

    public PartnerItem(int partnerCount, int locationId, int partnerId, String zip, String addressOne,
                       String addressTwo, String city, String state, String partnerName,
                       String partnerImage, String partnerPoster, String partnerType,
                       String offerTitle, String category, double latitude, double longitude,
                       String offerCount, String distance) {
        this.partnerCount = partnerCount;
        this.locationId = locationId;
        this.partnerId = partnerId;
        this.zip = zip;
        this.addressOne = addressOne;
        this.addressTwo = addressTwo;
        this.city = city;
        this.state = state;
        this.partnerName = partnerName;
        this.partnerImage = partnerImage;
        this.partnerPoster = partnerPoster;
        this.partnerType = partnerType;
        this.offerTitle = offerTitle;
        this.category = category;
        this.latitude = latitude;
        this.longitude = longitude;
        this.offerCount = offerCount;
        this.distance = distance;
    }

    /**
     * Reads one object of the categorizedPartners reply's "partnerInfo", with the same keys and
     * defaults as the partner list does.
     */
    public PartnerItem(JSONObject json) {
        // The zip key is upper-case "ZIP", unlike the other keys. Missing numbers read as 0, so a
        // missing position reads as latitude 0, longitude 0.
        this(json.optInt("partnerCount", 0),
                json.optInt("locationId", 0),
                json.optInt("partnerId", 0),
                json.optString("ZIP", ""),
                json.optString("addressOne", ""),
                json.optString("addressTwo", ""),
                json.optString("city", ""),
                json.optString("state", ""),
                json.optString("partnerName", ""),
                json.optString("partnerImage", ""),
                json.optString("partnerPoster", ""),
                json.optString("partnerType", ""),
                json.optString("offerTitle", ""),
                json.optString("category", ""),
                json.optDouble("latitude", 0),
                json.optDouble("longitude", 0),
                json.optString("offerCount", ""),
                json.optString("distance", ""));
    }

    /**
     * This is the partner's id, not locationId. Several locations of one partner share it.
     */
    public int getId() {
        return partnerId;
    }

    public String getName() {
        return partnerName;
    }

    public String getImage() {
        return partnerImage;
    }

    public String getCategory() {
        return category;
    }

    public String getZip() {
        return zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The street lines, then city, state and ZIP, skipping the empty parts, e.g.
     * "12 Main St, Suite 4, Springfield, IL 62701".
     */
    public String getAddress() {
        StringBuilder address = new StringBuilder();
        append(address, addressOne, ", ");
        append(address, addressTwo, ", ");
        append(address, city, ", ");
        // State and ZIP are joined by a space and trimmed, so one missing part leaves no stray
        // space. For example, "IL" with "" gives "IL". Both missing add nothing.
        append(address, (state + " " + zip).trim(), ", ");
        return address.toString();
    }

    /**
     * The title of the partner's offer shown in its row.
     */
    public String getOffer() {
        return offerTitle;
    }

    public String getOffersCount() {
        return offerCount;
    }

    /**
     * How many more locations of the same partner are in range besides this one.
     */
    public int getOtherLocationsCount() {
        // partnerCount includes this location. For example, 3 gives 2, while 1, 0 or a negative
        // count give 0.
        return partnerCount > 1 ? partnerCount - 1 : 0;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Null or blank parts are skipped. Parts are trimmed, and the separator goes only between two
     * parts, never first or last.
     */
    private static void append(StringBuilder text, String part, String separator) {
        if (part == null || part.trim().equals("")) {
            return;
        }
        if (text.length() > 0) {
            text.append(separator);
        }
        text.append(part.trim());
    }
}
