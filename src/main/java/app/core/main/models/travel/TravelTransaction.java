package app.core.main.models.travel;

import org.json.JSONObject;

/**
 * A travel booking made through the travel service: who travels, what was booked and for when,
 * the amount paid and points earned, its booking status and reference.
 */
public class TravelTransaction {

    private String id;
    private String title;
    private String date;
    private String travelerName;
    private String travelerInfo;
    private String bookingType;
    private String travelDate;
    private String returnDate;
    private String amount;
    private String points;
    private String bookingStatus;
    private String reference;
    private String description;

    /**
     * Reads one object of "travel_transactions". Missing keys read as "" (a null object as all
     * empty).
     */
    public TravelTransaction(JSONObject json) {
        // A null object is replaced by an empty one, so every field ends up "" instead of
        // throwing.
        if (json == null) {
            json = new JSONObject();
        }
        id = json.optString("id", "");
        title = json.optString("title", "");
        date = json.optString("date", "");
        travelerName = json.optString("travelerName", "");
        travelerInfo = json.optString("travelerInfo", "");
        bookingType = json.optString("bookingType", "");
        // Dates are kept as the service's text; nothing here parses them or assumes a format.
        travelDate = json.optString("travelDate", "");
        returnDate = json.optString("returnDate", "");
        // A number in the reply, such as 120, is read as the text "120"; amount and points must be
        // parsed before any arithmetic.
        amount = json.optString("amount", "");
        points = json.optString("points", "");
        // Kept as given, so compare it to the exact text the service sends.
        bookingStatus = json.optString("bookingStatus", "");
        reference = json.optString("reference", "");
        description = json.optString("description", "");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * When the booking was made.
     */
    public String getDate() {
        return date;
    }

    public String getTravelerName() {
        return travelerName;
    }

    public String getTravelerInfo() {
        return travelerInfo;
    }

    public String getBookingType() {
        return bookingType;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getPoints() {
        return points;
    }

    /**
     * "Booked", "Cancelled" or another state the service reports.
     */
    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getReference() {
        return reference;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Four fields joined by single spaces; an empty one leaves two spaces, e.g. "Ann Flight
        // Booked" when travelDate is "".
        return travelerName + " " + bookingType + " " + travelDate + " " + bookingStatus;
    }
}
