package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer of /newbid: status "true" for a new bid, "updated" for a changed one.
 */
public class NewBid {
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }
}
