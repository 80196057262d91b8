/*
 * Binds a list of PlayerMenuItem to RecyclerView rows. Each row is inflated from menu_item, the
 * whole row gets the item's click listener, and its label shows the title with the icon on the
 * left. The constructor keeps the given list itself, not a copy.
 */
package app.player.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.mymercperks.R;

import java.util.List;

import app.player.PlayerMenuItem;

public class PlayerMenuAdapter extends RecyclerView.Adapter<PlayerMenuAdapter.MenuItemViewHolder> {
    @NonNull
    public final Context context;
    @NonNull
    public final List<PlayerMenuItem> items;

    public PlayerMenuAdapter(
            @NonNull final Context context,
            @NonNull final List<PlayerMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, final int position) {
        // The listener goes on the root view so the whole row is clickable. Rebinding a recycled
        // holder replaces the listener it had before.
        holder.root.setOnClickListener(this.items.get(position).getClickListener());
        holder.label.setText(this.items.get(position).getTitle());
        // getIconRes must name a drawable. Intrinsic bounds let it keep its natural size beside
        // the text.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, this.items.get(position).getIconRes()), null, null, null);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView label;

        public MenuItemViewHolder(final View itemView) {
            super(itemView);
            this.root = itemView;
            // The menu_item layout must contain a TextView with this support-library text id, or
            // label will be null when it is bound.
            this.label = (TextView) itemView.findViewById(android.support.v4.R.id.text);
        }
    }
}
