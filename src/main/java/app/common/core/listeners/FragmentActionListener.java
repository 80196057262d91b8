package app.common.core.listeners;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Implemented by the main activity that hosts the app's screens. The screens hand it their back
 * presses and ask it to open a screen, to switch the menu navigation on or off, and to act on the
 * bottom menus; a few controllers report outcomes it reacts to.
 */
public interface FragmentActionListener {

    /** The current screen was left with Back (or closed itself): go back to the previous one. */
    void navigateBack();

    /** Switches the main menu navigation on or off while a screen needs it out of the way. */
    void setNavigationEnabled(boolean enabled);

    /** Opens the given screen in the main container, on the back stack. */
    void openFragment(Fragment fragment);

    /** Closes the advertisement overlay before a linked screen is shown. */
    void closeOverlay(FragmentManager fragmentManager);

    /** Shows or hides the advertisement container. */
    void setAdvertisementVisible(boolean visible);

    /** Shows the activity's own progress indicator while logging out. */
    void showLoader();

    /** The server confirmed the logout. */
    void onLogoutSuccess();

    /** A row of the membership bottom menu was tapped. */
    void onBottomMenuAction(int position);

    /** A row of the home bottom menu was tapped. */
    void onMenuItemClick(int position);

    /** A row of the home bottom menu was tapped while it shows the cash-back (savings) rows. */
    void onCashbackMenuItemClick(int position);

    /** The product details reply could not be used, so the details screen has nothing to show. */
    void onInvalidResponse();

    /** The product was added to the cart. */
    void onRequestSuccess();

    /** The family member sign-up was sent and its result dialog closed. */
    void onSubmitted();
}
