package app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.mymercperks.R;

public class NotificationMenuAdapter extends ArrayAdapter<String> {
    public final String[] items;
    public Context context;
    public static boolean notificationAvailable = false;

    public NotificationMenuAdapter(Context context, String[] items) {
        super(context, -1, items);
        this.context = context;
        this.items = items;
        Log.e("#notidot","isNotificationAvailable is : "+notificationAvailable);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView = layoutInflater.inflate(R.layout.home_menu_bottom_list_item, parent, false);
        TextView textView = listItemView.findViewById(R.id.tv_bottom_list_item);
        View notificationView = listItemView.findViewById(R.id.view_notification);
        textView.setText(items[position]);
        textView.setVisibility(View.VISIBLE);
        Log.e("#membership", "getView called for pos : " + position);

        if(notificationAvailable) {
            if (items[position].equals("Notifications")) {
                notificationView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                Log.e("#membership", "shown");
            }
        }else{
            notificationView.setVisibility(View.GONE);
            notifyDataSetChanged();
            Log.e("#membership", "gone");

        }
        return listItemView;
    }
}
