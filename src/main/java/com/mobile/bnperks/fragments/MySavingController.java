/*
 * Shows the user's savings as a paged list with a running total, three filter tabs, edit and
 * delete actions, and a savings policy popup. onCreateView inflates and wires the views, then
 * loadSavings posts a "mySavings" request built from the current page and tab. The reply comes
 * back through onFetched to handleSavingsResponse, which appends the parsed items, advances page,
 * sets the total and refreshes the adapter. A tab click clears the list and page before loading
 * again. Edits change the item and the total locally and then post an update, while deletes remove
 * the row and then post a delete.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.SavingAdapter;
import app.controllers.ConfirmDialog;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.perks.core.models.data.SavingItem;
import app.core.main.validation.FieldValidator;
import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's savings under three tabs (0 total, 1 month, 2 year). Only list replies come to
 * onFetched; the update, delete and policy requests have their own listeners.
 */
public class MySavingController extends BaseFragment implements JsonHandler.FetchListener {

	public View rootView;
	public ListView savingsList;

	public Button monthTabButton;
	public Button yearTabButton;
	public Button totalTabButton;
	public TextView totalSavingText;
	public TextView savingPolicyText;
	/**
	 * Holds the same savings list through setItems; loadState and hasFooter are set only from this
	 * class's refresh, reset and reply handling.
	 */
	public SavingAdapter adapter;

	/**
	 * Numeric copy of the shown total, written by setTotalSaving so the text and the number come
	 * from the same string; updateSavingAmount adjusts it from there.
	 */
	public double totalSavedAmount = 0.0;
	/**
	 * Next page to request, starting at 1; each successful list reply adds one and resetList puts
	 * it back to 1.
	 */
	public int page = 1;
	/**
	 * Collects every page fetched for the current tab; resetList clears it in place so the
	 * adapter's reference stays valid.
	 */
	public ArrayList<SavingItem> savings = new ArrayList<SavingItem>();

	/**
	 * Read by tabButton and buildFilterParams, so it must stay within 0 to 2; selectTabIndex
	 * unhighlights the old tab before it changes.
	 */
	public int selectedTab = 0;

	/**
	 * Only the list request is kept here; loadSavings passes it to cancelRequest before it is
	 * replaced.
	 */
	public JsonHandler currentRequest;
	public FragmentActionListener actionListener = null;

	public PolicyAlertFragment policyAlertFragment;

	/**
	 * Neither page nor the list is reset, so the reply is appended after the items already shown,
	 * and no spinner is requested.
	 */
	public void reloadSavings() {
		loadSavings(false);
	}

	public void editSaving(int index) {
		showEditDialog(index);
	}

	/**
	 * index is a position in savings at the moment the dialog opens; the callback checks it again
	 * because the list can change while the dialog is up.
	 */
	public void confirmDelete(int index) {
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		
		confirmDialog.showConfirm("Are you sure to delete this saving?", true, 
				new ConfirmDialog.BooleanCallback() {

					@Override
					public void onResult(Boolean value) {
						if(!value) {
							return;
						}//if

						if(savings.size() <= index) {
							return;
						}//if

						// The item must be read before removeSaving shifts the list. The row is
						// removed locally right away; a successful delete lists again from page 1,
						// as the server's pages have shifted.
						SavingItem savingItem = savings.get(index);
						deleteSaving(savingItem);

						removeSaving(index);

					}//onResult

				});
	}//confirmDelete

	/**
	 * ArrayList.remove throws for an index past the end, so callers check the size first, as
	 * confirmDelete does.
	 */
	public final void removeSaving(int index) {
		savings.remove(index);
		refreshAdapter(savings);
	}//removeSaving
	
	/**
	 * The reply goes to its own listener, not onFetched, so it never appends to the list.
	 */
	public final void deleteSaving(SavingItem saving) {

		JsonHandler request = new JsonHandler(getActivity());
		JSONObject jsonData = buildDeleteRequest(saving);

		request.postJsonWithListener(jsonData, false, new JsonHandler.ResponseListener() {

			@Override
			public void onResult(boolean isSuccess, JSONObject jsonObj) {
				Log.d("delete", "delete response => " + isSuccess);
				// The fragment may have been detached by the time the reply arrives, and selectTab
				// needs its resources and views.
				if(isSuccess && getActivity() != null) {
					selectTab(selectedTab);
				}//if
			}//onResult
			
		});
	}//deleteSaving
	
	/**
	 * A JSONException is swallowed, and the object is returned with whatever fields were already
	 * put.
	 */
	public final JSONObject buildDeleteRequest(SavingItem saving) {
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("action", "deleteSaving");
			jsonObject.put("savingsId",saving.getSavingsId());
		} 
		catch(JSONException e) {
			
		}//catch
		
		return jsonObject; 
	}//buildDeleteRequest
	
	/**
	 * One listener class serves the three tab buttons and the policy text and dispatches on view
	 * id; any other id does nothing.
	 */
	public class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideSoftInput();

			switch(v.getId()) {
				case R.id.monthTabButton:
					selectTab(1);
					break;
				case R.id.totalTabButton:
					selectTab(0);
					break;
				case R.id.yearTabButton:
					selectTab(2);
					break;
				case R.id.saving_policy:
                    // The dialog opens empty with a progress indicator, and the policy reply fills
                    // in the text later.
                    showPolicyAlert("");
                    policyAlertFragment.showProgress();
					loadSavingPolicy();
					break;
			}//switch
		}//onClick
		
	}//TabClickListener

	/**
	 * buttonIndex 0 is the OK button and 1 is Cancel; Cancel carries a null saving and only hides
	 * the keyboard.
	 */
	public class SavingDialogListener implements DialogInterface.OnClickListener {

		public SavingItem saving;
		public int buttonIndex;
		public EditText input;

		public SavingDialogListener(SavingItem saving, int buttonIndex, EditText input) {
			this.saving = saving;
			this.buttonIndex = buttonIndex;
			this.input = input;
		}//constructor

		@Override
		public void onClick(DialogInterface dialog, int which) {
			hideSoftInputFor(input);

			if(buttonIndex == 0) {
				Log.d("check","input was " + input.getText().toString());
				String inputtedAmt = input.getText().toString();
				updateSavingAmount(saving, inputtedAmt);
			}//if
		}//onClick
		
	}//SavingDialogListener

	/**
	 * onBackPressed relies on actionListener, so a host that doesn't implement
	 * FragmentActionListener is rejected here with a ClassCastException.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		if (context instanceof FragmentActionListener) {
			actionListener = (FragmentActionListener) context;
		} 
		else {
			throw new ClassCastException(context.toString() + " must implement FragmentActionListener");
		}//if
	}//onAttach

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.saving_fragment, container, false);
		initViews();
		
		// The first page loads without a spinner, using whatever page and selectedTab hold at this
		// point.
		loadSavings(false);	

		return rootView;
	}//onCreateView
	
	@Override
	public void onFetched(JSONObject jsonData) {

		if(jsonData == null) {
			return;
		}//if


		handleSavingsResponse(jsonData);

	}//onFetched

	/**
	 * The quantity check runs first, and only input that passes it is parsed and compared with
	 * zero; on failure a toast is shown and false is returned.
	 */
	public final Boolean validateAmount(String amount) {
		String message = null;

		if(!FieldValidator.isValidQuantity(amount)) {
			message = "Please provide a valid product quantity.";

		}//if
		else if(AppUtils.parseDoubleValue(amount) <= 0.00) {
			message = "Saved Amount can't be zero.";
		}//else

		if(message != null) {
			Toast.makeText(getActivity(), message,
					Toast.LENGTH_SHORT).show();

			return false;
		}//if

		return true;
	}//validateAmount
	
	/**
	 * Sets loadState to 2, where resetList sets 0, and always returns true.
	 */
	public final Boolean refreshAdapter(ArrayList<SavingItem> items) {
		adapter.loadState = 2;		
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		
		return true;
	}//refreshAdapter

	/**
	 * The request reads page and selectedTab at call time, so a fresh tab needs resetList first,
	 * as selectTab does.
	 */
	public final void loadSavings(Boolean showProgress) {
		cancelRequest(currentRequest);
		currentRequest = new JsonHandler(this,getActivity(),getActivity());
		JSONObject jsonData = new JSONObject();
		buildSavingsRequest(jsonData, selectedTab);
		currentRequest.postJsonWithSpinner(jsonData,showProgress);
	}//loadSavings

    public final void loadSavingPolicy() {
        JsonHandler request = new JsonHandler(getActivity());
        JSONObject jsonData = new JSONObject();
        buildPolicyRequest(jsonData, selectedTab);

        request.postJsonWithListener(jsonData, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean isSuccess, JSONObject jsonObj) {
                // The progress indicator is hidden before the reply is parsed, so it goes away
                // even when no policy text is set.
                policyAlertFragment.hideProgress();
                handlePolicyResponse(jsonObj);
            }//onResult
        });
    }//loadSavingPolicy


	public final void cancelRequest(JsonHandler request) {
		if(request != null) {
			request.cancelRequests();
		}//if
	}//cancelRequest
	
	
	/**
	 * Clears the shown total, the numeric total, page and the list together so the next load
	 * starts at page 1 from 0.00.
	 */
	public final void resetList() {
		totalSavingText.setText("0.00");
		totalSavedAmount = 0.0;
		page = 1;
		adapter.loadState = 0;
		savings.clear();
		adapter.notifyDataSetChanged();
	}//resetList
	
	/**
	 * tabButton returns null for an index outside 0 to 2, so this and resetTab expect a valid tab.
	 */
	public final void highlightTab(int tabIndex) {
		Button button = tabButton(tabIndex);
		int backgroundColor = getResources().getColor(R.color.theme_color);
		int textColor = getResources().getColor(R.color.theme_text_color_white);
		
		button.setBackgroundColor(backgroundColor);
		button.setTextColor(textColor);
	}//highlightTab
	
	public final void resetTab(int tabIndex) {
		Button button = tabButton(tabIndex);
		int backgroundColor = getResources().getColor(R.color.white);
		int textColor = getResources().getColor(R.color.chocolate_gray_color);
		
		button.setBackgroundColor(backgroundColor);
		button.setTextColor(textColor);		
	}//resetTab
	
	public final Button tabButton(int tabIndex) {
		
		switch(tabIndex) {
			case 0:
				return totalTabButton;
			case 1:
				return monthTabButton;
			case 2:
				return yearTabButton;
		}//switch
		
		return null;
	}//tabButton
	
	/**
	 * The old tab is reset before selectedTab changes; doing it after would reset the new tab
	 * instead.
	 */
	public final void selectTabIndex(int index) {
		resetTab(selectedTab);
		selectedTab = index;
		highlightTab(selectedTab);
	}//selectTabIndex

	/**
	 * The list is cleared before loading so the request is sent with page 1 and the new filter.
	 */
	public final void selectTab(int tabIndex) {
		selectTabIndex(tabIndex);
		resetList();
		loadSavings(false);
	}//selectTab
	
	/**
	 * Must run after rootView is inflated, since every lookup goes through it; the three tabs and
	 * the policy text share TabClickListener's dispatch.
	 */
	public final void initViews() {
		monthTabButton = (Button) rootView.findViewById(R.id.monthTabButton);
		monthTabButton.setOnClickListener(new TabClickListener());
		
		yearTabButton = (Button) rootView.findViewById(R.id.yearTabButton);
		yearTabButton.setOnClickListener(new TabClickListener());
		
		totalTabButton = (Button) rootView.findViewById(R.id.totalTabButton);
		totalTabButton.setOnClickListener(new TabClickListener());
		
		totalSavingText = (TextView) rootView.findViewById(R.id.totalSaving);

        savingPolicyText = (TextView) rootView.findViewById(R.id.saving_policy);
        savingPolicyText.setOnClickListener(new TabClickListener());
		
		savingsList = (ListView) rootView.findViewById(R.id.mySavingsList);

        policyAlertFragment = new PolicyAlertFragment();

		adapter = new SavingAdapter(getActivity(),this);
		savingsList.setAdapter(adapter);
	}//initViews 

	/**
	 * For example, a successful reply with moreAvailable true moves page from 1 to 2, shows the
	 * footer, appends the items and replaces the total rather than adding to it. A failed reply
	 * hides the footer and shows 0.00 but keeps the items already listed. A JSONException after
	 * addAll skips the total and the refresh, even though page and the list have already changed.
	 */
	public final void handleSavingsResponse(JSONObject jsonData) {
        try {
			JSONObject dataObj = null;
			boolean success = jsonData.getBoolean("success");
			String totalSavings = "0.00";
			
			if(success) {
				dataObj = jsonData.getJSONObject("data");
				
				boolean moreAvailable = dataObj.getBoolean("moreAvailable");
				adapter.hasFooter = moreAvailable;
				page++;
				
				JSONArray savingsArray = dataObj.getJSONArray("offerSavingsInfo");
				savings.addAll(parseSavings(savingsArray));
				
				totalSavings = dataObj.getString("totalSavings");
			}//if
			else {
				adapter.hasFooter = false;			
			}//else
			
			setTotalSaving(totalSavings);
			refreshAdapter(savings);
        }
        catch(JSONException e) {
            Log.d("error","error in GiftCardListController in handleFavoriteListFetch " + e);
        }
	}//handleSavingsResponse
	//build request with latest filter
	public final JSONObject buildSavingsRequest(JSONObject dataObject, int index) {
	        
        // Fills and returns the same object it is given, so the caller can ignore the return
        // value.
        try {
        	dataObject.put("action","mySavings");
        	dataObject.put("genId", GlobalController.getGenId(getActivity()));
            dataObject.put("page",page);
            buildFilterParams(dataObject, index);
        }//try
        catch(JSONException e) {
            Log.d("error","caught exception in generateJSONForGiftCardFetch in FavoriteListController " + e);
        }//catch

        return dataObject;
    }//buildSavingsRequest
	
	/**
	 * savedAmount is read from the item itself, so this must run after setSavedAmount has stored
	 * the new input.
	 */
	public final JSONObject buildUpdateRequest(JSONObject dataObject, SavingItem saving) {
	        
        try {
        	dataObject.put("action","updateCoupon");
        	dataObject.put("savedAmount",saving.getSavedAmount());
            dataObject.put("savingsId",saving.getSavingsId());
        }//try
        catch(JSONException e) {
            Log.d("error","caught exception in generateJSONForUpdateSavings in MySavingController " + e);
        }//catch

        return dataObject;
    }//buildUpdateRequest

    public final JSONObject buildPolicyRequest(JSONObject dataObject, int index) {

        try {
            dataObject.put("action","fetchSavingPolicy");
        }//try
        catch(JSONException e) {
            Log.d("error","caught exception in generateJSONForGiftCardFetch in FavoriteListController " + e);
        }//catch

        return dataObject;
    }//buildPolicyRequest

	
	/**
	 * Maps 0, 1 and 2 to "total", "month" and "year"; any other index sends an empty filter.
	 */
	public final JSONObject buildFilterParams(JSONObject jsonData, int index) {
		String filter = "";
		
		switch(index) {
			case 0:
				filter = "total";
				break;
			case 1:
				filter = "month";
				break;
			case 2:
				filter = "year";
				break;
		}//switch
		
		try {
			jsonData.put("filter",filter);
		} 
		catch(JSONException e) {
			Log.d("error","caught exception in generateJSONFilter " + e);
		}
		
		return jsonData;
	}//buildFilterParams
	
	public final void setTotalSaving(String totalSavings) {
		totalSavingText.setText(AppUtils.formatCurrencyString(totalSavings));
		
		totalSavedAmount = AppUtils.parseDoubleValue(totalSavings);
	}//setTotalSaving

	/**
	 * The local list shadows the field. A bad element ends the loop, and the items parsed before
	 * it are still returned.
	 */
	public ArrayList<SavingItem> parseSavings(JSONArray savingsArray) {
		
		ArrayList<SavingItem> savings = new ArrayList<SavingItem>();
		int savingsCount = savingsArray.length();
		int savingIndex = 0; 
        
		try {

			for(; savingIndex < savingsCount ; savingIndex++) {
				JSONObject jsonObj = savingsArray.getJSONObject(savingIndex);
				SavingItem saving = new SavingItem(jsonObj);
				savings.add(saving);
			}//for
		}//try
		catch(JSONException e) {
			Log.d("error","error in FavoriteListController in parseFetchedData " + e);
		}//catch
		
		return savings;
	}//parseSavings
	
	public final void updateSavingAmount(SavingItem saving, String inputtedAmt) {

		// When validation fails, the item, the total and the list are all left unchanged.
		if(!validateAmount(inputtedAmt)) {
			return;
		}//if

		// The row and the total change locally before the server call. For example, a total of
		// 12.50 with an old amount of 2 and input "3" shows 13.5, formatted as currency.
		totalSavedAmount -= AppUtils.parseDoubleValue(saving.getSavedAmount());
		saving.setSavedAmount(inputtedAmt);
		
		addSavedAmount(inputtedAmt);
		
		adapter.notifyDataSetChanged();
		
		submitSavingUpdate(saving);
	}//updateSavingAmount
	
	/**
	 * Double.parseDouble throws NumberFormatException on unparsable text, so updateSavingAmount
	 * validates the input before calling this. The sum is turned back into a string and parsed
	 * again by setTotalSaving.
	 */
	public final void addSavedAmount(String amount) {
		
		double sum = ((double)totalSavedAmount + Double.parseDouble(amount));
		
		setTotalSaving(Double.toString(sum));
	}//addSavedAmount
	
	public final void submitSavingUpdate(SavingItem saving) {
		// An update reply makes the activity refetch its config.
		JSONObject jsonData = new JSONObject();
		buildUpdateRequest(jsonData,saving);

		JsonHandler jsonHandler = new JsonHandler(getActivity());
		jsonHandler.postJsonWithListener(jsonData, false, new JsonHandler.ResponseListener() {
			@Override
			public void onResult(boolean isSuccess, JSONObject jsonObj) {
				// The cast assumes the host activity is an IndexMenuController.
				if(isSuccess && getActivity() != null) {
					((IndexMenuController)getActivity()).fetchAppConfig();
				}//if
			}//onResult
		});
	}//submitSavingUpdate
	
	/**
	 * The single PolicyAlertFragment created in initViews is reused each time and shown under the
	 * tag "dialog".
	 */
	public final void showPolicyAlert(String message) {

        FragmentManager fm = getActivity().getSupportFragmentManager();

        policyAlertFragment.setPolicyTitle("Savings Policy");
        policyAlertFragment.setPolicyInfo(message);

        policyAlertFragment.show(fm, "dialog");
	}//showPolicyAlert

    /**
     * When success is false the dialog keeps its empty text, and JSON errors are only printed.
     */
    public final void handlePolicyResponse(JSONObject jsonData) {
        try {
            final boolean success = jsonData.getBoolean("success");

            if(success) {
                JSONObject dataObj = jsonData.getJSONObject("data");
                String policyInfo = dataObj.getString("savingPolicyInfo");

                policyAlertFragment.setPolicyInfo(policyInfo);
            }//if

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * The dialog can't be cancelled by touch or back, so only OK or Cancel closes it.
	 * savings.get(index) is read when the dialog is built, so OK updates that item even if the
	 * list changes in the meantime.
	 */
	public final void showEditDialog(int index) {
		View dialogView = createAmountInputView();
		EditText inputBox = (EditText) dialogView.getTag();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",new SavingDialogListener(savings.get(index), 0, inputBox));
		builder.setNegativeButton("Cancel", new SavingDialogListener(null, 1, inputBox));
		
		AlertDialog alertDialog = builder.create();		
		alertDialog.show();
	}//showEditDialog
	
	/**
	 * The EditText is stored as the view's tag so showEditDialog can fetch it without another
	 * lookup.
	 */
	public final View createAmountInputView() {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.amount_input_prompt, null);
		EditText inputBox = (EditText) dialogView.findViewById(R.id.userInput);
		dialogView.setTag(inputBox);
		
		TextView alertMessage = (TextView) dialogView.findViewById(R.id.alertMessage);
		alertMessage.setText("Enter the savings from your purchase");
		
		return dialogView;
	}//createAmountInputView
	
	

	public final void hideSoftInput() {
		AppUtils.hideKeyboard(getActivity());
	}//hideSoftInput

	public final void hideSoftInputFor(EditText textView) {
		AppUtils.hideKeyboardFor(getActivity(), textView);
	}//hideSoftInputFor
	
	/**
	 * Back is passed to the host, and true is returned.
	 */
	@Override
	public boolean onBackPressed() {
		
		actionListener.navigateBack();
		
		return true;
	}//handleBackPress
}//MySavingController
