package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer of /addpostdata: its status is "true" when the load was stored.
 */
public class PostResult {
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }
}
