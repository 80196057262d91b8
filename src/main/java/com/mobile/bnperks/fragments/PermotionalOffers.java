/*
 * Shows one promotional offer, choosing one of five layouts by offerType (0 to 4) and filling it
 * from the Promotional_offers model passed to the constructor. onCreateView binds the views for
 * that type and starts each image load through loadImage; onImageLoaded then puts each bitmap into
 * its view. For types 1, 2 and 3, ImageLoadTask also downloads a background image sized to the
 * screen. Tapping the ticket button runs handleOfferAction; a coupon request's server reply comes
 * back to onFetched as a dialog. layoutTicketButton may move the button into rootLayout, so it
 * runs only after the views are bound.
 */
package com.mobile.bnperks.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.ImageLoadCallback;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.common.util.AppUtil;
import app.global.GlobalController;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.Terms_condition;
import com.mobile.bnperks.models.parcelableModel.Promotional_offers;
import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is silenced because offerType and offer are passed to a constructor, not in a
 * Bundle. A fragment that the system recreates through the empty constructor has a null offer and
 * offerType 0.
 */
@SuppressLint("ValidFragment")
public class PermotionalOffers extends Fragment implements  View.OnClickListener,  JsonHandler.FetchListener, ImageLoadCallback {

	
	public RelativeLayout rootLayout;
	public LinearLayout backgroundLayout;
	public LinearLayout saveButtonRoot;
	public ImageView giftImage;
	
	public ProgressBar uploadProgress;
	public RelativeLayout backgroundImageLayout;

	public TextView saveUptoText;
	public TextView specialOfferText;
	public TextView disneyMagicText;
	public TextView takeAdvantageText;
	public TextView moreInfoText;
	public TextView chooseDisneyText;

	public RelativeLayout specialSavingsLayout;
	
	public ImageView headerImage;
	
	public RelativeLayout mainLayout;
	
	
	public Promotional_offers offer;
	
	public View rootView;
	
	/**
	 * Values 0 to 4 map to layouts offer_type_1 to offer_type_5. Any other value leaves rootView
	 * null.
	 */
	public int offerType=0;
	
	public Button ticketButton;

	/**
	 * Leaves offer null, but onCreateView reads offer for every type, so the two-argument
	 * constructor is needed before the view is created.
	 */
	public PermotionalOffers(){
	}

	@SuppressLint("ValidFragment")
	public PermotionalOffers(int offerType,Promotional_offers offer){
		
		this.offerType=offerType;
		
		this.offer=offer;
		
		
	}

	
	
	public ImageView disneyLogo;
	
	public TextView ticketsText;
	
	public TextView roomSelectedText;
	
	public ImageView footerImage;
	
/**
 * Found in the type 3 branch and again for every other type. layoutTicketButton makes it visible
 * when the button moves to the bottom.
 */
public LinearLayout bottomMarginLayout;
	
  
	
  	/** {@inheritDoc} */
  	@Override
	public void onFetched(JSONObject json) {

  		
  		// Stays null if the reply has no "message" string; the dialog is then built with a null
  		// message.
  		String mssgsrt=null;
  		
		SpannableString s = new SpannableString(GlobalController.appName);
		  
		  s.setSpan(new AbsoluteSizeSpan(20, true), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  
		  try {
			mssgsrt=(String) (json.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		  // The title is the app name and the text is the server's message; the OK button only
		  // dismisses the dialog.
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		  
		  builder.setTitle(GlobalController.appName);
		  
	   
		     builder.setMessage(mssgsrt);
		     
		     builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    
		    	 @Override
	    	public void onClick(DialogInterface dialog, int which) {
	       dialog.dismiss();
	         }
		     });
		    
		     builder.show();
	   
		System.out.println(json);

	
	}


	



	/**
	 * This is the callback for AppUtils.loadImageAsync. The ImageView given to loadImage comes
	 * back here, so one callback serves the header, footer, gift and logo images.
	 */
	@Override
	public void onImageLoaded(Bitmap image, ImageView imageView) {
		imageView.setImageBitmap(image);
		
	}






	@Override
	public void onClick(View v) {
		
		// Only the ticket button registers this listener (see the setOnClickListener below), so
		// every other id falls through.
		switch (v.getId()) {
		case R.id.btn_ticket:
			
			handleOfferAction();
			break;

		default:
			break;
		}
		
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		new AppUtil(getActivity());
		
		// The optional fields set depend on the type. Type 0 sets header, footer and special
		// savings. Type 1 sets background, header and special savings. Type 2 sets special
		// savings, background and gift. Type 3 sets progress bar, background image layout, main
		// layout and bottom margin. Type 4 sets background, save button root and gift.
		if (offerType==0) {
		
		rootView 	=inflater.inflate(R.layout.offer_type_1, container,false);
		
		rootLayout=(RelativeLayout)rootView.findViewById(R.id.rl_root);
		
		headerImage=(ImageView)rootView.findViewById(R.id.img_header);
      
		footerImage=(ImageView)rootView.findViewById(R.id.img_footer);
		 
		//load image from server
		loadImage(footerImage,offer.getOfferImage());
		
		loadImage(headerImage,offer.getHeaderImage());
		
		specialSavingsLayout=(RelativeLayout)rootView.findViewById(R.id.rl_special_savings);
		
		}else if(offerType==1){
			
			rootView 	=inflater.inflate(R.layout.offer_type_2, container,false);
			rootLayout=(RelativeLayout)rootView.findViewById(R.id.rl_root);
			backgroundLayout=(LinearLayout)rootView.findViewById(R.id.ll_backgrond_image);
			headerImage=(ImageView)rootView.findViewById(R.id.img_header);
			loadImage(headerImage,offer.getHeaderImage());
			specialSavingsLayout=(RelativeLayout)rootView.findViewById(R.id.rl_special_savings);
		}else if(offerType==2){
			
			rootView 	=inflater.inflate(R.layout.offer_type_3, container,false);
			rootLayout=(RelativeLayout)rootView.findViewById(R.id.rl_root);
			specialSavingsLayout=(RelativeLayout)rootView.findViewById(R.id.rl_special_savings);
			backgroundLayout=(LinearLayout)rootView.findViewById(R.id.ll_backgrond_image);
			giftImage=(ImageView)rootView.findViewById(R.id.img_gift_show);
			
			loadImage(giftImage,offer.getOfferImage());
			
			
		}else if(offerType==3){
			
			rootView 	=inflater.inflate(R.layout.offer_type_4, container,false);
			rootLayout=(RelativeLayout)rootView.findViewById(R.id.rl_root);
			uploadProgress=(ProgressBar)rootView.findViewById(R.id.prgs_uploading);
			backgroundImageLayout=(RelativeLayout)rootView.findViewById(R.id.rl_backgrond_image);
			
			mainLayout=(RelativeLayout)rootView.findViewById(R.id.relativeLayout);
			
			bottomMarginLayout=(LinearLayout)rootView.findViewById(R.id.ll_bottem_margin);
		}else if (offerType==4) {
			
			rootView 	=inflater.inflate(R.layout.offer_type_5, container,false);
			rootLayout=(RelativeLayout)rootView.findViewById(R.id.rl_root);
			backgroundLayout=(LinearLayout)rootView.findViewById(R.id.ll_backgrond_image);
			saveButtonRoot=(LinearLayout)rootView.findViewById(R.id.ll_save_btn_root);
			giftImage=(ImageView)rootView.findViewById(R.id.img_gift_show);
			loadImage(giftImage,offer.getOfferImage());
			
		}
		
		
		// Every layout must contain btn_ticket, because ticketButton is used below for all types.
		ticketButton=(Button)rootView.findViewById(R.id.btn_ticket);
		
		// The type 3 layout has none of these text views or the logo, so its text and button
		// colour are set elsewhere (see ImageLoadTask.onPostExecute).
		if(3!=offerType){
			
		specialOfferText=(TextView)rootView.findViewById(R.id.special_offer);
		
		disneyMagicText=(TextView)rootView.findViewById(R.id.disney_magic_less);
		
		chooseDisneyText=(TextView)rootView.findViewById(R.id.choose_disney);
		
		takeAdvantageText=(TextView)rootView.findViewById(R.id.take_advantage);
		
		saveUptoText=(TextView)rootView.findViewById(R.id.save_upto);
		
		ticketsText=(TextView)rootView.findViewById(R.id.tickets);
		
		roomSelectedText=(TextView) rootView.findViewById(R.id.room_selected);
		
		moreInfoText=(TextView) rootView.findViewById(R.id.more_info);
		
		bottomMarginLayout=(LinearLayout) rootView.findViewById(R.id.ll_bottem_margin);
		
		disneyLogo=(ImageView)rootView.findViewById(R.id.disney_logo);
		
		disneyMagicText.setText(offer.getTitle());
		
		chooseDisneyText.setText(offer.getSubTitle());
		
		takeAdvantageText.setText(offer.getDescription());
		
			
		
		specialOfferText.setText(offer.getOfferLabel());
		
		moreInfoText.setText(offer.getMoreInfo());  

		
		loadImage(disneyLogo,offer.getLogoImage());

		roomSelectedText.setText(offer.getRoomText());
	
		//setting shadows
		AppUtils.setTextShadow(specialOfferText, R.color.theme_text_color_black);
		AppUtils.setTextShadow(disneyMagicText, R.color.white);
		
		
		// Colours are hex strings from the model, parsed by Color.parseColor, which throws
		// IllegalArgumentException on a bad format. Types pair the colours differently: type 0
		// gives the label the secondary colour and the title the primary, while type 2 swaps them.
		// Type 4 gets no colours and no button move here.
		switch (offerType) {
		case 0:

			AppUtils.setTextViewColor(specialOfferText, Color.parseColor(offer.getSecondaryColor()));
			AppUtils.setTextViewColor(disneyMagicText, Color.parseColor(offer.getPrimaryColor()));
			AppUtils.setTextViewColor(chooseDisneyText, Color.parseColor(offer.getSecondaryColor()));
			AppUtils.setTextViewColor(saveUptoText, Color.parseColor(offer.getPrimaryColor()));

			AppUtils.setTextViewColor(takeAdvantageText, Color.parseColor(offer.getTextColor()));
			
			AppUtils.setTextViewColor(moreInfoText, Color.parseColor(offer.getTextColor()));
			
			
			AppUtils.setButtonColor(getActivity(), Color.parseColor(offer.getPrimaryColor()),ticketButton);
			
			layoutTicketButton(offer.isButtonAtBottom(),specialSavingsLayout);

		
			
			break;

		case 1:
			
			AppUtils.setTextViewColor(specialOfferText, Color.parseColor(offer.getSecondaryColor()));
			
			AppUtils.setTextViewColor(chooseDisneyText, Color.parseColor(offer.getTextColor()));
			
			
			//save upto
			AppUtils.setTextViewColor(saveUptoText, Color.parseColor(offer.getPrimaryColor()));
			
			AppUtils.setTextViewColor(disneyMagicText, Color.parseColor(offer.getPrimaryColor()));
			
			AppUtils.setTextViewColor(takeAdvantageText, Color.parseColor(offer.getTextColor()));
			
			AppUtils.setTextViewColor(moreInfoText, Color.parseColor(offer.getTextColor()));

			AppUtils.setButtonColor(getActivity(),Color.parseColor(offer.getPrimaryColor()),ticketButton);
			
			layoutTicketButton(offer.isButtonAtBottom(),specialSavingsLayout);
			
			break;

		case 2:
			
             AppUtils.setTextViewColor(specialOfferText, Color.parseColor(offer.getPrimaryColor()));
			
			AppUtils.setTextViewColor(chooseDisneyText, Color.parseColor(offer.getSecondaryColor()));
			
			
			//save upto
			AppUtils.setTextViewColor(saveUptoText, Color.parseColor(offer.getPrimaryColor()));
			
			AppUtils.setTextViewColor(disneyMagicText, Color.parseColor(offer.getSecondaryColor()));
			
			
			
			AppUtils.setTextViewColor(takeAdvantageText, Color.parseColor(offer.getTextColor()));
			
			AppUtils.setTextViewColor(moreInfoText, Color.parseColor(offer.getTextColor()));
			
			
			AppUtils.setButtonColor(getActivity(),Color.parseColor(offer.getPrimaryColor()),ticketButton);
			
			layoutTicketButton(offer.isButtonAtBottom(),specialSavingsLayout);
			
			break;

		default:
			break;
		}
		}
		
		ticketButton.setText(offer.getButtonText());
		
		ticketButton.setOnClickListener(this);
		
		
	    // Only types 1, 2 and 3 download a background; types 0 and 4 skip it.
	    if(offerType!=0 && 4!=offerType){
	    	
	    
		
	    // The task takes no parameters and reads the background URL from offer itself.
	    new ImageLoadTask().execute();

		 if (offerType==3) {
		
			 // Type 3 moves the button out of mainLayout, since it has no special savings layout.
			 layoutTicketButton(offer.isButtonAtBottom(),mainLayout);
			 
		}
	    }
		return rootView;
	}
	
	/** Runs the offer's action: adds the coupon, opens the product details or opens the web page. */
	
	public void  handleOfferAction(){
		
		// This fragment is the FetchListener, so the reply to a coupon post arrives in onFetched.
		JsonHandler handler=new JsonHandler(this, getActivity(),getActivity());
		
		try {
			
			JSONObject jsonObjDetails = new JSONObject();
			
			offer.getActionType();
			
			// Action codes are compared as strings; any code other than "01", "02" or "03" does
			// nothing, and a null code throws NullPointerException here.
			if (offer.getActionType().equals("01")) {
				
				jsonObjDetails.put("action", "addCoupon");
				jsonObjDetails.put("promotionId",offer.getPromotionId());
				
				handler.postJsonWithSpinner(jsonObjDetails, true  );
				
				
			} else if(offer.getActionType().equals("02")){
			
                    // The product id is passed to newInstance together with the constant 1.
                    ProductDetailsFragment fragment=new ProductDetailsFragment().newInstance(offer.getProductId(), 1);
					
					// Adding to the back stack lets Back return to this offer.
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
					// These static menu fields are reset after the switch to product details.
					IndexMenuController.currentMenuId = -1;
					IndexMenuController.pendingFragment = null;
						
			} else if(offer.getActionType().equals("03")){
				
				
				// The web page opens in the Terms_condition activity; the extras mark it as a
				// promotion opened without login and pass the offer's URL.
				Intent intent=new Intent(getActivity(), Terms_condition.class);
				
				intent.putExtra("islogin", false);
				intent.putExtra("promo",true);
				intent.putExtra("web_url", offer.getWebURL());
				
				startActivity(intent);
				
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Needs an attached activity, because getActivity() supplies the screen metrics.
	 */
	public final int dpToPx(int dp) {
	    
		return AppUtils.dpToPx(dp, getActivity());
		
	}
	
	
	public final void loadImage(ImageView mImageView,String imageUrl){
		
		AppUtils.loadImageAsync(imageUrl, getActivity(),this,mImageView);
	}
	
/**
 * Downloads the offer's background image and scales it to the screen off the UI thread;
 * onPostExecute then applies it on the UI thread.
 */
public class ImageLoadTask extends AsyncTask<Bitmap, Void, Bitmap> {
		
		public Bitmap result ;
		@Override
		public void onPreExecute() {
		}

		@Override
		public Bitmap doInBackground(Bitmap... params) {
			
			result=AppUtils.downloadBitmap(offer.getBackgroundImage(), getActivity());
			result=AppUtils.scaleBitmapToScreen(result, getActivity());
			return result;
		}

		@Override
		public void onPostExecute(Bitmap bitmap) {
		 // A null bitmap means the download or scaling produced nothing.
		 if(bitmap!=null){
			 
			// If the fragment was detached during the download, the result is dropped, since
			// getResources needs an attached fragment.
			if(getActivity()!=null){
			 
				BitmapDrawable drawable=new BitmapDrawable(getResources(), bitmap);
			
			// Types 1 and 2 paint backgroundLayout. Type 3 shows its background layout, hides the
			// spinner and only now gets its button colour.
			if(3!=offerType){
				
				backgroundLayout.setBackgroundDrawable(drawable);
			}else{
				
				if (backgroundImageLayout.getVisibility()==View.GONE) {
					
					backgroundImageLayout.setVisibility(View.VISIBLE);
				}
				
				if (uploadProgress.getVisibility()==View.VISIBLE) {
					uploadProgress.setVisibility(View.GONE);
				}
				
				backgroundImageLayout.setBackgroundDrawable(drawable);
				
				AppUtils.setButtonColor(getActivity(),Color.parseColor(offer.getPrimaryColor()),ticketButton);
				 
				
				
			}
			}
			
		 }else{
			 
			 // On failure, type 3 hides the empty background and leaves the spinner showing; the
			 // other types keep their layout unchanged.
			 if(3==offerType){
				 
				 if (backgroundImageLayout.getVisibility()==View.VISIBLE) {
					 
					 backgroundImageLayout.setVisibility(View.GONE);
				}
				 
				 if (uploadProgress.getVisibility()==View.GONE) {
					 
					 uploadProgress.setVisibility(View.VISIBLE);
				}
				
			 }
		 }
		 
		}
	}
	
/**
 * When showButton is false the button stays where the layout put it.
 */
public final void layoutTicketButton(boolean	showButton,ViewGroup layout ){
	
	if (showButton) {
		
		// The size is fixed at 120 by 40 dp, aligned to the parent's bottom and centred, with a 40
		// dp bottom margin. These are RelativeLayout params, matching rootLayout.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(dpToPx(120), dpToPx(40));
		
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(0, 0, 0,dpToPx(40));
		
	    // A view that still has a parent cannot be added to another parent, so the button is
	    // removed before rootLayout.addView.
	    layout.removeView(ticketButton);
		ticketButton.setLayoutParams(params);
		
		rootLayout.addView(ticketButton);
		
		bottomMarginLayout.setVisibility(View.VISIBLE);
	}
	
}

}
