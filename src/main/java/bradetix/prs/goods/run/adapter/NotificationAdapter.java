/*
 * Shows a list of notifications and, on a tap, fetches that notification's data from the backend
 * and opens the screen that shows it. Binding paints unread items with a tinted background and
 * bold black text, and restores the layout's own colours for read items. The click handler picks a
 * fetch method from the notification's type string. Each fetch method checks connectivity, makes
 * an asynchronous Retrofit call, packs the response into Parcelable extras, starts the next
 * activity and finishes the current one. Failures show a Snackbar whose retry action calls the
 * same method again with the same arguments.
 */
package bradetix.prs.goods.run.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.ContactActivity;
import bradetix.prs.goods.run.activity.ContactRatingActivity;
import bradetix.prs.goods.run.activity.PostDetailsActivity;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Bid;
import bradetix.prs.goods.run.retrofit.GetPost;
import bradetix.prs.goods.run.retrofit.GetPostList;
import bradetix.prs.goods.run.retrofit.PostRequestData;
import bradetix.prs.goods.run.retrofit.PostStamp;
import bradetix.prs.goods.run.retrofit.User;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.Notification;
import bradetix.prs.goods.run.template.Post;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * Caller's list, stored as given; it is read by position both when binding and again when an
     * item is clicked.
     */
    private ArrayList<Notification> notifications;
    /**
     * Cast to Activity in every response and failure path, both to find R.id.activity_notify for
     * Snackbars and to finish the screen, so it has to be the hosting Activity and its layout must
     * contain that view.
     */
    private Context context;
    /**
     * Supplies the stored MOBILE_NUMBER sent with type 3, 4 and 6 requests; getString returns null
     * when no number is stored, and that null is passed on as is.
     */
    SessionManager sessionManager;
    private static final String BASE_URL = "https://backend.example";

    /**
     * Holds the views of one notification_item row, plus the title's colours as inflated, so read
     * rows can be put back to the layout's look.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView notificationIcon;
        TextView title, message, notificationTime;
        LinearLayout notificationContainer;
        ColorStateList textColors;

        NotificationViewHolder(View itemView) {
            super(itemView);
            notificationIcon = itemView.findViewById(R.id.notificationIcon);
            title = itemView.findViewById(R.id.notificationTitle);
            message = itemView.findViewById(R.id.notificationMessage);
            notificationTime = itemView.findViewById(R.id.notificationTime);
            notificationContainer = itemView.findViewById(R.id.notificationContainer);
            // Taken in the constructor, before any bind has changed the title's colour. It is
            // later applied to title, message and time alike.
            textColors = title.getTextColors();
        }
    }

    public NotificationAdapter(ArrayList<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
        sessionManager = new SessionManager(context);
    }

    /**
     * Builds a new Retrofit client with a Gson converter on every call, so each request attempt,
     * retries included, gets its own client.
     */
    private static ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    public NotificationAdapter.NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        // Unread rows get teal (0,150,136) at alpha 25 of 255, about 10% opacity over the row; any
        // other read value gives plain white. getRead() must not be null or equals throws.
        holder.notificationContainer.setBackgroundColor(notifications.get(position).getRead().equals("unread") ? Color.argb(25, 0, 150, 136) : Color.WHITE);

        // getnIcon() is passed straight to setImageResource, so it must be a drawable resource id.
        holder.notificationIcon.setImageResource(notifications.get(position).getnIcon());
        holder.title.setText(notifications.get(position).getTitle());
        holder.message.setText(notifications.get(position).getMessage());
        holder.notificationTime.setText(notifications.get(position).getTimeStamp());

        // Unread items show in bold black; a recycled holder bound to a read item gets the
        // layout's plain look back.
        if(notifications.get(position).getRead().equals("unread")) {
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.title.setTextColor(Color.BLACK);
            holder.message.setTypeface(null, Typeface.BOLD);
            holder.notificationTime.setTypeface(null, Typeface.BOLD);
            holder.message.setTextColor(Color.BLACK);
            holder.notificationTime.setTextColor(Color.BLACK);
        } else {
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.title.setTextColor(holder.textColors);
            holder.message.setTypeface(null, Typeface.NORMAL);
            holder.notificationTime.setTypeface(null, Typeface.NORMAL);
            holder.message.setTextColor(holder.textColors);
            holder.notificationTime.setTextColor(holder.textColors);
        }

        // Types are compared as strings: "2" and "5" fetch the post itself, "3" fetches the
        // request data for the stored mobile, "4" and "6" fetch it through the shopkeeper call
        // with the bid id. Any other type does nothing on click.
        holder.notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses holder.getAdapterPosition() at click time rather than the bound position,
                // so the item read is the one at the row's current place in the list.
                if(notifications.get(holder.getAdapterPosition()).getType().equals("2")){
                    getPostData(notifications.get(holder.getAdapterPosition()).getP_id(),notifications.get(holder.getAdapterPosition()).getId());
                }else if(notifications.get(holder.getAdapterPosition()).getType().equals("3")){
                    // Only this branch and the two shopkeeper branches send the stored mobile
                    // number; types 2 and 5 send the notification's own ids only.
                    getPostRequestData(notifications.get(holder.getAdapterPosition()).getP_id(),sessionManager.pref.getString(SessionManager.MOBILE_NUMBER,null),notifications.get(holder.getAdapterPosition()).getType(),notifications.get(holder.getAdapterPosition()).getId());
                } else if(notifications.get(holder.getAdapterPosition()).getType().equals("4")){
                    // Types 4 and 6 share one request; the type is passed through so the response
                    // handler can choose the target activity.
                    getPostRequestDataShopkeeper(sessionManager.pref.getString(SessionManager.MOBILE_NUMBER,null), notifications.get(holder.getAdapterPosition()).getP_id(), notifications.get(holder.getAdapterPosition()).getB_id(), notifications.get(holder.getAdapterPosition()).getType(), notifications.get(holder.getAdapterPosition()).getId());
                }else if(notifications.get(holder.getAdapterPosition()).getType().equals("5")){
                    getPostData(notifications.get(holder.getAdapterPosition()).getP_id(),notifications.get(holder.getAdapterPosition()).getId());
                }else if(notifications.get(holder.getAdapterPosition()).getType().equals("6")){
                    getPostRequestDataShopkeeper(sessionManager.pref.getString(SessionManager.MOBILE_NUMBER,null), notifications.get(holder.getAdapterPosition()).getP_id(), notifications.get(holder.getAdapterPosition()).getB_id(), notifications.get(holder.getAdapterPosition()).getType(), notifications.get(holder.getAdapterPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Fetches one post by post id and notification id and opens PostDetailsActivity with it. Calls
     * from the retry actions re-run the whole method, including the connectivity check.
     */
    private void getPostData(final String id, final String n_id) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // All three checks must pass; with no active network, getActiveNetworkInfo() returns null
        // and the else branch shows the offline Snackbar without making any request.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            //If network is available
            ApiInterface mApiService = getInterfaceService();
            // Post id first, notification id second; enqueue runs the call off the main thread and
            // delivers the callbacks back on it.
            Call<GetPostList> mService = mApiService.getPostDataById(id, n_id);
            mService.enqueue(new Callback<GetPostList>() {
                @Override
                public void onResponse(Call<GetPostList> call, Response<GetPostList> response) {
                    // isSuccessful() means an HTTP 2xx code; the body is then the Gson-parsed
                    // GetPostList.
                    if (response.isSuccessful()) {

                        GetPostList result = response.body();
                        GetPost[] posts = result.getPosts();
                        PostStamp[] date = result.getDate();
                        Intent intent = new Intent(context, PostDetailsActivity.class);
                        Bundle b = new Bundle();
                        // Reads element 0 of both the posts and the date arrays, so a successful
                        // response must carry at least one of each; an empty array throws
                        // ArrayIndexOutOfBoundsException here. The date comes from the separate
                        // date array, not from the post.
                        Post post = new Post(posts[0].getU_mobile_number(), posts[0].getLoad_post_detail_id(),
                                posts[0].getLoad_source(), posts[0].getLoad_destination(), posts[0].getLoad_material(),
                                posts[0].getLoad_type(), posts[0].getLoad_weight(), posts[0].getLoad_pickup_time(),
                                posts[0].getLoad_package(), posts[0].getLoad_insurance(), posts[0].getLoad_post_time(),
                                date[0].getTime(), posts[0].getLoad_status());
                        b.putParcelable("post", post);
                        intent.putExtras(b);
                        // CLEAR_TOP removes any activities above an existing PostDetailsActivity
                        // in the task, and the notification screen is finished right after, so
                        // Back does not return to this list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }else{
                        // Non-2xx responses only show a short message with no retry.
                        Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<GetPostList> call, Throwable t) {
                    // The call is cancelled before the retry Snackbar is built; a retry enqueues a
                    // fresh call through this method.
                    call.cancel();
                    // Any exception thrown while building or showing the Snackbar is logged
                    // through FirebaseCrash instead of propagating out of the callback.
                    try{
                        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Re-enters getPostData with the captured ids, so the
                                        // connectivity check runs again before the new request.
                                        getPostData(id, n_id);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Notification Adapter", e.getMessage());
                    }
                }
            });
        }else{
            // Indefinite Snackbar, so it stays until the user retries or it is replaced; the retry
            // action calls this method again.
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPostData(id, n_id);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Fetches post, bid, both users and a timestamp for a type 3 notification and opens
     * ContactActivity with them. The type is carried through to the next screen as n_type.
     */
    public void getPostRequestData(final String p_id, final String mobile, final String type, final String n_id){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            //If network is available
            ApiInterface mApiService = getInterfaceService();
            // Argument order here is post id, mobile, notification id, which differs from the
            // shopkeeper request below.
            Call<PostRequestData> mService = mApiService.getPostRequestData(p_id, mobile, n_id);
            mService.enqueue(new Callback<PostRequestData>() {
                @Override
                public void onResponse(Call<PostRequestData> call, Response<PostRequestData> response) {
                    if(response.isSuccessful()){
                        PostRequestData result = response.body();

                        GetPost post = result.getPost();
                        Bid bid = result.getBid();
                        User shopkeeper = result.getShopkeeper();
                        User transporter = result.getTransporter();
                        // Unlike getPostData, date here is a single PostStamp, not an array, so no
                        // index is read.
                        PostStamp date = result.getDate();
                        Intent intent = new Intent(context, ContactActivity.class);
                        Bundle b = new Bundle();
                        // Each part is put under a fixed key; the receiving activity is handed
                        // exactly these five keys.
                        b.putParcelable("post", post);
                        b.putParcelable("bid", bid);
                        b.putParcelable("shopkeeper", shopkeeper);
                        b.putParcelable("transporter", transporter);
                        b.putParcelable("date", date);
                        intent.putExtras(b);
                        // n_type is added outside the Bundle, as a plain String extra on the
                        // Intent.
                        intent.putExtra("n_type", type);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }else{
                        Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PostRequestData> call, Throwable t) {
                    call.cancel();
                    try{
                        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry re-runs the whole method with the captured post
                                        // id, mobile, type and notification id.
                                        getPostRequestData(p_id, mobile, type, n_id);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Notification Adapter", e.getMessage());
                    }
                }
            });
        }else{
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getPostRequestData(p_id, mobile, type, n_id);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Shared by types 4 and 6: one request, then the type decides the target screen. Mobile comes
     * first here, unlike getPostRequestData.
     */
    public void getPostRequestDataShopkeeper(final String mobile, final String p_id, final String b_id, final String type, final String n_id){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            //If network is available
            ApiInterface mApiService = getInterfaceService();
            // The bid id is sent only by this request; it comes from the notification's getB_id().
            Call<PostRequestData> mService = mApiService.getPostRequestDataShopkeeper(mobile, p_id, b_id, n_id);
            mService.enqueue(new Callback<PostRequestData>() {
                @Override
                public void onResponse(Call<PostRequestData> call, Response<PostRequestData> response) {
                    if(response.isSuccessful()){
                        PostRequestData result = response.body();

                        GetPost post = result.getPost();
                        Bid bid = result.getBid();
                        User shopkeeper = result.getShopkeeper();
                        User transporter = result.getTransporter();
                        PostStamp date = result.getDate();
                        // Type "4" opens ContactRatingActivity with only the transporter and the
                        // notification id. Type "6" opens ContactActivity with the same five
                        // parcels and n_type as getPostRequestData. For any other type a
                        // successful response does nothing, and the current screen stays open.
                        if(type.equals("4")) {
                            Intent intent = new Intent(context, ContactRatingActivity.class);
                            Bundle b = new Bundle();
                            b.putParcelable("transporter", transporter);
                            intent.putExtras(b);
                            // The notification id is passed as its own String extra; the other
                            // parts of the response are not passed to the rating screen.
                            intent.putExtra("n_id", n_id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }else if(type.equals("6")){
                            Intent intent = new Intent(context, ContactActivity.class);
                            Bundle b = new Bundle();
                            b.putParcelable("post", post);
                            b.putParcelable("bid", bid);
                            b.putParcelable("shopkeeper", shopkeeper);
                            b.putParcelable("transporter", transporter);
                            b.putParcelable("date", date);
                            intent.putExtras(b);
                            intent.putExtra("n_type", type);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    }else{
                        // Messages in this method are literal strings rather than the string
                        // resources the other two methods use.
                        Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<PostRequestData> call, Throwable t) {
                    call.cancel();
                    try{
                        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry calls this method again with the same five
                                        // captured values, so the type branch is chosen again on
                                        // the new response.
                                        getPostRequestDataShopkeeper(mobile, p_id, b_id, type, n_id);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Notification Adapter", e.getMessage());
                    }
                }
            });
        }else{
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.activity_notify), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same retry as the failure path, reached when the connectivity check
                            // fails before any request is made.
                            getPostRequestDataShopkeeper(mobile, p_id, b_id, type, n_id);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }
}
