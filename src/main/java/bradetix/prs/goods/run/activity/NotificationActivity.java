/*
 * Shows the notifications stored on the server for the signed-in mobile number in a list with
 * pull-to-refresh. onCreate binds the views, registers with EventBus, wires the list to its
 * adapter, and schedules the first load. Both that load and each swipe go through
 * prepareNotificationData. That method checks connectivity, clears the shared list, requests the
 * notifications through Retrofit, and maps each returned item to a Notification whose icon depends
 * on its type. Every path turns the refresh spinner off again, and failures are reported with a
 * Snackbar on the activity_notify root view. The offline path also offers a retry.
 */
package bradetix.prs.goods.run.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.adapter.NotificationAdapter;
import bradetix.prs.goods.run.eventbus.NetworkStateChanged;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.NotificationItemList;
import bradetix.prs.goods.run.retrofit.NotificationStamp;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.Notification;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    Unbinder unbinder;

    /**
     * This is the base address that getInterfaceService gives to Retrofit. Paths in ApiInterface
     * resolve against it.
     */
    private static final String BASE_URL = "https://api.example";

    /**
     * The adapter holds this same list, so it is changed in place with clear and add followed by
     * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<Notification> notifications;
    NotificationAdapter notificationAdapter;

    SessionManager sessionManager;

    @BindView(R.id.notificationRecyclerView)
    RecyclerView notificationRecyclerView;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        unbinder = ButterKnife.bind(this);

        // Registration lets onEvent receive posted events. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        getSupportActionBar().setTitle(R.string.notifications);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager(getApplicationContext());

        // Makes a swipe-down gesture call onRefresh, which reloads the list.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Fetch Notification items from server
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                prepareNotificationData();
            }
        });

        notifications = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(notifications, this);
        notificationRecyclerView.setAdapter(notificationAdapter);

        // Create The Linear layout
        notificationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRefresh() {
        prepareNotificationData();
    }

    public void prepareNotificationData()
    {
        // The spinner is shown up front. The success, server error, failure and offline paths each
        // turn it off.
        swipeRefreshLayout.setRefreshing(true);

        // Check for Network connectivity
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // If User is On Internet fetch notifications
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
        {
            // At First clear notification list
            notifications.clear();
            // Entries from the previous load are dropped and the view is told at once, so the
            // RecyclerView never binds positions of items that are gone.
            notificationAdapter.notifyDataSetChanged();

            // Get User Mobile Number
            String mobile = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER,null);

            // Get API Interface Service end-point method
            final ApiInterface mApiService = getInterfaceService();

            // Combine API interface service to call method : List of Notifications
            Call<NotificationItemList> mService = mApiService.getNotification(mobile);

            // Get notifications
            mService.enqueue(new retrofit2.Callback<NotificationItemList>() {
                @Override
                public void onResponse(Call<NotificationItemList> call, Response<NotificationItemList> response) {
                    if (response.isSuccessful()){
                        // Reached only for a successful HTTP status. The body supplies two arrays:
                        // the items and their time stamps.
                        NotificationItemList myResponse = response.body();

                        NotificationItemList.NotificationItem[] items = myResponse.getNotification();
                        // date[i] is read for items[i], so date must hold at least as many entries
                        // as items.
                        NotificationStamp[] date = myResponse.getDate();

                        // A null items array leaves the list empty, but the adapter is still
                        // notified and the spinner stopped below.
                        if (items != null)
                        {
                            for (int i = 0; i < items.length; i++) {

                                // The type string picks the icon: "2" hammer, "3" call, "4" star,
                                // "5" cancel request, "6" product. Any other type is skipped. For
                                // example, items with types "2", "7" and "4" give two list
                                // entries.
                                if (items[i].getN_type().equals("2")) {
                                    Notification notification
                                            = new Notification
                                            (R.drawable.ic_hammer_black,
                                                    items[i].getN_id(),
                                                    items[i].getN_u_id(),
                                                    items[i].getN_title(),
                                                    items[i].getN_message(),
                                                    items[i].getN_type(),
                                                    items[i].getB_id(),
                                                    items[i].getPost_load_id(),
                                                    items[i].getN_time(),
                                                    date[i].getTime(),
                                                    items[i].getN_read(),
                                                    items[i].getN_status());
                                    notifications.add(notification);
                                } else if (items[i].getN_type().equals("3")) {
                                    Notification notification
                                            = new Notification
                                            (R.drawable.ic_call_black_36dp,
                                                    items[i].getN_id(),
                                                    items[i].getN_u_id(),
                                                    items[i].getN_title(),
                                                    items[i].getN_message(),
                                                    items[i].getN_type(),
                                                    items[i].getB_id(),
                                                    items[i].getPost_load_id(),
                                                    items[i].getN_time(),
                                                    date[i].getTime(),
                                                    items[i].getN_read(),
                                                    items[i].getN_status());
                                    notifications.add(notification);
                                } else if (items[i].getN_type().equals("4")) {
                                    Notification notification
                                            = new Notification
                                            (R.drawable.ic_star,
                                                    items[i].getN_id(),
                                                    items[i].getN_u_id(),
                                                    items[i].getN_title(),
                                                    items[i].getN_message(),
                                                    items[i].getN_type(),
                                                    items[i].getB_id(),
                                                    items[i].getPost_load_id(),
                                                    items[i].getN_time(),
                                                    date[i].getTime(),
                                                    items[i].getN_read(),
                                                    items[i].getN_status());
                                    notifications.add(notification);
                                } else if (items[i].getN_type().equals("5")) {
                                    Notification notification
                                            = new Notification
                                            (R.drawable.ic_cancel_request,
                                                    items[i].getN_id(),
                                                    items[i].getN_u_id(),
                                                    items[i].getN_title(),
                                                    items[i].getN_message(),
                                                    items[i].getN_type(),
                                                    items[i].getB_id(),
                                                    items[i].getPost_load_id(),
                                                    items[i].getN_time(),
                                                    date[i].getTime(),
                                                    items[i].getN_read(),
                                                    items[i].getN_status());
                                    notifications.add(notification);
                                } else if (items[i].getN_type().equals("6")) {
                                    Notification notification
                                            = new Notification
                                            (R.drawable.ic_product,
                                                    items[i].getN_id(),
                                                    items[i].getN_u_id(),
                                                    items[i].getN_title(),
                                                    items[i].getN_message(),
                                                    items[i].getN_type(),
                                                    items[i].getB_id(),
                                                    items[i].getPost_load_id(),
                                                    items[i].getN_time(),
                                                    date[i].getTime(),
                                                    items[i].getN_read(),
                                                    items[i].getN_status());
                                    notifications.add(notification);
                                }
                            }
                        }

                        notificationAdapter.notifyDataSetChanged();
                        // The spinner is stopped only if the view is still bound, since the
                        // response can arrive after onDestroy has run unbind.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }else {
                        // A non-success status, for example a server error response, shows the
                        // server error message and stops the spinner, but the list stays cleared.
                        Snackbar.make(findViewById(R.id.activity_notify), getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationItemList> call, Throwable t) {
                    // A network or parsing failure ends here. The call is cancelled, and the
                    // message says the list is empty.
                    call.cancel();

                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_notify), "Empty, Try Bidding!", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }catch (Exception e)
                    {
                        // Any exception while stopping the spinner or showing the Snackbar is
                        // logged to Firebase Crash rather than thrown out of the callback.
                        FirebaseCrash.logcat(Log.ERROR, "Notification Activity", e.getMessage());
                    }
                }
            });
        }
        else
        {
            // Offline path: no request is made and the list keeps its previous entries.
            swipeRefreshLayout.setRefreshing(false);
            // Connection Not Established Message
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.activity_notify), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry runs the whole check again, so it shows this Snackbar again if
                            // the device is still offline.
                            prepareNotificationData();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue = false;

        switch (item.getItemId())
        {
            // The action bar's up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                returnValue = true;
                break;

            default:
                // Any other item is left to the default handling, and its result is returned.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    /**
     * Method fetch Server Api Interface Methods
     * @return ApiInterface class
     */
    private ApiInterface getInterfaceService() {

        //Initialize Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(ApiInterface.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the bound views, which is why the response callback checks swipeRefreshLayout for
        // null.
        unbinder.unbind();

        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers NetworkStateChanged events on the main thread while the activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateChanged event){

        if (event.isConnected()) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish(); // Finish activity
    }
}
