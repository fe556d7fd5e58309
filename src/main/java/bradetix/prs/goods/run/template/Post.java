/*
 * Holds one load posting as strings (mobile, id, route, weight, pickup date, material, insurance,
 * packing, creation date, stamp and load status) and makes it Parcelable so it can travel between
 * Android components. The public constructor merges material and good status into one field. The
 * Parcel constructor and writeToParcel then carry that merged string as is, in one fixed field
 * order that both must share.
 */
package bradetix.prs.goods.run.template;

import android.os.Parcel;
import android.os.Parcelable;

public class Post implements Parcelable {
    private String mobile;
    private String id;
    private String source;
    private String destination;
    private String weight;
    private String pickupDate;
    private String materialGood;
    private String insurance;
    private String packed;
    private String createDate;
    private String postStamp;
    private String loadstatus;

    /**
     * Parameter order differs from field order: material and goodStatus come before weight, and
     * packed before insurance, so callers must follow this signature rather than the field list.
     */
    public Post(String mobile, String id, String source, String destination, String material, String goodStatus, String weight,
                String pickupDate, String packed, String insurance, String createDate, String postStamp,String loadstatus) {
        this.mobile = mobile;
        this.id = id;
        this.source = source;
        this.destination = destination;
        // For example "Steel" and "Loose" become "Steel/Loose"; a null part becomes the text
        // "null" through string concatenation, and the two parts are never split apart again here.
        this.materialGood = material+"/"+goodStatus;
        this.weight = weight;
        this.pickupDate = pickupDate;
        this.packed = packed;
        this.insurance = insurance;
        this.createDate = createDate;
        this.postStamp = postStamp;
        this.loadstatus = loadstatus;
    }

    /**
     * Mirrors writeToParcel exactly, twelve strings in the same order; any mismatch silently
     * shifts values between fields.
     */
    protected Post(Parcel in) {
        mobile = in.readString();
        id = in.readString();
        source = in.readString();
        destination = in.readString();
        weight = in.readString();
        pickupDate = in.readString();
        materialGood = in.readString();
        insurance = in.readString();
        packed = in.readString();
        createDate = in.readString();
        postStamp = in.readString();
        loadstatus = in.readString();
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(id);
        dest.writeString(source);
        dest.writeString(destination);
        dest.writeString(weight);
        dest.writeString(pickupDate);
        dest.writeString(materialGood);
        dest.writeString(insurance);
        dest.writeString(packed);
        dest.writeString(createDate);
        dest.writeString(postStamp);
        dest.writeString(loadstatus);
    }

    public String getMobile() {
        return mobile;
    }

    public String getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public String getWeight() {
        return weight;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getMaterialGood() {
        return materialGood;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getPacked() {
        return packed;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPostStamp() {
        return postStamp;
    }

    public String getLoadstatus() {
        return loadstatus;
    }
}
