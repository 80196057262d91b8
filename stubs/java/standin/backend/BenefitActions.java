// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in backend's actions for benefits: identity theft, concierge, family, health, cellular.
 * The numbers and the cellular coverage come from the catalogue's "benefits" block;
 * the requests a member sends are kept on the member in the store.
 */
final class BenefitActions {

    private final StandInBackend backend;

    private BenefitActions(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(StandInBackend backend) {
        BenefitActions actions = new BenefitActions(backend);
        backend.on("getConciergeNumber", request -> actions.conciergeNumbers());
        backend.on("cellularInfo", actions::cellularInfo);
        backend.on("identityTheftRequest", request -> actions.keep(request, "identityTheftRequests",
                "f_name", "l_name", "phone", "Your request has been submitted."));
        backend.on("identityFormRequest", request -> actions.keep(request, "identityTheftReports",
                "firstName", "lastName", "message", "Your report has been sent."));
        backend.on("conciergeEmail", request -> actions.keep(request, "conciergeEmails",
                "firstName", "email", "message", "Your message has been sent to the concierge."));
        backend.on("family_member_addition", actions::addFamilyMembers);
    }

    private JSONObject benefits() throws JSONException {
        return backend.catalogue().getJSONObject("benefits");
    }

    private JSONObject conciergeNumbers() throws JSONException {
        JSONObject data = StandInBackend.copy(benefits().getJSONObject("concierge"));
        return StandInBackend.success("", data);
    }

    /** The cellular coverage of the member's package; "success" is the message the app looks for. */
    private JSONObject cellularInfo(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        JSONObject coverage = benefits().getJSONObject("cellularCoverage").optJSONObject(member.getString("package_id"));
        if (coverage == null) {
            return StandInBackend.failure("Your package has no cellular coverage.");
        }
        return StandInBackend.success("success", StandInBackend.copy(coverage));
    }

    /**
     * Keeps a member's request (form, report or message) under the given list of the member,
     * refusing it when a required field is empty.
     */
    private JSONObject keep(JSONObject request, String list, String first, String second, String third,
                            String done) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        if (member == null) {
            return StandInBackend.failure("Unknown member.");
        }
        for (String key : new String[] {first, second, third}) {
            if (request.optString(key).trim().isEmpty()) {
                return StandInBackend.failure("Please fill in " + key + ".");
            }
        }
        JSONObject kept = StandInBackend.copy(request);
        for (String key : new String[] {"action", "username", "password"}) {
            kept.remove(key);
        }
        append(member, list, kept);
        return StandInBackend.success(done, new JSONObject());
    }

    /** Keeps the two family members of a sign-up request on the applicant. */
    private JSONObject addFamilyMembers(JSONObject request) throws JSONException {
        JSONObject member = backend.memberByGenId(request.optString("genId"));
        JSONObject data = request.optJSONObject("data");
        if (member == null || data == null) {
            return StandInBackend.failure("Unknown member.");
        }
        int added = 0;
        for (int i = 1; i <= 2; i++) {
            String prefix = "Family_Member_" + i + ":_";
            if (data.optString(prefix + "First_Name").isEmpty()) {
                continue;
            }
            JSONObject family = new JSONObject();
            for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.startsWith(prefix)) {
                    family.put(key.substring(prefix.length()), data.getString(key));
                }
            }
            append(member, "familyMembers", family);
            added++;
        }
        if (added == 0) {
            return StandInBackend.failure("No family member to add.");
        }
        return StandInBackend.success("Your family membership request for " + added
                + " member(s) has been received.", new JSONObject());
    }

    private static void append(JSONObject member, String list, JSONObject item) throws JSONException {
        if (!member.has(list)) {
            member.put(list, new JSONArray());
        }
        member.getJSONArray(list).put(item);
    }
}
