/*
 * Static helpers for UI code: lenient number parsing; currency, phone and hex formatting; toast
 * and progress-dialog management through two shared static fields; action bar and typeface setup;
 * image download and scaling on an AsyncTask; blocking JSON POST requests used by the version
 * check; and device identifier construction. The parse helpers feed validateQuantity,
 * getQuantityMessage and formatCurrencyString. ImageLoadTask chains downloadBitmap and then
 * scaleBitmapToScreen off the main thread and hands the bitmap to a callback. showProgressDialog
 * and dismissProgressDialog share progressDialog, and each toast helper cancels the toast held in
 * currentToast before showing a new one.
 */
package app.ui;

import app.net.json.ApiAddress;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.ImageLoadCallback;

import app.global.GlobalController;

import com.mobile.bnperks.fragments.BillingViewControllerFragment;
import com.mobile.mymercperks.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Last toast shown by showToastShort or showToastWithDuration, kept so the next call cancels
     * it and messages replace each other instead of queuing. Toasts made directly with
     * Toast.makeText elsewhere in this class, as in isQuantityZero, showUpdateDialog's callers or
     * openGmail, are not tracked here.
     */
    public static Toast currentToast;
    /**
     * Single shared progress dialog. showProgressDialog dismisses the previous one before storing
     * a new one, and dismissProgressDialog sets the field to null in its finally block, so null
     * means no dialog is held.
     */
    public static ProgressDialog progressDialog;
    public static boolean isAppInForeground(Context context) {
        // Compares the package of the top activity in the first task returned by getRunningTasks
        // with this app's package, ignoring case; the first entry is taken as the most recent
        // task, and an empty list would make get(0) throw.
        List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
        if (task.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()))
        {
            Log.d("apprun"," yes");
            return true;
        }
        Log.d("apprun"," no");
        return false;
    }


    public static String getChoiceMessage(int flag)
    {
        // Flag 0 selects the gift card prompt and 1 the theater prompt; any other value falls
        // through the switch and returns the empty string.
        String message="";
        switch(flag)
        {
            case 0: message="Please choose any one of our restaurant gift cards.";break;
            case 1: message="Please choose any one of theater.";break;
        }
        return message;
    }
    public static void launchApp(String packageName,String className,Activity activity){
        // Builds an explicit launcher intent for the given package and activity class. setFlags
        // replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, so the target starts in its own
        // task. startActivity throws ActivityNotFoundException when the component does not exist;
        // openGmail relies on that to show its toast.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName(packageName,className));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    public static View setupCustomActionBar(AppCompatActivity activity, int customViewLayoutId)
    {
        // Requires a support action bar; getSupportActionBar returns null for a theme without one,
        // and the next call would then throw. Logo, home and title are hidden so only the inflated
        // layout shows.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(customViewLayoutId, null);
        actionBar.setCustomView(customView,layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        // After setCustomView the custom view's parent is the support Toolbar. Zeroing its content
        // insets lets the layout span the whole bar instead of starting after the default start
        // inset. The cast assumes the bar is Toolbar-backed.
        Toolbar parent =(Toolbar) customView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        return customView;
    }
    public static View setupActionBarTitle(AppCompatActivity activity, int customViewLayoutId, String title)
    {
        View customView=setupCustomActionBar(activity,customViewLayoutId);
        // The inflated layout must contain a TextView with id module; otherwise findViewById
        // returns null and setText throws.
        TextView text = (TextView)customView.findViewById(R.id.module);
        text.setText(title);
        return customView;
    }
    public static void loadImageAsync(String url, Context context, ImageLoadCallback callback, ImageView imageView)
    {
        // Returns at once; the bitmap arrives later through callback.onImageLoaded on the main
        // thread. The context must be an Activity, because scaleBitmapToScreen casts it.
        new ImageLoadTask(url, context, callback, imageView).execute();
    }
    public static class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Public fields hold the constructor arguments; bitmap is filled by doInBackground and
         * read again in onPostExecute.
         */
        public String url;
        public Context context;
        public ImageLoadCallback callback;
        public ImageView imageView;
        public Bitmap bitmap;
        public ImageLoadTask(String url, Context context, ImageLoadCallback callback, ImageView imageView) {
            this.url = url;
            this.context = context;
            this.callback = callback;
            this.imageView = imageView;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // downloadBitmap returns null on an I/O error or undecodable data, and
            // scaleBitmapToScreen passes null through, so the callback can receive a null bitmap.
            bitmap = downloadBitmap(url, context);
            bitmap = scaleBitmapToScreen(bitmap, context);

            return bitmap;
        }



        @Override
        public void onPostExecute(Bitmap result) {
            // Runs on the main thread and passes the bitmap field, which holds the same object as
            // result.
            callback.onImageLoaded(bitmap, imageView);
        }
    }


    public static void setTextShadow(TextView view, int shadowColor)
    {
        // Shadow with a blur radius of 5 and an offset of 5 px right and 5 px down.
        view.setShadowLayer(5, 5, 5, shadowColor);
    }

    public static double parseDoubleValue(String value)
    {
        // Commas and spaces are stripped first, so "1,234.50" parses to 1234.5. A null input makes
        // removeSeparators throw, and that exception is swallowed like any parse failure, so the
        // result is 0.0. Empty text also ends as 0.0, either through the early return or through
        // the NumberFormatException that parseDouble throws on empty text.
        double resultDoubleValue=0.0;
        try
        {
            String resultValue=AppUtils.removeSeparators(value);
            if(resultValue=="")
                return 0.0;
            resultDoubleValue= Double.parseDouble(resultValue);
        }
        catch (Exception ex)
        {

        }
        return resultDoubleValue;
    }
    public static float parseFloatValue(String value)
    {
        // Same rules as parseDoubleValue: separators removed, and every failure, including null or
        // empty input, gives 0.0f.
        float resultFloatValue=0.0f;
        try
        {
            String resultValue=AppUtils.removeSeparators(value);
            if(resultValue=="")
                return 0.0f;
            resultFloatValue= Float.parseFloat(resultValue);
        }
        catch (Exception ex)
        {

        }
        return resultFloatValue;
    }
    public static int parseIntValue(String value)
    {
        // Same rules as parseDoubleValue, but Integer.parseInt rejects decimals, so "12.5" gives 0
        // rather than 12, while "1,000" gives 1000.
        int resultIntValue=0;
        try
        {
            String resultValue=AppUtils.removeSeparators(value);
            if(resultValue=="")
                return 0;
            resultIntValue= Integer.parseInt(resultValue);
        }
        catch (Exception ex)
        {

        }
        return resultIntValue;
    }


    public static void setEditTextSafe(EditText editText, String text) {
        // Exit early if Null value
        if (text == null) return;
        // Replace text
        editText.setText(text);
        // Move cursor to end
        editText.setSelection(text.length());

    }

    public static Bitmap scaleBitmapToScreen(Bitmap bitmap, Context context)
    {
        // Scales the bitmap to the full display width and keeps its aspect ratio. The context is
        // cast to Activity, so any other context type throws ClassCastException.
        if(bitmap==null||context==null)
            return null;

        Activity activity = (Activity) context;
        int deviceWidth=activity.getWindowManager().getDefaultDisplay().getWidth();
        int deviceHeight=activity.getWindowManager().getDefaultDisplay().getHeight();

        int bitmapHeight=bitmap.getHeight();
        int bitmapWidth=bitmap.getWidth();

        Log.d("attribute","deviceWidth --> "+deviceWidth+"\n deviceHeight "+deviceHeight+"  \n  bitmapHeight   "+bitmapHeight+"  \n bitmapWidth  "+bitmapWidth);
        // Multiplies before dividing so integer division truncates only once. Example: a 1080 px
        // wide display and a 540x300 bitmap give 300*1080/540 = 600, producing a 1080x600 bitmap.
        int new_height = bitmapHeight* deviceWidth / bitmapWidth;


        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bitmap, deviceWidth, new_height, true);

        return resizedBitmap;

    }

    public static void setButtonColor(Context context, int drawableId, Button button) {
        // The int is applied directly as an ARGB color value by setBackgroundColor; it is not
        // resolved as a resource id.
        button.setBackgroundColor(drawableId);
    }

    public static void setTextViewColor(TextView textView, int textColor) {
        textView.setTextColor(textColor);
    }

    public static void saveSavedAmount(JSONObject response, Context context) throws JSONException {
        // Copies the savedAmount string from the response into shared preferences under the key
        // "savings". getString throws JSONException if the field is missing, before anything is
        // written, and commit writes synchronously.
        SharedPreferences.Editor editor = GlobalController.getPrefs(context).edit();
        String savedMoney = response.getString("savedAmount");
        editor.putString("savings", savedMoney);
        editor.commit();
    }

    // check that the purchase quantity is not zero and does not exceed the available quantity
    public static String validateQuantity(Activity activity, String productLimit, String productAvailableQuantity, String productPurchaseQuantity) {

        // Returns the empty string when the purchase quantity parses to zero, which includes
        // non-numeric text because parseIntValue yields 0. Returns the available quantity text
        // when the purchase exceeds it, and otherwise the purchase text unchanged. Example:
        // purchase "5" and available "3" return "3" and show the limit message; purchase "2"
        // returns "2".
        String responseMessage = "";
        int purchaseQuantity = parseIntValue(productPurchaseQuantity);
        int availableQuantity = parseIntValue(productAvailableQuantity);
        // isQuantityZero shows its own short toast when the quantity is zero.
        if (!(Boolean) isQuantityZero(activity, purchaseQuantity)) {
            if (purchaseQuantity > availableQuantity) {
                responseMessage = productAvailableQuantity;
                showToastWithDuration(activity, getQuantityMessage(productLimit, productAvailableQuantity), Toast.LENGTH_LONG);

            }
            else
                responseMessage = productPurchaseQuantity;
        } else
            responseMessage = "";
        return responseMessage;
    }

    // set typeface
    public static void applyTypeface(ViewGroup viewGroup, Typeface typeface) {
        // Recurses into nested groups, so only leaf views get the typeface. getChildAt returns
        // null for an index past the last child, and the null check skips such entries.
        final int count = viewGroup.getChildCount();
        View view = null;
        for (int i = 0; i <= count; i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
                applyTypeface((ViewGroup) view, typeface);
            else if (view != null) {
                Log.d("log", view.getClass().toString());
                String className =view.getClass().toString();

                // Button and EditText are TextView subclasses, so this branch covers them as well.
                if (view instanceof TextView) {
                    ((TextView) view).setTypeface(typeface);
                } else if (view.getClass() == Button.class) {
                    ((Button) view).setTypeface(typeface);
                } else if (view.getClass().equals(EditText.class)) {
                    ((EditText) view).setTypeface(typeface);
                }

            }
        }
    }

    // check if quantity is 0 or not
    public static Boolean isQuantityZero(Activity activity, int quantity)
    {
        // Shows a short toast straight through Toast.makeText, not through currentToast, so
        // showToastShort cannot cancel it.
        if (quantity == 0)
        {
            Toast.makeText(activity, "Product Quantity can't be zero", Toast.LENGTH_SHORT).show();
            return true;
        }
        else
            return false;
    }
    /**
     * Reports only whether a dialog reference is held, not whether it is visible. It depends on
     * dismissProgressDialog clearing the field.
     */
    public static Boolean isProgressDialogShowing()
    {
        if(progressDialog==null)
            return false;
        else
            return true;
    }

    public static void checkForUpdate(final Context context)
    {
        // Makes a blocking HTTP request on the calling thread, because postJson relaxes StrictMode
        // for that thread. It sends the getVersionInfo action with fixed program and platform
        // codes and the current app version. Only when success is true and data.isUpdated is false
        // does it show the update dialog with the server's availableVersion. JSON and I/O errors
        // are only printed; other runtime exceptions propagate to the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "getVersionInfo");
            json.put("programCode", "25");
            json.put("platformCode", "04");
            json.put("version",GlobalController.appVersion);

            System.out.print("json is " + json);

            String res= postJson(json, ApiAddress.of("https://api.rewards.example/api/index.php"));
            System.out.print("res is " + res);


            JSONObject response = new JSONObject(res);
            if(response.getBoolean("success")== true){

                JSONObject data= response.getJSONObject("data");
                String currentAvailableVersion= data.getString("availableVersion");
                boolean isUpdated= data.getBoolean("isUpdated");


                if(isUpdated){
                    Log.d("updateAlerty", "isUpToDate "+ isUpdated);
                }
                else{

                    Log.d("updateAlerty", "isUpToDate "+ isUpdated);
                    //showing update with the version fetched from api
                    showUpdateDialog(context , currentAvailableVersion);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void showUpdateDialog(final Context context, String currentAvailableVersion){
        Log.d("updateAlerty", "creatingAlertDialog ");
        Log.d("Pack_Name", " Package Name= "+context.getPackageName());
        // Building and showing an AlertDialog needs a context that can host a window, normally an
        // Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(GlobalController.appTitle);
        builder.setMessage("A new version of "+GlobalController.appTitle+" is available.\n" +
                "Please update to version "+currentAvailableVersion+" now.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // yes Button Clicked

                        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // Tries the market: scheme first, which a store app handles. When no
                            // activity handles that scheme, ActivityNotFoundException switches to
                            // the web store page in a browser. FLAG_ACTIVITY_NEW_TASK lets this
                            // start from a non-Activity context.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }


                    }
                })
                .setNegativeButton("Next time", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Button Clicked
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        Log.d("updateAlerty"," boom " );
        alert.show();
    }

    public  static  int dpToPx(int dp, Context context) {
        // Multiplies by the density scale and truncates. Example: 10 dp at density 2.625 gives
        // 26.25, returned as 26 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density);
    }
    public static float pxToDp(int px,Context context)
    {
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        // Divides by densityDpi/160, the pixels per dp. Example: 90 px at 480 dpi gives 90/3 = 30
        // dp, returned as a float with no rounding.
        float dp=px/(displayMetrics.densityDpi/160f);
        return dp;
    }
    public static void showAlert(final Activity owner, String message , boolean val)
    {
        // Shows a non-cancellable alert titled with the app name and a single OK button. With val
        // true, OK also removes the fragment in frame_container, but only when it is a
        // BillingViewControllerFragment; any other fragment is left in place.
        final boolean closeFragment = val;
        AlertDialog.Builder alert = new AlertDialog.Builder(owner)
                .setTitle(GlobalController.appName)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (closeFragment) {

                            // The Handler uses the looper of the thread that runs the click, the
                            // main thread. With zero delay, the removal runs after the click
                            // handling returns and the dialog has closed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (owner == null) {
                                        return;
                                    }

                                    if (owner instanceof AppCompatActivity) {
                                        FragmentManager fragmentManager = ((AppCompatActivity) owner).getSupportFragmentManager();

                                        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_container);

                                        if (fragment != null) {
                                            if (fragment instanceof BillingViewControllerFragment) {
                                                fragmentManager.beginTransaction().
                                                        remove(fragment).
                                                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).
                                                        commit();

                                            }

                                        }
                                    }
                                    Log.d("alerty", " intentSent ");

                                }
                            }, 0);
                        }
                    }
                });

        AlertDialog progress = alert.create();
        progress.show();
    }
	public static void showProgressDialog(Activity currentActivity,
                                           String message)
    {
        // Any earlier dialog is dismissed first, so at most one progress dialog is held.
        // ProgressDialog.show with only a title and message creates a dialog that the user cannot
        // cancel, so callers must end it with dismissProgressDialog.
        Log.d("#appGloFunc","showProgressDialog() is called for message : "+message);
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(currentActivity, "", message);
        Log.d("#appGloFunc","ProgressDialog.show() is called");
    }
	
	 public static void dismissProgressDialog()
    {
        Log.d("#appGloFunc","dismissProgressDialog() is called");
        try	
        {
            // dismiss is called only while the dialog is showing. IllegalArgumentException is
            // caught because dismissing a dialog whose window is already detached throws it.
            if (AppUtils.progressDialog != null && AppUtils.progressDialog.isShowing())
            {
                Log.d("#appGloFunc","progressDialog != null");
                AppUtils.progressDialog.dismiss();
                Log.d("#appGloFunc","progressDialog.dismiss() is called");
            }
        }
        catch(IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs even when dismiss throws, so the next showProgressDialog starts fresh and
            // isProgressDialogShowing reports false.
            progressDialog = null;
            Log.d("#appGloFunc","setting progressDialog = null");
        }
    }

    public static int showToastShort(Activity activity, String message) {
        // Cancels the previous tracked toast so the new message appears at once. The return value
        // comes from getToastDuration, which is 3500 ms for LENGTH_SHORT.
        if(currentToast != null)
        {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        currentToast.show();
        return getToastDuration(Toast.LENGTH_SHORT);
    }

    public static int showToastWithDuration(Activity activity, String message, int duration) {
        // Same as showToastShort with a caller-chosen duration; only the two standard Toast
        // constants return a non-zero wait time.
        if(currentToast != null)
        {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(activity, message, duration);
        currentToast.show();
        return getToastDuration(duration);
    }

    public static int getToastDuration(int duration)
    {
        // Both standard durations map to 3500 ms, so a caller that waits this long covers a long
        // toast as well as a short one. Any other value returns 0.
        if(duration==Toast.LENGTH_LONG || duration==Toast.LENGTH_SHORT)
            return 3500;
        else
            return 0;
    }

    public static String formatCurrency(double value)
    {
        // Groups thousands with commas, keeps exactly two decimals and at least one integer digit.
        // Example: 1234567.891 gives "1,234,567.89" and 0 gives "0.00". DecimalFormat uses the
        // default locale's symbols, so a locale with a comma decimal separator would give
        // "1.234.567,89".
        String pattern = "###,###,###,##0.00";
        DecimalFormat myFormatter = new DecimalFormat(pattern);
        String outPutValue = myFormatter.format(value);
        return outPutValue;
    }
    public static String formatCurrencyString(String value)
    {
        // Unparseable or null text becomes 0.0 and formats as "0.00"; "1,234" gives "1,234.00".
        double parseDoubleVal=AppUtils.parseDoubleValue(value);
        return formatCurrency(parseDoubleVal);
    }

    // reads a raw resource as UTF-8 text
    public static String readRawResource(Context context, int resId)
    {
        // openRawResource throws Resources.NotFoundException for an unknown id. The text is copied
        // in 1024-char chunks. An I/O error during the read is printed, and the text read so far
        // is returned. The input stream is closed in the finally block.
        InputStream stream = context.getResources().openRawResource(resId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader;
            try {
                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                reader = null;
            }
            if (reader != null) {
                try {
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    public static String firstLine(String s)
    {
        // CRLF is searched first so "a\r\nb" returns "a" instead of "a\r". Text with no line break
        // is returned whole, and a null string throws.
        int len = s.indexOf("\r\n");
        if (len == -1) len = s.indexOf("\r");
        if (len == -1) len = s.indexOf("\n");
        if (len == -1) return s;
        return s.substring(0, len);
    }

    public static String removeSeparators(String value)
    {
        String result = value;
        // Removes every comma and ASCII space but leaves tabs and other whitespace. Example: "1
        // 234,5" becomes "12345". A null value throws NullPointerException, which the parse
        // helpers catch.
        result = value.replace(",", "").replace(" ", "");
        return result;
    }

    public static String formatPhoneNumber(String phone) {
        // Strips parentheses and dashes, then rebuilds the "(123) 456-7890" form. Already
        // formatted input becomes bare digits again, so repeated calls give the same result. Other
        // spaces and characters are kept. Short input is formatted partially: "12345" gives "(123)
        // 45".
        String result = phone;
        result = result.replace("(", "");
        if (result.contains(") ")) {
            result = result.replace(") ", "");
        } else if (result.contains(")")) {
            result = result.replace(")", "");
        }
        result = result.replace("-", "");

        // format as (123) 456-7890
        if (result.length() > 6) {
            // The dash is inserted first while the string still holds bare digits, so index 6
            // counts digits. The later ") " insertion then shifts it. Example: "1234567890"
            // becomes "123456-7890", then "123) 456-7890", then "(123) 456-7890".
            String result0 = result.substring(0, 6);
            String result1 = result.substring(6);

            result = result0 + "-";
            result += result1;
        }

        if (result.length() > 3) {
            String result0 = result.substring(0, 3);
            String result1 = result.substring(3);

            result = result0 + ") ";
            result += result1;
        }

        if (result.length() > 0) {
            result = "(" + result;
        }
        return result;
    }


    public static Bitmap downloadBitmap(String url, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Replaces the calling thread's StrictMode policy with permitAll, so a network call on
            // the main thread does not throw NetworkOnMainThreadException; ImageLoadTask calls
            // this method on a worker thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            URL url2 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // decodeStream returns null when the response is not a decodable image. An IOException
            // from the connection returns null through the catch below.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        // Uses the raw ANDROID_ID value only when buildDeviceId yields null.
        String deviceId=buildDeviceId(context);
        if(deviceId==null)
        {
            deviceId= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }

    // Gets font
    public static Typeface getAppTypeface(Activity activity) {
        // Loads the font from the root of the assets folder on every call; createFromAsset throws
        // if the asset is missing.
        return Typeface.createFromAsset(activity.getAssets(), "FRABK.TTF");
    }

    public static void openGmail(Activity activity,String packageName){
        try {

            // This intent serves only as the query for launcher activities; launchApp builds its
            // own intent, so the flags set here are not carried into the launch.
            Intent i = new Intent(Intent.ACTION_MAIN);

            i.addCategory(Intent.CATEGORY_LAUNCHER);

            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            PackageManager pm=activity.getPackageManager();

            List<ResolveInfo> appList = pm.queryIntentActivities(i, 0);
            // Launches the first launcher activity whose package matches, ignoring case. If
            // nothing matches, the method returns silently; the toast appears only when an
            // exception is thrown, for example ActivityNotFoundException from launchApp.
            for(ResolveInfo r:appList){
                if(r.activityInfo.packageName.equalsIgnoreCase(packageName)){
                    launchApp(r.activityInfo.packageName,r.activityInfo.name,activity);
                    break;
                }

            }
        }catch(Exception e){
            Toast.makeText(activity,"Can't find Gmail", Toast.LENGTH_LONG).show();
        }
    }




    public static JSONObject createSavedAmountRequest() {
        JSONObject data = null;

        try {
            // The request carries only the action field; callers add any further fields.
            data = new JSONObject();
            data.put("action", "getSavedAmount");
        } catch (Exception ex) {
            ex.printStackTrace();
        }



        return data;
    }
	
	 public static String postJson(JSONObject data, String url) throws IOException {
        // Blocks the calling thread. A fresh client is created on each call, and the thread's
        // StrictMode policy is set to permitAll so the call also works from the main thread.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // The body is the JSON text of data. StringEntity built from a String alone uses
        // ISO-8859-1, so the explicit Content-type header is what declares the body as JSON.
        httpPost.setEntity(new StringEntity(data.toString()));

        // add header
        httpPost.setHeader("Content-type", "application/json");
        httpPost.setHeader("Accept-Charset", "utf-8");

        // The status code is not checked: the body of any response is returned as text. Connection
        // failures throw IOException, which checkForUpdate catches.
        HttpResponse response = client.execute(httpPost);
        HttpEntity entity = response.getEntity();

        String responseStr = EntityUtils.toString(entity);
        return responseStr;
    }


    // show message
    public static String getQuantityMessage(String productLimit, String productAvailability) {
        // Zero availability, which includes unparseable text, selects the out-of-stock message
        // whatever the limit. Otherwise the limit value is read as a code: 0, 1, and 2 or 3 select
        // messages, and any other code gives the empty string, which validateQuantity would still
        // pass to its toast.
        int availability = AppUtils.parseIntValue(productAvailability);
        int limit = AppUtils.parseIntValue(productLimit);
        String responseMessage = "";
        if (availability == 0) {
            responseMessage = "This product is currently out of stock, we apologize for the inconvenience.";
        } else {
            switch (limit) {
                case 0:
                    responseMessage = "Maximum of 99 products are allowed to buy in a single transaction.";
                    break;
                case 1:
                    responseMessage = "The quantity requested has been reduced because of the purchase limits for this product.";
                    break;
                case 2:
                case 3:
                    responseMessage = "The quantity requested has been reduced because quantity requested is currently unavailable.";
                    break;
                default:
                    responseMessage = "";
                    break;
            }
        }
        return responseMessage;
    }
    // zero-padded hex string, grouped in fours separated by dashes
    public static String formatHexGrouped(int value) {
        // toHexString gives the unsigned lowercase form, at most 8 digits, so the padding length
        // is between 0 and 7. Negative values use all 8 digits: -1 gives "ffffffff".
        String stringValue = Integer.toHexString(value);
        char[] zeros = new char[8 - stringValue.length()];
        Arrays.fill(zeros, '0');
        String zerosStringValue = new String(zeros) + stringValue;

        int count = 0;
        String result = "";

        // Walks from the last character to the first and prefixes a dash after every fourth
        // character. Eight digits therefore produce a leading dash, which is stripped below.
        // Example: 255 pads to "000000ff" and becomes "0000-00ff".
        for (int i = zerosStringValue.length() - 1; i >= 0; i--) {
            count++;
            String charAt = zerosStringValue.substring(i, i + 1);
            result = charAt + result;

            if (count == 4) {
                result = "-" + result;
                count = 0;
            }
        }

        if (result.startsWith("-")) {
            result = result.substring(1, result.length());
        }

        return result;
    }
    @SuppressLint("MissingPermission")
    public static String buildDeviceId(Context context) {
        // Each source falls back to a fixed placeholder when it is null or its call throws. For
        // example, reading the telephony id without phone-state permission throws
        // SecurityException. The result is built from the two string hashes as four 4-digit hex
        // blocks, such as "xxxx-xxxx-xxxx-xxxx". String.hashCode is defined by the language, so
        // the same inputs give the same id on every run.
        String telephonyId;
        try {
            Object systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyId = (systemService != null) ? ((TelephonyManager) systemService).getDeviceId() : null;

            if (telephonyId == null) {
                telephonyId = "NoTelephonyId";
            }
        } catch (Exception ex) {
            telephonyId = "NoTelephonyId";
        }

        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID );

            if (androidId == null) {
                androidId = "NoAndroidId";
            }
        } catch (Exception ex) {
            androidId = "NoAndroidId";
        }

        String result;
        try {
            int hash1 = androidId.hashCode();
            int hash2 = telephonyId.hashCode();

            result = formatHexGrouped(hash1) + "-" + formatHexGrouped(hash2);
        } catch (Exception ex) {
            result="0000-0000-1111-1111";
        }
        return result;

    }

    public static void hideKeyboard(Activity activity) {
        Log.d("#ranger","hideKeyboard(Activity) is called");
        // Uses the window token of the focused view; when nothing has focus, the keyboard is left
        // as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardFor(Activity activity, EditText editText) {
        Log.d("#ranger","hideKeyboard(Activity, EditText) is called");
        // Uses the given field's window token whether or not that field has focus; a null field
        // does nothing.
        if(editText != null)
        {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
