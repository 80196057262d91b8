// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONObject;

/**
 * The stand-in backend's member profile, shared by the areas that read it (profile pages, family
 * sign-up, identity-theft and checkout forms, notification settings): each member's "profile"
 * object in the store, as the reply's "data".
 */
final class ProfileActions {

    private ProfileActions() {
    }

    static void register(StandInBackend backend) {
        StandInBackend.Action fetch = request -> {
            JSONObject member = backend.memberByGenId(request.optString("genId"));
            if (member == null) {
                return StandInBackend.failure("Unknown member.");
            }
            JSONObject data = StandInBackend.copy(member.getJSONObject("profile"));
            data.put("genId", member.getString("genId"));
            data.put("bankId", member.getString("bankId"));
            data.put("packageId", member.getString("package_id"));
            return StandInBackend.success("", data);
        };
        backend.on("fetchProfileInfo", fetch);
        backend.on("fetchProfile", fetch);
    }
}
