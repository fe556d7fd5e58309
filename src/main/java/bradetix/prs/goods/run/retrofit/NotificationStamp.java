package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Display time of one notification, paired by position with NotificationItemList's items.
 */
public class NotificationStamp {
    @SerializedName("time")
    String time;

    public String getTime() {
        return time;
    }
}
