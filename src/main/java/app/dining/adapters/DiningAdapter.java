/*
 * Feeds a RecyclerView from a list of DiningItem. Each row inflates one item layout into a
 * DiningViewHolder and is bound with the item's name, description and image, with the image loaded
 * through GlobalController's data manager. setItems swaps the backing list.
 */
package app.dining.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.global.GlobalController;
import app.ui.holders.DiningViewHolder;
import app.perks.core.model.data.DiningItem;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class DiningAdapter extends RecyclerView.Adapter<DiningViewHolder> {

    public Activity activity;
    public ArrayList<DiningItem> items = new ArrayList<>();


    public DiningAdapter(Activity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public DiningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("dining", "onCreateViewHolder  ==> viewType ==> " + viewType);
        // viewType is only logged, so every row uses the same layout; passing false leaves
        // attaching the row to the RecyclerView.
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dining_dough_item_view, parent, false);
        DiningViewHolder viewHolder = new DiningViewHolder(item_view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final DiningViewHolder holder, int position) {

        Log.d("dining", "onBindViewHolder  ==> position ==> " + position);

        // position indexes items directly, so the list must not shrink between getItemCount and
        // binding unless the adapter is notified.
        DiningItem item = items.get(position);

        holder.title.setText(item.getName());
        holder.subtitle.setText(item.getDescription());

        GlobalController.getDataManager(activity.getApplicationContext()).loadImage(item.getImage(), holder.image);

    }


    @Override
    public int getItemCount() {
        Log.d("dining", "getItemCount  ==> count ==> " + items.size());
        return items.size();
    }


    public void setItems(ArrayList<DiningItem> items) {
        // Keeps the caller's list by reference and notifies no observers; rows on screen change
        // only after a notify call on the adapter.
        this.items = items;
    }
}
