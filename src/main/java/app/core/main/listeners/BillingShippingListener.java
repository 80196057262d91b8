package app.core.main.listeners;

import model.ProfileData;

/**
 * Implemented by the checkout fragment that hosts the billing, shipping and payment pages. A page
 * asks it to go to the next step, and the shipping page asks it for a copy of the billing profile.
 */
public interface BillingShippingListener {

    /**
     * No argument is passed; the host decides which step comes next.
     */
    void onNextClicked();

    ProfileData getProfileCopy();
}
