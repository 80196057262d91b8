// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's actions for gift cards, entertainment, retail, gas and grocery, savings,
 * cash back, my card: gift card lists by type a page at a time, the TicketXpress and
 * cash-back links, the partners' in-store (tap the card) offers, and each member's savings, which
 * a tapped card adds to and the savings screen updates and deletes.
 */
final class RewardActions {

    private final StandInBackend backend;
    private final JSONObject rewards;
    /** Each member's savings by username, newest first. */
    private final Map<String, JSONArray> savings = new HashMap<String, JSONArray>();
    private int savingsCount = 0;

    private RewardActions(StandInBackend backend) throws JSONException {
        this.backend = backend;
        rewards = backend.catalogue().getJSONObject("rewards");
        JSONObject seeded = rewards.getJSONObject("savings");
        for (Iterator<String> names = seeded.keys(); names.hasNext(); ) {
            String username = names.next();
            savings.put(username, new JSONArray(seeded.getJSONArray(username).toString()));
            savingsCount += seeded.getJSONArray(username).length();
        }
    }

    static void register(StandInBackend backend) {
        RewardActions store;
        try {
            store = new RewardActions(backend);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        backend.on("getGiftCards", store::giftCards);
        backend.on("ticket_xpress_all_links", request -> {
            if (backend.memberNamed(request.optString("username")) == null) {
                return StandInBackend.failure("Unknown member.");
            }
            JSONObject links = store.rewards.getJSONObject("ticketXpressLinks");
            String type = request.optString("link_type");
            if (!links.has(type)) {
                return StandInBackend.failure("No link of type " + type + ".");
            }
            return StandInBackend.success("", new JSONObject().put(type, links.getString(type)));
        });
        backend.on("fetchTicketExpressInfo", request ->
                StandInBackend.success("", new JSONObject().put("url", store.rewards.getString("ticketExpressUrl"))));
        backend.on("getCashRewardsLink", request -> store.memberLink(request, "cashRewardsLink"));
        backend.on("cashBackRewardPage", request ->
                StandInBackend.success("", StandInBackend.copy(store.rewards.getJSONObject("cashBackPage"))));
        backend.on("mySavings", store::mySavings);
        backend.on("updateCoupon", store::updateCoupon);
        backend.on("deleteSaving", store::deleteSaving);
        backend.on("fetchSavingPolicy", request ->
                StandInBackend.success("", new JSONObject().put("savingPolicyInfo", store.rewards.getString("savingPolicy"))));
        backend.on("tapTheCardOfferDetail", store::offerDetail);
        backend.on("couponSavingHandler", store::recordSaving);
    }

    /** One page of the gift cards of the requested type. */
    private JSONObject giftCards(JSONObject request) throws JSONException {
        String type = request.optString("giftType");
        JSONArray all = rewards.getJSONArray("giftCards");
        JSONArray ofType = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("giftType").equals(type)) {
                ofType.put(all.getJSONObject(i));
            }
        }
        if (ofType.length() == 0) {
            return StandInBackend.failure("No gift cards of type " + type + ".");
        }
        JSONObject data = page(ofType, request.optInt("page", 1), rewards.getInt("giftCardPageSize"), "giftCardInfo");
        return StandInBackend.success("", data);
    }

    /** A link for a member signed in with a stored password. */
    private JSONObject memberLink(JSONObject request, String key) throws JSONException {
        JSONObject member = backend.memberNamed(request.optString("username"));
        if (member == null || !member.getString("password").equals(request.optString("password"))
                || !member.getString("genId").equals(request.optString("genId"))) {
            return StandInBackend.failure("Please sign in again.");
        }
        return StandInBackend.success("", new JSONObject().put("cashback_link", rewards.getString(key)));
    }

    /** The member's savings under the filter (total, month, year), a page at a time, and their sum. */
    private JSONObject mySavings(JSONObject request) throws JSONException {
        JSONArray mine = savingsOf(request);
        if (mine == null) {
            return StandInBackend.failure("Unknown member.");
        }
        String filter = request.optString("filter");
        String today = LocalDate.now().toString();
        String prefix = filter.equals("month") ? today.substring(0, 7) : filter.equals("year") ? today.substring(0, 4) : "";
        JSONArray shown = new JSONArray();
        double total = 0;
        for (int i = 0; i < mine.length(); i++) {
            JSONObject saving = mine.getJSONObject(i);
            if (saving.getString("dateRedeemed").startsWith(prefix)) {
                shown.put(saving);
                total += Double.parseDouble(saving.getString("savedAmount"));
            }
        }
        JSONObject data = page(shown, request.optInt("page", 1), rewards.getInt("savingsPageSize"), "offerSavingsInfo");
        data.put("totalSavings", String.format(Locale.US, "%.2f", total));
        return StandInBackend.success("", data);
    }

    /** Records the amount that the member saved with one redeemed offer. */
    private JSONObject updateCoupon(JSONObject request) throws JSONException {
        JSONObject saving = savingWithId(request);
        if (saving == null) {
            return StandInBackend.failure("No such saving.");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("savedAmount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StandInBackend.failure("Saved Amount can't be zero.");
        }
        saving.put("savedAmount", String.format(Locale.US, "%.2f", amount));
        return StandInBackend.success("Saving updated.", new JSONObject());
    }

    private JSONObject deleteSaving(JSONObject request) throws JSONException {
        JSONArray mine = savingsOf(request);
        JSONObject saving = savingWithId(request);
        if (saving == null) {
            return StandInBackend.failure("No such saving.");
        }
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i) == saving) {
                mine.remove(i);
                break;
            }
        }
        return StandInBackend.success("Saving deleted.", new JSONObject());
    }

    private JSONObject offerDetail(JSONObject request) throws JSONException {
        JSONObject offer = inStoreOffer(request.optString("offerId"));
        if (offer == null) {
            return StandInBackend.failure("This offer is no longer available.");
        }
        return StandInBackend.success("", StandInBackend.copy(offer));
    }

    /** A tapped card: the redeemed offer becomes a saving of the member, its amount still to enter. */
    private JSONObject recordSaving(JSONObject request) throws JSONException {
        JSONArray mine = savingsOf(request);
        JSONObject offer = inStoreOffer(request.optString("offerId"));
        if (mine == null || offer == null) {
            return StandInBackend.failure("This offer is no longer available.");
        }
        savingsCount++;
        JSONObject saving = new JSONObject();
        saving.put("savingsId", "S" + savingsCount);
        saving.put("productName", offer.getString("productName"));
        saving.put("title", offer.getString("title"));
        saving.put("dateRedeemed", LocalDate.now().toString());
        saving.put("savedAmount", "0.00");
        for (int i = mine.length(); i > 0; i--) {
            mine.put(i, mine.get(i - 1));
        }
        mine.put(0, saving);
        return StandInBackend.success("Saving recorded.", new JSONObject());
    }

    /** The savings of the member with the request's genId (an empty list for a new member), or null. */
    private JSONArray savingsOf(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return null;
        }
        String username = member.getString("username");
        if (!savings.containsKey(username)) {
            savings.put(username, new JSONArray());
        }
        return savings.get(username);
    }

    private JSONObject savingWithId(JSONObject request) throws JSONException {
        JSONArray mine = savingsOf(request);
        for (int i = 0; mine != null && i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("savingsId").equals(request.optString("savingsId"))) {
                return mine.getJSONObject(i);
            }
        }
        return null;
    }

    /** A partner's in-store offer (offer type "10"). */
    private JSONObject inStoreOffer(String offerId) throws JSONException {
        JSONObject offer = partnerOffer(backend.catalogue(), offerId);
        return offer != null && offer.getString("offerType").equals("10") ? offer : null;
    }

    /** A partner's offer, with the partner's name as its product name and its picture as the image. */
    static JSONObject partnerOffer(JSONObject catalogue, String offerId) throws JSONException {
        JSONArray partners = catalogue.getJSONObject("partners").getJSONArray("partnerList");
        for (int i = 0; i < partners.length(); i++) {
            JSONArray offers = partners.getJSONObject(i).getJSONArray("offers");
            for (int j = 0; j < offers.length(); j++) {
                JSONObject offer = offers.getJSONObject(j);
                if (offer.getString("offerId").equals(offerId)) {
                    return new JSONObject().put("offerId", offerId).put("title", offer.getString("offerTitle"))
                            .put("description", offer.getString("description")).put("offerType", offer.getString("offerType"))
                            .put("productName", partners.getJSONObject(i).getString("partnerName"))
                            .put("image", partners.getJSONObject(i).getString("partnerImage"));
                }
            }
        }
        return null;
    }

    /** Page n (from 1) of the items under the key, with moreAvailable. */
    private static JSONObject page(JSONArray items, int page, int size, String key) throws JSONException {
        JSONArray shown = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.length(), page * size); i++) {
            shown.put(StandInBackend.copy(items.getJSONObject(i)));
        }
        return new JSONObject().put(key, shown).put("moreAvailable", page * size < items.length());
    }
}
