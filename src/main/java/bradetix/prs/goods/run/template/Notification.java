/*
 * Carries one notification's fields as strings plus an int icon value, and flattens them into an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and CREATOR is the entry point the framework uses to
 * rebuild instances.
 */
package bradetix.prs.goods.run.template;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    String id;
    String u_id;
    String title;
    String message;
    String type;
    String b_id;
    String p_id;
    String time;
    String timeStamp;
    String read;
    String status;
    int nIcon;

    /**
     * The icon comes first here but is written to and read from the parcel last; constructor order
     * and parcel order are independent.
     */
    public Notification(int nIcon, String id, String u_id, String title, String message, String type, String b_id, String p_id, String time, String timeStamp, String read, String status) {
        this.nIcon = nIcon;
        this.id = id;
        this.u_id = u_id;
        this.title = title;
        this.message = message;
        this.type = type;
        this.b_id = b_id;
        this.p_id = p_id;
        this.time = time;
        this.timeStamp = timeStamp;
        this.read = read;
        this.status = status;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: eleven strings, then the int. Adding,
     * removing or reordering a field on one side only shifts every later value into the wrong
     * field.
     */
    protected Notification(Parcel in) {
        id = in.readString();
        u_id = in.readString();
        title = in.readString();
        message = in.readString();
        type = in.readString();
        b_id = in.readString();
        p_id = in.readString();
        time = in.readString();
        timeStamp = in.readString();
        read = in.readString();
        status = in.readString();
        nIcon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(u_id);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeString(b_id);
        dest.writeString(p_id);
        dest.writeString(time);
        dest.writeString(timeStamp);
        dest.writeString(read);
        dest.writeString(status);
        dest.writeInt(nIcon);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable classes need this static field named CREATOR; newArray lets the framework
     * allocate typed arrays when unparceling lists.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getU_id() {
        return u_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getB_id() {
        return b_id;
    }

    public String getP_id() {
        return p_id;
    }

    public String getTime() {
        return time;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getRead() {
        return read;
    }

    public String getStatus() {
        return status;
    }

    public int getnIcon() {
        return nIcon;
    }
}
