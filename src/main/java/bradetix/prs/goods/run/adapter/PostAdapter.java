/*
 * Binds load posts to cards showing route, weight, pickup date, material, insurance, packing, post
 * time and a coloured status badge. A post whose mobile matches the stored session number shows
 * the session's profile image and a "you" label; other posts show a placeholder and no name. The
 * bid button is set to GONE in both branches, so no card shows it. Tapping a card opens
 * PostDetailsActivity with the post as a Parcelable extra.
 */
package bradetix.prs.goods.run.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.PostDetailsActivity;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.Post;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.MyViewHolder> {

    /**
     * Caller's list, stored as given and read by position both in binding and at click time.
     */
    private List<Post> postList;
    /**
     * Read for the stored MOBILE_NUMBER to spot the user's own posts and for IMAGE_URL to show
     * their picture.
     */
    private SessionManager sessionManager;
    private Context ctx;

    public PostAdapter(List<Post> postList, Context ctx) {
        this.postList = postList;
        this.sessionManager = new SessionManager(ctx);
        this.ctx = ctx;
    }

    /**
     * Holds the views of one post_layout_content card; some found views, such as v and useless,
     * are not used in binding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView src, des, weight, date, materialType, insurance, packed, shopkeeperName, postTime, loadStatus;
        ImageView profile;
        Button bidNow;
        View v;
        CardView cardView;
        LinearLayout useless;

        MyViewHolder(View view) {
            super(view);
            src = view.findViewById(R.id.src);
            des = view.findViewById(R.id.des);
            weight = view.findViewById(R.id.weight);
            date = view.findViewById(R.id.time);
            materialType = view.findViewById(R.id.materialType);
            insurance = view.findViewById(R.id.insurance);
            packed = view.findViewById(R.id.packed);
            profile = view.findViewById(R.id.profileImage);
            shopkeeperName = view.findViewById(R.id.shopkeeper);
            postTime = view.findViewById(R.id.createDateTextView);
            bidNow = view.findViewById(R.id.bidNowButton);
            v = view.findViewById(R.id.container1);
            cardView = view.findViewById(R.id.card_view);
            useless = view.findViewById(R.id.useless);
            loadStatus = view.findViewById(R.id.load_status);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_layout_content, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Post post = postList.get(position);
        holder.src.setText(post.getSource());
        holder.des.setText(post.getDestination());
        // String.valueOf makes sure a numeric weight is shown as text instead of being passed to
        // setText(int), which would treat it as a resource id.
        holder.weight.setText(String.valueOf(post.getWeight()));
        holder.date.setText(post.getPickupDate());
        holder.materialType.setText(post.getMaterialGood());
        holder.insurance.setText(post.getInsurance());
        holder.packed.setText(post.getPacked());

        // Null when no mobile is stored; equals against null is then false, so every post takes
        // the other-owner branch.
        String mob = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);
        String postTime = post.getPostStamp();
        String loadStatus = post.getLoadstatus();
        holder.loadStatus.setText(loadStatus);
        holder.postTime.setText(postTime);
        // Load Status Backgrounds
        if (post.getLoadstatus().equals("Posted")) {
            holder.loadStatus.setBackgroundResource(R.drawable.status_bg);
            holder.loadStatus.setTextColor(Color.parseColor("#888888"));
        } else if (loadStatus.equals("Bidding")) {
            holder.loadStatus.setBackgroundResource(R.drawable.status_bg_bidding);
            holder.loadStatus.setTextColor(Color.parseColor("#87ceeb"));
        } else if (loadStatus.equals("Processing")) {
            holder.loadStatus.setBackgroundResource(R.drawable.status_bg_processing);
            holder.loadStatus.setTextColor(Color.parseColor("#FF9800"));
        } else if (loadStatus.equals("Completed")) {
            holder.loadStatus.setBackgroundResource(R.drawable.status_bg_completed);
            holder.loadStatus.setTextColor(Color.parseColor("#2E7D32"));
        }


        // getMobile() is called on the post, so a post with a null mobile throws. For the user's
        // own post the card shows the session's profile image and a "you" label. Other posts show
        // no name and the placeholder, as a recycled card may still show or load the owner's.
        if (post.getMobile().equals(mob)) {
            //You can't bid as the object is it's own
            String url = this.sessionManager.pref.getString(SessionManager.IMAGE_URL, null);
            // With a null URL Glide shows the ic_account placeholder; centerCrop fills the image
            // view and crossFade fades the loaded image in.
            Glide.with(ctx).load(url).centerCrop().placeholder(R.drawable.ic_account).crossFade().into(holder.profile);
            holder.shopkeeperName.setText(R.string.you);
            holder.bidNow.setVisibility(View.GONE);
        } else {
            // Clearing cancels any Glide request still pending on this recycled view, so an
            // earlier load cannot later overwrite the placeholder.
            Glide.clear(holder.profile);
            holder.profile.setImageResource(R.drawable.ic_account);
            holder.shopkeeperName.setText(null);
            holder.bidNow.setVisibility(View.GONE);
        }


        // When you click on any post, it goes to the Post Details activity
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PostDetailsActivity.class);
                Bundle b = new Bundle();
                // The post is read by adapter position at click time, so the caveat about -1
                // during removal applies here too.
                b.putParcelable("post", postList.get(holder.getAdapterPosition()));
                intent.putExtras(b);
                // NEW_TASK lets startActivity work when ctx is not an Activity, since a
                // non-Activity context cannot start an activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }
}
