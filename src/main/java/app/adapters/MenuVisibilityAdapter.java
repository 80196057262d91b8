/*
 * Supplies the rows of a menu list from a string array, showing or hiding each row's label
 * according to flags read from the static IndexMenuController.packageDataModel. getView inflates a
 * new row, stores its label in the textView field, sets the text for that position, then calls
 * updateItemVisibility. updateItemVisibility switches on the position and sets that stored label
 * to VISIBLE or GONE. Because it works on the field rather than on a view passed in, it acts on
 * whichever row getView built last, so it has to run right after getView has set textView. The
 * flag checked for each index is fixed by case number, so reordering items changes which flag
 * governs which label.
 */
package app.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

public class MenuVisibilityAdapter extends ArrayAdapter<String> {
    /**
     * Menu labels indexed by list position; the same index picks the case in updateItemVisibility
     * that decides whether the label is shown.
     */
    public final String[] items;
    public Context context;
    /**
     * Stays -1 unless changed from outside; getView passes it through to updateItemVisibility on
     * every row.
     */
    public int selectedPosition = -1;
    /**
     * Holds the label of the row most recently built by getView, and updateItemVisibility reads
     * and changes this field directly.
     */
    public TextView textView ;


    public MenuVisibilityAdapter(Context context, String[] items) {
        // -1 is given as ArrayAdapter's layout resource; rows are built by the getView override
        // below, which inflates its own layout.
        super(context, -1, items);
        this.context = context;
        this.items = items;
   }




    /**
     * Builds a fresh row for each call and returns it with the label text set and its visibility
     * decided by position. Example: position 4 with hasDining() false returns a row whose label is
     * GONE, while position 10 always returns a VISIBLE label.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Log.d("#logindata", "BottomMenuAdapter menu adapter postion is : "+ position );
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the list adds the returned row itself; passing parent
        // still lets the layout's parameters apply.
        View listItemView = layoutInflater.inflate(R.layout.home_menu_bottom_list_item, parent, false);
        textView = listItemView.findViewById(R.id.tv_bottom_list_item);
        textView.setText(items[position]);
        // Must follow the textView assignment above, since visibility is applied to that field
        // rather than to listItemView.
        updateItemVisibility(selectedPosition, position);

        return listItemView;


    }

    // function to handle all text menu visibility base on membership
    public final void updateItemVisibility(int selectedPosition, int position) {
        boolean visibility = false;
        // When the model is null no case runs, so the label keeps the visibility from the inflated
        // layout and only an error is logged.
        if(IndexMenuController.packageDataModel != null) {
            switch (position) {
                    case 0:
                        Log.d("#logindata", " case : " + position);
                        visibility = IndexMenuController.packageDataModel.hasTravelServices();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Travel Services is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }

                        break;
                    case 1:
                        // Shown when either the base identity-theft flag or its add-on flag is
                        // true; both false hides the row's label.
                        visibility = IndexMenuController.packageDataModel.hasIdentityTheft() || IndexMenuController.packageDataModel.hasIdentityTheftAddOn();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Identity Theft is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        visibility = IndexMenuController.packageDataModel.hasCellularCoverage();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Cellular Coverage is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        visibility = IndexMenuController.packageDataModel.hasLocalParticipants();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Local Participants is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        visibility = IndexMenuController.packageDataModel.hasDining();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Dining is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        visibility = IndexMenuController.packageDataModel.hasEntertainment();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Entertainment is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        visibility = IndexMenuController.packageDataModel.hasRetail();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Retails is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        visibility = IndexMenuController.packageDataModel.hasHealthWellness();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Health & Wellness is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 8:
                        visibility = IndexMenuController.packageDataModel.hasFamilyBenefits();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Family Bene is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 9:
                        visibility = IndexMenuController.packageDataModel.hasConcierge();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Concierge is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 10:
                        // Position 10 is always shown: visibility is forced to true, so the GONE
                        // branch never runs here.
                        visibility = true;
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata", " Gift Cards is visible and pos is : " + position);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 11:
                        // Shown only when hasLatestOffers() returns true, otherwise hidden like
                        // the other flagged rows.
                        visibility = IndexMenuController.packageDataModel.hasLatestOffers();
                        if(visibility){
                            textView.setVisibility(View.VISIBLE);
                            Log.e("#logindata","Latest Offers is always visible and pos is : "+position);
                        }else{
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 12:
                        // Position 12 is likewise always shown, and unlike position 10 it logs
                        // nothing.
                        visibility = true;
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    case 13:
                        // The log reads the label text that getView set just before this call; the
                        // row itself follows hasHealthcare().
                        Log.d("OptionClick" , "Healthcare at pos 11 clicked"+ textView.getText().toString());
                        visibility = IndexMenuController.packageDataModel.hasHealthcare();
                        if (visibility) {
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }

                        break;
                    case 14:
                        Log.d("OptionClick" , "Healthcare at pos 14 clicked");
                        // Position 14 follows hasSecondaryHealthcare() on its own, independent of
                        // the position 13 flag.
                        visibility = IndexMenuController.packageDataModel.hasSecondaryHealthcare();
                        if(visibility){
                            textView.setVisibility(View.VISIBLE);
                        }else{
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    // Any position outside 0 to 14 lands here and leaves the label's visibility as
                    // inflated.
                    default :
                        Log.e("#logindata","default case and pos is : "+position);

                }



        }else{
            Log.e("#logindata", " IndexMenuController.packageDataModel is null : ");

        }
    }
}
