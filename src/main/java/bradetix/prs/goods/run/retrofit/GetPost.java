/*
 * Represents one load post from the server as twelve string fields mapped from JSON keys, and
 * passes it between Android components as a Parcelable. Unlike Bid, it has getters but no setters.
 * The constructor and writeToParcel move the fields in one shared order, which lets a parcelled
 * post come back intact.
 */
package bradetix.prs.goods.run.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GetPost implements Parcelable {
    /**
     * Android's factory for rebuilding posts from a Parcel; newArray supplies correctly typed
     * arrays for lists of posts.
     */
    public static final Creator<GetPost> CREATOR = new Creator<GetPost>() {
        @Override
        public GetPost createFromParcel(Parcel in) {
            return new GetPost(in);
        }

        @Override
        public GetPost[] newArray(int size) {
            return new GetPost[size];
        }
    };
    @SerializedName("u_mobile_number")
    String u_mobile_number;
    @SerializedName("load_post_detail_id")
    String load_post_detail_id;
    @SerializedName("load_source")
    String load_source;
    @SerializedName("load_destination")
    String load_destination;
    @SerializedName("load_material")
    String load_material;
    @SerializedName("load_type")
    String load_type;
    @SerializedName("load_weight")
    String load_weight;
    @SerializedName("load_pickup_time")
    String load_pickup_time;
    @SerializedName("load_package")
    String load_package;
    @SerializedName("load_insurance")
    String load_insurance;
    @SerializedName("load_post_time")
    String load_post_time;
    @SerializedName("load_status")
    String load_status;

    /**
     * The field order here must match the order in writeToParcel below, from u_mobile_number
     * through load_status. A Parcel stores no names, only the sequence of values.
     */
    protected GetPost(Parcel in) {
        u_mobile_number = in.readString();
        load_post_detail_id = in.readString();
        load_source = in.readString();
        load_destination = in.readString();
        load_material = in.readString();
        load_type = in.readString();
        load_weight = in.readString();
        load_pickup_time = in.readString();
        load_package = in.readString();
        load_insurance = in.readString();
        load_post_time = in.readString();
        load_status = in.readString();
    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field.
     */
    public static Creator<GetPost> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored because every field is a plain string. writeString also accepts null, and
     * readString returns it as null, so values missing from the JSON survive a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(u_mobile_number);
        dest.writeString(load_post_detail_id);
        dest.writeString(load_source);
        dest.writeString(load_destination);
        dest.writeString(load_material);
        dest.writeString(load_type);
        dest.writeString(load_weight);
        dest.writeString(load_pickup_time);
        dest.writeString(load_package);
        dest.writeString(load_insurance);
        dest.writeString(load_post_time);
        dest.writeString(load_status);
    }

    public String getU_mobile_number() {
        return u_mobile_number;
    }

    public String getLoad_post_detail_id() {
        return load_post_detail_id;
    }

    public String getLoad_source() {
        return load_source;
    }

    public String getLoad_destination() {
        return load_destination;
    }

    public String getLoad_material() {
        return load_material;
    }

    public String getLoad_type() {
        return load_type;
    }

    public String getLoad_weight() {
        return load_weight;
    }

    public String getLoad_pickup_time() {
        return load_pickup_time;
    }

    public String getLoad_package() {
        return load_package;
    }

    public String getLoad_insurance() {
        return load_insurance;
    }

    public String getLoad_post_time() {
        return load_post_time;
    }

    public String getLoad_status() {
        return load_status;
    }
}
