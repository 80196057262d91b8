/*
 * Shows a fixed list of menu labels from the string array home_bottom_membership_list_my_card and
 * forwards each tapped row's position to the host activity's onBottomMenuAction. onAttach rejects
 * any host that is not a FragmentActionListener, and onResume asks the adapter to redraw.
 */
package com.mobile.bnperks.fragments.SpecialPartnerManager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapters.NotificationMenuAdapter;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.mymercperks.R;

public class MyMembershipFragment extends Fragment {

    private View rootView;

    private ListView listView;

    private NotificationMenuAdapter adapter;

    private FragmentActionListener actionListener = null;

    public MyMembershipFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentActionListener)) {
            throw new ClassCastException(context.toString() + " must implement FragmentActionlistener");
        }
        actionListener = (FragmentActionListener) context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_bottom_membership, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv_membership);
        // Row positions match indexes in the string array, so reordering the array changes which
        // action each row triggers.
        adapter = new NotificationMenuAdapter(getActivity().getApplicationContext(), getResources().getStringArray(R.array.home_bottom_membership_list_my_card));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the raw position is passed on; the host decides what each index does.
                actionListener.onBottomMenuAction(position);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("#membership","membership adapter.notify called");
        // adapter is assigned in onCreateView, so the check covers resumes before a view has been
        // created.
        if (adapter != null) {adapter.notifyDataSetChanged();}
    }
}
