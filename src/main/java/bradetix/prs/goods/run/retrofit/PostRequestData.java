/*
 * Carries the single-record response of getPostRequestData and getPostRequestDataShopkeeper: a
 * transporter and a shopkeeper as User objects, one Bid, one GetPost and one PostStamp. Unlike in
 * GetPostList, date is a single object rather than an array, and any part missing from the JSON
 * stays null.
 */
package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

public class PostRequestData {
    @SerializedName("transporter")
    User transporter;
    @SerializedName("shopkeeper")
    User shopkeeper;
    @SerializedName("bid")
    Bid bid;
    @SerializedName("post")
    GetPost post;
    @SerializedName("date")
    PostStamp date;

    public GetPost getPost() {
        return post;
    }

    public void setPost(GetPost post) {
        this.post = post;
    }

    public Bid getBid() {
        return bid;
    }

    public void setBid(Bid bid) {
        this.bid = bid;
    }

    public User getShopkeeper() {
        return shopkeeper;
    }

    public void setShopkeeper(User shopkeeper) {
        this.shopkeeper = shopkeeper;
    }

    public User getTransporter() {
        return transporter;
    }

    public void setTransporter(User transporter) {
        this.transporter = transporter;
    }

    public PostStamp getDate() {
        return date;
    }

    public void setDate(PostStamp date) {
        this.date = date;
    }
}
