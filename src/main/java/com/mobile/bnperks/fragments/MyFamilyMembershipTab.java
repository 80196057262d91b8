/*
 * Membership tab page that inflates the tab layout and hands it, the activity, itself and six
 * static listeners to a MembershipTabsController, which runs the tabs. A submit reported by a
 * child through ActionCallbacks is forwarded to that controller, and back presses go to the host's
 * navigateBack. The static listeners are shared by all instances and read only when the view is
 * created, so they must be assigned before onCreateView.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.MembershipListener;
import app.controllers.MembershipTabsController;
import c.d.a.o.ActionCallbacks;
import app.listeners.CardCallback;
import app.core.main.listeners.FamilyTabCallback;
import app.core.main.listeners.FamilyTabListener;
import app.common.core.listeners.FragmentActionListener;
import app.listeners.HistoryCallback;
import app.listeners.InvitationListener;
import app.listeners.PointsCallback;
import app.listeners.ProfileFormHost;
import app.core.main.listeners.TabPageListener;
import app.listeners.TransferCallback;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class MyFamilyMembershipTab extends BaseFragment implements TabPageListener, FamilyTabListener,FamilyTabCallback,ActionCallbacks{
    public MembershipTabsController tabController;
    /**
     * The controller receives these in the argument order of onCreateView, which differs from the
     * declaration order here, so reordering those arguments changes which listener fills each
     * slot.
     */
    public static InvitationListener alertListener;
    public static PointsCallback memberListener;
    public static CardCallback historyListener;
    public static TransferCallback pointsListener;
    public static HistoryCallback cardListener;
    public static MembershipListener transferListener;
    public ProfileFormHost tabData;
    public FragmentActionListener actionListener = null;


    public MyFamilyMembershipTab() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFamilyMembershipTab.
     */

    public static MyFamilyMembershipTab newInstance(String param1, String param2) {
        MyFamilyMembershipTab fragment = new MyFamilyMembershipTab();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on tabController, which is created in onCreateView.
     */
    @Override
    public void onSubmitClicked() {

        tabController.onSubmitClicked();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts must implement FragmentActionListener; failing at attach means onBackPressed can
        // use actionListener directly.
        if (context instanceof FragmentActionListener) {
            actionListener= (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_membership_tab, container, false);
        tabController=new MembershipTabsController(rootView, getActivity(),this, historyListener, alertListener,memberListener,cardListener,pointsListener,transferListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabData != null) {
            tabData=null;
        }
    }

    /**
     * Logs the tabData field, not the argument, and leaves the field unchanged.
     */
    @Override
    public void registerForm(ProfileFormHost tabData) {
        Log.e("tabsrolled", "tab get scrolled before   " + this.tabData);

        Log.e("tabsrolled", "tab get scrolled  after" + this.tabData);
    }

    @Override
    public boolean onBackPressed() {
        actionListener.navigateBack();
        return true;
    }

    public interface TabCallback {
    }


}
