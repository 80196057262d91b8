package app.order.model;

import com.mobile.mymercperks.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One order of the member's order history: id, when it was placed, who it was billed to, how many
 * items it holds, its status and the amount paid.
 */
public class OrderInfo {

    /** The server's form of the order date, e.g. "2024-05-01 14:30:00". */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The form the date is shown in, e.g. "May 01, 2024". */
    public static final String DISPLAY_DATE_FORMAT = "MMM dd, yyyy";

    private String orderId;
    private String orderDate;
    private OrderAddress billingInfo;
    private String totalQuantity;
    private String orderStatus;
    private String finalPrice;

    /**
     * Reads one order object; missing keys read as "" and a missing billing object as null.
     */
    public OrderInfo(JSONObject json) {
        orderId = json.optString("orderId", "");
        orderDate = json.optString("orderDate", "");
        JSONObject billing = json.optJSONObject("billingInfo");
        billingInfo = billing != null ? new OrderAddress(billing) : null;
        totalQuantity = json.optString("totalQuantity", "");
        orderStatus = json.optString("orderStatus", "");
        finalPrice = json.optString("finalPrice", "");
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderAddress getBillingInfo() {
        return billingInfo;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    /**
     * The order date in the shown form, or the date as sent when it is not in the server's form.
     */
    public String getFormattedOrderDate() {
        Date date = parseOrderDate();
        if (date == null) {
            return orderDate;
        }
        // Locale.US keeps the month abbreviations in English whatever the device language.
        return new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * How long ago the order was placed, in the largest whole unit: "Just now", "5 minutes ago",
     * "3 hours ago", "2 days ago", "4 months ago", "1 year ago". "" when the date can't be read.
     */
    public String getTimeElapsed() {
        Date date = parseOrderDate();
        if (date == null) {
            return "";
        }
        // Whole minutes, rounded down: 125 minutes gives "2 hours ago". A date in the future gives
        // a negative count and "Just now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        if (minutes < 1) {
            return "Just now";
        }
        if (minutes < 60) {
            return ago(minutes, "minute");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return ago(hours, "hour");
        }
        long days = hours / 24;
        if (days < 30) {
            return ago(days, "day");
        }
        // A month counts as 30 days and a year as 365, so 59 days gives "1 month ago" and 400 days
        // "1 year ago".
        if (days < 365) {
            return ago(days / 30, "month");
        }
        return ago(days / 365, "year");
    }

    /**
     * Colour resource for the status text: green once the order went through, red when it was
     * cancelled or failed, black while it is pending or for any other status.
     */
    public int getStatusColor() {
        // Lower-cased with Locale.US, so "Shipped" matches whatever the device locale's case rules
        // are.
        String status = orderStatus.toLowerCase(Locale.US);
        if (status.equals("completed") || status.equals("delivered") || status.equals("shipped")
                || status.equals("processed")) {
            return R.color.theme_color_green;
        }
        if (status.equals("cancelled") || status.equals("canceled") || status.equals("failed")
                || status.equals("declined")) {
            return R.color.red;
        }
        return R.color.theme_text_color_black;
    }

    private Date parseOrderDate() {
        try {
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. The date is
            // read in the device's time zone. Lenient parsing rolls out-of-range fields over, e.g.
            // month 13 becomes January of the next year. An empty date throws and gives null.
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(orderDate);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String ago(long count, String unit) {
        // For example, ago(1, "day") gives "1 day ago" and ago(3, "hour") gives "3 hours ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
