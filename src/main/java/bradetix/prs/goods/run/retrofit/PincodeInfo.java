package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Maps the response of getPincodeInfo, whose keys are capitalized: ResponseCode, ResponseMessage,
 * ResponseDateTime and a Data array of Pincode entries. Every value, including the code, stays a
 * string, and Data is null when its key is missing.
 */
public class PincodeInfo {
    @SerializedName("ResponseCode")
    String ResponseCode;
    @SerializedName("ResponseMessage")
    String ResponseMessage;
    @SerializedName("ResponseDateTime")
    String ResponseDateTime;
    @SerializedName("Data")
    Pincode[] Data;

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public String getResponseDateTime() {
        return ResponseDateTime;
    }

    public Pincode[] getData() {
        return Data;
    }

    /**
     * Each entry pairs a pincode with its address, city, state and country strings and has only
     * getters.
     */
    public class Pincode {
        @SerializedName("Pincode")
        String Pincode;
        @SerializedName("Address")
        String Address;
        @SerializedName("City")
        String City;
        @SerializedName("State")
        String State;
        @SerializedName("Country")
        String Country;

        public String getPincode() {
            return Pincode;
        }

        public String getAddress() {
            return Address;
        }

        public String getCity() {
            return City;
        }

        public String getState() {
            return State;
        }

        public String getCountry() {
            return Country;
        }
    }
}
