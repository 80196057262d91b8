/*
 * Header bar that inflates local_partner_action_bar into itself, holds a title and a sort label,
 * and passes taps on its sort selector and map button to an optional ActionBarListener. It
 * declares its own nested ActionBarListener interface, so a listener must implement this type to
 * be attached here.
 */
package com.mobile.bnperks.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.mymercperks.R;

public class LocalPartnerActionBarForFragment extends RelativeLayout {
    public LinearLayout sortSelector;
    public TextView sortTypeView, titleView;
    public RelativeLayout mapButton;
    public int sortType = 0;
    /**
     * The owner assigns this directly. It is null until then, and in that case taps change only
     * the label.
     */
    public ActionBarListener actionBarListener;

    public LocalPartnerActionBarForFragment(Context context) {
        super(context);
        initViews();
    }

    public LocalPartnerActionBarForFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LocalPartnerActionBarForFragment(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
        initViews();
    }

    public final void initViews(){
        inflate(getContext(), R.layout.local_partner_action_bar, this);
        sortSelector = (LinearLayout)findViewById(R.id.sort_selector);
        sortSelector.setOnClickListener(new SortSelectorListener());
        titleView = (TextView)findViewById(R.id.title_view);
        sortTypeView = (TextView)findViewById(R.id.sort_type_view);
        mapButton = (RelativeLayout)findViewById(R.id.map_button);
        mapButton.setOnClickListener(new MapButtonListener());
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public interface ActionBarListener{
        void onSortChanged(int sortType);
        void onMapButtonClick();
    }

    public class SortSelectorListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Flips 0 to 1 and any other value to 0, e.g. 1 becomes 0. The label is updated before
            // the listener hears the new value, so the bar already shows it when onSortChanged
            // runs.
            sortType = getSortType() == 0? 1 : 0;
            updateSortLabel();
            if(actionBarListener != null){
                actionBarListener.onSortChanged(getSortType());
            }
        }
    }

    public class MapButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // With no listener attached, the tap has no effect.
            if(actionBarListener != null){
                actionBarListener.onMapButtonClick();
            }

        }
    }

    /**
     * Only 1 selects the alphabetical text; 0 and any other value read as distance.
     */
    public final void updateSortLabel(){
        if(sortType != 1) {
            sortTypeView.setText("Listed by Distance");
        } else {
            sortTypeView.setText("Listed Alphabetically");
        }
    }

    private int getSortType(){
        return sortType;
    }

}
