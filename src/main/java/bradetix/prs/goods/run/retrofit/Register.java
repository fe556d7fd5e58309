package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer holding one status string: "true" on success, or a count (/notificationcount).
 */
public class Register {
    @SerializedName("status")
    String status;

    public String getStatus() {
        return status;
    }
}
