/*
 * Runs an incremental search: each edit of the search box clears the list and queries the server
 * for products, then modules, then sub-modules, ten entries a page, and shows the hits in a
 * RecyclerView whose taps go to the host activity's SearchCallback. The text watcher calls
 * reinitializeFetch and then search, which sends the first page through fetchData and
 * createRequest. FetchResponseListener parses the reply into results and then calls the
 * FetchListener given by search or by the load-more handler. A short page moves searchType on with
 * switchSearchType, and SearchAdapter's scroll listener asks for the next page once the last
 * visible row is within five of the end. The paging state (offset, searchType, count,
 * requestCount, isMoreAvailable, switchTypeCalled and the two isLoading flags) is shared by all
 * these callbacks and is reset by reinitializeFetch before each new query.
 */
package com.mobile.bnperks.fragments.DialogFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.controllers.RootLayoutHelper;
import common.DataManager;
import app.core.common.listeners.OnLoadMoreListener;
import app.core.common.listeners.SearchCallback;
import app.core.common.model.SearchItem;
import app.core.common.network.ApiResponseListener;
import app.net.json.JsonHandler;
import app.ui.AppUtils;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the whole search state as fields, so the adapter, the text watcher and the network
 * callbacks below all read and write the same offset, type and flags.
 */
public class SearchFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private View rootView;
    private TextView tvNoItems;
    /**
     * Backing list of SearchAdapter, cleared by reinitializeFetch and appended to one parsed page
     * at a time by FetchResponseListener; it may hold a null placeholder at its end while a
     * further page is loading.
     */
    private ArrayList<SearchItem> results = new ArrayList<>();
    private JsonHandler searchApi;
    private EditText etSearch;
    private SearchAdapter searchAdapter;
    /**
     * searchString and searchText both hold the trimmed box text: searchString is set in
     * onTextChanged and decides whether to search, while searchText is set in afterTextChanged and
     * is the query sent for every later page. rawOffer and offer are scratch values for the row
     * being bound.
     */
    private String searchString = "", rawOffer, searchText, offer;
    /**
     * Created by the first UserViewHolder and then shared by every product row for image loading.
     */
    private DataManager imageLoader;
    /**
     * searchType picks the request kind: 1 products, 2 modules, 3 sub-modules, and -1 none, for
     * which createRequest returns null. searchCount counts type switches since the last edit.
     */
    private int searchType = -1, searchCount = 0;
    private ImageView imgCross;
    private ProgressBar progressBar;
    private SearchCallback callback;
    /**
     * Item of the row most recently bound; each click listener copies the values it needs into
     * final locals, so a later bind that changes this field does not change what an earlier row
     * reports.
     */
    private SearchItem currentItem;
    /**
     * offset is the paging offset sent to the server, raised by 10 after each page that adds items
     * and reset to 0 on a type switch or a new query. requestCount counts requests whose reply is
     * still awaited. count is the length of the last reply array, skipped entries included.
     */
    private int offset = 0, requestCount = 0, count;
    /**
     * isMoreAvailable tells the FetchListeners whether the current kind may have further pages.
     * switchTypeCalled, once set by switchSearchType, makes both parsers drop the first entry of
     * every page until the next query. isLoading is the fragment's own flag, separate from
     * SearchAdapter.isLoading, and decides whether the empty-result text is shown.
     */
    private boolean isMoreAvailable = true, switchTypeCalled = false, isLoading = false;


    /**
     * Public no-argument constructor that the fragment framework needs in order to recreate the
     * fragment.
     */
    public SearchFragment() {
    }

    /**
     * This is an instance method, and it sets context and callback straight onto the new fragment
     * rather than through arguments. onCreateView takes both again from the host activity (the one
     * caller passes it for both), since a fragment that the system recreates after a rotation or
     * a restore comes through the empty constructor without them.
     */
    public SearchFragment newInstance(Context context, SearchCallback callback) {
        SearchFragment fragment = new SearchFragment();
        fragment.context = context;
        fragment.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.layout_search_dialog, container, false);
        Log.e("#searchSeaDiaFrag", "onCreateView() is invoked...");

        new RootLayoutHelper(getActivity(), rootView.findViewById(R.id.ll_parent));

        // etSearch is found before initViews because the listeners set there use it directly.
        etSearch = rootView.findViewById(R.id.et_search);
        context = getActivity();
        // The cast requires the host activity to implement SearchCallback; if it does not, a
        // ClassCastException is thrown here.
        callback = (SearchCallback) getActivity();
        // Both set-up calls finish before the view is returned, so the adapter and searchApi exist
        // before the first text change reaches the watcher.
        initViews();
        initApi();

        return rootView;
    }

    private void initApi() {
        // One JsonHandler for this view; reinitializeFetch cancels its pending requests before
        // each new query.
        searchApi = new JsonHandler(context);
    }

    /**
     * Wires the list, the clear button and the three listeners on etSearch. progressBar is found
     * last, which is enough because the watcher that uses it first runs on a later edit.
     */
    private void initViews() {
        Log.d("#searchSeaDiaFrag", "initialization() is called");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The layout manager must be set before the adapter is built, because the SearchAdapter
        // constructor reads it and casts it to LinearLayoutManager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        recyclerView.setNestedScrollingEnabled(false);
        searchAdapter = new SearchAdapter();
        recyclerView.setAdapter(searchAdapter);

        imgCross = rootView.findViewById(R.id.img_cross);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which resets the search and hides the
                // progress bar.
                etSearch.setText("");
                imgCross.setVisibility(View.GONE);
            }
        });

        // The IME action does not start a search, since the text watcher already has. On DONE this
        // listener hides the keyboard and warns when the box is empty.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Set on every editor action; for DONE it is replaced at once by the hidden state
                // below.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // searchString is trimmed, so a box holding only spaces also counts as empty
                    // here.
                    if (searchString.equals("")) {
                        Toast.makeText(context, "Type some valid value...", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    Log.d("#searchSeaDiaFrag", "searcgAdapter.isLoading is : " + searchAdapter.isLoading);
                    return true;
                }
                // DONE is consumed by returning true; any other action returns false, so the
                // default editor handling runs.
                return false;
            }
        });
        // Shows the keyboard when the box gains focus and hides it when focus leaves.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == etSearch) {
                    if (hasFocus) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
                    } else {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    }
                }
            }
        });

        // Every edit restarts the search from products. onTextChanged updates searchString and the
        // clear icon, and afterTextChanged resets paging and sends the first request.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("#searchSeaDiaFrag", "######################### before text changed###########################" + after + " " + start + " " + s + " " + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("#searchSeaDiaFrag", "######################### on text changed###########################");
                // Trimmed, so "  abc " and "abc" give the same query; searchCount restarts for the
                // new text.
                searchString = s.toString().trim();
                searchCount = 0;
                // The clear icon is shown while there is text and hidden once the box is empty.
                if (searchString.length() != 0) {
                    if (imgCross.getVisibility() == View.GONE) {
                        imgCross.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgCross.setVisibility(View.GONE);
                    Log.d("#searchSeaDiaFrag", "---------searchString was empty");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString().trim();
                Log.d("#searchSeaDiaFrag", "######################### after text changed##########################  " + s);
                // Both branches reset the list and cancel pending requests; only non-empty text
                // goes on to send a new first page.
                if (searchString.isEmpty()) {
                    reinitializeFetch();
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    reinitializeFetch();
                    search(searchText);
                }
            }
        });

        Log.d("#searchSeaDiaFrag", "etSearch text watcher set");


        tvNoItems = rootView.findViewById(R.id.tv_no_items_available);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pro_bar);

    }

    /**
     * Returns the paging state to a fresh product search. It detaches the load-more handler,
     * zeroes offset, requestCount and count, clears the flags and the list, cancels pending
     * requests and sets searchType back to 1.
     */
    private void reinitializeFetch() {
        Log.d("#searchSeaDiaFrag", "reinitializeFetch() is called");
        setScrollListener(false);

        isLoading =  false;
        offset = 0;
        // With requestCount at 0, a reply to a request sent before this reset is dropped by
        // FetchResponseListener, as long as no new request has been counted yet.
        requestCount = 0;
        count = 0;
        switchTypeCalled = false;
        isMoreAvailable = true;

        // The adapter is notified only when there was something to clear.
        if (!results.isEmpty()) {
            results.clear();
            searchAdapter.notifyDataSetChanged();
        }

        searchApi.cancelRequests();
        searchType = 1;
        tvNoItems.setVisibility(View.GONE);
        // Clears the adapter's loading flag, so search() is not blocked by a load-more that was
        // still in progress.
        searchAdapter.setLoaded();
        Log.d("#searchSeaDiaFrag", "setting offset : " + offset);
        Log.d("#searchSeaDiaFrag", "list size is : " + results.size());
        Log.d("#searchSeaDiaFrag", "TYPE_STATUS is : " + searchType);
        Log.d("#searchSeaDiaFrag", "isMoreAvailable is : " + isMoreAvailable);

        Log.d("#searchSeaDiaFrag", "notifyDataSetChanged() is called");
    }

    /**
     * Attaches or removes the handler that SearchAdapter's scroll listener calls near the end of
     * the list. With none attached, scrolling near the end still sets the adapter's isLoading but
     * fetches nothing.
     */
    private void setScrollListener(boolean shouldSet) {
        Log.d("#searchSeaDiaFrag", "setScrollListener() is called for shouldSet : " + shouldSet);

        if (shouldSet) {
            searchAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    Log.d("#searchSeaDiaFrag", "........................................ onScroll called...............................");
                    // position is the index the loader row will take; the log lines in the
                    // callback below use it.
                    int position = results.size();
                    Log.d("#searchSeaDiaFrag", "pos to add null item is : " + position);

                    // a null entry is shown as the loader row
                    results.add(null);

                    Log.d("#searchSeaDiaFrag", "null item added at position : " +(results.size()-1));
                    // The insert is posted rather than notified here, because this runs inside
                    // RecyclerView's scroll callback, where RecyclerView rejects adapter change
                    // notifications.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchAdapter.notifyItemInserted(results.size() - 1);

                        }
                    });

                    Log.e("#searchSeaDiaFrag", "notifiyitemchanged is called");
                    Log.e("#searchSeaDiaFrag", "notifyDataSetChanged() called");

                    Log.d("#searchSeaDiaFrag", "fetchData() is called from scroller");

                    // Fetches the next page of the current kind at the current offset, using
                    // searchText as the query.
                    fetchData(searchText, new FetchListener() {
                        @Override
                        public void onFetched(boolean isSuccess) {
                            Log.e("#searchSeaDiaFrag", "*************listener invoked in scroll*************");
                            Log.d("#searchSeaDiaFrag", "isMoreAvailable is : " + isMoreAvailable);

                            if (isSuccess) {
                                // More may follow for this kind: the loader row is removed and, if
                                // the page was short, the search moves to the next kind or,
                                // already on sub-modules, stops loading more. Example with 13
                                // products: the first page has 10 entries and offset becomes 10;
                                // the scroll fetch returns 3, count 3 < 10, so searchType becomes
                                // 2 and offset 0.
                                if (isMoreAvailable) {
                                    if (results.contains(null)) {
                                        results.remove(null);
                                    }
                                    searchAdapter.notifyDataSetChanged();
                                    Log.d("#searchSeaDiaFrag", "null item removed from position : " + position);
                                    // count is the number of entries on the page just fetched.
                                    if (count < 10) {
                                        Log.d("#searchSeaDiaFrag", "count was < 10");
                                        if (searchType != 3) {
                                            switchSearchType(searchType);
                                            Log.e("#searchSeaDiaFrag", "typestatus3" + searchType);

                                        } else {
                                            setScrollListener(false);
                                        }
                                    }
                                } else {
                                    // No more for this kind: the loader row is dropped, then the
                                    // kind advances or, on sub-modules, the empty-result text is
                                    // settled and paging stops.
                                    if (results.contains(null)) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        results.remove(null);
                                    }
                                    Log.d("#searchSeaDiaFrag", "null item removed at position : " + position);
                                    if (searchType != 3) {
                                        switchSearchType(searchType);
                                        Log.e("#searchSeaDiaFrag", "typestatus4" + searchType);
                                    } else {
                                        // The empty-result text is shown only when the list ended
                                        // empty while the fragment's isLoading is still set;
                                        // otherwise it stays hidden.
                                        if (results.size() == 0) {
                                            if (isLoading) {
                                                tvNoItems.setVisibility(View.VISIBLE);
                                            } else {
                                                tvNoItems.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                        setScrollListener(false);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                    searchAdapter.notifyDataSetChanged();
                                }
                                // Re-arms the adapter's scroll trigger for the next page.
                                searchAdapter.setLoaded();
                            }
                        }
                    }, searchType);
                }

            });
            Log.d("#searchSeaDiaFrag", "searchAdapter.setOnLoadMoreListener is set");

        } else {
            searchAdapter.setOnLoadMoreListener(null);
            Log.d("#searchSeaDiaFrag", "searchAdapter.setOnLoadMoreListener is set to null");
        }
    }

    /**
     * Row for a product result, with image, name and offer text; the whole row is the click
     * target.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, productTitle;
        RelativeLayout rlParent;

        UserViewHolder(View itemView) {
            super(itemView);

            rlParent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            rlParent.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            productImage = itemView.findViewById(R.id.productImage);
            productName = itemView.findViewById(R.id.productName);
            productTitle = itemView.findViewById(R.id.productTitle);
            // The shared image loader is made on the first product holder, so it exists before any
            // product row is bound.
            if (imageLoader == null)
                imageLoader = new DataManager(context);
            Log.d("#searchSeaDiaFrag", " inside UserViewHolder inner class");


        }
    }

    /**
     * Row for both module and sub-module results; onBindViewHolder fills the label from the field
     * that matches the item type.
     */
    public class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView moduleName;
        RelativeLayout rlParent;

        ModuleViewHolder(View itemView) {
            super(itemView);
            rlParent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            moduleName = itemView.findViewById(R.id.module_name);
            Log.d("#searchSeaDiaFrag", " inside UserViewHolder inner class");
        }


    }

    /**
     * Row for the null placeholder; it shows a progress bar and binds nothing.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            Log.d("#searchSeaDiaFrag", " inside LoadingViewHolder iLinearLayoutManager(nner class");
        }
    }

    /**
     * Adapter over results with three row kinds chosen by getItemViewType. It also owns the scroll
     * listener that decides when to ask for the next page, gated by its own isLoading flag.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnLoadMoreListener onLoadMoreListener;
        private int totalItemCount, lastVisibleItem;
        /**
         * Blocks further load-more calls until setLoaded runs.
         */
        private boolean isLoading = false;
        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 5;

        SearchAdapter() {
            Log.d("#searchSeaDiaFrag", "SearchAdapter const is called");
            // The manager is captured once here and used for every scroll event; it is the
            // WrapContentLinearLayoutManager set in initViews.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.e("#searchSeaDiaFrag", "onScrolled() is invoked...");
                    Log.e("#searchSeaDiaFrag", "isLoading is " + isLoading);
                    totalItemCount = layoutManager.getItemCount();
                    Log.e("#searchSeaDiaFrag", "totalItemCount is " + totalItemCount);
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    Log.e("#searchSeaDiaFrag", "lastVisibleItem is " + lastVisibleItem);
                    Log.e("#searchSeaDiaFrag", "visibleThreshold is " + visibleThreshold);
                    Log.e("#searchSeaDiaFrag", "lastVisibleItem + visibleThreshold is " + (lastVisibleItem + visibleThreshold));
                    // Example: with 12 rows and the last visible row at index 7, 12 <= 7 + 5, so a
                    // load is triggered; with the last visible row at index 6, 12 > 11 and nothing
                    // happens.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        if (onLoadMoreListener != null) {
                            Log.d("#searchSeaDiaFrag", "mOnLoadMoreListener.onLoadMore(); is called");
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set whether or not a handler ran, so later scroll events do nothing
                        // until setLoaded.
                        isLoading = true;
                    }
                }
            });
            Log.d("#searchSeaDiaFrag", "scroll listener is set for recyclerView");

        }

        @Override
        public int getItemCount() {
            Log.e("#searchSeaDiaFrag", " getItemCount() called and is : " + results.size());
            return results == null ? 0 : results.size();
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        /**
         * Maps entries to view types: a null entry or an unknown item type gives 1 (loader),
         * products (type 1) give 2, and modules and sub-modules (types 2 and 3) both give 3.
         */
        @Override
        public int getItemViewType(int position) {
            Log.e("#searchSeaDiaFrag", "SearchAdapter getItemViewType() is invoked...for posotion : " + position);
            SearchItem item = results.get(position);
            if (results.get(position) != null) {
                if (item.getType() == 1) {
                    Log.d("#searchSeaDiaFrag", "getItemView has returned PRODUCT_VIEW");
                    return 2;
                } else if (item.getType() == 2) {
                    Log.d("#searchSeaDiaFrag", "getItemView has returned TYPE_MODULE");
                    return 3;
                } else if (item.getType() == 3) {
                    Log.d("#searchSeaDiaFrag", "getItemView has returned TYPE_SUB_MODULE");
                    return 3;
                } else {
                    Log.d("#searchSeaDiaFrag", "getItemView has returned default LOADER_VIEW");
                    return 1;
                }
            } else {
                Log.d("#searchSeaDiaFrag", "getItemView has returneLinearLayoutManager(d LOADER_VIEW");
                return 1;
            }
        }

        /**
         * Re-enables the scroll trigger; called after each page is handled and on every reset.
         */
        public void setLoaded() {
            Log.d("#searchSeaDiaFrag", " setLoaded() called");
            isLoading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Binds by holder class after storing the entry in currentItem. Loader rows hold null, but
         * their holder matches neither branch that reads the item.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Log.e("#searchSeaDiaFrag", "FilteredUserAdapter onBindViewHolder() is invoked... for position : " + position);
            currentItem = results.get(position);

            if (holder instanceof UserViewHolder) {
                final UserViewHolder userHolder = (UserViewHolder) holder;
                // The offer text is cut at the first carriage return, so "Save more\r\nDetails" is
                // shown as "Save more".
                rawOffer = currentItem.getOffer();
                if (rawOffer.indexOf("\r") != -1)
                    offer = rawOffer.substring(0, rawOffer.indexOf("\r"));
                else
                    offer = rawOffer;
                Log.e("#searchSeaDiaFrag", " UserViewHolder instance");
                Log.e("#searchSeaDiaFrag", "offer is" + offer);
                userHolder.productName.setText(currentItem.getProductName());
                userHolder.productTitle.setText(offer);
                imageLoader.loadImage(results.get(position).getProductImage(),userHolder.productImage);

                // Copied into finals so a click reports this row's item, not whatever currentItem
                // holds when the click happens.
                final int type = currentItem.getType();
                final String itemKey = currentItem.getProductCode();
                final int itemIndex = currentItem.getProductId();
                userHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("#searchSeaDiaFrag", "onclick of userviewholder is called");
                        // A product passes its code as userName and its id as userId, with both
                        // module ids at 0.
                        dispatchSelection(type, itemKey, itemIndex, 0, 0);
                    }
                });
            }

            // The module and sub-module bindings differ: sub-module rows report the parent id as
            // moduleId, and subModuleId comes from the sub-module id field.
            if (holder instanceof ModuleViewHolder) {
                Log.e("#searchSeaDiaFrag", " ModuleViewHolder instance");

                ModuleViewHolder moduleHolder = (ModuleViewHolder) holder;
                final int type = currentItem.getType();

                // A module row passes an empty name, id -1 and its module id.
                if (type == 2) {
                    Log.e("#searchSeaDiaFrag", " TYPE_MODULE instance");
                    String moduleName1 = currentItem.getModuleLabel();
                    final int moduleId = currentItem.getModuleId();
                    moduleHolder.moduleName.setText(moduleName1);
                    Log.e("#searchSeaDiaFrag", " ================================================setting module name as " + moduleName1);


                    moduleHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("#searchSeaDiaFrag", "onclick of moduleview Module is called");
                            dispatchSelection(type, "", -1, moduleId, 0);
                        }
                    });
                }

                // A sub-module row passes its parent module id as moduleId together with its own
                // sub-module id.
                if (type == 3) {
                    Log.e("#searchSeaDiaFrag", " TYPE_SUB_MODULE instance");
                    String subModuleLabel = currentItem.getSubModuleLabel();
                    final int moduleId = currentItem.getSubModuleParentId();
                    final int subModuleId = currentItem.getSubModuleId();

                    moduleHolder.moduleName.setText(subModuleLabel);
                    Log.e("#searchSeaDiaFrag", " ================================================setting sub module name as " + subModuleLabel);

                    moduleHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("#searchSeaDiaFrag", " onclick of submoduleview is called" + " " + moduleId + " " + subModuleId);
                            dispatchSelection(type, "", -1, moduleId, subModuleId);
                        }
                    });
                }
                Log.d("#searchSeaDiaFrag", " ModuleViewHolder instance");
            } else if (holder instanceof LoadingViewHolder) {
                Log.e("#searchSeaDiaFrag", " LoaderViewHolder instance");
            }

        }

        /**
         * View type 2 gets the product row, 3 and 4 the module row, and anything else the loader
         * row; getItemViewType itself produces 1, 2 or 3.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e("#searchSeaDiaFrag", "FilteredUserAdapter onCreateViewHolder() is invoked...");
            View view;
            if (viewType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.gift_card_list_item, parent, false);
                Log.e("#searchSeaDiaFrag", " going for UserViewHolder");
                return new UserViewHolder(view);
            } else if (viewType == 3) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_module_search, parent, false);
                Log.e("#searchSeaDiaFrag", " going for ModuleViewHolder");
                return new ModuleViewHolder(view);

            } else if (viewType == 4) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_module_search, parent, false);
                Log.e("#searchSeaDiaFrag", " going for ModuleViewHolder");
                return new ModuleViewHolder(view);

            } else {
                view = LayoutInflater.from(context).inflate(R.layout.loader_list_item, parent, false);
                Log.e("#searchSeaDiaFrag", " inside onCreateViewHolder LOADER_VIEW----------------------------");
                return new LoadingViewHolder(view);
            }
        }
    }

    // Moves the search on from the given result type to the next one
    private void switchSearchType(int type) {
        Log.d("#searchSeaDiaFrag", "switchSearchType() is called for : ");
        String value;
        // Products move to modules and modules to sub-modules. Each move resets offset to 0 and
        // sets switchTypeCalled, so the new kind starts at its first page and the parsers skip the
        // first entry of each page. Any other type sets -1, for which createRequest returns null
        // and fetchData sends nothing.
        switch (type) {
            case 1:
                searchType = 2;
                offset = 0;
                searchCount++;
                switchTypeCalled = true;
                value = "TYPE_PRODUCT";
                break;
            case 2:
                searchType = 3;
                offset = 0;
                switchTypeCalled = true;
                searchCount++;
                value = "TYPE_MODULE";
                break;
            default:
                searchType = -1;
                offset = 0;
                value = "default";
                break;

        }
        Log.d("#searchSeaDiaFrag", value);
    }

    /**
     * Sends the first page for the query unless a load-more is in flight, and on the reply decides
     * whether to page further.
     */
    public void search(String query) {
        // Skipped while the adapter's load-more flag is set; reinitializeFetch clears that flag
        // before the text watcher calls this method.
        if (!searchAdapter.isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            Log.d("#searchSeaDiaFrag","proBar is visible");
            fetchData(query, new FetchListener() {
                @Override
                public void onFetched(boolean isSuccess) {
                    // The bar stays up while the fragment's isLoading is set, which fetchData
                    // arranges 100 ms after a sub-module request.
                    if (!isLoading){
                        progressBar.setVisibility(View.GONE);

                    }
                    Log.d("#searchSeaDiaFrag","proBar is Gone");

                    if (isSuccess) {
                        if (isMoreAvailable) {
                            // The first page decides the paging. A short page (fewer than 10
                            // entries, by count) advances the kind, and the load-more listener is
                            // then attached so that scrolling pulls the next page.
                            if (count < 10) {
                                Log.d("#searchSeaDiaFrag", "count was < 10");
                                if (searchType != 3) {
                                    switchSearchType(searchType);
                                }
                            }
                            searchAdapter.notifyDataSetChanged();
                            searchAdapter.setLoaded();
                            setScrollListener(true);
                        } else {
                            // Nothing more for this kind but not on sub-modules yet: the handler
                            // is still attached, so a scroll fetches again with the current type.
                            if (searchType != 3) {
                                Log.e("#searchSeaDiaFrag", "typestatus2" + searchType);
                                setScrollListener(true);
                            } else {
                                // On sub-modules with nothing listed, the empty-result text
                                // appears only if the fragment's isLoading is still set.
                                if (results.size() == 0) {
                                    if (isLoading) {

                                        progressBar.setVisibility(View.INVISIBLE);
                                        tvNoItems.setVisibility(View.VISIBLE);
                                    } else
                                        tvNoItems.setVisibility(View.INVISIBLE);
                                }
                                setScrollListener(false);
                            }
                            searchAdapter.notifyDataSetChanged();
                            searchAdapter.setLoaded();
                        }
                    }

                }
            }, searchType);
        }
    }

    /**
     * Called by FetchResponseListener once a reply has been parsed and merged; the handlers shown
     * pass true.
     */
    public interface FetchListener {
        void onFetched(boolean isSuccess);
    }


    /**
     * Builds the body for one page: the action from searchType, the query as key_words, a limit of
     * 10 and the offset field. The parameter shadows the field. Example: type 2, query "gift",
     * offset 10 gives action search_module, key_words gift, limit "10", offset 10. Returns null
     * for type -1 or if building the JSON fails.
     */
    private JSONObject createRequest(String query, int searchType) {
        Log.d("#searchSeaDiaFrag", "createRequest() is called");
        Log.d("#searchSeaDiaFrag", "for search string : " + query);
        Log.d("#searchSeaDiaFrag", "for searchType : " + searchType);
        Log.d("#searchSeaDiaFrag", "for offset : " + offset);
        String actionName = "";


        if (searchType == 1)
            actionName = "search_product";
        if (searchType == 2)
            actionName = "search_module";

        if (searchType == 3)
            actionName = "search_submodule";
        if (searchType == -1)
            return null;

        try {
            Log.e("#searchSeaDiaFrag", "action name" + actionName);
            // limit is sent as the string "10" while offset is a number; the +10 step in the reply
            // handlers matches this limit.
            JSONObject jsonObject = new JSONObject().put("action", actionName)
                    .put("key_words", query)
                    .put("limit", "10")
                    .put("offset", offset);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Counts the request and posts it with a FetchResponseListener that carries the listener. When
     * createRequest gives null, it clears the adapter's loading flag, drops the loader row, hides
     * the bar and refreshes instead, without calling the listener.
     */
    private void fetchData(String query, @Nullable final FetchListener listener, int searchType) {
        Log.e("#searchSeaDiaFrag", "---------------fetchData() is called--------------" + searchType);
        // Every request raises requestCount, which its response lowers again. For sub-module
        // (type 3) requests the fragment's isLoading flag is set 100 ms later, not immediately.
        requestCount++;
        if (searchType == 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                     isLoading = true;
                }
            },100);
        }
        JSONObject request = createRequest(query, searchType);
        if (request != null)
            searchApi.postJsonWithListener(request, false, new FetchResponseListener(listener, query));
        else {
            // Reached for type -1, after switchSearchType's default case or when building the JSON
            // failed.
            Log.e("#searchSeaDiaFrag", "request object is null");
            searchAdapter.setLoaded();
            if (results.contains(null))
                results.remove(null);
            progressBar.setVisibility(View.INVISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes a tapped row to the host's SearchCallback and hides the keyboard. Types 1, 2 and 3
     * are passed on in the same way, and any other type is ignored.
     */
    private void dispatchSelection(int type, String userName, int userId, int moduleId, int subModuleId) {
        Log.e("#searchSeaDiaFrag", "search type"+ type);
        switch (type) {
            case 1:
                Log.e("#searchSeaDiaFrag", "type1  " + type + "  " + userName + "  " + userId + "  " + moduleId + "  " + subModuleId);
                callback.onItemSelected(type, userName, userId, moduleId, subModuleId);
                AppUtils.hideKeyboard(getActivity());
                return;
            case 2:
                Log.e("#searchSeaDiaFrag", "type2 " + type + " " + userName + " " + userId + " " + moduleId + " " + subModuleId);
                callback.onItemSelected(type, userName, userId, moduleId, subModuleId);
                AppUtils.hideKeyboard(getActivity());
                return;
            // Type 3 leaves the switch and reaches the shared call below.
            case 3:
                break;
            default:
                return;
        }
        Log.e("#searchSeaDiaFrag", "type3 " + type + " " + userName + " " + userId + " " + moduleId + " " + subModuleId);
        callback.onItemSelected(type, userName, userId, moduleId, subModuleId);
        AppUtils.hideKeyboard(getActivity());

    }

    /**
     * Handles the reply to one request. The JSON-object and JSON-array handlers parse the same
     * three kinds under different keys, append the page to results, update the paging flags and
     * then call the FetchListener. Errors and timeouts remove the loader row and show a toast.
     */
    private class FetchResponseListener extends ApiResponseListener {
        FetchListener listener;
        String query;

        FetchResponseListener(FetchListener listener, String query) {
            Log.e("#searchSeaDiaFrag", "FetchResponseListener const is invoked...");
            this.listener = listener;
            this.query = query;
        }

        @Override
        public void onJsonObjectResponse(JSONObject response) {
            Log.e("#searchSeaDiaFrag", "onJsonObjectResponse is invoked...for query : " + query + "\nOffset : " + offset + "\nRequestCount : " + requestCount);
            Log.e("#searchSeaDiaFrag", "expected response is : " + response);
            // requestCount at 0 means a reset has happened since this request was counted, so the
            // old page is dropped without calling the listener.
            if (requestCount == 0) {
                Log.e("#searchSeaDiaFrag", "query changed before receiving this response");
                return;
            }

            // The bar stays visible while the adapter is still marked as loading a further page.
            if (searchAdapter.isLoading)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);



            ArrayList<SearchItem> tempList = new ArrayList<>();
            try {
                // Entries come from the "response" array; a missing array or a bad entry throws
                // JSONException, which ends handling of the whole page.
                JSONArray jsonArray = response.getJSONArray("response");
                // count includes the entries skipped or dropped below, so a page of 10 with the
                // first entry skipped still counts as full.
                count = jsonArray.length();
                SearchItem item = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempItem = jsonArray.getJSONObject(i);


                    // after a type switch the first entry is skipped
                    if (switchTypeCalled && i == 0) {
                        // While switchTypeCalled is set this skips index 0 of every page, not only
                        // the first page after the switch.
                        continue;
                    }

                    // An entry whose product_type is none of product, module or sub_module matches
                    // no case and is ignored.
                    String type = tempItem.get("product_type").toString();

                    switch (type) {

                        case "product":

                            String productCode = tempItem.get("serial").toString();

                            String productName = tempItem.get("product_name").toString();

                            String productImage = tempItem.get("product_image").toString();

                            String productDesc = tempItem.get("short_descrn").toString();

                            item = new SearchItem(1, productName, productImage, productCode, productDesc);

                            // Products without a serial are dropped.
                            if (!productCode.isEmpty())
                                tempList.add(item);
                            else {
                                Log.e("#searchSeaDiaFrag", "product item has empty user name so neglecting it");
                            }
                            break;
                        case "module":

                            int moduleId = Integer.parseInt(tempItem.get("module_id").toString());


                            String moduleLabel = tempItem.get("label").toString();
                            SearchItem searchItem = new SearchItem();
                            searchItem.setType(2);
                            searchItem.setModuleId(moduleId);
                            searchItem.setModuleLabel(moduleLabel);
                            // Modules with an empty label are dropped.
                            if (!moduleLabel.isEmpty())
                                tempList.add(searchItem);
                            break;
                        case "sub_module":

                            int fav_module_id = Integer.parseInt(tempItem.get("module_id").toString());
                            int fav_sub_module_id = Integer.parseInt(tempItem.get("sub_module_id").toString());

                            String moduleLabel1 = tempItem.get("label").toString();
                            String sub_moduleLabel = tempItem.get("sub_module_label").toString();
                            int sub_module_position_ = Integer.parseInt(tempItem.get("sub_module_location").toString());

                            searchItem = new SearchItem();
                            searchItem.setType(3);
                            // For sub-modules the module id field also holds the sub-module id,
                            // while the reply's module_id becomes the parent id that the bind
                            // reports as moduleId.
                            searchItem.setModuleId(fav_sub_module_id);
                            searchItem.setSubModuleParentId(fav_module_id);
                            searchItem.setSubModuleId(fav_sub_module_id);
                            searchItem.setModuleLabel(moduleLabel1);
                            searchItem.setSubModuleLabel(sub_moduleLabel);
                            searchItem.setSub_module_position(sub_module_position_);

                            if (!sub_moduleLabel.isEmpty())
                                tempList.add(searchItem);

                            break;

                    }
                }

                Log.e("#searchSeaDiaFrag", "tempList size is : " + tempList.size());

                Log.e("#searchSeaDiaFrag", "basket list size is : " + results.size());

                // The page is merged only while a request is outstanding, and each merged reply
                // lowers requestCount by one.
                if (requestCount > 0) {
                    requestCount--;
                    Log.e("#searchSeaDiaFrag", "JsonObjectResponse requestCount is : " + requestCount);
                    if (!tempList.isEmpty()){
                        isLoading = false;
                        Log.e("#searchSeaDiaFrag","!temlist is empty");
                        results.addAll(tempList);
                        // offset moves by the full page size even when fewer than 10 entries were
                        // added: 4 products at offset 0 leave offset at 10.
                        offset = offset + 10;
                    }
                    else {


                        // Empty page: before any switch, products and modules keep isMoreAvailable
                        // true and sub-modules end paging; after a switch, products and modules
                        // keep it true and sub-modules leave it unchanged.
                        if (!switchTypeCalled) {
                            if (searchType != 3) {
                                isMoreAvailable = true;
                                Log.e("#searchSeaDiaFrag", "typestatus2222222222" + searchType);
                            } else {
                                isMoreAvailable = false;
                                isLoading = false;
                            }

                        } else {
                            if (searchType != 3) {
                                isMoreAvailable = true;
                                Log.e("#searchSeaDiaFrag", "typestatus1111111" + searchType);
                            }
                        }

                    }
                } else
                    Log.e("#searchSeaDiaFrag", "query changed while receiving this response");

                // Called once parsing has finished, whether or not the page was merged.
                if (listener != null) {
                    Log.e("#searchSeaDiaFrag", "---------listener called ------------------" + "offset is : " + offset);
                    listener.onFetched(true);
                }

            } catch (JSONException jsonException) {
                // After a JSON error the listener is not called.
                jsonException.printStackTrace();
            }

        }

        /**
         * Same flow as onJsonObjectResponse for a reply that is a bare array using camel-case
         * product keys. Here each entry is parsed in its own try, so a malformed entry is skipped
         * and the rest of the page is kept.
         */
        @Override
        public void onJsonArrayResponse(JSONArray response) {
            // A null reply is ignored without calling the listener.
            if (response == null) {
                Log.e("#searchSeaDiaFrag", "invoked onResponse() but response is null");
                return;
            }

            if (searchAdapter.isLoading)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
            Log.e("#searchSeaDiaFrag", "invoked onResponse() for query : " + query + "\nOffset : " + offset + "\nRequestCount : " + requestCount);

            if (requestCount == 0) {
                Log.e("#searchSeaDiaFrag", "query changed before receiving this response");
                return;
            }

                ArrayList<SearchItem> tempList = new ArrayList<>();
                // As above, count is the raw array length, skipped entries included.
                count = response.length();
                for (int i = 0; i < response.length(); i++) {
                    SearchItem item = null;

                    try {
                        JSONObject tempItem = response.getJSONObject(i);
                        if (switchTypeCalled && i == 0) {
                            continue;
                        }

                        // The kind is read from "type" here, and products use productCode,
                        // productName, productImage and productDescription.
                        String type = tempItem.getString("type");

                        switch (type) {
                            case "product":
                                String productCode = tempItem.get("productCode").toString();

                                String productName = tempItem.get("productName").toString();

                                String productImage = tempItem.get("productImage").toString();

                                String productDesc = tempItem.get("productDescription").toString();

                                item = new SearchItem(1, productName, productImage, productCode, productDesc);

                                if (!productCode.isEmpty())
                                    tempList.add(item);
                                else {
                                    Log.e("#searchSeaDiaFrag", "product item has empty user name so neglecting it");
                                }
                                break;
                            case "module":

                                int moduleId = Integer.parseInt(tempItem.get("module_id").toString());


                                String moduleLabel = tempItem.get("label").toString();
                                SearchItem searchItem = new SearchItem();
                                searchItem.setType(2);
                                searchItem.setModuleId(moduleId);
                                searchItem.setModuleLabel(moduleLabel);
                                if (!moduleLabel.isEmpty())
                                    tempList.add(searchItem);
                                break;
                            case "sub_module":

                                int fav_module_id = Integer.parseInt(tempItem.get("module_id").toString());
                                int fav_sub_module_id = Integer.parseInt(tempItem.get("sub_module_id").toString());

                                String moduleLabel1 = tempItem.get("label").toString();
                                String sub_moduleLabel = tempItem.get("sub_module_label").toString();
                                int sub_module_position_ = Integer.parseInt(tempItem.get("sub_module_location").toString());

                                searchItem = new SearchItem();
                                searchItem.setType(3);
                                searchItem.setModuleId(fav_sub_module_id);
                                searchItem.setSubModuleParentId(fav_module_id);
                                searchItem.setSubModuleId(fav_sub_module_id);
                                searchItem.setModuleLabel(moduleLabel1);
                                searchItem.setSubModuleLabel(sub_moduleLabel);
                                searchItem.setSub_module_position(sub_module_position_);

                                if (!sub_moduleLabel.isEmpty())
                                    tempList.add(searchItem);

                                break;
                        }

                        Log.e("#searchSeaDiaFrag", "tempList size is : " + tempList.size());
                        // item is set only in the product case, so only product entries log their
                        // index.
                        if (item != null)
                            Log.e("#searchSeaDiaFrag", "tempList.indexof is : " + tempList.indexOf(item));

                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }

                        Log.e("#searchSeaDiaFrag", "basket list size is : " + results.size());

                        // Same merge rules as the object handler: lower requestCount, append a
                        // non-empty page and advance offset by 10, or set isMoreAvailable for an
                        // empty page.
                        if (requestCount > 0) {
                            requestCount--;
                            Log.e("#searchSeaDiaFrag", "JsonArrayResponse requestCount is : " + requestCount);
                            if (!tempList.isEmpty()) {
                                isLoading = false;
                                results.addAll(tempList);
                                offset = offset + 10;
                                Log.e("#searchSeaDiaFrag", "temlist is not empty");

                            } else {

                                if (!switchTypeCalled) {
                                    if (searchType != 3) {
                                        isMoreAvailable = true;
                                        Log.e("#searchSeaDiaFrag", "typestatus2222222222" + searchType);
                                    } else {
                                        isMoreAvailable = false;
                                        isLoading = false;
                                    }

                                } else {
                                    if (searchType != 3) {
                                        isMoreAvailable = true;
                                        Log.e("#searchSeaDiaFrag", "typestatus1111111" + searchType);
                                    }
                                }

                            }
                        } else
                            Log.e("#searchSeaDiaFrag", "query changed while receiving this response");

                        // Called once parsing has finished, whether or not the page was merged.
                        if (listener != null) {
                            Log.e("#searchSeaDiaFrag", "---------listener called ------------------" + "offset is : " + offset);
                            listener.onFetched(true);
                        }


        }

        @Override
        public void onJsonErrorResponse(String response) {
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            // This removes the loader row at the end of the list, if there is one. No
            // further pages are marked as available after an error.
            if (!results.isEmpty() && results.get(results.size() - 1) == null) {
                searchAdapter.notifyItemRemoved(results.size() - 1);
                Log.e("#searchSeaDiaFrag","current data is removed "+results.size());
                results.remove(results.size() - 1);
            }
            // No further pages of the current kind are requested after an error.
            isMoreAvailable = false;
            // The toast shows the error text handed over by the network layer.
            Toast.makeText(getActivity(), "Error Code: " + response, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTimeout(int requestID) {
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            // This removes the loader row at the end of the list, if there is one, in the
            // same way as on an error.
            if (!results.isEmpty() && results.get(results.size() - 1) == null) {
                searchAdapter.notifyItemRemoved(results.size() - 1);
                results.remove(results.size() - 1);
            }
            // The toast shows the id of the request that timed out.
            Toast.makeText(getActivity(), "Error Code: " + requestID, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LinearLayoutManager that logs an IndexOutOfBoundsException thrown during layout and does not
     * pass it on; it also satisfies the cast to LinearLayoutManager in SearchAdapter's
     * constructor.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // If the superclass throws, this layout pass ends after the log line.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
