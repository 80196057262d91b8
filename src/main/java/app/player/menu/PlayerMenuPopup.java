/*
 * Shows menuItems in a focusable popup anchored to a view. Each show call inflates a new
 * player_menu layout, fills its RecyclerView through an adapter over the same menuItems list, and
 * stores the new window in popupWindow. The list starts empty, so items must be added before show
 * for them to appear.
 */
package app.player.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mobile.mymercperks.R;

import java.util.ArrayList;
import java.util.List;

import app.player.PlayerMenu;
import app.player.PlayerMenuItem;

public class PlayerMenuPopup implements PlayerMenu {
    public final Context context;
    public final List<PlayerMenuItem> menuItems;
    @Nullable
    public PopupWindow popupWindow;

    public PlayerMenuPopup(@NonNull final Context context) {
        this.context = context;
        this.menuItems = new ArrayList<>();
    }

    @Override
    public void show(final View anchor) {
        // A new window is built on every call, and the field then points to the latest one.
        this.popupWindow = this.createPopup();
        // Shift the popup upwards so that it overlaps the anchor
        this.popupWindow.showAsDropDown(anchor, 0, -this.context.getResources().getDimensionPixelSize(R.dimen._8dp) * 4);

        // An empty menu is still shown; it is only logged after display.
        if (this.menuItems.size() == 0) {
            Log.e(PlayerMenu.class.getName(), "The menu is empty");
        }
    }

    @NonNull
    public final PopupWindow createPopup() {
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService can return null, and the popup cannot be built without an inflater.
        if (inflater == null) {
            throw new RuntimeException("can't access LAYOUT_INFLATER_SERVICE");
        }
        // With a null parent the root's layout params are not applied; the popup's WRAP_CONTENT
        // sizes decide its size.
        final View rootView = inflater.inflate(R.layout.player_menu, null);
        this.setupRecyclerView((RecyclerView) rootView.findViewById(R.id.recycler_view));

        final PopupWindow popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, such as key events, while it is open.
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(rootView);

        return popup;
    }

    public final void setupRecyclerView(final RecyclerView recyclerView) {
        // Tells the RecyclerView that content changes do not resize it, so layout can be skipped
        // on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        // The adapter shares menuItems, so later changes to the list show only once the adapter is
        // notified or a new popup is built.
        final PlayerMenuAdapter adapter = new PlayerMenuAdapter(this.context, this.menuItems);
        recyclerView.setAdapter(adapter);
    }
}
