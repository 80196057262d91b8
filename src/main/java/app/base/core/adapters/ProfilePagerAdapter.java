package app.base.core.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import app.core.main.listeners.ProfileListener;

import com.mobile.bnperks.fragments.NotificationControllerFragment;
import com.mobile.bnperks.fragments.OtherViewFragment;
import com.mobile.bnperks.fragments.PasswordViewFragment;
import com.mobile.bnperks.fragments.ProfileViewFragment;

import java.util.ArrayList;

import model.ProfileData;

/**
 * The pages of the profile screen: the profile itself, the password, the notification settings
 * and the membership details. Once the profile is fetched, each page that shows part of it is
 * handed it, as soon as the page's view exists.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_PROFILE = 0;
    public static final int PAGE_PASSWORD = 1;
    public static final int PAGE_NOTIFICATIONS = 2;
    public static final int PAGE_OTHER = 3;
    public static final int PAGE_COUNT = 4;

    /**
     * Every page made or restored, never taken out. Pages whose view is gone stay here;
     * informPages skips them by their missing view.
     */
    private final ArrayList<Fragment> pages = new ArrayList<>();
    /** Pages that have shown the current profile in their present view. */
    private final ArrayList<Fragment> informedPages = new ArrayList<>();
    private ProfileData profile;

    public ProfilePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page;
        switch (position) {
            case PAGE_PROFILE:
                page = new ProfileViewFragment();
                break;
            case PAGE_PASSWORD:
                page = new PasswordViewFragment();
                break;
            case PAGE_NOTIFICATIONS:
                page = new NotificationControllerFragment();
                break;
            // PAGE_OTHER, and any position past it, is the membership page.
            default:
                page = new OtherViewFragment();
                break;
        }
        // Its view does not exist yet. finishUpdate hands it the profile once the view has been
        // made.
        pages.add(page);
        return page;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Keeps the fetched profile and hands it to every page whose view exists; the others get it
     * when their view is made.
     */
    public void setProfileData(ProfileData profile) {
        this.profile = profile;
        // Forgetting who was informed makes every page that has a view get the new profile,
        // including pages that showed an older one.
        informedPages.clear();
        informPages();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment manager may hand back a restored page without calling getItem.
        Object item = super.instantiateItem(container, position);
        // A page built by getItem is already listed; the check keeps it from being listed twice.
        if (item instanceof Fragment && !pages.contains(item)) {
            pages.add((Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page loses its view, so it must be handed the profile again when it comes back.
        informedPages.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Super commits the pending page transaction first, so pages added in this update may have
        // their views by the time informPages runs.
        super.finishUpdate(container);
        informPages();
    }

    private void informPages() {
        // Before the first fetch there is nothing to hand out. Pages made before then are informed
        // by setProfileData.
        if (profile == null) {
            return;
        }
        for (Fragment page : pages) {
            // Only pages that take a profile and have a view, and each view at most once until
            // destroyItem or setProfileData resets it.
            if (page instanceof ProfileListener && page.getView() != null && !informedPages.contains(page)) {
                informedPages.add(page);
                ((ProfileListener) page).onProfileLoaded(profile);
            }
        }
    }
}
