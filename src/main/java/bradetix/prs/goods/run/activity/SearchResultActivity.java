/*
 * Shows a list of posts fetched from the server either by a text search or by a sort request,
 * chosen by the intent extra intentType ("1" or "2"). onCreate reads the matching extras, sets the
 * title, attaches the shared postList to a PostAdapter and starts the first load with the refresh
 * spinner on. Swipe-to-refresh re-runs the same kind of load. Each load checks connectivity and
 * calls the API through Retrofit asynchronously. On success it replaces postList's contents in
 * place and notifies the adapter. Errors and a missing network are reported with a Snackbar, and
 * the missing-network message offers a retry.
 */
package bradetix.prs.goods.run.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.adapter.PostAdapter;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.GetPost;
import bradetix.prs.goods.run.retrofit.GetPostList;
import bradetix.prs.goods.run.retrofit.PostStamp;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.Post;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchResultActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Base URL for every Retrofit instance built in getInterfaceService.
     */
    private static final String BASE_URL = "https://api.example";
    /**
     * The same list object is handed to postAdapter. Loads change it only with clear and add,
     * never by reassigning, so the adapter always sees the current rows.
     */
    private List<Post> postList = new ArrayList<>();
    private PostAdapter postAdapter;
    private SessionManager sessionManager;
    /**
     * query is set only when intentType is "1", and sortBy, sortOrder and sortByName only when it
     * is "2". The others stay null.
     */
    private String intentType, query, sortBy, sortOrder, sortByName;
    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Must run after setContentView, because it looks up recyclerView and swipeRefreshLayout
        // in the inflated layout. Before this call both fields are null.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        intentType = intent.getStringExtra("intentType");
        // "1" means a search by query and "2" a sort. With any other value no title is set here
        // and no load ever starts, because run and onRefresh also check only these two values.
        if (intentType.equals("1")) {
            query = intent.getStringExtra("query");
            getSupportActionBar().setTitle(getString(R.string.search_result_for) + " " + query);
        } else if (intentType.equals("2")) {
            sortBy = intent.getStringExtra("sortBy");
            sortOrder = intent.getStringExtra("sortOrder");
            sortByName = intent.getStringExtra("sortByName");
            getSupportActionBar().setTitle("SortBy: " + sortByName);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sessionManager = new SessionManager(getApplicationContext());
        postAdapter = new PostAdapter(postList, getApplicationContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(postAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue, so the spinner is switched on and the first load starts
        // after onCreate has returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                if (intentType.equals("1")) {
                    preparePostData();
                } else if (intentType.equals("2"))
                    prepareFilterPostData();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (intentType.equals("1")) {
            preparePostData();
        } else if (intentType.equals("2")) {
            prepareFilterPostData();
        }
    }

    /**
     * Loads search results for query. No request is made unless an active network is available and
     * connected. The callbacks update postList, the adapter and the spinner.
     */
    private void preparePostData() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            ApiInterface mApiService = getInterfaceService();
            // enqueue sends the request in the background and returns at once. The list is only
            // updated inside the callbacks below.
            Call<GetPostList> mService = mApiService.getResult(query);
            mService.enqueue(new Callback<GetPostList>() {
                @Override
                public void onResponse(@NonNull Call<GetPostList> call, @NonNull Response<GetPostList> response) {
                    if (response.isSuccessful()) {
                        GetPostList result = response.body();
                        GetPost[] posts = result.getPosts();
                        PostStamp[] date = result.getDate();
                        // Cleared only after a successful response, so a server error or failure
                        // leaves the previous results on screen. Clearing before adding makes a
                        // refresh replace the rows instead of appending, and a null posts array
                        // leaves the list empty.
                        postList.clear();
                        if (posts != null) {
                            // Posts and timestamps are paired by position: date[i] supplies the
                            // time for posts[i]. For example, three posts read date[0], date[1]
                            // and date[2].
                            for (int i = 0; i < posts.length; i++) {
                                Post post = new Post(posts[i].getU_mobile_number(), posts[i].getLoad_post_detail_id(),
                                        posts[i].getLoad_source(), posts[i].getLoad_destination(),
                                        posts[i].getLoad_material(), posts[i].getLoad_type(),
                                        posts[i].getLoad_weight(), posts[i].getLoad_pickup_time(), posts[i].getLoad_package(),
                                        posts[i].getLoad_insurance(), posts[i].getLoad_post_time(),
                                        date[i].getTime(), posts[i].getLoad_status());
                                postList.add(post);
                            }
                        }
                        // A full data refresh. The spinner is stopped on both the success and the
                        // error path, unless the screen is gone and its views unbound.
                        postAdapter.notifyDataSetChanged();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.activity_search), R.string.server_error,
                                Snackbar.LENGTH_SHORT).show();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetPostList> call, Throwable t) {
                    call.cancel();
                    try {
                        Snackbar.make(findViewById(R.id.activity_search), "No Result Found!",
                                Snackbar.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        FirebaseCrash.logcat(android.util.Log.ERROR, "Search Activity", e.getMessage());
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Indefinite, so it stays until dismissed or retried. Retry calls preparePostData
            // again, which re-checks connectivity and can show this Snackbar once more.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_search),
                    "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            preparePostData();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Same flow as preparePostData, but the request is getFilterPost(sortBy, sortOrder). A change
     * to parsing or error handling has to be made in both methods.
     */
    private void prepareFilterPostData() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            ApiInterface mApiService = getInterfaceService();
            Call<GetPostList> mService = mApiService.getFilterPost(sortBy, sortOrder);
            mService.enqueue(new Callback<GetPostList>() {
                @Override
                public void onResponse(@NonNull Call<GetPostList> call, @NonNull Response<GetPostList> response) {
                    if (response.isSuccessful()) {
                        GetPostList result = response.body();
                        GetPost[] posts = result.getPosts();
                        PostStamp[] date = result.getDate();
                        // As in preparePostData, the list is replaced only on success, and date is
                        // indexed in step with posts.
                        postList.clear();
                        if (posts != null) {
                            for (int i = 0; i < posts.length; i++) {
                                Post post = new Post(posts[i].getU_mobile_number(), posts[i].getLoad_post_detail_id(),
                                        posts[i].getLoad_source(), posts[i].getLoad_destination(),
                                        posts[i].getLoad_material(), posts[i].getLoad_type(),
                                        posts[i].getLoad_weight(), posts[i].getLoad_pickup_time(), posts[i].getLoad_package(),
                                        posts[i].getLoad_insurance(), posts[i].getLoad_post_time(),
                                        date[i].getTime(), posts[i].getLoad_status());
                                postList.add(post);
                            }
                        }
                        postAdapter.notifyDataSetChanged();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.activity_search), R.string.server_error,
                                Snackbar.LENGTH_SHORT).show();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetPostList> call, Throwable t) {
                    call.cancel();
                    try {
                        Snackbar.make(findViewById(R.id.activity_search), "No Result Found!",
                                Snackbar.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        FirebaseCrash.logcat(android.util.Log.ERROR, "Search Activity", e.getMessage());
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Retry re-runs the sort load, not the search load.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_search),
                    "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prepareFilterPostData();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Builds a new Retrofit instance on every call, using Gson to turn JSON response bodies into
     * GetPostList.
     */
    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up simply closes this activity and returns to whatever started it.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and releases the Unbinder obtained in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
