package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the image upload: a result text and the url the uploaded image is served from.
 */
public class Result {
    @SerializedName("result")
    String result;
    @SerializedName("url")
    String url;

    public String getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
