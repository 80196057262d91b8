/*
 * Builds an identity-theft information screen with three kinds of interaction in its text.
 * onCreateView inflates the layout and turns the phone number in the top text into a tap-to-dial
 * span. It then wires a toggle that shows or hides the terms text, and makes the Get Started text
 * open a web view. Last, it turns the link inside the terms text into a span that opens another
 * web view. Both span builders write to the shared termsText field, so after creation it holds the
 * terms version. Back presses go to the host's navigateBack.
 */
package com.mobile.bnperks.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.core.listeners.FragmentActionListener;

import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.mymercperks.R;

public class IdentityTheftcontrollerFnbt extends BaseFragment
{
	 public View rootView;
    public TextView termsTextView;
    public ForegroundColorSpan highlightSpan;
    public SpannableString termsText;
    public ScrollView scrollView;
	public FragmentActionListener actionListener = null;

	
	 /**
	  * Needs termsTextView to be looked up first, which is why onCreateView calls it last. The
	  * span starts at the first "https" in the text and is as long as the link string, so it lines
	  * up only when that string is what appears there; for example, an "https" at index 30 and a
	  * 40-character link string give the range 30 to 70.
	  */
	 public final void setupTermsLink()
    {

        String text = termsTextView.getText().toString();
        final String linkText = getString(R.string.fnbt_identity_theft_terms_conditions_link);
        termsText = new SpannableString(text);

        ClickableSpan span = new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {

                // linkText also serves as the URL handed to the web view, and the menu id is set
                // to -1 after navigating, as in the Get Started handler.
                WebViewControllerFragment fragment = WebViewControllerFragment.newInstance(linkText, getString(R.string.terms_symbol_condition), true, getString(R.string.full_host_url));
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                IndexMenuController.currentMenuId = -1;

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeping the default drawing leaves this link underlined, unlike the phone span.
                super.updateDrawState(ds);
            }
        };

        highlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        int start = text.indexOf("https");
        int end = start + linkText.length();
        termsText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable range is exclusive at both ends, so text typed at its edges does not
        // extend it, while the colour span is inclusive.
        termsText.setSpan(highlightSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        
         termsTextView.setText(termsText);
		// LinkMovementMethod is what delivers taps to a ClickableSpan; the transparent highlight
		// removes the pressed background.
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        termsTextView.setHighlightColor(Color.TRANSPARENT);
        termsTextView.setLinkTextColor(getResources().getColor(R.color.theme_color));
        
	
    }
	// num clicked 
	public final void setupPhoneLink()
 	{
		
	// The dialled span starts at the first "1" in the top text and is as long as the phone string;
	// if that character first appears at index 12 and the number has 14 characters, indices 12 to
	// 26 become tappable.
	TextView top_text_1 = (TextView) rootView.findViewById(R.id.fnbt_top_text1);
	final TextView top_text_4 = (TextView) rootView.findViewById(R.id.fnbt_top_text4);
	 top_text_4.setText(getString(R.string.fnbt_identity_theft_top_text4));
 	 String text = top_text_1.getText().toString();
	final String phoneNumber = getString(R.string.fnbt_identity_theft_top_text_no);
	termsText = new SpannableString(text);
	ClickableSpan span = new ClickableSpan()
	{
		@Override
		public void onClick(View view)
		{
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			startActivity(intent);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
			ds.setUnderlineText(false);
        }
	};

	ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
	int start = text.indexOf("1");
	int end = start + phoneNumber.length();
	 termsText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	 termsText.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


	 top_text_1.setText(termsText);
	top_text_1.setMovementMethod(LinkMovementMethod.getInstance());
	top_text_1.setHighlightColor(Color.TRANSPARENT);

	}

    @Override 
    public void onAttach(Context context)
    { 
        super.onAttach(context);
        
        if(!(context instanceof FragmentActionListener))
        {
            throw new ClassCastException(context.toString() + " must implemenet FragmentActionListener");
        }
        
        actionListener = (FragmentActionListener) context;
         
    }

	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
  
        rootView   = inflater.inflate(R.layout.identity_theft_controller_fnbt, container, false);
      
   //phone clicked 
			setupPhoneLink();

      //learn more case clicked
	
	 termsTextView = (TextView)rootView.findViewById(R.id.terms_and_conditions_fnbt);
	scrollView = (ScrollView)rootView.findViewById(R.id.scroll_view);
	final TextView toggleTextview = (TextView)rootView.findViewById(R.id.terms_and_conditions_fnbt_text);
	toggleTextview.setOnClickListener(new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {

            if (termsTextView.getVisibility() == View.VISIBLE)
            {
                termsTextView.setVisibility(View.GONE);
            }
			
            else
            {

                termsTextView.setVisibility(View.VISIBLE);
                // The scroll is posted so that it runs after the layout pass that follows the
                // visibility change; until then, getTop() may not reflect the newly shown view.
                scrollView.post(new Runnable()
                {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, termsTextView.getTop());
                    }
                });
            }
        }
    });

     //get started clicked

 	final TextView getStartedTextview = (TextView)rootView.findViewById(R.id.fnbt_top_text5);
		getStartedTextview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String url = getString(R.string.ultimate_id_get_started_link);
				String title = getString(R.string.identity_theft);
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				WebViewControllerFragment webFragment = WebViewControllerFragment.newInstance(url, title, true, getString(R.string.full_host_url));
				fragmentTransaction.replace(R.id.frame_container, webFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
				IndexMenuController.currentMenuId = -1;

			}
		});
 		// Runs after termsTextView is assigned and after setupPhoneLink, so termsText ends up
 		// holding the terms spans.
 		setupTermsLink();
    return rootView;
	}
		
    
    
	
	@Override
	public boolean onBackPressed()
    {
        actionListener.navigateBack();
        
        return true;
    }


}
