// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in backend's actions for travel, web pages, video: the travel services'
 * links, window types and scripts, the $50 travel coupon claim (one per member, kept on the member
 * as "travelCouponClaim"), each member's travel transactions in pages, and the promo video.
 */
final class TravelActions {

    private static final String[] CLAIM_FIELDS = {"name", "address", "city", "state", "zip", "phone", "email"};

    private final StandInBackend backend;

    private TravelActions(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(StandInBackend backend) {
        TravelActions travel = new TravelActions(backend);
        backend.on("travelServiceInfo_0", request -> StandInBackend.success("", StandInBackend.copy(travel.block().getJSONObject("services"))));
        backend.on("travel_coupon_claim", travel::claimCoupon);
        backend.on("fetchTravelTransactionInfos", travel::transactions);
        backend.on("youTubePopupResources", request -> StandInBackend.success("", StandInBackend.copy(travel.block().getJSONObject("promoVideo"))));
    }

    private JSONObject block() throws JSONException {
        return backend.catalogue().getJSONObject("travel");
    }

    /** Keeps a complete claim on the member; refuses a missing field, a bad e-mail or a second claim. */
    private JSONObject claimCoupon(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        JSONObject claim = request.optJSONObject("data");
        if (member == null || claim == null) {
            return StandInBackend.failure("Please sign in again.");
        }
        for (String field : CLAIM_FIELDS) {
            if (claim.optString(field).trim().isEmpty()) {
                return StandInBackend.failure("Please provide the " + field + " for your claim.");
            }
        }
        if (!claim.getString("email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StandInBackend.failure("Please provide a valid email address.");
        }
        if (member.has("travelCouponClaim")) {
            return StandInBackend.failure("A travel coupon has already been claimed for this membership.");
        }
        member.put("travelCouponClaim", StandInBackend.copy(claim));
        return StandInBackend.success("Your $50 travel coupon claim has been submitted. We will e-mail "
                + claim.getString("email").trim() + " once it is reviewed.", new JSONObject());
    }

    /** One page (offset, limit) of the member's travel transactions. */
    private JSONObject transactions(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Please sign in again.");
        }
        JSONArray all = block().getJSONObject("transactions").optJSONArray(member.getString("username"));
        JSONArray page = new JSONArray();
        int offset = Math.max(0, request.optInt("offset", 0));
        int limit = request.optInt("limit", 10);
        for (int i = offset; all != null && i < all.length() && page.length() < limit; i++) {
            page.put(StandInBackend.copy(all.getJSONObject(i)));
        }
        return StandInBackend.success("", new JSONObject().put("travel_transactions", page));
    }
}
