/*
 * Pairs a load post id with a time string under the same load_post_detail_id key that GetPost
 * uses, and is Parcelable so it can travel between Android components. The constructor reads the
 * id and then the time, the order writeToParcel writes them; reversing either side would swap the
 * two values without any error.
 */
package bradetix.prs.goods.run.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PostStamp implements Parcelable {
    public static final Creator<PostStamp> CREATOR = new Creator<PostStamp>() {
        @Override
        public PostStamp createFromParcel(Parcel in) {
            return new PostStamp(in);
        }

        @Override
        public PostStamp[] newArray(int size) {
            return new PostStamp[size];
        }
    };
    @SerializedName("load_post_detail_id")
    String load_post_detail_id;
    @SerializedName("time")
    String time;

    protected PostStamp(Parcel in) {
        load_post_detail_id = in.readString();
        time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(load_post_detail_id);
        dest.writeString(time);
    }

    public String getLoad_post_detail_id() {
        return load_post_detail_id;
    }

    public void setLoad_post_detail_id(String load_post_detail_id) {
        this.load_post_detail_id = load_post_detail_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
