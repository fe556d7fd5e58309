/*
 * Holds one bid parsed from JSON through its SerializedName keys and passes it between Android
 * components as a Parcelable. Eight strings are written and read in a fixed order, so the
 * constructor and writeToParcel must list the fields identically, and a new field has to go into
 * both at the same position. Getters return the stored values as they are, except for the rating,
 * which is shortened and defaulted.
 */
package bradetix.prs.goods.run.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Bid implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a Bid from the data that writeToParcel produced,
     * and calls newArray to allocate typed arrays when it unparcels a list of bids.
     */
    public static final Creator<Bid> CREATOR = new Creator<Bid>() {
        @Override
        public Bid createFromParcel(Parcel in) {
            return new Bid(in);
        }

        @Override
        public Bid[] newArray(int size) {
            return new Bid[size];
        }
    };
    @SerializedName("u_mobile_number")
    String u_mobile_number;
    @SerializedName("b_load_id")
    String b_load_id;
    @SerializedName("b_detail_id")
    String b_detail_id;
    @SerializedName("b_id")
    String b_id;
    @SerializedName("b_details_price")
    String b_details_price;
    @SerializedName("b_details_pickup")
    String b_details_pickup;
    @SerializedName("b_details_condition")
    String b_details_condition;
    @SerializedName("r_avg_rating")
    String r_avg_rating;
    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Because every value is
     * a string, swapping two lines would give no error and would put, for example, the price into
     * the pickup field.
     */
    protected Bid(Parcel in) {
        u_mobile_number=in.readString();
        b_load_id=in.readString();
        b_detail_id=in.readString();
        b_id=in.readString();
        b_details_price=in.readString();
        b_details_pickup=in.readString();
        b_details_condition=in.readString();
        r_avg_rating=in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(u_mobile_number);
        dest.writeString(b_load_id);
        dest.writeString(b_detail_id);
        dest.writeString(b_id);
        dest.writeString(b_details_price);
        dest.writeString(b_details_pickup);
        dest.writeString(b_details_condition);
        dest.writeString(r_avg_rating);
    }

    public String getU_mobile_number() {
        return u_mobile_number;
    }

    public void setU_mobile_number(String u_mobile_number) {
        this.u_mobile_number = u_mobile_number;
    }

    public String getB_load_id() {
        return b_load_id;
    }

    public void setB_load_id(String b_load_id) {
        this.b_load_id = b_load_id;
    }

    public String getB_detail_id() {
        return b_detail_id;
    }

    public void setB_detail_id(String b_detail_id) {
        this.b_detail_id = b_detail_id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getB_details_price() {
        return b_details_price;
    }

    public void setB_details_price(String b_details_price) {
        this.b_details_price = b_details_price;
    }

    public String getB_details_pickup() {
        return b_details_pickup;
    }

    public void setB_details_pickup(String b_details_pickup) {
        this.b_details_pickup = b_details_pickup;
    }

    public String getB_details_condition() {
        return b_details_condition;
    }

    public void setB_details_condition(String b_details_condition) {
        this.b_details_condition = b_details_condition;
    }

    /**
     * Returns at most the first three characters, so "4.6667" becomes "4.6" and "5" stays "5".
     * An absent rating, for example JSON with no r_avg_rating, reads "0", as for an unrated
     * transporter.
     */
    public String getR_avg_rating() {
        // The null check comes first so that substring is never called on null.
        if (r_avg_rating == null) return "0";
        // The end index is the smaller of the length and 3, so substring never goes past the end
        // of a shorter string such as "5" or an empty one.
        return r_avg_rating.substring(0, (r_avg_rating.length() < 3) ? r_avg_rating.length() : 3);
    }


    public void setR_avg_rating(String r_avg_rating) {
        this.r_avg_rating = r_avg_rating;
    }
}
