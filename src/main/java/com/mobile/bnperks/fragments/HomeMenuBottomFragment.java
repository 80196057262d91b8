/*
 * Displays the bottom home menu, choosing one of two string arrays by whether the package data
 * model reports savings. onCreateView opens the shared preferences, calls loadPackageData to set
 * showSavings, builds a MenuVisibilityAdapter from the chosen array and forwards clicks to the
 * host's FragmentActionListener. The same flag picks the cashback or regular click callback, so a
 * position always refers to the array that was shown. When the shared model is unset, it is
 * rebuilt from the JSON stored under "packageObject" in preferences.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.MenuVisibilityAdapter;
import app.common.core.listeners.FragmentActionListener;
import app.shared.helpers.models.packages.PackageDataModel;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuBottomFragment extends Fragment {

    public MenuVisibilityAdapter menuAdapter;
    public SharedPreferences prefs;
    /**
     * Set in onAttach; clicks rely on it being the host activity.
     */
    public FragmentActionListener listener = null;
    /**
     * Stays false when no package model can be loaded, which selects the regular menu.
     */
    public boolean showSavings = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails attachment at once if the host cannot receive menu clicks.
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
        listener = (FragmentActionListener)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_bottom_menu, container, false);

        ListView listView = (ListView) view.findViewById(R.id.lv_menu);
        // Must be set before loadPackageData, which reads the stored package JSON from it.
        prefs = getActivity().getSharedPreferences(GlobalController.prefsName, Context.MODE_PRIVATE);
        Log.d("HomeMenuBottom","onCreateView: Invoked");
        loadPackageData();
        if (getActivity() != null) {

            // The cashback array carries the extra cashback entry, so the two arrays can differ in
            // length and order.
            if(showSavings){
                Log.d("HomeMenuBottom","isShowSavings is TRUE");
                //if we found that cashback is true then we have to display the asset cash back item additional item in menu
                menuAdapter = new MenuVisibilityAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.home_bottom_menu_list_common_for_cashback));
            }else {
                Log.d("HomeMenuBottom","set home_bottom_menu_list_common2 list ");
                menuAdapter = new MenuVisibilityAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.home_bottom_menu_list_common2));
            }
        }
        // With a null adapter the list simply shows no rows.
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Log.d("MenuItem", "onItemClick: at pos =  " + position);
                // Checking the same flag that chose the array keeps the position and the callback
                // consistent.
                if(showSavings){
                    listener.onCashbackMenuItemClick(position);
                }else{
                    listener.onMenuItemClick(position);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HomeMenuBottom", "onResume: Invoked");
        // Asks the list to re-bind its rows when the fragment comes back to the foreground.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
            Log.d("#fallback", "notify 1 called");
        }
    }

    public final void loadPackageData() {
        Log.d("HomeMenuBottom", "handleModulesVisibility: Invoked");
        // Only rebuilds the shared model when nothing has set it yet; an existing model is reused
        // as is.
        if (IndexMenuController.packageDataModel == null) {
            String packageString = prefs.getString("packageObject", "");
            JSONObject packageJsonObject = null;
            // If the stored text is not valid JSON, the exception is printed and the model stays
            // null, leaving showSavings false.
            try {
                packageJsonObject = new JSONObject(packageString);
                IndexMenuController.packageDataModel = new PackageDataModel(packageJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (IndexMenuController.packageDataModel != null) {

            Log.d("HomeMenuBottom", "handleModulesVisibility: packageDataModel is not null and isShowSavings=> " + IndexMenuController.packageDataModel.isShowSavings());

            // The menu choice follows hasSavings, whatever the logged isShowSavings value is.
            showSavings = IndexMenuController.packageDataModel.hasSavings();

        }

    }


}
