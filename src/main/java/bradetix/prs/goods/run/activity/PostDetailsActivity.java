/*
 * Shows one load post passed in through the launching intent and fetches the bids on it from a
 * REST service through Retrofit into a swipe-to-refresh list. From there users can bid or change
 * their bid, sort the bids, or submit a priority order for the bids they selected. Every fetch
 * clears and refills the single bidList that the adapter was given, then notifies the adapter. The
 * static post and the static date and time strings are shared with the nested picker fragments and
 * the picker callbacks, and the date picker must answer before the time picker, which writes the
 * pickup-time text into the open bid dialog. Each network action checks connectivity first and
 * offers a retry snackbar when offline or when the call fails.
 */
package bradetix.prs.goods.run.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.adapter.PreviousBidsRecyclerAdapter;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Bid;
import bradetix.prs.goods.run.retrofit.BidList;
import bradetix.prs.goods.run.retrofit.NewBid;
import bradetix.prs.goods.run.retrofit.Register;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.BidData;
import bradetix.prs.goods.run.template.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the listener for the date picker, the time picker and the swipe-to-refresh gesture, so
 * the picker fragments and the refresh layout call straight back into this screen.
 */
public class PostDetailsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Base address for every Retrofit service built by getInterfaceService.
     */
    private static final String BASE_URL = "https://api.example";
    /**
     * Static so the static DatePickerFragment can read the pickup date; onCreate sets it from the
     * intent, so each new instance of the screen overwrites it.
     */
    static Post post;
    SessionManager sessionManager;
    /**
     * userType is compared with "S" to decide what the user may do; load_status is copied from the
     * post and picks the status colours and whether bidding is closed.
     */
    String userType, load_status;
    String u_mobile_number;
    @BindView(R.id.profileImage)
    ImageView profileImage;
    @BindView(R.id.createDateTextView)
    TextView createDateTextView;
    @BindView(R.id.shopkeeper)
    TextView shopkeeper;
    @BindView(R.id.des)
    TextView desTextView;
    @BindView(R.id.src)
    TextView srcTextView;
    @BindView(R.id.time)
    TextView timeTextView;
    @BindView(R.id.weight)
    TextView weightTextView;
    @BindView(R.id.materialType)
    TextView materialType;
    @BindView(R.id.load_status)
    TextView loadStatusTextView;
    @BindView(R.id.bidNowButton)
    Button bidNowButton;
    @BindView(R.id.previousBidsText)
    TextView previousBidsTextView;
    @BindView(R.id.filter)
    TextView filter;
    @BindView(R.id.sendRequest)
    TextView sendRequest;
    @BindView(R.id.cancelRequest)
    ImageView cancelRequest;
    @BindView(R.id.previousBidsRecyclerView)
    RecyclerView previousBidsRecyclerView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reassigned each time the bid dialog opens, so onTimeSet writes the chosen time into the
     * field of the latest dialog.
     */
    EditText dateTimeEditText;
    /**
     * Filled by onDateSet and read by onTimeSet; they start as a single space, which trims to
     * empty, so onTimeSet can tell that no date has been chosen yet. Being static, they keep their
     * values for the life of the process.
     */
    static String DAY = " ",
            MONTH = " ",
            YEAR = " ",
            HOUR = " ",
            MINUTE = " ";
    /**
     * Tags the filter screen request so onActivityResult only reacts to that screen's answer.
     */
    private static int REQUEST_CODE = 1;
    /**
     * The adapter holds this same list, so every fetch must change it in place rather than assign
     * a new list, and then notify the adapter.
     */
    private final List<BidData> bidList = new ArrayList<>();
    /**
     * Last sort choice returned by the filter screen.
     */
    String sortBy;
    String sortOrder;
    /**
     * Built once in onCreate around bidList; every fetch notifies it after refilling the list.
     */
    private PreviousBidsRecyclerAdapter previousBidsRecyclerAdapter;
    /**
     * Released in onDestroy; after that the bound view fields are null, which prepareBidData
     * checks for.
     */
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        // Must run before any bound view field is used below.
        unbinder = ButterKnife.bind(this);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sessionManager = new SessionManager(getApplicationContext());
        // The launching intent must carry extras with a Parcelable under "post", or this line
        // throws.
        post = getIntent().getExtras().getParcelable("post");
        assert post != null;
        // The user type and the other profile values are read from the session's shared
        // preferences.
        userType = sessionManager.pref.getString(SessionManager.TYPE, null);
        load_status = post.getLoadstatus();
        getSupportActionBar().setTitle(post.getSource() + " - " + post.getDestination());
        createDateTextView.setText(post.getPostStamp());
        srcTextView.setText(post.getSource());
        desTextView.setText(post.getDestination());
        weightTextView.setText(String.valueOf(post.getWeight()));
        timeTextView.setText(post.getPickupDate());
        materialType.setText(post.getMaterialGood());
        loadStatusTextView.setText(load_status);
        // Each known status gets its own background and text colour; any other status keeps the
        // layout's default styling.
        if (load_status.equals("Posted")) {
            loadStatusTextView.setBackgroundResource(R.drawable.status_bg);
            loadStatusTextView.setTextColor(Color.parseColor("#888888"));
        } else if (load_status.equals("Bidding")) {
            loadStatusTextView.setBackgroundResource(R.drawable.status_bg_bidding);
            loadStatusTextView.setTextColor(Color.parseColor("#87ceeb"));
        } else if (load_status.equals("Processing")) {
            loadStatusTextView.setBackgroundResource(R.drawable.status_bg_processing);
            loadStatusTextView.setTextColor(Color.parseColor("#FF9800"));
        } else if (load_status.equals("Completed")) {
            loadStatusTextView.setBackgroundResource(R.drawable.status_bg_completed);
            loadStatusTextView.setTextColor(Color.parseColor("#2E7D32"));
        }

        // Only when the logged-in mobile number owns the post are the user's own name and profile
        // image shown; otherwise those views stay as laid out.
        if (post.getMobile().equals(sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null))) {
            shopkeeper.setText(sessionManager.pref.getString(SessionManager.NAME, null));
            Glide.with(this)
                    .load(sessionManager.pref.getString(SessionManager.IMAGE_URL, null))
                    .centerCrop()
                    .placeholder(R.drawable.ic_account)
                    .crossFade()
                    .into(profileImage);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        // The posted runnable runs once the layout is attached, so the refresh spinner can be
        // shown; the reply of the fetch it starts turns the spinner off.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        prepareBidData();
                                    }
                                }
        );

        /**
         * Retrieving details from session manager
         */

        u_mobile_number = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);

        /**
         * Hiding bidNow according to user logged in
         */
        if (userType.equals("S") || load_status.equals("Completed")) {
            // Type "S" users never get the bid button, and nobody gets it once the post is
            // completed.
            bidNowButton.setVisibility(View.GONE);
        }

        // Turns off the list's own nested scrolling so it does not scroll separately inside its
        // parent.
        previousBidsRecyclerView.setNestedScrollingEnabled(false);
        // The second flag is true only for a type "S" user who owns this post, and the fourth only
        // for a completed post; the adapter gets the shared bidList itself.
        previousBidsRecyclerAdapter = new PreviousBidsRecyclerAdapter(bidList, userType.equals("S") && u_mobile_number.equals(post.getMobile()), this, load_status.equals("Completed"));
        previousBidsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        previousBidsRecyclerView.setAdapter(previousBidsRecyclerAdapter);

        // Starts a fetch right away as well; each reply clears and refills bidList, so whichever
        // reply arrives last decides what is shown.
        prepareBidData();

    }

    /**
     * Opens the sort screen; its chosen sort field and order come back through onActivityResult.
     */
    @OnClick(R.id.filter)
    void onClickFilter() {
        Intent intent = new Intent(this, FilterPostDetailsActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Re-fetching builds fresh BidData objects, which drops the selection kept in the old ones.
     */
    @OnClick(R.id.cancelRequest)
    void onClickCancelRequest() {
        prepareBidData();
    }

    /**
     * Collects the selected bids keyed by their order as text, so bids with orders 1 and 3 give
     * {"1": id1, "3": id3}; a second selected bid with the same order replaces the first.
     */
    @OnClick(R.id.sendRequest)
    void onClickSendRequest() {
        HashMap<String, String> bids = new HashMap<>();
        for (BidData bid : bidList) {
            if (bid.isSelected())
                bids.put(String.valueOf(bid.getOrder()), bid.getBid_id());
        }
        // Only the keys "1" to "5" are read from this map when the request is built.
        priorityProcessWithRetrofit(bids);
    }

    /**
     * Builds a bid dialog on each press, prefilled with the user's existing bid if the list has
     * one, and submits it only when all three fields are filled.
     */
    @OnClick(R.id.bidNowButton)
    void onClickBidNowButton() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dailog_bid);
        @SuppressWarnings("CheckResult") final TextInputLayout chargeTextInputLayout = ButterKnife.findById(dialog, R.id.chargeTextInputLayout);
        @SuppressWarnings("CheckResult") final TextInputLayout preferredTimeTextInputLayout = ButterKnife.findById(dialog, R.id.preferredTimeTextInputLayout);
        @SuppressWarnings("CheckResult") final TextInputLayout conditionsTextInputLayout = ButterKnife.findById(dialog, R.id.conditionsTextInputLayout);
        Button cancelButton = ButterKnife.findById(dialog, R.id.cancelButton);
        Button bidNowButton = ButterKnife.findById(dialog, R.id.bidNowButton);
        // Kept in the field so that onTimeSet, which runs outside this method, can fill it.
        dateTimeEditText = ButterKnife.findById(dialog, R.id.preferredTimeEditText);

        if (bidList != null) {

            // Matches bids on the logged-in mobile number; if several bids match, the last one's
            // values stay in the fields.
            for (int i = 0; i < bidList.size(); i++) {
                if (bidList.get(i).getMobile().equals(sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null))) {
                    chargeTextInputLayout.getEditText().setText(bidList.get(i).getCharge());
                    preferredTimeTextInputLayout.getEditText().setText(bidList.get(i).getPickupTime());
                    conditionsTextInputLayout.getEditText().setText(bidList.get(i).getConditions());
                }
            }

        }


        // A tap clears the old pickup-time error and opens both pickers. The date picker is shown
        // after the time picker, so it sits on top and is answered first, which onTimeSet needs.
        dateTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferredTimeTextInputLayout.setErrorEnabled(false);
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                DialogFragment timeFragment = new TimePickerFragment();
                timeFragment.show(getSupportFragmentManager(), "timePicker");
                DialogFragment dateFragment = new DatePickerFragment();
                dateFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each field is checked on its own so every empty one shows its error and shakes at once;
        // charge, pickuptime and conditions stay null for empty fields, but then no request is
        // sent.
        bidNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p_id = post.getId();
                String mobile = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);
                String charge = null, pickuptime = null, conditions = null;

                if (TextUtils.isEmpty(chargeTextInputLayout.getEditText().getText().toString())) {
                    chargeTextInputLayout.setError(getString(R.string.enter_bid_price));
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(1)
                            .playOn(chargeTextInputLayout);
                } else {
                    charge = chargeTextInputLayout.getEditText().getText().toString();
                }

                if (TextUtils.isEmpty(preferredTimeTextInputLayout.getEditText().getText().toString())) {
                    preferredTimeTextInputLayout.setError(getString(R.string.select_pickup_time));
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(1)
                            .playOn(preferredTimeTextInputLayout);
                } else {
                    pickuptime = preferredTimeTextInputLayout.getEditText().getText().toString();
                }

                if (TextUtils.isEmpty(conditionsTextInputLayout.getEditText().getText().toString())) {
                    conditionsTextInputLayout.setError(getString(R.string.enter_conditions));
                    YoYo.with(Techniques.Shake)
                            .duration(700)
                            .repeat(1)
                            .playOn(conditionsTextInputLayout);
                } else {
                    conditions = conditionsTextInputLayout.getEditText().getText().toString();
                }

                // Errors from earlier attempts stay visible until all three fields are filled;
                // then all three are cleared together and the bid is sent.
                if (!TextUtils.isEmpty(chargeTextInputLayout.getEditText().getText().toString()) && !TextUtils.isEmpty(preferredTimeTextInputLayout.getEditText().getText().toString()) && !TextUtils.isEmpty(conditionsTextInputLayout.getEditText().getText().toString())) {
                    chargeTextInputLayout.setErrorEnabled(false);
                    preferredTimeTextInputLayout.setErrorEnabled(false);
                    conditionsTextInputLayout.setErrorEnabled(false);

                    // Passes the dialog along so it is closed only after the server confirms the
                    // bid.
                    newBidProcessWithRetrofit(p_id, mobile, charge, pickuptime, conditions, dialog);
                }
            }
        });

        dialog.show();
    }

    /**
     * Sends the post id with five priority slots; for the map {"1": a, "3": b} the slots are a, n,
     * b, n, n. A "true" or "updated" status hides the send and cancel controls and re-fetches the
     * list; any other status does nothing.
     */
    public void priorityProcessWithRetrofit(HashMap<String, String> bids) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            ApiInterface mApiService = this.getInterfaceService();
            // A slot with no selected bid is sent as the text "n".
            Call<Register> mService = mApiService.setPriority(post.getId(), bids.get("1") != null ? bids.get("1") : "n", bids.get("2") != null ? bids.get("2") : "n", bids.get("3") != null ? bids.get("3") : "n", bids.get("4") != null ? bids.get("4") : "n", bids.get("5") != null ? bids.get("5") : "n");
            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    if (response.isSuccessful()) {
                        Register result = response.body();
                        String status = result.getStatus();
                        // Both success statuses are handled the same way here.
                        if(status.equals("true") || status.equals("updated")){
                            sendRequest.setVisibility(View.GONE);
                            cancelRequest.setVisibility(View.GONE);
                            prepareBidData();
                        }
                    } else {
                        // An unsuccessful HTTP status only shows a short message, with no retry.
                        Snackbar.make(findViewById(R.id.activity_post_details), getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    call.cancel();
                    // Building the snackbar can throw once the screen's views are gone, so any
                    // exception here is logged to crash reporting instead of being raised.
                    try {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), getString(R.string.network_error), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The retry resends the same map, including selections the
                                        // user has changed since.
                                        priorityProcessWithRetrofit(bids);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Post Details Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            priorityProcessWithRetrofit(bids);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    @Override
    public void onRefresh() {
        prepareBidData();
    }

    public void prepareBidData() {
        // A bid answered after the screen is gone has no views left to fill.
        if (previousBidsTextView == null) return;

        // Returns the unsorted bid list for the post. The header and filter are shown before the
        // request, and each outcome sets them again.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // All three network checks must pass; otherwise no request is made and the snackbar offers
        // a retry.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            previousBidsTextView.setVisibility(View.VISIBLE);
            filter.setVisibility(View.VISIBLE);
            previousBidsTextView.setText(R.string.recent_bids);
            ApiInterface mApiService = this.getInterfaceService();
            Call<BidList> mService = mApiService.getBids(post.getId());
            mService.enqueue(new Callback<BidList>() {
                @Override
                public void onResponse(Call<BidList> call, Response<BidList> response) {
                    // The whole list is rebuilt from the response: each Bid becomes one BidData,
                    // and an empty array leaves an empty list.
                    if (response.isSuccessful()) {
                        BidList result = response.body();
                        Bid[] bids = result.getBids();
                        // Cleared only once a successful reply arrives, so failed calls keep the
                        // bids already shown.
                        bidList.clear();
                        for (Bid bid : bids) {
                            BidData bidData = new BidData(bid.getU_mobile_number(), bid.getB_load_id(), bid.getB_id(), bid.getB_details_price(), bid.getB_details_pickup(), bid.getB_details_condition(), bid.getR_avg_rating());
                            bidList.add(bidData);
                        }
                        // The whole data set is flagged as changed because every item was
                        // replaced.
                        previousBidsRecyclerAdapter.notifyDataSetChanged();
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // On an HTTP error the header shows the error text, the filter is hidden
                        // and the spinner stops.
                        previousBidsTextView.setText(R.string.server_error);
                        filter.setVisibility(View.GONE);
                        Snackbar.make(findViewById(R.id.activity_post_details), "Server Error!", Snackbar.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                // On a network failure only the filter is hidden and the spinner stopped; the
                // header text and the old list remain.
                @Override
                public void onFailure(Call<BidList> call, Throwable t) {
                    call.cancel();
                    try {
                        filter.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Post Details Activity", e.getMessage());
                    }
                }
            });
        } else {
            // The offline retry runs this same fetch again.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prepareBidData();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }

    }

    /**
     * Works like prepareBidData, but asks the service for the bids sorted by the given field and
     * order, and starts the spinner itself.
     */
    public void prepareFilterBidData(final String sortBy, final String sortOrder, final String pId) {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            // Started here because this fetch is not begun by a swipe or by onCreate.
            swipeRefreshLayout.setRefreshing(true);
            previousBidsTextView.setVisibility(View.VISIBLE);
            filter.setVisibility(View.VISIBLE);
            previousBidsTextView.setText(R.string.recent_bids);
            ApiInterface mApiService = this.getInterfaceService();
            // The sort field and order are passed to the service exactly as the filter screen
            // returned them.
            Call<BidList> mService = mApiService.getFilterBid(sortBy, sortOrder, pId);
            mService.enqueue(new Callback<BidList>() {
                @Override
                public void onResponse(Call<BidList> call, Response<BidList> response) {
                    if (response.isSuccessful()) {
                        BidList result = response.body();
                        Bid[] bids = result.getBids();
                        bidList.clear();
                        for (Bid bid : bids) {
                            BidData bidData = new BidData(bid.getU_mobile_number(), bid.getB_load_id(), bid.getB_id(), bid.getB_details_price(), bid.getB_details_pickup(), bid.getB_details_condition(), bid.getR_avg_rating());
                            bidList.add(bidData);
                        }
                        previousBidsRecyclerAdapter.notifyDataSetChanged();
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        // The header is shown again in case an earlier failure changed it.
                        previousBidsTextView.setVisibility(View.VISIBLE);
                        previousBidsTextView.setText(R.string.server_error);
                        filter.setVisibility(View.GONE);
                        Snackbar.make(findViewById(R.id.activity_post_details), "Server Error!", Snackbar.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<BidList> call, Throwable t) {
                    call.cancel();
                    try {
                        // Unlike the unsorted fetch, a network failure here replaces the header
                        // with the no-bids text.
                        previousBidsTextView.setText(R.string.no_recent_bids);
                        filter.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Post Details Activity", e.getMessage());
                    }
                }
            });
        } else {
            // The retry reuses the same sort arguments and post id.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prepareFilterBidData(sortBy, sortOrder, pId);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }

    }

    /**
     * Sends a new or changed bid while a non-cancelable progress dialog blocks the screen. A
     * "true" or "updated" status shows a toast, re-fetches the list and closes the bid dialog; any
     * other status closes only the progress dialog and leaves the bid dialog open.
     */
    private void newBidProcessWithRetrofit(String id, final String mobile, String price, String pickup, String conditions, final Dialog dialog) {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            // Stored in the field so onDestroy can dismiss it if the screen goes away mid-request.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Adding Bid");
            progressDialog.setMessage("Adding bid to load post...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // The user cannot dismiss it; only the reply handlers or onDestroy close it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiInterface mApiService = this.getInterfaceService();
            Call<NewBid> mService = mApiService.setNewBid(id, mobile, price, pickup, conditions);
            mService.enqueue(new Callback<NewBid>() {
                @Override
                public void onResponse(Call<NewBid> call, Response<NewBid> response) {
                    // The progress dialog is dismissed on every path, success or error, before
                    // anything else is shown.
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        NewBid result = response.body();
                        String status = result.getStatus();
                        // Both statuses refresh the list before closing the dialog, so the user's
                        // new values appear in the list.
                        if (status.equals("true")) {
                            Toast.makeText(PostDetailsActivity.this, "Bid Added!", Toast.LENGTH_SHORT).show();
                            prepareBidData();
                            dialog.dismiss();
                        } else if (status.equals("updated")) {
                            Toast.makeText(PostDetailsActivity.this, "Bid Updated!", Toast.LENGTH_SHORT).show();
                            prepareBidData();
                            dialog.dismiss();
                        }
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(R.id.activity_post_details), getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                    }
                }

                // A network failure dismisses the progress dialog and offers a retry that resends
                // the same values and keeps the same bid dialog.
                @Override
                public void onFailure(Call<NewBid> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), getString(R.string.network_error), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        newBidProcessWithRetrofit(id, mobile, price, pickup, conditions, dialog);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Post Details Activity", e.getMessage());
                    }
                }
            });
        } else {
            // When offline no progress dialog is shown; the retry runs the whole method again.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_post_details), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newBidProcessWithRetrofit(id, mobile, price, pickup, conditions, dialog);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Stores the chosen date as text for onTimeSet, which builds the pickup-time text.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based and is stored as is; onTimeSet feeds it to
        // Calendar.MONTH, which is zero-based too.
        DAY = String.valueOf(dayOfMonth);
        MONTH = String.valueOf(month);
        YEAR = String.valueOf(year);
        // Keeps the last two digits of a four-digit year, so 2024 becomes "24".
        YEAR = YEAR.substring(2);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // No date chosen yet (its dialog was closed unchosen): the time alone is not taken.
        if (MONTH.trim().isEmpty()) return;
        HOUR = String.valueOf(hourOfDay);
        MINUTE = String.valueOf(minute);
        // Turns the stored month number into a three-letter name in the default locale.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        // The day is set to 1 first so that setting a shorter month cannot roll over; on the 31st,
        // setting February with the day left at 31 would move the date into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, Integer.parseInt(MONTH));
        // With MONTH "2" the full name is March, which is cut to "Mar".
        String month_name = month_date.format(cal.getTime()).substring(0, 3);
        String AM_PM;
        // Converts to a 12-hour clock: 15 gives "3" PM and 9 stays "9" AM.
        if (hourOfDay < 12) {
            AM_PM = "AM";
        } else {
            HOUR = String.valueOf(hourOfDay - 12);
            AM_PM = "PM";
        }

        // Midnight and noon would give "0", so both are shown as "12", with AM and PM set above.
        if (hourOfDay == 0 || hourOfDay == 12) {
            HOUR = "12";
        }

        // Pads single-digit minutes, so 5 becomes "05"; the day is not padded.
        if (minute < 10) {
            MINUTE = "0" + minute;
        }

        // Day 7, MONTH "2", year 2024 and 15:05 give "7 Mar 24/3:05 PM".
        String dateTimeFormat = DAY + " " + month_name + " " + YEAR + "/" + HOUR + ":" + MINUTE + " " + AM_PM;

        // This text becomes the pickup time sent with the bid.
        dateTimeEditText.setText(dateTimeFormat);
    }

    /**
     * The action bar's up arrow closes this screen; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Builds a new Retrofit service for each request, with Gson turning the JSON replies into the
     * response types.
     */
    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(ApiInterface.class);
    }

    /**
     * Returns the live list held by the adapter, so callers see every later fetch's changes.
     */
    public List<BidData> getBidList() {
        return this.bidList;
    }

    /**
     * Only an OK result with data from the sort screen starts a sorted fetch; cancelling leaves
     * the current list alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            // Kept in fields, though the retry in prepareFilterBidData uses its own copies of the
            // arguments.
            sortBy = data.getStringExtra("sortBy");
            sortOrder = data.getStringExtra("sortOrder");
            prepareFilterBidData(sortBy, sortOrder, post.getId());
        }
    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        // The progress dialog is dismissed before the activity's own teardown.
        super.onDestroy();
        // Unbinding sets the bound views to null; callbacks that arrive later depend on the null
        // check in prepareBidData.
        unbinder.unbind();
    }

    /**
     * Closes this screen on back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // TIME PICKER FRAGMENT CLASS
    public static class TimePickerFragment extends DialogFragment {
        /**
         * Casts the host activity to PostDetailsActivity to use it as the listener, so this
         * fragment works only inside that screen; it uses a 24-hour layout when the system setting
         * asks for it, though onTimeSet always builds 12-hour text.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), (PostDetailsActivity) getActivity(),
                    hour, minute, DateFormat.is24HourFormat(getActivity()));
        }
    }

    // DATE PICKER FRAGMENT CLASS
    public static class DatePickerFragment extends DialogFragment {
        /**
         * Opens on today's date, but no date before the post's pickup date can be chosen; the host
         * activity, cast to PostDetailsActivity, receives the chosen date.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The post's pickup date is the earliest selectable date
            long minDate = 0;
            SimpleDateFormat dateFormat = null;
            Date pickupDate = null;
            // The pickup date's first word decides the pattern: a two-digit day as in "07 Mar 24"
            // parses its first 9 characters, and a one-digit day as in "7 Mar 24" parses its first
            // 8.
            String[] dateParts = post.getPickupDate().split(" ");
            if(dateParts[0].length() == 2) {
                dateFormat = new SimpleDateFormat("dd MMM yy");
            }
            else if(dateParts[0].length() == 1) {
                dateFormat = new SimpleDateFormat("d MMM yy");
            }
            try {
                if(dateParts != null && dateParts[0].length() == 2) {
                    pickupDate = dateFormat.parse(post.getPickupDate().substring(0, 9));
                }
                else if(dateParts != null && dateParts[0].length() == 1) {
                    pickupDate = dateFormat.parse(post.getPickupDate().substring(0, 8));
                }
                // If parsing fails, minDate stays 0, which is the epoch, so the picker has no
                // practical lower limit.
                minDate = pickupDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (PostDetailsActivity) getActivity(), year, month, day);
            // Applied to the picker before the dialog is returned and shown.
            datePickerDialog.getDatePicker().setMinDate(minDate);
            return datePickerDialog;
        }
    }
}
