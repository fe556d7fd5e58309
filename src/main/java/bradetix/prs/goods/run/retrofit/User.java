/*
 * Holds one user's id, name, two phone numbers and image url, as Gson fills them from the JSON
 * keys given, and carries them through a Parcel so the object can travel between components. The
 * Parcel constructor and writeToParcel are a pair: both handle the five strings in one fixed
 * order, id, name, mobile, alternate number, image url.
 */
package bradetix.prs.goods.run.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A shopkeeper or transporter as returned inside PostRequestData, Parcelable so it can be handed
 * between components.
 */
public class User implements Parcelable {
    /**
     * The platform rebuilds instances through this field when a parcel is unpacked; Parcelable
     * requires it to be public, static and named CREATOR.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    @SerializedName("u_id")
    String u_id;
    @SerializedName("u_name")
    String u_name;
    @SerializedName("u_mobile_number")
    String u_mobile_number;
    @SerializedName("u_alt_number")
    String u_alt_number;
    @SerializedName("u_image_url")
    String u_image_url;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected User(Parcel in) {
        // Each readString returns the next string in the stream, so reordering or adding a line
        // here without the same change in writeToParcel shifts every later value into the wrong
        // field.
        u_id = in.readString();
        u_name = in.readString();
        u_mobile_number = in.readString();
        u_alt_number = in.readString();
        u_image_url = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and comes back as null.
        dest.writeString(u_id);
        dest.writeString(u_name);
        dest.writeString(u_mobile_number);
        dest.writeString(u_alt_number);
        dest.writeString(u_image_url);
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_mobile_number() {
        return u_mobile_number;
    }

    public String getU_alt_number() {
        return u_alt_number;
    }

    public String getU_image_url() {
        return u_image_url;
    }
}
