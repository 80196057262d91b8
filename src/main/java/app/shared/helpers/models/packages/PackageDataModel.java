/*
 * Answers yes-or-no questions about the member's package from one JSON object, chosen once in the
 * constructor and kept in a final field. Every getter reads a single key from that object with
 * optBoolean and a default of false, so no getter throws. They can be called in any order and as
 * often as needed once the model is built.
 */
package app.shared.helpers.models.packages;

import org.json.JSONObject;

/**
 * Which modules and screen entries the member's package includes, from the module configuration
 * the server sends for the member (fetchModuleConfig) or the copy kept of it. Each entry is a
 * boolean named after its getter without the "has"/"is" prefix ("callMd", "airbnbEnabled",
 * "showSavings", ...); an entry that is missing is off.
 */
public class PackageDataModel {

    /**
     * Never null: the constructor falls back to an empty object, so a null reply makes every
     * getter return false rather than throw.
     */
    private final JSONObject modules;

    /**
     * Reads a whole fetchModuleConfig reply, whose entries are in its "data" object, or the
     * entries object itself.
     */
    public PackageDataModel(JSONObject json) {
        // optJSONObject gives null both when "data" is absent and when it holds something other
        // than an object, so {"data":"x","dining":true} falls through and hasDining() reads the
        // outer "dining" as true.
        JSONObject data = json != null ? json.optJSONObject("data") : null;
        if (data != null) {
            // For {"data":{"dining":true},"savings":true} only the inner object is kept, so
            // hasDining() is true while hasSavings() is false, because keys beside "data" are no
            // longer seen.
            modules = data;
        } else {
            modules = json != null ? json : new JSONObject();
        }
    }

    /**
     * optBoolean also takes the string "true" in any case as on, while a number such as 1, or any
     * other non-boolean value, reads as the default false.
     */
    public boolean isAirbnbEnabled() {
        return modules.optBoolean("airbnbEnabled", false);
    }

    public boolean isAirportLoungeEnabled() {
        return modules.optBoolean("airportLoungeEnabled", false);
    }

    public boolean isAutoServicesEnabled() {
        return modules.optBoolean("autoServicesEnabled", false);
    }

    /**
     * This key and "callMd" below are separate entries; one being on says nothing about the other.
     */
    public boolean isCallEnabled() {
        return modules.optBoolean("callEnabled", false);
    }

    public boolean hasCallMd() {
        return modules.optBoolean("callMd", false);
    }

    public boolean isCarRentalEnabled() {
        return modules.optBoolean("carRentalEnabled", false);
    }

    public boolean isCellularCareEnabled() {
        return modules.optBoolean("cellularCareEnabled", false);
    }

    public boolean hasCellularCoverage() {
        return modules.optBoolean("cellularCoverage", false);
    }

    /**
     * "concierge" and "conciergeEnabled" are distinct keys, so a package may turn on one without
     * the other, and a caller needing both must test both getters.
     */
    public boolean hasConcierge() {
        return modules.optBoolean("concierge", false);
    }

    public boolean isConciergeEnabled() {
        return modules.optBoolean("conciergeEnabled", false);
    }

    public boolean hasDiagnosticFacility() {
        return modules.optBoolean("diagnosticFacility", false);
    }

    public boolean hasDining() {
        return modules.optBoolean("dining", false);
    }

    public boolean isDinnerMovieEnabled() {
        return modules.optBoolean("dinnerMovieEnabled", false);
    }

    public boolean hasDirectLabs() {
        return modules.optBoolean("directLabs", false);
    }

    public boolean isEGiftCardsEnabled() {
        return modules.optBoolean("eGiftCardsEnabled", false);
    }

    public boolean isEmailEnabled() {
        return modules.optBoolean("emailEnabled", false);
    }

    public boolean isEmergencyEnabled() {
        return modules.optBoolean("emergencyEnabled", false);
    }

    public boolean hasEntertainment() {
        return modules.optBoolean("entertainment", false);
    }

    public boolean hasFamilyBenefits() {
        return modules.optBoolean("familyBenefits", false);
    }

    public boolean isFlightSearchEnabled() {
        return modules.optBoolean("flightSearchEnabled", false);
    }

    /**
     * Same split as the concierge pair: "gasCards" here and "gasCardsEnabled" next are read on
     * their own.
     */
    public boolean hasGasCards() {
        return modules.optBoolean("gasCards", false);
    }

    public boolean isGasCardsEnabled() {
        return modules.optBoolean("gasCardsEnabled", false);
    }

    public boolean isGasolineEnabled() {
        return modules.optBoolean("gasolineEnabled", false);
    }

    /**
     * "giftCards" and "giftCardsEnabled" are likewise two independent keys, and "groceryGiftCards"
     * further down is a third.
     */
    public boolean hasGiftCards() {
        return modules.optBoolean("giftCards", false);
    }

    public boolean isGiftCardsEnabled() {
        return modules.optBoolean("giftCardsEnabled", false);
    }

    public boolean isGlobalTravelEnabled() {
        return modules.optBoolean("globalTravelEnabled", false);
    }

    public boolean isGolfAndRecreationEnabled() {
        return modules.optBoolean("golfAndRecreationEnabled", false);
    }

    public boolean isGroceryEnabled() {
        return modules.optBoolean("groceryEnabled", false);
    }

    public boolean isGroceryGiftCardsEnabled() {
        return modules.optBoolean("groceryGiftCardsEnabled", false);
    }

    /**
     * Three healthcare keys exist, "healthcare", "healthcareSection" and "secondaryHealthcare",
     * and each getter checks only its own key.
     */
    public boolean hasHealthcare() {
        return modules.optBoolean("healthcare", false);
    }

    public boolean hasHealthcareSection() {
        return modules.optBoolean("healthcareSection", false);
    }

    public boolean hasHealthServices() {
        return modules.optBoolean("healthServices", false);
    }

    public boolean hasHealthWellness() {
        return modules.optBoolean("healthWellness", false);
    }

    public boolean hasHearingCenters() {
        return modules.optBoolean("hearingCenters", false);
    }

    public boolean hasHospitalNegotiations() {
        return modules.optBoolean("hospitalNegotiations", false);
    }

    public boolean isHotelSearchEnabled() {
        return modules.optBoolean("hotelSearchEnabled", false);
    }

    /**
     * "identityTheft", "identityTheftAddOn" and "showIdentityTheftScreen" are read independently,
     * so the add-on can be on while the base entry is off.
     */
    public boolean hasIdentityTheft() {
        return modules.optBoolean("identityTheft", false);
    }

    public boolean hasIdentityTheftAddOn() {
        return modules.optBoolean("identityTheftAddOn", false);
    }

    public boolean hasLatestOffers() {
        return modules.optBoolean("latestOffers", false);
    }

    /**
     * "localParticipants" and "localParticipantsEnabled" are two separate keys, read independently
     * like the other pairs.
     */
    public boolean hasLocalParticipants() {
        return modules.optBoolean("localParticipants", false);
    }

    public boolean isLocalParticipantsEnabled() {
        return modules.optBoolean("localParticipantsEnabled", false);
    }

    public boolean isLocalRestaurantsEnabled() {
        return modules.optBoolean("localRestaurantsEnabled", false);
    }

    public boolean isMoviesEntertainmentEnabled() {
        return modules.optBoolean("moviesEntertainmentEnabled", false);
    }

    public boolean hasPharmacies() {
        return modules.optBoolean("pharmacies", false);
    }

    public boolean isRestaurantsEnabled() {
        return modules.optBoolean("restaurantsEnabled", false);
    }

    public boolean hasRetail() {
        return modules.optBoolean("retail", false);
    }

    public boolean isRetailStoresEnabled() {
        return modules.optBoolean("retailStoresEnabled", false);
    }

    /**
     * "savings" and "showSavings" are separate keys, so savings can be on with its display entry
     * off.
     */
    public boolean hasSavings() {
        return modules.optBoolean("savings", false);
    }

    public boolean isSavingXpressEnabled() {
        return modules.optBoolean("savingXpressEnabled", false);
    }

    public boolean hasSecondaryHealthcare() {
        return modules.optBoolean("secondaryHealthcare", false);
    }

    public boolean isShowIdentityTheftScreen() {
        return modules.optBoolean("showIdentityTheftScreen", false);
    }

    /**
     * The Auto and Manual entries are independent keys; nothing here stops both from being true or
     * both false.
     */
    public boolean isShowIdeTheRestorationActivationAuto() {
        return modules.optBoolean("showIdeTheRestorationActivationAuto", false);
    }

    public boolean isShowIdeTheRestorationActivationManual() {
        return modules.optBoolean("showIdeTheRestorationActivationManual", false);
    }

    public boolean isShowSavings() {
        return modules.optBoolean("showSavings", false);
    }

    public boolean isTravelCouponEnabled() {
        return modules.optBoolean("travelCouponEnabled", false);
    }

    public boolean isTravelPackageEnabled() {
        return modules.optBoolean("travelPackageEnabled", false);
    }

    public boolean hasTravelServices() {
        return modules.optBoolean("travelServices", false);
    }

    /**
     * The last getter follows the same rule as all the others: an absent "visionCenters" key reads
     * as false.
     */
    public boolean hasVisionCenters() {
        return modules.optBoolean("visionCenters", false);
    }
}
