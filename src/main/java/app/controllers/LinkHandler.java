/*
 * Routes an incoming app link to a screen. handleUri takes the link's path, maps it to a LinkType,
 * checks login and either opens a fragment or starts an activity. When the path is unknown, the
 * server is asked to resolve the URL; its answer is routed the same way, and if it fails the user
 * is offered the browser. Fragment screens go through handleLinking. Depending on linkSource, they
 * are either shown in the current activity or handed to IndexMenuController through its static
 * savedFragment and a "nextFragment" extra. The shouldClose flag decides whether the calling
 * activity finishes after routing.
 */
package app.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.Toast;

import app.global.GlobalController;
import app.net.json.JsonHandler;
import app.nearby.VerifyEmailRequest;
import com.mobile.bnperks.GuestActivity;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.LinkManagerActivity;
import com.mobile.bnperks.ResetPassword;
import com.mobile.bnperks.SetPassword;
import com.mobile.bnperks.SplashScreen;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.CashBackRewards;
import com.mobile.bnperks.fragments.CategorizedLocalRestaurantsFragment;
import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.DiningController;
import com.mobile.bnperks.fragments.DinnerAndMovieComboFragment;
import com.mobile.bnperks.fragments.EntertainmentController;
import com.mobile.bnperks.fragments.FamilyBenefitsController;
import com.mobile.bnperks.fragments.FavoriteListController;
import com.mobile.bnperks.fragments.GiftCardController;
import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.bnperks.fragments.HealthAndWellnessController;
import com.mobile.bnperks.fragments.HealthAndWellnessHealthcare;
import com.mobile.bnperks.fragments.IdentityTheftController;
import com.mobile.bnperks.fragments.IdentityTheftcontrollerFnbt;
import com.mobile.bnperks.fragments.LocalParticipants;
import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.bnperks.fragments.MySavingController;
import com.mobile.bnperks.fragments.NotificationViewFragment;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.ProductDetailsComboDefined;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.ProfileController;
import com.mobile.bnperks.fragments.PromotionalOffersViewController;
import com.mobile.bnperks.fragments.RetailStoresAndGiftsController;
import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.mymercperks.R;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.Iterator;
import java.util.Set;

import app.common.core.listeners.FragmentActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHandler implements JsonHandler.FetchListener {

    public static boolean handled = false;
    /**
     * Static and assigned outside this class; navigateToMenuFragment dereferences it whenever
     * navigationMode is 0, so it must be set before such a handler routes a fragment link.
     */
    public static FragmentActionListener advertisementController ;
    private final Activity activity;
    /**
     * productId and productQuantity are written by navigateToCartWithProduct and read later by
     * putCartFields, which builds the add-to-cart request from these fields rather than from
     * parameters.
     */
    private String productId;
    private String productQuantity;
    /**
     * Fixed at construction; navigateToMenuFragment acts only for 0 and -1, and any other value
     * leaves web links with no navigation.
     */
    private final int navigationMode;
    /**
     * Holds the open-in-browser dialog so hideDialogAndFinish can hide it; it stays null until
     * that dialog has been shown.
     */
    private AlertDialog alertDialog;
    /**
     * When true, hideDialogAndFinish finishes the activity. It starts from the constructor
     * argument, handleLinking sets it for universal links, the browser dialog's buttons set it,
     * and an UNDEFINED link clears it.
     */
    private boolean shouldClose = false;
    /**
     * One of 777, 888 or 999 as described above handleLinking. It is reset to -1 once a fragment
     * link is routed, so any later handleLinking call on the same instance returns without
     * navigating.
     */
    private int linkSource = -1;
    /**
     * Set by the owner to suppress the open-in-browser dialog, for example while the activity is
     * not in front; when true an unresolved link is silently dropped.
     */
    public boolean isHidden = false;


    /**
     * The server's parseUniversalURL response gives the type as a number that parseLinkResult uses
     * as an index into values(), so the order of these constants is part of that contract. With
     * the current order, 0 is UNDEFINED, 8 is CART_SECTION and 41 is CHAT_NOW, and inserting or
     * reordering constants changes what every server type means.
     */
    public enum LinkType {UNDEFINED,

        LOCAL_PARTNER_CATEGORY_COUNT
        ,FAVORITES_SECTION,
        GIFT_CARD_SECTION,
        DINING_SECTION,
        TRAVEL_SECTION,
        MY_CONCIERGE_SECTION,
        IDENTITY_THEFT_SECTION,
        CART_SECTION,
        NOTIFICATION_SECTION,
        LATEST_OFFER_SECTION ,
        PROFILE_SECTION ,
        MY_SAVING_SECTION,
        PRODUCT_PAGE,
        RETAIL_GIFT_CARD,
        RETAIL_E_GIFT_CARD,
        RESTAURANT_GIFT_CARD,
        RESTAURANT_E_GIFT_CARD,
        MOVIE_TICKETS,
        DINNER_AND_MOVIE,
        LOCAL_RESTAURANTS,
        LOCAL_PARTNER_LOCATION, FLIGHT_SEARCH, HOTEL_SEARCH, CAR_RENTAL_SEARCH, PAKAGE_SEARCH, VERIFY_EMAIL, RESET_PASSWORD, WEB_VIEW, IDEAL, ENTERTAINMENT, COMBO_DEFINED_PRODUCT_PAGE,TRAVELCOUPON,OFFICESCHOOL, PROMOTION_TO_CART_SECTION, CASH_BACK, HEALTH_CARE, HEALTH_AND_WELLNESS, CELLULAR_CARE, FAMILY_BENIFITS, CONTACT_US, CHAT_NOW

    }

    /**
     * Remembers the last URI passed to handleUri.
     */
    private Uri pendingUri;



    /**
     * The activity is used for every Toast, dialog, intent and fragment transaction, so it must
     * still be alive when the asynchronous server callbacks arrive.
     */
    public LinkHandler(Activity activity, boolean shouldClose, int navigationMode, int source){
        this.activity = activity;
        this.shouldClose = shouldClose;
        this.navigationMode = navigationMode;
        this.linkSource = source;
    }

    /**
     * Output of a server resolution. The defaults ensure a failed or rejected lookup still passes
     * a non-null type and URI to the callback.
     */
    protected class LinkResult {
        LinkType linkType = LinkType.UNDEFINED;
        /**
         * Holds only the query parameters rebuilt from the server's urlInfo. It has no scheme or
         * path, so the navigate methods read it through getQueryParameter alone.
         */
        Uri uri = Uri.parse("").buildUpon().build();
    }

    /**
     * Invoked once by checkIfSupported with the server's verdict; isSupported false always comes
     * with a default UNDEFINED result.
     */
    protected interface LinkCallback {
        public void onLinkResolved(Boolean isSupported, LinkResult linkParams);
    }
    /**
     * @param uri Universal Link data
     * @return true if LinkMannager supports this Univrsal Link, else false
     */
    public Boolean handleUri(Uri uri) {
        Log.d("link#univ", " inside LinkManager handleURI ");
        // The task-root checks below only log which activity started the task; they do not change
        // the routing.
        pendingUri = uri;

        if (activity.isTaskRoot()) {
            if (activity instanceof LinkManagerActivity){
                Log.d("link#univ", "LinkManagerActivity is root");
            }else if (activity instanceof SplashScreen){
                Log.d("link#univ", "Splash is root");
            }else if (activity instanceof  IndexMenuController){
                Log.d("link#univ", "IndexMenuController is root");
            }

        } else {
            Log.d("link#univ", "no task root ;)");
        }
        return handleUriNavigation(uri);
    }

    /**
     * Tries the local path table first. Only when local routing reports the link as unsupported
     * does it ask the server, and that lookup answers asynchronously, so this method then returns
     * false right away while the real outcome arrives in the callback.
     */
    private Boolean handleUriNavigation(final Uri uri) {
        Log.d("link#univ", "handleURINavigation == . > =>");
        String linkPath = extractPath(uri);

        Log.d("link#univ", "path  =>> "+linkPath);
        Set<String> linkArgs = uri.getQueryParameterNames();
        for (String arg : linkArgs) {
            Log.d("link#univ", arg+" =>  " + uri.getQueryParameter(arg));
        }
        // An unknown path gives UNDEFINED. That type needs no login, reaches handleNavigation,
        // returns false and so falls through to the server check below.
        LinkType linkType = getLinkType(linkPath);
        Boolean isUniversalURISupported = true;

        isUniversalURISupported = checkLoginAndNavigate(linkType, uri);
        if (isUniversalURISupported) {
            Log.d("link#univ", "isSupported is " + isUniversalURISupported);
            return true;
        }

        Log.d("link#univ", "isSupported is " + isUniversalURISupported);

        // localUri and uri are the same final reference; the callback logs one and passes the
        // other to the browser dialog.
        final Uri localUri = uri;
        Log.d("link#univ", "Uri localUri "+isUniversalURISupported);
        // check with server
        checkIfSupported(uri, new LinkCallback() {
            // Unsupported links offer the browser with the original URI. Supported ones are routed
            // with the server's type and its query-only URI, so navigate methods read their
            // parameters from urlInfo instead of the original link.
            @Override
            public void onLinkResolved(Boolean isSupported, LinkResult linkResult) {
                if (!isSupported) {
                    Log.d("link#univ", "open Website with " + localUri);
                    showOpenWebsiteDialog(uri);
                } else {
                    Log.d("link#univ", "now again open app with LINK_TYPE = " + linkResult.linkType + " and uri = " + linkResult.uri);
                    checkLoginAndNavigate(linkResult.linkType, linkResult.uri);
                }
            }
        });
        return isUniversalURISupported;
    }

    /**
     * Returns true when the user was sent to login, which also stops the server check, or when the
     * type has a navigation case; it returns false only for UNDEFINED and types without a case.
     * hideDialogAndFinish runs after navigation, so a shouldClose set inside handleLinking takes
     * effect in the same call.
     */
    private Boolean checkLoginAndNavigate(LinkType linkType, Uri uri) {
        Log.d("link#univ", "verifyNavigation ");
        if (activity instanceof SplashScreen) {
            Log.d("link#univ", "checking login in Splash");
        }
        if (activity instanceof LinkManagerActivity){
            Log.d("link#univ", "1checking login in LinkManager");
        }
        if (activity instanceof  IndexMenuController){
            Log.d("link#univ", "2checking login in LinkManager");
        }
        // when not login
        if (!GlobalController.hasGenId(activity) && requiresLogin(linkType)) {

            Toast.makeText(activity, "Please login first.", Toast.LENGTH_LONG).show();
            Log.d("link#univ", "going to Guest Activity ");
                Intent launchIntent = new Intent(activity, GuestActivity.class);
                Bundle launchBundle = new Bundle();
                activity.startActivity(launchIntent);
            // For universal links (888) the launching activity is also closed, so back does not
            // return to an empty link screen.
            if (linkSource == 888) {
                shouldClose = true;
                hideDialogAndFinish();
            }

            return true;
        }

        // when already login
        Log.d("link#univ", "Already Logged in ");
        Boolean isSupported = handleNavigation(linkType, uri);

        hideDialogAndFinish();

        return isSupported;
    }

    /**
     * Only UNDEFINED and VERIFY_EMAIL skip the login gate. Because getLinkType also maps
     * /reset_password.php to VERIFY_EMAIL, password-reset links work while logged out, and so does
     * the server lookup that follows an unknown path.
     */
    private Boolean requiresLogin(LinkType linkType) {
        switch (linkType) {
            case UNDEFINED:
            case VERIFY_EMAIL:
                return false;

            default:
                return true;
        }
    }

    /**
     * Shown only after the server rejects a link. The dialog is not cancelable, so the user must
     * pick Yes or No, and both buttons end by finishing this activity.
     */
    private void showOpenWebsiteDialog(final Uri uri) {
        Log.d("link#univ", "inside open Website");

        if (isHidden) {
            Log.d("link#univ", "isHidden is " + isHidden);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Log.d("link#univ", "creating AlertDialog");
        SpannableString spanString = new SpannableString (GlobalController.appName);
        spanString.setSpan(new AbsoluteSizeSpan(20, true),3,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setTitle(GlobalController.appName)
                .setMessage("URL not recognized by app. Open it in browser?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // FLAG_ACTIVITY_NEW_TASK opens the page in its own task, so finishing this
                        // activity right after does not close it. A fixed browser package is tried
                        // first.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri) ;
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setPackage("com.android.chrome");
                        try {
                            activity.startActivity(browserIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Chrome browser presumably not installed so allow user to choose instead
                            browserIntent.setPackage(null);
                            activity.startActivity(browserIntent);
                        }

                        shouldClose = true;
                        hideDialogAndFinish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No sends the user to the home screen through the normal login gate:
                        // IDEAL needs login, so a user without a genId lands on GuestActivity
                        // instead. The null URI is never read for IDEAL.
                        checkLoginAndNavigate(LinkType.IDEAL, null);
                        // checkLoginAndNavigate already called hideDialogAndFinish, but
                        // shouldClose may have been false then. Setting it here and calling again
                        // makes sure the activity finishes.
                        shouldClose = true;
                        hideDialogAndFinish();
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Mark: Request utilities

    private void checkIfSupported(Uri rawUri, final LinkCallback callback) {
        // Posts the raw URL to the server and calls back exactly once. A transport failure or a
        // response whose success field is missing or false both report unsupported with the
        // default LinkResult.
        Log.d("link#univ_latest", "inside checkIfSupported");
        JSONObject requestParams = buildUrlSupportRequest(rawUri);
        JsonHandler requestHandler = new JsonHandler(activity);
        requestHandler.postJsonWithListener(requestParams, true, new JsonHandler.ResponseListener(){
            // The server decides support only through the boolean success field; any other content
            // is ignored unless that flag is true.
            @Override
            public void onResult(boolean success, JSONObject responseData) {
                LinkResult linkResult = new LinkResult();
                Boolean isSupported = false;
                Log.d("link#univ", "response ===> "+responseData);
                if(success) {
                    Boolean successValue = responseData.optBoolean("success", false);
                    if (successValue){
                        Log.d("link#univ", "successValue true");
                        linkResult = parseLinkResult(responseData);
                        isSupported = true;
                    } else {
                        Log.d("link#univ", "successValue false");
                    }
                } else {
                    Log.d("link#univ", "success false");
                }
                callback.onLinkResolved(isSupported, linkResult);
            }});
    }

    /**
     * Builds the request body {"action":"parseUniversalURL","url":<full link>}. If put fails, the
     * partly filled object is still returned and sent.
     */
    private JSONObject buildUrlSupportRequest(Uri rawUri) {
        JSONObject jsonData = new JSONObject();
        Log.d("link#univ", "generateURLSupportParameter with uri = " + rawUri);
        try {
            Log.d("link#univ", "parsing " + rawUri.toString());
            jsonData.put("action", "parseUniversalURL");
            jsonData.put("url", rawUri.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * Turns the server's data object into a LinkResult. data.type picks the enum constant by
     * position, and data.urlInfo's key/value pairs become query parameters. For example, type 13
     * with urlInfo {"id":"42"} gives PRODUCT_PAGE with the URI "?id=42", which
     * navigateToProductDetails reads as id 42.
     */
    private LinkResult parseLinkResult(JSONObject responseData) {
        LinkResult linkResult = new LinkResult();
        JSONObject data = responseData.optJSONObject("data");
        int uriType  = data.optInt("type", 0);
        // A type past the last constant (42 or more here) keeps the default UNDEFINED.
        // handleNavigation then returns false, but the callback has already reported the link as
        // supported, so no browser dialog appears.
        if (uriType < LinkType.values().length) {
            linkResult.linkType = LinkType.values()[uriType];
        }

        JSONObject argumentsMap = data.optJSONObject("urlInfo");

        String parsed = "";

        Uri.Builder uriBuilder = Uri.parse(parsed).buildUpon();
        if (argumentsMap != null){
            Iterator<String> keysItr = argumentsMap.keys();
            while( keysItr.hasNext()) {
                String key = keysItr.next();
                // Non-string values are turned into their string form by optString, so numeric ids
                // come through as text such as "42".
                String value = argumentsMap.optString(key, "");
                uriBuilder.appendQueryParameter(key, value);
            }
        }
        linkResult.uri = uriBuilder.build();
        Log.d( "url", "uri result => " +  linkResult.uri.getQuery());
        return linkResult;
    }

    /**
     * Reads the token query parameter and has TokenVerifier classify it; the result arrives
     * asynchronously. A valid token is routed by its TokenType in handleVerificationToken.
     */
    protected void handleVerifyEmail(Uri uri) {
        Log.e("weburlllllll","url with verify email");
        final String token = uri.getQueryParameter("token");
        Log.d("link#univ", " linkType for verify email    "  );
        TokenVerifier verifier = new TokenVerifier(activity, token);
        verifier.verify(new TokenVerifier.ResultCallback() {
            @Override
            public void onResult(Boolean isValid, String message, TokenVerifier.TokenType tokenType) {
                Log.d("linkTest", "isValid ==> " + isValid + "   json response " + message);
                Log.d("link#univ", " linkType after the response  "  + isValid+"message  "+ message+"token type   "+ tokenType);

                if (!isValid) {
                    // An invalid token shows the server message. Confirming closes every activity
                    // in this task through finishAffinity, and declining leaves the current screen
                    // as it is.
                    new ConfirmDialog(activity).showConfirmCancelable(message, false, false, new ConfirmDialog.BooleanCallback() {
                        @Override
                        public void onResult(Boolean confirm) {
                            if (confirm) {
                                ActivityCompat.finishAffinity(activity);
                                activity.finish();
                            }
                        }
                    });
                    return;
                }
                handleVerificationToken(token,tokenType);

            }
        });
    }

    /**
     * Removes the first occurrence of "/select" anywhere in the path, not only at the start. For
     * example, "/select/viewcart.php" becomes "/viewcart.php", which getLinkType maps to
     * CART_SECTION.
     */
    protected String extractPath(Uri uri) {
        String path = uri.getPath();
        Log.d( "link#univ", "path is  ;)"  + path);
        String pathToVerify = path.replaceFirst("/select", "");
        return pathToVerify;
    }

    /**
     * Exact, case-sensitive match on the cleaned path. A trailing slash or different case, such as
     * "/ViewCart.php", falls to UNDEFINED and so to the server lookup. Several paths share one
     * type, and both "" and "/" go to the home screen.
     */
    private LinkType getLinkType(String path) {
        Log.d("link#univ", "getLinkType  and path"  + path );
        Log.e("path", "there is path   "  + path );

        switch (path) {
            case "/LocalMerchants/LMSearch.php":
                return LinkType.LOCAL_PARTNER_CATEGORY_COUNT;
            case "/Participants.php":
                return LinkType.LOCAL_PARTNER_CATEGORY_COUNT;
            case "/RDretailStores.php":
                return LinkType.RETAIL_GIFT_CARD;
            case "/RDCerts.php" :
                return LinkType.RETAIL_E_GIFT_CARD;
            case "/DErestaurants.php":
                return LinkType.RESTAURANT_GIFT_CARD;
            case "/DECerts.php":
                return LinkType.RESTAURANT_E_GIFT_CARD;
            case "/DEmovie.php":
                return LinkType.MOVIE_TICKETS;
            case "/Travel.php":
                return LinkType.TRAVEL_SECTION;
            case "/travelservices/hotels":
                return LinkType.TRAVEL_SECTION;
            case "/travelservices/travelcoupon":
                return LinkType.TRAVELCOUPON;
            case "/identityTheft/ITPSC-index.php":
                return LinkType.IDENTITY_THEFT_SECTION;
            case "/latest_offers.php":
                return LinkType.LATEST_OFFER_SECTION ;

            case "/promotions/ShopDineLocal.php":
                return  LinkType.LATEST_OFFER_SECTION;
            case"/promotions/email-promo.php":
                return LinkType.LATEST_OFFER_SECTION;

            case "/viewcart.php":
                return LinkType.CART_SECTION;
            case "/DEdinnerMovie.php":
                return LinkType.DINNER_AND_MOVIE;
            case "/update_profile.php" :
                return LinkType.PROFILE_SECTION;
            case "/product_details.php":
                Log.d( "deeplink", "product_details");
                return LinkType.PRODUCT_PAGE;
            case "/add_to_cart.php":
                return LinkType.PROMOTION_TO_CART_SECTION;
            case "/combo_defined.php" :
                Log.d( "deeplink", "combo_defined");
                return LinkType.COMBO_DEFINED_PRODUCT_PAGE;
            case "/Flight.php":
                return LinkType.FLIGHT_SEARCH;
            case "/Cars.php":
                return LinkType.CAR_RENTAL_SEARCH;
            case "/Hotels.php":
                return LinkType.HOTEL_SEARCH;
                case"/retailstoresgifts/officeschool":
                return   LinkType.OFFICESCHOOL;
            case "/packages.php":
                return LinkType.PAKAGE_SEARCH;
            case "/site/VerifyMemberemail":
            case "/verify_email.php":
                return LinkType.VERIFY_EMAIL;
            case "/reset_password.php":
                return LinkType.VERIFY_EMAIL;
            case "/index.php":
                Log.d( "link#univ", "returning IDEAL for /index.php");
                return LinkType.IDEAL;
            case "":
                Log.d( "link#univ", "for empty LINK_TYPE.IDEAL");
                return LinkType.IDEAL;
            case "/":
                Log.d( "link#univ", "for / LINK_TYPE.IDEAL");
                return LinkType.IDEAL;
            case "/in_app_web_view.php":
            case "/web_view.php":
                Log.d( "link#univ", "returning WEB_VIEW for /web_view.php");
                return LinkType.WEB_VIEW;
            case "/entertainment.php":
                return LinkType.ENTERTAINMENT;
            case "/cash_back_rewards.php":
                return LinkType.CASH_BACK;
            case "/healthCare.php":
                return LinkType.HEALTH_CARE;
            case "/healthAndWellness.php":
                return LinkType.HEALTH_AND_WELLNESS;
            case "/cellularCare.php":
                return LinkType.CELLULAR_CARE;
            case "/familyBenefits.php":
                return LinkType.FAMILY_BENIFITS;
            case "/ContactUs.php":
                return LinkType.CONTACT_US;
            case "/ChatNow.php":
                return LinkType.CHAT_NOW;

            default:
                Log.d( "link#univ", "for default case returned LINK_TYPE.UNDEFINED");
                return LinkType.UNDEFINED;
        }
    }

    /**
     * Returns true for every type with a case, even if the navigate method then does nothing (for
     * example, a gift-card type it does not handle, or handleLinking with linkSource -1).
     * RESET_PASSWORD has no case and returns false through default.
     */
    private Boolean handleNavigation(LinkType linkType, Uri rawUri) {
        Log.d("link#univ", "handleNavigation ");

        switch (linkType) {
            case UNDEFINED:
                // Keeps the current activity open, because an unknown link still goes to the
                // server and may need this activity for the browser dialog.
                resetShouldClose();
                return false;
            case LOCAL_PARTNER_CATEGORY_COUNT:
                navigateToLocalParticipants();
                break;

            case FAVORITES_SECTION:
                navigateToFavorites();
                break;

            case GIFT_CARD_SECTION:
                navigateToGiftCardSection();
                break;

            case RETAIL_GIFT_CARD:
                navigateToGiftCards(LinkType.RETAIL_GIFT_CARD);
                break;

            case RETAIL_E_GIFT_CARD:
                navigateToGiftCards(LinkType.RETAIL_E_GIFT_CARD);
                break;

            case RESTAURANT_GIFT_CARD:
                navigateToGiftCards(LinkType.RESTAURANT_GIFT_CARD);
                break;

            case RESTAURANT_E_GIFT_CARD:
                navigateToGiftCards(LinkType.RESTAURANT_E_GIFT_CARD);
                break;

            case DINING_SECTION:
                navigateToDining();
                break;

            case TRAVEL_SECTION:
                navigateToTravelServices();
                break;

            case MY_CONCIERGE_SECTION:
                navigateToMyConcierge();
                break;

            case IDENTITY_THEFT_SECTION:
                Log.d("link#univ", "inside IDENTITY_THEFT_SECTION");
                navigateToIdentityTheft();
                break;

            case CART_SECTION:
                navigateToCart();
                break;

            case NOTIFICATION_SECTION:
                navigateToNotifications();
                break;

            case LATEST_OFFER_SECTION:
                navigateToLatestOffers();
                break;

            case PROFILE_SECTION :
                navigateToProfile();
                break;

            case MY_SAVING_SECTION :
                navigateToMySavings();
                break;

            case PRODUCT_PAGE :
                navigateToProductDetails(rawUri);
                break;

            case PROMOTION_TO_CART_SECTION :
                Log.d("link#univ" , "promotion to cart section case called ");
                navigateToCartWithProduct(rawUri);
                break;

            case COMBO_DEFINED_PRODUCT_PAGE :
                navigateToComboProduct(rawUri);
                break;

            case MOVIE_TICKETS :
                navigateToGiftCards(LinkType.MOVIE_TICKETS);
                break;

            case DINNER_AND_MOVIE:
                navigateToDinnerAndMovie(rawUri);
                break;

            case LOCAL_RESTAURANTS:
                navigateToLocalRestaurants();
                break;

            case LOCAL_PARTNER_LOCATION:
                navigateToPartnerOffers(rawUri);
                break;

            case FLIGHT_SEARCH:
                // The number passed to navigateToTravelSearch goes to
                // TravelServicesController.newInstance as its second argument; here the flight,
                // hotel, car, package and coupon links use 0, 1, 2, 3 and 4.
                navigateToTravelSearch(0);
                break;

            case CAR_RENTAL_SEARCH:
                navigateToTravelSearch(2);

                break;

            case HOTEL_SEARCH:
                navigateToTravelSearch(1);
                break;

            case TRAVELCOUPON:
                navigateToTravelSearch(4);
                break;

            case OFFICESCHOOL:
                navigateToRetailStores(3);
                break;

            case PAKAGE_SEARCH:
                navigateToTravelSearch(3);
                break;

            case VERIFY_EMAIL:
                handleVerifyEmail(rawUri);
                break;

            case ENTERTAINMENT:
                navigateToEntertainment();
                break;

            case WEB_VIEW:
                navigateToWebView(rawUri);
                Log.d("link#univ"," returning true for case WEB_VIEW ");
                break;

            case CASH_BACK:
                navigateToCashBack();
                break;

            case HEALTH_CARE:
                navigateToHealthcare();
                break;

            case HEALTH_AND_WELLNESS:
                navigateToHealthAndWellness();
                break;

            case CELLULAR_CARE:
                navigateToCellularCare();
                break;

            case FAMILY_BENIFITS:
                navigateToFamilyBenefits();
                break;

            case CONTACT_US:
                // Contact-us links open the same concierge screen as MY_CONCIERGE_SECTION.
                navigateToMyConcierge();
                break;

            case CHAT_NOW:
                navigateToChat();
                break;

            case IDEAL:
                navigateToIndex();
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Each navigate method passes handleLinking a menu id and a new fragment. The id becomes
     * IndexMenuController.currentMenuId or the "nextFragment" extra.
     */
    private void navigateToNotifications() {
        handleLinking(9, new NotificationViewFragment());
    }

    private void navigateToIdentityTheft() {
        // loadPackage runs first because packageDataModel is read on the next line to pick the
        // identity-theft fragment by whether the add-on is present.
        IndexMenuController.loadPackage(activity);
        handleLinking(7, IndexMenuController.packageDataModel.hasIdentityTheftAddOn() ? new IdentityTheftcontrollerFnbt() : new IdentityTheftController());
    }

    private void navigateToWebView(Uri uri) {
        Log.d("link#univ", " navigateToWebView");
        // title and url come from the link's query; when one is absent, null is passed on to the
        // web view fragment unchanged.
        String title = uri.getQueryParameter("title");
        String stringUrl = uri.getQueryParameter("url");
        handleLinking(26, WebViewControllerFragment.newInstance(stringUrl,title,true,activity.getString(R.string.full_host_url)));
    }

    private void navigateToEntertainment() {
        handleLinking(18, new EntertainmentController());
    }

    private void navigateToMySavings() {
        handleLinking(0, new MySavingController());
    }

    private void navigateToLocalParticipants()
    {

        handleLinking(1, new LocalParticipants());
    }



    private void navigateToFavorites()
    {
        handleLinking(2, new FavoriteListController());
    }

    /**
     * Each gift-card type selects a fixed category code and title, and all of them use menu id 27.
     * Any other type leaves the fragment null and nothing is opened.
     */
    private void navigateToGiftCards(LinkType linkType)
    {
        Fragment giftCardsFragment = null;
        switch (linkType) {

            case RETAIL_GIFT_CARD :
                giftCardsFragment = new GiftCardListControllerFragment().newInstance("11" , "Gift Cards");
                break;

            case RETAIL_E_GIFT_CARD :
                giftCardsFragment = new GiftCardListControllerFragment().newInstance("21" , "eGift Cards");
                break;

            case RESTAURANT_GIFT_CARD :
                giftCardsFragment = new GiftCardListControllerFragment().newInstance("12" , "Gift Cards");
                break;

            case RESTAURANT_E_GIFT_CARD :
                giftCardsFragment = new GiftCardListControllerFragment().newInstance("22" , "eGift Cards");
                break;

            case MOVIE_TICKETS:
                giftCardsFragment = new GiftCardListControllerFragment().newInstance("30" , "Movie Tickets");
                break;
        }

        if (giftCardsFragment != null){
            handleLinking(27, giftCardsFragment);
        }

    }



    private void navigateToGiftCardSection()
    {
        handleLinking(3, new GiftCardController());
    }

    private void navigateToDining() {
        handleLinking(4, new DiningController());
    }

    private void navigateToTravelServices() {
        handleLinking(5, new TravelServicesController());
    }

    /**
     * Uses the same menu id 5 as navigateToTravelServices but opens the controller preset to the
     * given index.
     */
    private void navigateToTravelSearch(int index) {
        handleLinking(5, TravelServicesController.newInstance(true, index));
    }

    private void navigateToMyConcierge() {
        handleLinking(6, new MyConciergeIndexController());
    }

    private void navigateToCart() {
        handleLinking(8, new CartController());
    }

    /**
     * Starts the home activity on a cleared task, so it replaces the whole back stack instead of
     * pushing a fragment; linkSource plays no part here.
     */
    private void navigateToIndex() {
        Intent intent = new Intent(activity, IndexMenuController.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private void navigateToProductDetails(Uri rawUri) {

        // Reads "id". A link without it passes null on to the fragment.
        String productId = rawUri.getQueryParameter("id");
        handleLinking(24, new ProductDetailsFragment().newInstance(productId, 1));
    }

    private void navigateToLatestOffers() {
        handleLinking(12, new PromotionalOffersViewController());
    }

    private void navigateToProfile() {
        handleLinking(11, new ProfileController());
    }

    /**
     * The id and quantity are kept in fields because putCartFields reads them when building the
     * request. A quantity of exactly "0", for example "?id=42&quantity=0", shows the inventory
     * toast and sends nothing. A missing quantity still sends the request with no value.
     */
    private void navigateToCartWithProduct(Uri uri) {
        productId = uri.getQueryParameter("id");
        productQuantity = uri.getQueryParameter("quantity");
        Log.d("link#univ" , "navigateToCartSectionWithProduct called with productId: " + productId + "and productQuantity: " + productQuantity );

        if ("0".equals(productQuantity)){
            Toast.makeText(activity, "You cannot buy this product as inventory is 0", Toast.LENGTH_SHORT).show();
            return;
        }

        // This handler is passed as the FetchListener; its onFetched is empty, so results are
        // handled only through the ResponseListener below.
        JsonHandler jsonHandler = new JsonHandler(this, activity);

        JSONObject post = new JSONObject();
        prepareCartRequest(post);

        jsonHandler.postJsonWithListener(post, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject responseData) throws JSONException {
                // A true success opens the cart. Success false shows the server's data.message. A
                // transport failure shows a generic toast, and a null response shows nothing.
                if (success) {

                    if (responseData == null) {
                        return;
                    }
                    Log.d("link#univ" , "responseData is not null");
                    if (responseData.optBoolean("success", false)) {
                        Log.d("link#univ" , "responseData has success = " +responseData.optBoolean("success", false));
                        // Goes through handleLinking, so whether the cart actually opens depends
                        // on linkSource still holding 777, 888 or 999 when this response arrives.
                        handleLinking(8, new CartController());

                    } else {
                        Log.d("link#univ" , "responseData has success = " +responseData.optBoolean("success", false));
                        JSONObject data = responseData.optJSONObject("data");

                        String message = data.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(activity, "Something's wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the given object in place; the caller ignores the returned reference and uses its own.
     */
    private JSONObject prepareCartRequest(JSONObject post) {
        putCartFields(post);
        return post;
    }

    /**
     * Builds the addToCart request from the stored product fields and the current genId, with
     * offerId fixed at 0. If a put fails, the request is sent with the fields added up to that
     * point.
     */
    private JSONObject putCartFields(JSONObject post) {
        try {
            post.put("action", "addToCart");
            post.put("genId", GlobalController.getGenId(activity));
            post.put("productId", productId);
            post.put("productQuantity", productQuantity);
            post.put("offerId", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    private void navigateToPartnerOffers(Uri rawUri) {
        // Reads "locationId"; if it is absent, null is passed on to the fragment.
        String locationId = rawUri.getQueryParameter("locationId");
        handleLinking(25, new PartnerOffersFragment().newInstanceForLocation(locationId));
    }

    private void navigateToLocalRestaurants() {
        handleLinking(28, new CategorizedLocalRestaurantsFragment().withCategory(10, "Local Restaurants"));
    }

    private void navigateToRetailStores(int position) {
        handleLinking(16, RetailStoresAndGiftsController.newInstance(true,position));
    }
    private void navigateToDinnerAndMovie(Uri rawUri)
    {
        Log.d("link#univ" , " navigateToDinnerAndMovie");
        String comboProductId = rawUri.getQueryParameter("comboProductId");
        // A link without comboProductId falls back to a fixed product id instead of failing.
        if(comboProductId == null){
            comboProductId = "100308";
        }
        Log.e("linkyyyyyy", " comboProductId : " + comboProductId);
        handleLinking(23, new DinnerAndMovieComboFragment().withProductId(comboProductId));
    }

    private void navigateToComboProduct(Uri rawUri) {
        String productId = rawUri.getQueryParameter("product_id");

        // This page reads "product_id" rather than "id", and falls back to a fixed product id when
        // it is missing.
        if (productId == null){
            productId = "101224";
        }
        handleLinking(29, new ProductDetailsComboDefined().newInstance(productId, 1));
    }


    private void navigateToCashBack() {
        String pageTitle = activity.getResources().getString(R.string.cashback_and_rewards);

        CashBackRewards cashBackFragment = CashBackRewards.newInstance(pageTitle, true);

        // Uses -1 as its menu id. In the non-root branch of startIndexWithFragment this id goes
        // out as "nextFragment".
        handleLinking(-1, cashBackFragment);

    }

    private void navigateToHealthcare() {
        handleLinking(13, new HealthAndWellnessHealthcare());
    }

    private void navigateToHealthAndWellness() {
        handleLinking(19, new HealthAndWellnessController());
    }

    private void navigateToCellularCare() {
        handleLinking(22, new CellularCareCoverage());
    }
    private void navigateToFamilyBenefits() {
        handleLinking(15, new FamilyBenefitsController());

    }

    /**
     * Chat opens in both cases. Offline, the concierge message is shown first and its OK button
     * then starts the chat.
     */
    private void navigateToChat() {
        JsonHandler networkChecker = new JsonHandler(activity);

        if(!networkChecker.isNetworkAvailable()){
            showConciergeDialog();
        } else {
            startChat();
        }
    }

    /**
     * Always returns true. The dialog is local and not the alertDialog field, so
     * hideDialogAndFinish never hides it.
     */
    private boolean showConciergeDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .create();

        alertDialog.setTitle(GlobalController.appName);

        alertDialog.setMessage(activity.getResources().getString(R.string.concierge_message_new));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        startChat();
                    }

                });
        alertDialog.show();
        return true;
    }

    /**
     * Opens the chat SDK's activity on top of the current one without any task flags.
     */
    public void startChat(){
        Intent i = new Intent(activity, ZopimChatActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void onFetched(JSONObject jsonResponse) {
    }


//-------------------------------------------------------------------------------------------------------------------

    private void hideDialogAndFinish() {
        // hide keeps the dialog object alive rather than dismissing it. Finishing is what actually
        // closes the screen, and only when shouldClose is set.
        if (alertDialog != null) {
            alertDialog.hide();
        }
        if (shouldClose) {
            Log.d("link#univ","should close was true");
            activity.finish();
        }
    }

    private void resetShouldClose() {
        shouldClose = false;
    }

    /**
     * Dispatches a verified token. The three password token types each open a password screen on a
     * cleared task. VERIFY_EMAIL_TOKEN instead sends the token to the server and, on success,
     * shows its message before returning to GuestActivity. A failed verify request shows nothing.
     */
    private void handleVerificationToken(String tempP, TokenVerifier.TokenType tokenType) {

        Log.d("linkTest", "tokenType ==> " + tokenType);

        String token = tempP;
        Log.d("link#univ", " linkType and verification token type " + tokenType + "  token type  " + tokenType);

        // type "1": reset password, type "2": set password
        switch (tokenType) {

            case NEW_MEMBERSHIP_TOKEN:
                startSetPassword(token);
                Log.d("linkTest", "handleSetPassword ==> ");
                break;

            case RESET_PASSWORD_TOKEN:
                startResetPassword(token, "1");
                Log.d("linkTest", "handleSetPassword ==> ");
                break;

            case SET_PASSWORD_TOKEN:
                startResetPassword(token, "2");
                Log.d("linkTest", "handleSetPassword ==> ");
                Log.d("link#univ", "verify email     " + tokenType);
                break;
            case VERIFY_EMAIL_TOKEN:
                final VerifyEmailRequest request = new VerifyEmailRequest(activity);

                request.send(new VerifyEmailRequest.ResponseCallback() {

                    @Override
                    public void onResult(boolean success, JSONObject responseData) throws JSONException {
                        if (success) {
                            Log.e("responseVerify", "response is  " + responseData);
                            // getString throws JSONException when the success response has no
                            // message field; the callback signature passes that exception on to
                            // its caller.
                            new ConfirmDialog(activity).showConfirm(responseData.getString("message"), false, new ConfirmDialog.BooleanCallback() {
                                @Override
                                public void onResult(Boolean confirmed) {
                                    if (confirmed) {
                                        Intent intent = new Intent(activity, GuestActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        activity.startActivity(intent);
                                    }
                                }
                            });

                        }
                    }

                }, token);
                break;
        }
    }

    /**
     * Replaces the task with the reset screen and passes the token plus the type code under the
     * keys "token" and "type".
     */
    private void startResetPassword(String token, String type) {
        Intent intent = new Intent(activity, ResetPassword.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("type", type);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Like startResetPassword but opens SetPassword and passes only the token.
     */
    private void startSetPassword(String token) {
        Intent intent = new Intent(activity, SetPassword.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    // navigationMode 0: through advertisement, -1: normal
    private void navigateToMenuFragment(int id, Fragment f, String tag) {
        // Shows the fragment inside the current activity and is used only for web links. An
        // activity that is not an AppCompatActivity gets no navigation.
        Log.d("link#univ"," navigateToMenuFragment");
        AppCompatActivity compatActivity;
        if (activity instanceof  AppCompatActivity) {
            compatActivity = (AppCompatActivity) activity;
        } else {
            return;
        }

        FragmentManager fragmentManager = compatActivity.getSupportFragmentManager();

        if ( navigationMode == 0){
            Log.d("link#univ"," navigateThrough = advertisement");
            // Advertisement mode first closes the overlay. It then replaces the main container's
            // fragment with a back-stack entry, or adds the fragment without one when the
            // container is empty, so back from the first screen does not leave a blank container.
            advertisementController.closeOverlay(fragmentManager);
            Fragment frameContainerFragment = fragmentManager.findFragmentById(R.id.frame_container);
            if (frameContainerFragment != null){
                fragmentManager.beginTransaction().replace(R.id.frame_container,f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
            } else {
                fragmentManager.beginTransaction().add(R.id.frame_container,f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
            }
            IndexMenuController.advertisementShown = true;
            IndexMenuController.currentMenuId = id;
            // The advertisement is shown again only when its container already holds a fragment.
            if (fragmentManager.findFragmentById(R.id.frame_container_advertisement) != null){
                advertisementController.setAdvertisementVisible(true);
            }

        }

        // Normal mode replaces only an existing fragment. With an empty main container nothing is
        // shown, and currentMenuId stays unchanged.
        if (navigationMode == -1){
            Log.d("link#univ"," navigateThrough = normal");
            Fragment frameContainerFragment = fragmentManager.findFragmentById(R.id.frame_container);
            if (frameContainerFragment != null){
                fragmentManager.beginTransaction().replace(R.id.frame_container,f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                IndexMenuController.currentMenuId = id;
            }
        }

    }

    // linkSource 777: deep link, 888: universal link, 999: web link
    private void handleLinking(final int id, final Fragment f) {
        // Universal links (888) mark the activity to close after routing, and deep links (777)
        // keep the constructor's choice; both open IndexMenuController. Web links (999) stay in
        // the current activity. Any other source, including -1 after an earlier navigation,
        // returns without showing the fragment.
        Log.d("link#univ", " handleLinking");
        if (linkSource == 777) {
            Log.d("link#univ", " linkType is DEEP_LINK");
        } else if (linkSource == 888) {
            Log.d("link#univ", " linkType is UNIV_LINK");
            shouldClose = true;
        } else if (linkSource == 999) {
            Log.d("link#univ", " linkType is WEB_LINK");
            // Cleared before navigating, so a second link handled by this instance is ignored
            // unless linkSource is set again.
            linkSource = -1;
            navigateToMenuFragment(id, f, "");
            return;
        } else {
            return;
        }

        startIndexWithFragment(id, f);

    }

    /**
     * Passes the fragment to IndexMenuController through the static savedFragment and its menu id
     * in the "nextFragment" extra. As task root, the activity is started normally; id 10 (which
     * the code calls home) stores no fragment and no extra. Otherwise the task is cleared and
     * currentMenuId is set to -1.
     */
    private void startIndexWithFragment(int id, Fragment f) {
        linkSource = -1;
        if (activity.isTaskRoot()) {
            boolean isHome = id == 10;
            // As task root, currentMenuId is set to 10 for every id, including non-home targets,
            // before the new activity reads "nextFragment".
            IndexMenuController.currentMenuId = 10;
            Log.e("navigation","navigation through set root ");
            Intent i = new Intent(activity, IndexMenuController.class);
            if (!isHome){
                IndexMenuController.savedFragment = f;

                Bundle bundle = new Bundle();
                bundle.putInt("nextFragment",id);
                i.putExtras(bundle);
            }
            activity.startActivity(i);

        } else {
            IndexMenuController.currentMenuId = -1;
            Log.e("navigation","navigation through not set root ");
            Intent i = new Intent(activity, IndexMenuController.class);
            IndexMenuController.savedFragment = f;

            Bundle bundle = new Bundle();
            bundle.putInt("nextFragment",id);
            i.putExtras(bundle);

            // Clearing the task makes IndexMenuController the only activity left, so back from the
            // linked fragment does not return to the screen that received the link.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
        }
    }

}
