/*
 * Keeps the order terms text in memory and in the "TERMS_INFO" shared preferences, falling back to
 * the bundled string resource until a server copy has been stored. getInstance creates one shared
 * instance on first use, and its constructor loads the stored text. fetchTerms or refreshTerms
 * then posts a "termsInfo" action, and only a successful response carrying a data object reaches
 * setOrderTerms, which updates both the field and the preferences. loadTerms must have set prefs
 * before setOrderTerms runs.
 */
package app.terms;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.net.json.JsonHandler;

import com.mobile.mymercperks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsManager
{
    /**
     * Set once by getInstance; the Context passed on any later call is not used.
     */
    public static TermsManager instance;
    
    public SharedPreferences prefs;
    public String orderTerms = "";
    
    public TermsManager(Context context)
    {
        loadTerms(context);
    }
    
    public static TermsManager getInstance(Context context)
    {
        if (instance != null)
        {
            return instance;
        }
        
        instance = new TermsManager(context);
        return instance;
    }
    
    public final void loadTerms(Context context)
    {
        prefs = context.getSharedPreferences("TERMS_INFO", Context.MODE_PRIVATE);
        // A stored value wins; the resource string is used only when no "ORDER_TERMS" key exists
        // yet, as on a first launch.
        orderTerms = prefs.getString("ORDER_TERMS", context.getString(R.string.order_terms));
    }
    
    public final void fetchTerms(Context context)
    {
        JsonHandler jsonHandler = new JsonHandler(context);
        JSONObject req = buildTermsRequest();
        
        jsonHandler.postJsonWithListener(req, false, new JsonHandler.ResponseListener()
        {
            @Override
            public void onResult(boolean success, JSONObject responsObject)
            {
                Log.d("terms", "response");
                Log.d("terms", "responsdata ==> " + responsObject.toString());
                // Three checks in turn: transport success, the body's "success" flag (false when
                // absent), then a "data" object; if any fails, the current terms stay as they are.
                if (!success) return;
                
                Boolean s = responsObject.optBoolean("success", false);
                if (!s) return;
                
                JSONObject data = responsObject.optJSONObject("data");
                if (data == null) return;
                
                // A missing "orderTerms" key stores an empty string over the previous text.
                setOrderTerms(data.optString("orderTerms", ""));
                
            }
        });
    }
    
    public final JSONObject buildTermsRequest()
    {
        JSONObject json = new JSONObject();
        
        try
        {
            json.put("action", "termsInfo");
        }
        catch (JSONException e)
        {
        
        }
        // If put throws, the object is returned without the action key.
        return json;
    }
    
    public void setOrderTerms(String orderTerms)
    {
        Log.d("terms", "setOrderTerms ==> " + orderTerms);
        this.orderTerms = orderTerms;
        
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ORDER_TERMS", orderTerms);
        // apply writes in the background; the field is already updated, so readers see the new
        // text at once.
        editor.apply();
    }
    
    public void refreshTerms(Context context)
    {
        fetchTerms(context);
    }
}
