package app.order.model;

import org.json.JSONObject;

/**
 * A billing or shipping address as recorded with an order.
 */
public class OrderAddress {

    private String firstName;
    private String lastName;
    private String addressOne;
    private String addressTwo;
    private String city;
    private String state;
    private String zip;
    private String phone;
    private String email;

    /**
     * Reads an address object of an order reply; missing keys read as "".
     */
    public OrderAddress(JSONObject json) {
        // json must not be null. Every field then holds a string, "" when its key is absent.
        firstName = json.optString("firstName", "");
        lastName = json.optString("lastName", "");
        addressOne = json.optString("addressOne", "");
        addressTwo = json.optString("addressTwo", "");
        city = json.optString("city", "");
        state = json.optString("state", "");
        zip = json.optString("zip", "");
        phone = json.optString("phone", "");
        email = json.optString("email", "");
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name with one space between them, or whichever of them is set.
     */
    public String getFullName() {
        // For example, "Sam" and "" give "Sam", and two empty names give "". trim also drops
        // spaces sent around the names.
        return (firstName + " " + lastName).trim();
    }

    public String getAddressOne() {
        return addressOne;
    }

    public String getAddressTwo() {
        return addressTwo;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
