/*
 * Shows a travel reward claim form, prefills it from the user's profile, checks its fields and
 * posts the claim through JsonHandler requests whose listeners run when a response arrives.
 * onCreateView binds the views, wires the text watchers, buttons and checkboxes, then calls
 * fetchProfile, whose response fills the fields through the setter methods. Those setText calls
 * fire the FieldWatcher instances, so prefilled non-empty fields are validated at once. Submit
 * runs validateForm, requires one ticked checkbox, hides the keyboard and sends
 * buildClaimRequest's payload, after which a confirmation dialog can pop the back stack. Camera
 * photos arrive in onActivityResult and are appended to two parallel lists that the progress
 * list's adapter displays.
 */
package com.mobile.bnperks.fragments;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.ProgressFileAdapter;
import app.controllers.ConfirmDialog;
import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.ui.AppUtils;
import app.core.main.validation.FieldValidator;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the checked-change listener of all three checkboxes, so onCheckedChanged alone
 * handles their exclusivity and the upload area's visibility.
 */
public class TravelCouponFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    public TextView travelboxbelow,traveltext,traveltext1,traveltext11,traveltextbel;
    public EditText nameedit,addressedit,cityedit,stateedit,zipedit,phoneedit,cellphone,emailedit;
    public ImageView backtopimage;
    public LinearLayout uploadbutton;
    public RadioButton radiofirst;
    public RadioButton radiofirst11;
    public CheckBox checkone;
    public CheckBox checktwo;
    public CheckBox checkthree;
    public TextInputLayout nameWrapper,addressWrapper,cityWrapper,stateWrapper,zipWrapper,phoneWrapper,cellWrapper,emailWrapper;
    public RelativeLayout bottomupload;
    public Button resetbutton,submitbuttonn;
    public FieldValidator mFieldValidator;
    public RecyclerView recyclerprogress;
    /**
     * once decides whether onCreateView attaches the field watchers; check holds the result of the
     * last validateForm call.
     */
    public boolean once = false, check = false;
    /**
     * Parallel lists: the title at index i belongs to the bitmap at index i, so addPhoto appends
     * to both together. They belong to the fragment instance, so a view rebuilt by onCreateView
     * hands these same lists to its new adapter.
     */
    public ArrayList<String> TitleofImage = new ArrayList<String>();
    public ArrayList<Bitmap> BitmapImage = new ArrayList<Bitmap>();
    /**
     * Request code passed with the camera intent; onActivityResult compares against it to
     * recognise the capture result.
     */
    public int TAKE_PHOTO_CODE = 2;
    public ProgressFileAdapter myAdapter;

    public TravelCouponFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_travel_coupon, container, false);

        travelboxbelow= view.findViewById(R.id.travelboxbelow);
        traveltext= view.findViewById(R.id.traveltext);
        traveltext1= view.findViewById(R.id.traveltext1);
        traveltext11= view.findViewById(R.id.traveltext11);
        traveltextbel= view.findViewById(R.id.traveltextbel);

        nameedit= view.findViewById(R.id.nameedit);
        addressedit= view.findViewById(R.id.addressedit);
        cityedit= view.findViewById(R.id.cityedit);
        stateedit= view.findViewById(R.id.stateedit);
        zipedit= view.findViewById(R.id.zipedit);
        phoneedit= view.findViewById(R.id.phoneedit);
        cellphone= view.findViewById(R.id.celledit);
        emailedit= view.findViewById(R.id.emailedit);

        uploadbutton=view.findViewById(R.id.uploadbutton);
        radiofirst=view.findViewById(R.id.radiofirst);
        radiofirst11=view.findViewById(R.id.radiofirst11);

        resetbutton= view.findViewById(R.id.resetbutton);
        submitbuttonn= view.findViewById(R.id.submitbuttonn);

        checkone= view.findViewById(R.id.checkone);
        checktwo= view.findViewById(R.id.checktwo);
        checkthree= view.findViewById(R.id.checkthree);
        backtopimage= view.findViewById(R.id.backtopimage);

        nameWrapper= view.findViewById(R.id.nameWrapper);
        addressWrapper= view.findViewById(R.id.addressWrapper);
        cityWrapper= view.findViewById(R.id.cityWrapper);
        stateWrapper= view.findViewById(R.id.stateWrapper);
        zipWrapper= view.findViewById(R.id.zipWrapper);
        phoneWrapper= view.findViewById(R.id.phoneWrapper);
        cellWrapper= view.findViewById(R.id.cellWrapper);
        emailWrapper= view.findViewById(R.id.emailWrapper);

        bottomupload= view.findViewById(R.id.bottomupload);
        recyclerprogress= view.findViewById(R.id.recyclerprogress);

        // Vertical and not reversed, so photos are listed top to bottom in the order they were
        // added, starting at the first.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        llm.scrollToPosition(0);
        recyclerprogress.setLayoutManager(llm);
        // The adapter is built over the same list objects that addPhoto appends to.
        myAdapter = new ProgressFileAdapter(TitleofImage, BitmapImage);
        recyclerprogress.setAdapter(myAdapter);


        // validateName sets once to true on every call, and submit's reset to false is undone by
        // the validateName call inside validateForm. So after any name validation, including one
        // fired by the profile prefill, a view created again gets no watchers.
        if (!once) {
            nameedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(nameedit));
            addressedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(addressedit));
            cityedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(cityedit));
            stateedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(stateedit));
            zipedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(zipedit));
            phoneedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(phoneedit));
            cellphone.addTextChangedListener(new TravelCouponFragment.FieldWatcher(cellphone));
            emailedit.addTextChangedListener(new TravelCouponFragment.FieldWatcher(emailedit));
        }


        mFieldValidator = new FieldValidator(getActivity(),false);
        String text1="Fill out the form below and submit your ";
        String bname=GlobalController.appName;
        String text2=" travel receipt to claim your ";
        String dollar="$50 Cash Back Reward";
        String editbold="co ";
        String editbold1=" -100 Sample St.Example City,ST00000";
        // With an app name of X this reads "Fill out the form below and submit your X travel
        // receipt to claim your $50 Cash Back Reward".
        String texttotal= text1+""+ bname +text2+""+ dollar;
        // The mailing line is "co " followed by the app name and then the fixed address text.
        String textmoretotal= editbold+""+bname+editbold1;
        traveltext1.setText("I will submit copies of my eligible travel receipt electronically to info@company.example");
        traveltext11.setText("I will submit copies of my eligible travel receipt electronically to info@company.example");
        travelboxbelow.setText(texttotal);
        traveltextbel.setText(textmoretotal);

        // Reset
        resetbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each setText("") fires that field's FieldWatcher, but empty text skips
                // validation, so an error already shown stays until the field is validated again.
                nameedit.setText("");
                addressedit.setText("");
                cityedit.setText("");
                stateedit.setText("");
                zipedit.setText("");
                phoneedit.setText("");
                cityedit.setText("");
                emailedit.setText("");
                cellphone.setText("");

            }
        });

        //Submit button
        submitbuttonn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // Cleared before validateForm runs; the validateName call inside it sets the flag
                // back to true.
                once = false;
                if(validateForm())
                {
                    Log.d("Validation","Reach Here"+ checkone.isChecked()+"   "+ checktwo.isChecked() +"   " +checkthree.isChecked());
                    // The checkbox rule is checked only after every field passes, so this toast
                    // never appears together with field errors.
                    if(!checkone.isChecked() && !checktwo.isChecked() && !checkthree.isChecked())
                    {
                        Toast.makeText(getActivity(),"please validate at least one check ", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The keyboard is hidden before the claim request is sent.
                        openClaimPage();
                        Log.d("Validation","Reach Here");
                        submitClaim();
                    }
                }
            }
        });

        uploadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog uses a custom layout offering gallery, camera and cancel choices.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View mView = getLayoutInflater().inflate(R.layout.dialog_selection, null);
                LinearLayout gallery= mView.findViewById(R.id.gallery);
                LinearLayout camera= mView.findViewById(R.id.camera);
                LinearLayout cancel= mView.findViewById(R.id.cancel);

                builder.setView(mView);
                final AlertDialog dialog = builder.create();


                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickFromGallery();

                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ACTION_IMAGE_CAPTURE with no output URI returns a small bitmap in the
                        // result extras under "data", which onActivityResult reads. Starting it
                        // from the fragment routes the result to this fragment's onActivityResult.
                        Intent camintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(camintent , TAKE_PHOTO_CODE);
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();

            }
        });

        //backbutton
        backtopimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pops one back-stack entry, returning to the screen beneath this form.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        checkone.setOnCheckedChangeListener(this);
        checktwo.setOnCheckedChangeListener(this);
        checkthree.setOnCheckedChangeListener(this);
        // Called after the watchers are attached, so the prefilled values pass through
        // FieldWatcher validation.
        fetchProfile();

        return view;
    }

    /**
     * Sends a fetchProfileInfo request and copies basicInfo into the form. getJSONObject throws
     * JSONException when data or basicInfo is absent, leaving the form unfilled. optString gives
     * an empty string for a missing key, so those fields are set empty and are not validated.
     */
    public final void fetchProfile() {
        final JsonHandler jsonHandler = new JsonHandler(getActivity());
        JSONObject jsonObject = new JSONObject();
        JSONObject output = buildProfileRequest(jsonObject);
        // The listener parses the body without looking at the success flag.
        jsonHandler.postJsonWithCredentials(output, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject json) throws JSONException {
                Log.e("profile", "fetch profile for json onject " + json);

                JSONObject infolist = json.getJSONObject("data");
                JSONObject basicInfo = infolist.getJSONObject("basicInfo");

                String userName = basicInfo.optString("username");
                String firstName = basicInfo.optString("firstName");
                String lastName = basicInfo.optString("lastName");
                // Missing parts still leave the separator: firstName Ann with no lastName gives
                // "Ann ".
                String name = firstName + " " + lastName;
                String addressOne = basicInfo.optString("addressOne");
                String addressTwo = basicInfo.optString("addressTwo");
                 String city = basicInfo.optString("city");
                String state = basicInfo.optString("state");
                String zipcode = basicInfo.optString("ZIP");
                String phone = basicInfo.optString("phone");
                String email = basicInfo.optString("email");
                 // addressOne "12 Main" with no addressTwo gives "12 Main " with a trailing space.
                 String address = addressOne + " " + addressTwo;

                // Each setter's setText fires the field's FieldWatcher, so a non-empty profile
                // value that fails its check shows an error as soon as it loads.
                setNameText(name);
                setAddressText(address);
                setCityText(city);
                setStateText(state);
                setZipText(zipcode);
                setPhoneText(phone);
                setEmailText(email);
            }
        });
    }

    /**
     * Adds the action to the caller's object and returns that same object. put throws only for a
     * null key or a value such as NaN, so the catch just logs.
     */
    public final JSONObject buildProfileRequest(JSONObject output) {
        try {
            output.put("action", "fetchProfileInfo");
        } catch (JSONException e) {
            Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return output;
    }


    // Re-validates the edited field whenever its text becomes non-empty
    public class FieldWatcher implements TextWatcher
    {
        public View view;

        public FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The cell phone field also has a watcher but no case here, so its edits trigger
            // nothing, matching validateForm, which never checks it.
            switch (view.getId()) {
                case R.id.nameedit:
                    // Only the exact empty string is skipped; text of spaces alone is still
                    // validated.
                    if (!editable.toString().equals(""))
                        validateName();
                    break;
                case R.id.addressedit:
                    if (!editable.toString().equals(""))
                        validateAddress();
                    break;
                case R.id.cityedit:
                    if (!editable.toString().equals(""))
                        validateCity();
                    break;
                case R.id.stateedit:
                    if (!editable.toString().equals(""))
                        validateState();
                    break;
                case R.id.zipedit:
                    if (!editable.toString().equals(""))
                        validateZip();
                    break;
                case R.id.phoneedit:
                    if (!editable.toString().equals(""))
                        validatePhone();
                    break;
                case R.id.emailedit:
                    if (!editable.toString().equals(""))
                        validateEmail();
                    break;

            }
        }
    }

    /**
     * Runs all seven checks with no early exit, so every invalid field shows its error in the same
     * pass; the result is also kept in check.
     */
    public final Boolean validateForm() {
        check = true;

        if (!validateName()) check = false;
        if (!validateAddress()) check = false;
        if (!validateCity()) check = false;
        if (!validateState()) check = false;
        if (!validateZip()) check = false;
        if (!validatePhone()) check = false;
        if (!validateEmail()) check = false;


        return check;
    }

    /**
     * Sets once to true in both branches, which is what keeps onCreateView from attaching watchers
     * again.
     */
    public final boolean validateName() {
        boolean validName = mFieldValidator.isValidName(nameedit);
        if (!validName) {
            once = true;
            showFieldError(nameedit,nameWrapper);
            return false;
        } else {
            nameWrapper.setError(null);
            nameWrapper.setErrorEnabled(false);
            once = true;
        }

        return true;
    }

    public final boolean validateAddress() {
        // Address, city, state, zip and phone need only be non-empty; name and email go through
        // their own validator methods.
        boolean validAddress = mFieldValidator.isNotEmpty(addressedit);
        if (!validAddress) {
            showFieldError(addressedit,addressWrapper);
            return false;
        } else {
            addressWrapper.setError(null);
            addressWrapper.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateCity() {
        boolean validCity = mFieldValidator.isNotEmpty(cityedit);
        if (!validCity) {
            showFieldError(cityedit,cityWrapper);
            return false;
        } else {
            cityWrapper.setError(null);
            cityWrapper.setErrorEnabled(false);
        }

         return true;
    }

    public final boolean validateState() {
        boolean validState = mFieldValidator.isNotEmpty(stateedit);
        if (!validState) {
            showFieldError(stateedit,stateWrapper);
            return false;
        } else {
            stateWrapper.setError(null);
            stateWrapper.setErrorEnabled(false);
        }

         return true;
    }

    public final boolean validateZip() {
        boolean validZip = mFieldValidator.isNotEmpty(zipedit);
        if (!validZip) {
            showFieldError(zipedit,zipWrapper);
            return false;
        } else {
            zipWrapper.setError(null);
            zipWrapper.setErrorEnabled(false);
        }

        return true;
    }


    public final boolean validatePhone() {
        boolean validPhone = mFieldValidator.isNotEmpty(phoneedit);
        if (!validPhone) {
            showFieldError(phoneedit,phoneWrapper);
            return false;
        } else {
            phoneWrapper.setError(null);
            phoneWrapper.setErrorEnabled(false);
        }

        return true;
    }

    public final boolean validateEmail() {
        boolean validEmail = mFieldValidator.isValidEmail(emailedit);
        if (!validEmail) {
            showFieldError(emailedit,emailWrapper);
            return false;
        } else {
            emailWrapper.setError(null);
            emailWrapper.setErrorEnabled(false);
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showFieldError(EditText editText, TextInputLayout wrapper) {
        // Error display is enabled first so the wrapper has its error area before the message is
        // set.
        wrapper.setErrorEnabled(true);
        // The field's hint, or the wrapper's once the wrapper has taken it over, becomes the label
        // in the error message, so every validated EditText needs a hint set in the layout.
        CharSequence hint = editText.getHint() != null ? editText.getHint() : wrapper.getHint();
        String fieldName = hint.toString().trim();
        // A field hinted "City" gets "Please provide a valid value for City".
        String error = "Please provide a valid value for " + fieldName;
        wrapper.setError(error);
        // setBackground needs API 16, hence the TargetApi annotation. The validators' success
        // branches clear only the wrapper's error, not this background.
        editText.setBackground(getResources().getDrawable(R.drawable.border_button_offer));
    }

    public final void pickFromGallery() {

    }
    /**
     * Appends a photo and its title together to keep the parallel lists aligned.
     */
    public void addPhoto(String titleofImage, Bitmap drawable) {
        TitleofImage.add(titleofImage);
        BitmapImage.add(drawable);
        for (int i = 0; i < BitmapImage.size(); i++) {

            Log.e("viewholder", "bitmap list happening  " + String.valueOf(BitmapImage.get(i)));
        }
        // The adapter gets the same lists and is told the whole data set changed, so every row is
        // rebound.
        myAdapter.setData(TitleofImage, BitmapImage);
        myAdapter.notifyDataSetChanged();

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                    }
                },4000);


    }
    public final void openClaimPage() {

        AppUtils.hideKeyboard(getActivity());

    }

    /**
     * Posts the claim and shows the server's message in a confirmation dialog. getString throws
     * JSONException when the response has no message, and then no dialog appears.
     */
    public final void submitClaim() {
        final JsonHandler jsonHandler = new JsonHandler(getActivity());
        final JSONObject jsonObject = new JSONObject();

        JSONObject output = buildClaimRequest(jsonObject);

        jsonHandler.postJsonWithCredentials(output, true, false, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject json) throws JSONException {

                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
                confirmDialog.showConfirmCancelable(json.getString("message"), false, false,new ConfirmDialog.BooleanCallback() {

                    @Override
                    public void onResult(Boolean input) {
                        // Only a positive answer goes back to the travel screen under the offer
                        // and this form, popping both, so Back does not return to this form.
                        if (input) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            getActivity().getSupportFragmentManager().popBackStack();

                        }
                    }
                });

            }
        });
    }

    /**
     * Builds the request with the action and a data object holding the form's text fields plus
     * fixed title and claim type values; it fills and returns the caller's object.
     */
    public final JSONObject buildClaimRequest(JSONObject output) {
        try {
            output.put("action", "travel_coupon_claim");
            JSONObject data = new JSONObject();
            data.put("title", "$50 Travel Coupon Claim Request");
            data.put("name", nameedit.getText().toString());
            data.put("address", addressedit.getText().toString());
            data.put("city", cityedit.getText().toString());
            data.put("state", stateedit.getText().toString());
            data.put("zip", zipedit.getText().toString());
            data.put("phone", phoneedit.getText().toString());
            // The cell phone field's text is sent under the business_phone key.
            data.put("business_phone", cellphone.getText().toString());
            data.put("email", emailedit.getText().toString());
            // Claim type is sent as the string "1", not as a number.
            data.put("Claim_Type", "1");

            output.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.e("viewholder", "requestcode in travel  coupon "+requestCode + "resultcode "+resultCode+ "data "+data);

        // resultCode is not compared; the null checks on data and its extras are what skip a
        // capture that returned nothing.
        if (requestCode == TAKE_PHOTO_CODE && data != null && data.getExtras() != null)
        {


                Log.e("viewholder", "camera in onActivity  ");
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // Each camera photo is added with the title "1".
                addPhoto("1", photo);
        }
    }
    /**
     * These setters write the text directly, so each one fires its field's FieldWatcher like user
     * typing does.
     */
    public final void setNameText(String name) {

        nameedit.setText(name);
    }
    public final void setAddressText(String name) {

        addressedit.setText(name);
    }
    public final void setCityText(String name) {

        cityedit.setText(name);
    }

    public final void setStateText(String name) {

        stateedit.setText(name);
    }
    public final void setZipText(String name) {

        zipedit.setText(name);
    }
    public final void setPhoneText(String name) {

        phoneedit.setText(name);
    }
    public final void setEmailText(String name) {

        emailedit.setText(name);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.e("check", "button view is checked or not "+buttonView + "   " + isChecked);
        // checkone and checktwo exclude each other and checkthree. With checkthree ticked, ticking
        // checkone calls checkthree.setChecked(false), which re-enters this method with isChecked
        // false and hides the upload area.
        if (isChecked) {


            if (buttonView.getId() == R.id.checkone) {
                checktwo.setChecked(false);
                checkthree.setChecked(false);

            }

            if (buttonView.getId() == R.id.checktwo) {
                checkone.setChecked(false);
                checkthree.setChecked(false);
            }


            // Ticking checkthree unticks neither other box; it only reveals the upload area.
            if (buttonView.getId() == R.id.checkthree) {
                bottomupload.setVisibility(View.VISIBLE);

            }



        } else
        {
            // Unticking checkthree, by hand or through the other boxes' exclusivity, hides the
            // upload area again.
            if (buttonView.getId() == R.id.checkthree) {
               bottomupload.setVisibility(View.GONE);

            }

        }

    }



}
