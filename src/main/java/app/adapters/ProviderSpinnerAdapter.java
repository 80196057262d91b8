/*
 * Spinner adapter over a fixed array of names, where the closed spinner and its drop-down both
 * draw each name into the same inflated row layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.mymercperks.R;

public class ProviderSpinnerAdapter extends ArrayAdapter<String> {

    public String[] names;
    public LayoutInflater inflater;

    public ProviderSpinnerAdapter(Context context, String[] names, int textViewId)
    {
        // ArrayAdapter is given the same array, so super.getCount() equals names.length.
        super(context, textViewId, names);
        this.names = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // With four names the spinner sees three rows, positions 0 to 2; an empty array stays at
        // 0.
        int superCount = super.getCount();

        // the last entry is left out of the count
        if (superCount > 0)
            superCount = superCount - 1 ;

        return superCount ;
    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // Inflate only when the spinner has no row to recycle; a recycled row is refilled in
        // place.
        if (row == null) {
            row = inflater.inflate(R.layout.credit_card_provider_spinner, parent, false);
        }

        TextView tv = (TextView) row.findViewById(R.id.creditCardType);
        tv.setText(names[position]);
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.credit_card_provider_spinner, parent, false);
        }
        TextView tv = (TextView) row.findViewById(R.id.creditCardType);

        // Positions index names directly, in step with the ArrayAdapter's own order.
        String text = names[position];
        System.out.println("text is " + text);
        if (null != tv )
        {


            tv.setText(text);

        }
        return row;
    }
}
