/*
 * Fragment that shows one travel transaction. newInstance packs a memo, four name lines, total
 * price, total saving and cash back into arguments under short keys; onCreate unpacks them into
 * fields; onCreateView inflates the layout, finds the eight text views and fills them. Create it
 * through newInstance, since onCreate reads getArguments() with no null check.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class TravelTransactionDetail extends BaseFragment {


    public View rootView;
    public TextView memoView, name1View, name2View, name3View, name4View, totalPriceView, totalSavingView, cashBackView;
    /**
     * These start as empty strings, but onCreate overwrites all of them before any view is bound.
     */
    public String memo = "", name1 = "", name2 = "", name3 = "", name4 = "", totalPrice = "", totalSaving = "", cashBack = "";

    public TravelTransactionDetail(){

    }
    /**
     * Argument order maps to the keys memo, tr1-tr4, tp, ts and cb; onCreate must read the same
     * keys.
     */
    public static TravelTransactionDetail newInstance(String memo, String tr1,
                                                      String tr2, String tr3,
                                                      String tr4, String tp,String ts,
                                                      String cb ){
        TravelTransactionDetail transactionDetail = new TravelTransactionDetail();
        Bundle bundle = new Bundle();
        bundle.putString("memo", memo);
        bundle.putString("tr1", tr1);
        bundle.putString("tr2", tr2);
        bundle.putString("tr3", tr3);
        bundle.putString("tr4", tr4);
        bundle.putString("tp", tp);
        bundle.putString("ts", ts);
        bundle.putString("cb", cb);
        transactionDetail.setArguments(bundle);
        return transactionDetail;
    }

    public void bindValues(){
        memoView.setText(memo);
        name1View.setText(name1);
        name2View.setText(name2);
        name3View.setText(name3);
        name4View.setText(name4);
        totalPriceView.setText(totalPrice);
        totalSavingView.setText(totalSaving);
        cashBackView.setText(cashBack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key that is absent or holds null yields "0", so passing null to newInstance shows as
        // 0. Example: newInstance(null, ...) gives memo "0".
        memo = getArguments().getString("memo", "0");
        name1 = getArguments().getString("tr1", "0");
        name2 = getArguments().getString("tr2", "0");
        name3 = getArguments().getString("tr3", "0");
        name4 = getArguments().getString("tr4", "0");
        totalPrice = getArguments().getString("tp", "0");
        totalSaving = getArguments().getString("ts", "0");
        cashBack = getArguments().getString("cb", "0");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_travel_transaction_detail, container, false);
       // bindViews must run before bindValues, which writes into the views that bindViews finds.
       bindViews();
       bindValues();
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void bindViews() {
        memoView = (TextView) rootView.findViewById(R.id.tvMemo);
        name1View = (TextView) rootView.findViewById(R.id.trName1);
        name2View = (TextView) rootView.findViewById(R.id.trName2);
        name3View = (TextView) rootView.findViewById(R.id.trName3);
        name4View = (TextView) rootView.findViewById(R.id.trName4);
        totalPriceView = (TextView) rootView.findViewById(R.id.tvTPrice);
        totalSavingView = (TextView) rootView.findViewById(R.id.tvTSaving);
        cashBackView = (TextView) rootView.findViewById(R.id.tvCashBack);
    }
}
