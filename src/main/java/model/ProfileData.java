package model;

import android.content.Context;

import app.global.GlobalController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's profile: name and contact address (as shown in and taken from the profile forms),
 * membership details (package, bank, ids, last login), the e-mail prompt the checkout may show,
 * and the notification settings with the partner categories chosen and available. Text values are
 * never null ("" when unknown), since the forms trim them.
 */
public class ProfileData implements Cloneable {

    /** Partner category ids, as the notification settings send them. */
    public static final int CATEGORY_RESTAURANTS = 10;
    public static final int CATEGORY_SHOPPING = 20;
    public static final int CATEGORY_ENTERTAINMENT = 30;
    public static final int CATEGORY_AUTOMOTIVE = 40;
    public static final int CATEGORY_HEALTH_BEAUTY = 50;
    public static final int CATEGORY_HOME_GARDEN = 60;
    public static final int CATEGORY_SERVICES = 70;
    public static final int CATEGORY_TRAVEL = 80;

    private String firstName = "";
    private String lastName = "";
    private String addressOne = "";
    private String addressTwo = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String phone = "";
    private String cellPhone = "";
    private String email = "";
    private String mobileEmail = "";
    private String bankName = "";
    private String bankId = "";
    private String genId = "";
    private String packageName = "";
    private String packageId = "";
    private String lastLogin = "";
    private String currentLocation = "";
    /**
     * Defaults to "0" rather than "", so a profile without the key never asks for the e-mail; only
     * "1" does.
     */
    private String promptFlag = "0";
    private String promptEmail = "";
    private boolean pushAllowed = false;
    private boolean allowPromotion = false;
    private boolean allowNewPartner = false;
    private boolean allowProductAvailable = false;
    private boolean allowOrderStatus = false;
    /**
     * Empty rather than null, so contains() needs no null check on a profile built from a form.
     */
    private int[] selectedCategories = new int[0];
    private int[] applicableCategories = new int[0];

    /**
     * An empty profile, to be filled from a form.
     */
    public ProfileData() {
    }

    /**
     * Reads the "data" object of a profile reply. The name and address come from its "basicInfo"
     * object when it has one ("firstName", "lastName", "addressOne", "addressTwo", "city",
     * "state", "ZIP", "phone", "cellPhone", "email", "mobileEmail"), otherwise from the object
     * itself; the rest from the object: "bankName", "bankId", "genId", "packageName",
     * "packageId", "lastLogin", "currentLocation", "promptFlag", "promptEmail", "isPushAllowed",
     * "allowPromotion", "allowNewPartner", "allowProductAvailable", "allowOrderStatus", and the
     * category id arrays "partnerCategories" (chosen) and "applicableCategories". A null object
     * gives an empty profile. Without a "genId" the member's stored one is used.
     */
    public ProfileData(JSONObject data, Context context) {
        // A null reply still gives a full profile of "" values and false flags, so forms never see
        // null.
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject basic = data.optJSONObject("basicInfo");
        // Name and address may be nested in basicInfo or sit at the top level; both shapes are
        // read the same way.
        if (basic == null) {
            basic = data;
        }
        firstName = basic.optString("firstName", "");
        lastName = basic.optString("lastName", "");
        addressOne = basic.optString("addressOne", "");
        addressTwo = basic.optString("addressTwo", "");
        city = basic.optString("city", "");
        state = basic.optString("state", "");
        // This key is upper-case "ZIP", unlike the other keys.
        zip = basic.optString("ZIP", "");
        phone = basic.optString("phone", "");
        cellPhone = basic.optString("cellPhone", "");
        email = basic.optString("email", "");
        mobileEmail = basic.optString("mobileEmail", "");

        bankName = data.optString("bankName", "");
        bankId = data.optString("bankId", "");
        genId = data.optString("genId", "");
        // The stored genId is used only when the reply lacks one and a context is given; a null
        // stored value still leaves "", so text is never null.
        if (genId.equals("") && context != null) {
            String storedGenId = GlobalController.getGenId(context);
            genId = storedGenId != null ? storedGenId : "";
        }
        packageName = data.optString("packageName", "");
        packageId = data.optString("packageId", "");
        lastLogin = data.optString("lastLogin", "");
        currentLocation = data.optString("currentLocation", "");
        promptFlag = data.optString("promptFlag", "0");
        promptEmail = data.optString("promptEmail", "");

        pushAllowed = data.optBoolean("isPushAllowed", false);
        allowPromotion = data.optBoolean("allowPromotion", false);
        allowNewPartner = data.optBoolean("allowNewPartner", false);
        allowProductAvailable = data.optBoolean("allowProductAvailable", false);
        allowOrderStatus = data.optBoolean("allowOrderStatus", false);
        // A missing array reads as no categories chosen, and likewise as none applicable below.
        selectedCategories = readIds(data.optJSONArray("partnerCategories"));
        applicableCategories = readIds(data.optJSONArray("applicableCategories"));
    }

    /**
     * A copy to edit apart from this one (the checkout's shipping form gets one of the billing
     * profile). The category id arrays are never changed in place, so they are shared.
     */
    @Override
    public ProfileData clone() throws CloneNotSupportedException {
        // A shallow copy is enough: strings cannot change, and the id arrays are only ever
        // replaced, never written, so edits to the copy never reach the original.
        return (ProfileData) super.clone();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First and last name with one space between them, or whichever of them is set.
     */
    public String getFullName() {
        // Example: "Lee" and "" give "Lee", not "Lee "; if both are empty the result is "".
        return (firstName + " " + lastName).trim();
    }

    public String getAddressOne() {
        return addressOne;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public String getAddressTwo() {
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    /**
     * The street address on one line: the first address line, then the second if there is one.
     */
    public String getAddress() {
        // Example: "1 Main St" and "" give "1 Main St"; with "Apt 2" the result is "1 Main St Apt
        // 2".
        return (addressOne + " " + addressTwo).trim();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileEmail() {
        return mobileEmail;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public String getGenId() {
        return genId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    /**
     * "1" when the member should be asked to update their e-mail address at checkout.
     */
    public String getPromptFlag() {
        return promptFlag;
    }

    /**
     * The text of that e-mail prompt.
     */
    public String getPromptEmail() {
        return promptEmail;
    }

    public boolean isPushAllowed() {
        return pushAllowed;
    }

    public boolean isAllowPromotion() {
        return allowPromotion;
    }

    public boolean isAllowNewPartner() {
        return allowNewPartner;
    }

    public boolean isAllowProductAvailable() {
        return allowProductAvailable;
    }

    public boolean isAllowOrderStatus() {
        return allowOrderStatus;
    }

    public boolean isRestaurantsSelected() {
        return contains(selectedCategories, CATEGORY_RESTAURANTS);
    }

    public boolean isShoppingSelected() {
        return contains(selectedCategories, CATEGORY_SHOPPING);
    }

    public boolean isEntertainmentSelected() {
        return contains(selectedCategories, CATEGORY_ENTERTAINMENT);
    }

    public boolean isAutomotiveSelected() {
        return contains(selectedCategories, CATEGORY_AUTOMOTIVE);
    }

    public boolean isHealthBeautySelected() {
        return contains(selectedCategories, CATEGORY_HEALTH_BEAUTY);
    }

    public boolean isHomeGardenSelected() {
        return contains(selectedCategories, CATEGORY_HOME_GARDEN);
    }

    public boolean isServicesSelected() {
        return contains(selectedCategories, CATEGORY_SERVICES);
    }

    public boolean isTravelSelected() {
        return contains(selectedCategories, CATEGORY_TRAVEL);
    }

    /**
     * Applicable and selected are separate lists, so a category may be chosen without being
     * applicable, and each check reads only its own list.
     */
    public boolean isRestaurantsApplicable() {
        return contains(applicableCategories, CATEGORY_RESTAURANTS);
    }

    public boolean isShoppingApplicable() {
        return contains(applicableCategories, CATEGORY_SHOPPING);
    }

    public boolean isEntertainmentApplicable() {
        return contains(applicableCategories, CATEGORY_ENTERTAINMENT);
    }

    public boolean isAutomotiveApplicable() {
        return contains(applicableCategories, CATEGORY_AUTOMOTIVE);
    }

    public boolean isHealthBeautyApplicable() {
        return contains(applicableCategories, CATEGORY_HEALTH_BEAUTY);
    }

    public boolean isHomeGardenApplicable() {
        return contains(applicableCategories, CATEGORY_HOME_GARDEN);
    }

    public boolean isServicesApplicable() {
        return contains(applicableCategories, CATEGORY_SERVICES);
    }

    public boolean isTravelApplicable() {
        return contains(applicableCategories, CATEGORY_TRAVEL);
    }

    /**
     * A null array gives an empty one. Entries that are not numbers read as 0, which matches no
     * category, so they count as not chosen.
     */
    private static int[] readIds(JSONArray array) {
        if (array == null) {
            return new int[0];
        }
        int[] ids = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            ids[i] = array.optInt(i, 0);
        }
        return ids;
    }

    /**
     * A linear scan; duplicates in the array make no difference to the answer.
     */
    private static boolean contains(int[] ids, int id) {
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }
}
