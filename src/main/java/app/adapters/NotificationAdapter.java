/*
 * Binds a list of notification items to rows, each showing a title, time, description, a remote
 * icon and a read-state icon. bindView either inflates a row and caches its views in a
 * NotificationViewHolder tag, or reuses the tag of a recycled row, then fills the row from the
 * item at that position. Tapping the read-state icon of an unread item marks it read in the shared
 * list and redraws the list. It then hands the item to openNotification, which builds a
 * NotificationActionHandler and calls the mark-as-read method chosen by the item's type.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.controllers.NotificationActionHandler;
import app.model.NotificationItem;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import common.DataManager;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Shared with the caller by reference; NotificationClickListener changes items in place and
     * reads them back by index when a click happens.
     */
    public ArrayList<NotificationItem> items;
    public Context context;
    /**
     * Only passed on to each NotificationActionHandler built in openNotification.
     */
    public IndexMenuController controller;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> items, IndexMenuController controller) {
        this.items = items;
        this.context = context;
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id is unique only within the current list
        // order.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With a single row layout, every recycled convertView carries a NotificationViewHolder
        // tag, which bindView casts without checking.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);

    }

    public View bindView(int position, View convertView, ViewGroup parent) {

        TextView title, time, description;
        ImageView readIcon, iconView;
        View v;

        // No recycled row: inflate one and look up its views once, caching them in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.notifications_layout, parent, false);

            title = (TextView) v.findViewById(R.id.notification_title);
            time = (TextView) v.findViewById(R.id.noti_time);
            description = (TextView) v.findViewById(R.id.noti_description);
            readIcon = (ImageView) v.findViewById(R.id.notification_read);
            iconView = (ImageView) v.findViewById(R.id.notification_icon);

            v.setTag(new NotificationViewHolder(title, time, description, readIcon, iconView));

        } else {
            v = convertView;
            NotificationViewHolder tag = (NotificationViewHolder) v.getTag();
            title = tag.getTitle();
            time = tag.getTime();
            description = tag.getDescription();
            readIcon = tag.getReadIcon();
            iconView = tag.getIcon();
        }

        NotificationItem current = items.get(position);
        title.setText(current.getTitle());
        time.setText(current.getTime());
        description.setText(current.getDescription());
        // The icon URL is handed to the app-wide DataManager instance, which fills iconView.
        DataManager.getInstance(context.getApplicationContext()).loadImage(current.getIconUrl(), iconView);
        // Each bind sets one of four drawables: unread or read, each in a normal or a test variant
        // picked by isTest.
        if (!current.isRead()) {
            setUnreadIcon(current.isTest(), readIcon);
        } else {
            setReadIcon(current.isTest(), readIcon);
        }

        // A new listener is attached on every bind and replaces the one left by the row's previous
        // item, so a recycled row acts on its current position.
        readIcon.setOnClickListener(new NotificationClickListener(readIcon, current, position));

        return v;
    }

    /**
     * The Boolean argument, fed from isTest, chooses between the test and normal read drawables; a
     * null argument would throw when unboxed.
     */
    public final void setReadIcon(Boolean read, ImageView readIcon) {

        if (read) {

            readIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.notification_test_read));
        } else {

            readIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.notification_read));
        }

    }

    /**
     * Same choice as setReadIcon, for the unread drawables: true gives the test variant.
     */
    public final void setUnreadIcon(Boolean unread, ImageView readIcon) {

        if (unread) {

            readIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.notification_test_unread));
        } else {
            readIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.notification_unread));
        }

    }

    /**
     * Parses the item's type as an integer: 0 marks the item read by its notification id, 1 marks
     * a push read by its reference id, and any other number does nothing. A type string that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public final void openNotification(NotificationItem item) {

        NotificationActionHandler handler = new NotificationActionHandler(context, controller);
        int type = Integer.parseInt(item.getType());

        if (type == 0) {

            handler.markNotificationAsRead(item.getNotificationId());
        }

        if (type == 1) {

            handler.markPushAsRead(item.getReferenceId());

        }

    }

    /**
     * Caches the five views of one row, so a recycled row can be refilled without searching its
     * view hierarchy again.
     */
    public static class NotificationViewHolder {

        public TextView title, time, description;
        public ImageView readIcon, icon;

        public NotificationViewHolder(TextView title, TextView time, TextView description,
                                      ImageView readIcon, ImageView icon) {
            this.title = title;
            this.time = time;
            this.description = description;
            this.readIcon = readIcon;
            this.icon = icon;

        }

        public TextView getDescription() {
            return description;
        }

        public TextView getTime() {
            return time;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ImageView getReadIcon() {
            return readIcon;
        }

        public TextView getTitle() {
            return title;
        }

    }

    /**
     * Keeps only the position; the item is looked up again from items when the click happens.
     */
    public class NotificationClickListener implements View.OnClickListener {

        public int position;
        public ImageView icon;

        public NotificationClickListener(ImageView view, NotificationItem current, int position) {
            this.icon = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            NotificationItem item = items.get(position);

            // if not already read
            if (!item.isRead()) {

                // Marking the item before notifyDataSetChanged makes the rebind choose setReadIcon
                // for this row; a second tap then finds the item read and does nothing.
                items.get(position).setRead(true);
                notifyDataSetChanged();
                openNotification(item);

            }


        }
    }

}
