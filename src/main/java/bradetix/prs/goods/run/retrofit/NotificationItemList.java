/*
 * Holds the response of getNotification: a "notification" array of NotificationItem and a "date"
 * array of NotificationStamp, each null if its key is missing. The setters let the arrays be
 * replaced after parsing, while NotificationItem is read only through getters.
 */
package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

public class NotificationItemList {
    @SerializedName("notification")
    NotificationItem[] notification;
    @SerializedName("date")
    NotificationStamp[] date;

    public NotificationItem[] getNotification() {
        return notification;
    }

    public void setNotification(NotificationItem[] notification) {
        this.notification = notification;
    }

    public NotificationStamp[] getDate() {
        return date;
    }

    public void setDate(NotificationStamp[] date) {
        this.date = date;
    }

    /**
     * One notification. All ten values, including n_read and n_status, stay the strings the JSON
     * gives, so callers compare them as text, not as booleans or numbers.
     */
    public class NotificationItem {
        @SerializedName("n_id")
        String n_id;
        @SerializedName("n_u_id")
        String n_u_id;
        @SerializedName("n_title")
        String n_title;
        @SerializedName("n_message")
        String n_message;
        @SerializedName("n_type")
        String n_type;
        @SerializedName("b_id")
        String b_id;
        @SerializedName("post_load_id")
        String post_load_id;
        /**
         * n_time is kept as an unparsed string, and this class does no date conversion.
         */
        @SerializedName("n_time")
        String n_time;
        @SerializedName("n_read")
        String n_read;
        @SerializedName("n_status")
        String n_status;

        public String getN_id() {
            return n_id;
        }

        public String getN_u_id() {
            return n_u_id;
        }

        public String getN_title() {
            return n_title;
        }

        public String getN_message() {
            return n_message;
        }

        public String getN_type() {
            return n_type;
        }

        public String getB_id() {
            return b_id;
        }

        public String getPost_load_id() {
            return post_load_id;
        }

        public String getN_time() {
            return n_time;
        }

        public String getN_read() {
            return n_read;
        }

        public String getN_status() {
            return n_status;
        }


    }
}
