/*
 * Binds a list of bids to card rows and, for a shopkeeper, lets the user pick up to five bids in
 * order. Long-pressing a row starts picking, and once any bid is picked a tap adds more. Each pick
 * stores its place in the bid and shows it on the card. Picked state lives in each BidData, and a
 * shared count is rebuilt from it on every bind and raised by the listeners. The hosting
 * activity's send and cancel views show while the count is above zero, and other users instead see
 * their own bid highlighted by matching the stored mobile number.
 */
package bradetix.prs.goods.run.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.session.SessionManager;
import bradetix.prs.goods.run.template.BidData;

import java.util.List;

public class PreviousBidsRecyclerAdapter extends RecyclerView.Adapter<PreviousBidsRecyclerAdapter.PreviousBidsViewHolder> {
    /**
     * True turns on the pick mode; false makes binds use the own-bid highlight instead.
     */
    private boolean isShopkeeper;
    private Context ctx;
    /**
     * Shared by every row's listeners; each bind resets it to the number of selected bids, and
     * each pick raises it by one, up to 5.
     */
    private int totalselected=0;
    private List<BidData> bidList;
    private SessionManager sessionManager;
    /**
     * When true the deal is closed: taps and long presses only show a toast and change nothing.
     */
    private boolean load_status;

    public PreviousBidsRecyclerAdapter(List<BidData> bidList,boolean isShopKeep,Context ctx,boolean load_status){
        this.isShopkeeper=isShopKeep;
        this.ctx=ctx;
        this.bidList=bidList;
        sessionManager = new SessionManager(ctx);
        this.load_status=load_status;
    }

    @Override
    public PreviousBidsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.previous_bids_row, parent, false);
        return new PreviousBidsViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final PreviousBidsViewHolder holder, int position) {
        // The count is taken again from the bids that read as selected, so scrolling a row back
        // into view keeps earlier picks in the count.
        totalselected=0;
        for (BidData bid : bidList) {
            if (bid.isSelected()) totalselected++;
        }
        // Final so the listeners set below act on the bid bound to this row at this bind; a later
        // bind of the row replaces them.
        final BidData bidData=bidList.get(position);
        // These two views belong to the hosting screen, not to the row; each bind shows them while
        // any bid is picked.
        final TextView sendRequest= ((Activity) ctx).findViewById(R.id.sendRequest);
        ImageView cancelRequest= ((Activity) ctx).findViewById(R.id.cancelRequest);
        sendRequest.setVisibility(totalselected != 0 ? View.VISIBLE : View.GONE);
        cancelRequest.setVisibility(totalselected != 0 ? View.VISIBLE : View.GONE);
        holder.charge.setText(bidData.getCharge());
        holder.pickuptime.setText(bidData.getPickupTime());
        holder.conditions.setText(bidData.getConditions());
        holder.rating.setText(bidData.getRating());
        if(isShopkeeper){
            // Selected rows get a translucent teal card, others plain white, so recycled views
            // never keep an old colour or order number.
            holder.cardView.setCardBackgroundColor(bidData.isSelected() ? Color.argb(65,0,150,136) : Color.WHITE);
            holder.order.setVisibility(bidData.isSelected() ? View.VISIBLE : View.GONE);
            holder.order.setText(bidData.isSelected() ? String.valueOf(bidData.getOrder()) : "");
            // A plain tap only adds to an existing selection; with nothing picked it does nothing,
            // so a long press must start it. With 2 picked, tapping a new row makes the count 3,
            // stores order 3 and shows 3 on the card and on the send view; at 5 a toast refuses.
            // Tapping a row already picked leaves it as it is.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!load_status) {
                        if (totalselected != 0 && !bidData.isSelected()) {
                            if (totalselected < 5) {
                                bidData.setSelected(true);
                                holder.cardView.setCardBackgroundColor(Color.argb(65, 0, 150, 136));
                                totalselected++;
                                sendRequest.setText(String.valueOf(totalselected));
                                holder.order.setText(String.valueOf(totalselected));
                                bidData.setOrder(totalselected);
                            } else {
                                Toast.makeText(holder.view.getContext(), R.string.max_selected, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every pick attempt so the activity's views follow the current
                        // count.
                        if (totalselected != 0) {
                            sendRequest.setVisibility(View.VISIBLE);
                            cancelRequest.setVisibility(View.VISIBLE);
                            holder.order.setVisibility(View.VISIBLE);

                        } else {
                            sendRequest.setVisibility(View.GONE);
                            cancelRequest.setVisibility(View.GONE);
                            holder.order.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        Toast.makeText(holder.view.getContext(),"Deal is closed!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Unlike a tap, a long press can make the first pick, with a hint toast when the count
            // is 0; otherwise it keeps the same order and limit.
            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!load_status) {
                        if (!bidData.isSelected()) {
                            if (totalselected < 5) {
                                if (totalselected == 0) {
                                    Toast.makeText(holder.view.getContext(),R.string.select_max_bids, Toast.LENGTH_SHORT).show();
                                }
                                bidData.setSelected(true);
                                holder.cardView.setCardBackgroundColor(Color.argb(65, 0, 150, 136));
                                totalselected++;
                                sendRequest.setText(String.valueOf(totalselected));
                                holder.order.setText(String.valueOf(totalselected));
                                bidData.setOrder(totalselected);
                            } else {
                                Toast.makeText(holder.view.getContext(), R.string.max_selected, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (totalselected != 0) {
                            sendRequest.setVisibility(View.VISIBLE);
                            cancelRequest.setVisibility(View.VISIBLE);
                            holder.order.setVisibility(View.VISIBLE);
                        } else {
                            sendRequest.setVisibility(View.GONE);
                            cancelRequest.setVisibility(View.GONE);
                            holder.order.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        Toast.makeText(holder.view.getContext(),"Deal is closed!", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
        else{
            // Non-shopkeepers: the bid whose mobile matches the logged-in number is the user's
            // own, so it gets the highlighted background and no bookmark icon; the others get the
            // icon back on a reused row. getMobile() must not be null here.
            String mobile=sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);
            if(bidData.getMobile().equals(mobile))
            {
                holder.bookmark.setVisibility(View.GONE);
                holder.rl.setBackgroundResource(R.drawable.bids_background);
            }
            else{
                holder.bookmark.setVisibility(View.VISIBLE);
                holder.rl.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list the caller passed in, which is held and not copied, so the caller's
        // changes to it show here.
        return bidList.size();
    }

/**
 * Holds the row's views, looked up once per inflated row so each bind reuses them.
 */
class PreviousBidsViewHolder extends RecyclerView.ViewHolder{
    View view;
        TextView charge;
        TextView pickuptime;
        TextView conditions;
        TextView rating;
        TextView order;
        CardView cardView;
        ImageView bookmark;
        RelativeLayout rl;

        PreviousBidsViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            charge= itemView.findViewById(R.id.charge);
            pickuptime=itemView.findViewById(R.id.pickuptime);
            conditions=itemView.findViewById(R.id.condtions);
            rating=itemView.findViewById(R.id.rating);
            order=itemView.findViewById(R.id.order);
            cardView=itemView.findViewById(R.id.cv);
            bookmark=itemView.findViewById(R.id.bookmark);
            rl=itemView.findViewById(R.id.rl);
        }
    }
}
