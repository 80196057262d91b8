package app;

/**
 * Marks the second family member form page, which the membership tabs keep a reference to; no call
 * is made through it.
 */
public interface MembershipListener {
}
