// Part of the stand-in backend (see StandInBackend): the actions of one area.
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in backend's actions for account: registration, passwords, e-mail links, log out.
 * A link token lives on its member ("token", "tokenType": 1 reset password, 2 set password,
 * 3 new membership, 4 verify e-mail) until it is used; a new member has no password until the
 * new-membership link sets one.
 */
final class AccountActions {

    private final StandInBackend backend;
    private int issued = 0;

    private AccountActions(StandInBackend backend) {
        this.backend = backend;
    }

    static void register(StandInBackend backend) {
        AccountActions account = new AccountActions(backend);
        backend.on("requestMembership", account::requestMembership);
        backend.on("resetPasswordRequest", account::resetPasswordRequest);
        backend.on("verifyToken", request -> {
            JSONObject member = account.memberWithToken(request.optString("token"));
            if (member == null) {
                return StandInBackend.failure("This link has expired or is not valid.");
            }
            return StandInBackend.success("", new JSONObject().put("tokenType", member.getInt("tokenType")));
        });
        backend.on("resetPasswordResponder", account::setPassword);
        backend.on("setNewPassword", account::setPassword);
        backend.on("verifyEmail", request -> {
            JSONObject member = account.memberWithToken(request.optString("token"));
            if (member == null || member.getInt("tokenType") != 4) {
                return StandInBackend.failure("This link has expired or is not valid.");
            }
            member.remove("token");
            member.put("emailVerified", true);
            return StandInBackend.success("Thank you, your e-mail address is verified. Please sign in.", new JSONObject());
        });
        backend.on("changePasswordResponder", request -> {
            JSONObject member = backend.memberByGenId(request.optString("genId"));
            if (member == null || !member.optString("password").equals(request.optString("oldPassword"))) {
                return StandInBackend.failure("Your current password is not correct.");
            }
            if (request.optString("newPassword").isEmpty()) {
                return StandInBackend.failure("Please enter a new password.");
            }
            member.put("password", request.getString("newPassword"));
            return StandInBackend.success("Your password has been changed. Please sign in with the new password.", new JSONObject());
        });
        backend.on("invalidatePush", request -> {
            backend.dropPushToken(request.optString("applicationId"));
            return StandInBackend.success("You have been logged out.", new JSONObject());
        });
    }

    /** Keeps the new member without a password and e-mails the link that sets it. */
    private JSONObject requestMembership(JSONObject request) throws JSONException {
        String email = request.optString("email").trim();
        String username = (request.optString("firstName") + "." + request.optString("lastName")).toLowerCase().replace(' ', '.');
        if (email.isEmpty() || request.optString("firstName").isEmpty() || request.optString("lastName").isEmpty()) {
            return StandInBackend.failure("Please fill in your name and e-mail address.");
        }
        if (backend.memberNamed(username) != null) {
            return StandInBackend.failure("The username " + username + " is already taken. Please contact us to register.");
        }
        if (memberWithEmail(email) != null) {
            return StandInBackend.failure("The e-mail address " + email + " is already registered. Use Forgot password to sign in.");
        }
        JSONObject basicInfo = new JSONObject().put("username", username);
        for (String key : new String[] {"firstName", "lastName", "addressOne", "addressTwo", "city", "state", "ZIP", "phone", "email"}) {
            basicInfo.put(key, request.optString(key));
        }
        JSONObject member = new JSONObject().put("username", username).put("password", "")
                .put("genId", "G" + (2000 + backend.members().size())).put("bankId", "").put("package_id", "P-BASIC")
                .put("is_demo", false).put("isPartnerNotificationEnabled", false)
                .put("profile", new JSONObject().put("basicInfo", basicInfo));
        backend.addMember(member);
        issueToken(member, 3);
        return StandInBackend.success("Thank you for registering. Your username is " + username
                + ". We have sent a link to " + email + " to set your password.",
                new JSONObject().put("genId", member.getString("genId")).put("username", username));
    }

    private JSONObject resetPasswordRequest(JSONObject request) throws JSONException {
        JSONObject member = memberWithEmail(request.optString("email").trim());
        if (member == null) {
            return StandInBackend.failure("We could not find a member with that e-mail address.");
        }
        issueToken(member, 1);
        return StandInBackend.success("We have sent you an e-mail with a link to reset your password.", new JSONObject());
    }

    /** The password from a reset, set or new-membership link: the token must be the member's own. */
    private JSONObject setPassword(JSONObject request) throws JSONException {
        JSONObject member = memberWithToken(request.optString("token"));
        if (member == null || member.getInt("tokenType") == 4) {
            return StandInBackend.failure("This link has expired or is not valid.");
        }
        if (!member.getString("username").equals(request.optString("username"))) {
            return StandInBackend.failure("The username does not match this link.");
        }
        member.put("password", request.optString("password"));
        member.remove("token");
        return StandInBackend.success("Your password has been saved. Please sign in with your new password.", new JSONObject());
    }

    private void issueToken(JSONObject member, int type) throws JSONException {
        issued++;
        member.put("token", "T" + type + "-" + member.getString("genId") + "-" + issued).put("tokenType", type);
    }

    private JSONObject memberWithToken(String token) {
        for (JSONObject member : backend.members()) {
            if (!token.isEmpty() && token.equals(member.optString("token"))) {
                return member;
            }
        }
        return null;
    }

    private JSONObject memberWithEmail(String email) {
        for (JSONObject member : backend.members()) {
            JSONObject basicInfo = member.optJSONObject("profile") == null ? null : member.optJSONObject("profile").optJSONObject("basicInfo");
            if (!email.isEmpty() && basicInfo != null && email.equalsIgnoreCase(basicInfo.optString("email"))) {
                return member;
            }
        }
        return null;
    }
}
