package app.listeners;

/**
 * Marks a family member form page that the membership tabs keep a reference to; no call is made
 * through it.
 */
public interface InvitationListener {
}
