package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper holding the bids of one post. The array is null if its key is missing.
 */
public class BidList {
    @SerializedName("bid")
    Bid[] bids;

    public Bid[] getBids() {
        return bids;
    }
}
