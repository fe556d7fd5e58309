/*
 * Receives the user profile that authenticate returns, one string per JSON key. Most keys are the
 * registration field names with a u_ prefix, such as mobile_number and u_mobile_number, but
 * pincode comes back as u_pin_code. The fields are public as well as having getters, and any key
 * missing from the response leaves its field null.
 */
package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

public class Login {
    @SerializedName("u_image_url")
    public String u_image_url;
    @SerializedName("u_name")
    public String u_name;
    @SerializedName("u_mobile_number")
    public String u_mobile_number;
    @SerializedName("u_type")
    public String u_type;
    @SerializedName("u_alt_number")
    public String u_alt_number;
    @SerializedName("u_address")
    public String u_address;
    @SerializedName("u_landmark")
    public String u_landmark;
    @SerializedName("u_pin_code")
    public String u_pin_code;
    @SerializedName("u_city_name")
    public String u_city_name;
    @SerializedName("u_state_name")
    public String u_state_name;
    @SerializedName("u_status")
    public String u_status;

    public String getU_image_url() {
        return u_image_url;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_mobile_number() {
        return u_mobile_number;
    }

    public String getU_type() {
        return u_type;
    }

    public String getU_alt_number() {
        return u_alt_number;
    }

    public String getU_address() {
        return u_address;
    }

    public String getU_landmark() {
        return u_landmark;
    }

    public String getU_pin_code() {
        return u_pin_code;
    }

    public String getU_status() {
        return u_status;
    }

    public String getU_city_name() {
        return u_city_name;
    }

    public String getU_state_name() {
        return u_state_name;
    }
}
