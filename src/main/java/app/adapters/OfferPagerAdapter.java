package app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mobile.bnperks.fragments.PermotionalOffers;
import com.mobile.bnperks.fragments.Promotional_offers_web;
import com.mobile.bnperks.models.parcelableModel.Promotional_offers;

import java.util.ArrayList;

/**
 * One page per promotional offer: a web offer shows its page, any other offer its native design.
 * Links followed from a web offer are handled in the navigation mode the offers screen was opened
 * with.
 */
public class OfferPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Promotional_offers> offers;
    public int navigationMode;

    public OfferPagerAdapter(FragmentManager fm, ArrayList<Promotional_offers> offers, int navigationMode) {
        super(fm);
        this.offers = offers;
        // Pages are built once per position, so the list should be changed only through the
        // adapter's own refresh.
        this.navigationMode = navigationMode;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position it has no fragment for yet, so
        // editing an offer later does not rebuild its page.
        Promotional_offers offer = offers.get(position);
        if (offer.isWebOffer()) {
            return new Promotional_offers_web(position, offer, navigationMode);
        }
        return new PermotionalOffers(offer.getOfferType(), offer);
    }

    @Override
    public int getCount() {
        // The page count follows the list; an empty list gives no pages.
        return offers.size();
    }
}
