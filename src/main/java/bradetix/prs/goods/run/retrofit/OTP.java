package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the SMS OTP service: Status is "Success" or "Error"; Details is the session id after
 * sending, or the verification result ("OTP Matched") after verifying.
 */
public class OTP {
    @SerializedName("Status")
    String status;
    @SerializedName("Details")
    String details;

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }
}
