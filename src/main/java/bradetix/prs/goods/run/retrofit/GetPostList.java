/*
 * Wraps a post-list response: the "post" array of GetPost and the "date" array of PostStamp, each
 * left null when its key is missing from the JSON.
 */
package bradetix.prs.goods.run.retrofit;

import com.google.gson.annotations.SerializedName;

public class GetPostList {
    @SerializedName("post")
    private GetPost[] posts;

    @SerializedName("date")
    PostStamp[] date;

    public GetPost[] getPosts() {
        return posts;
    }

    public void setPosts(GetPost[] posts) {
        this.posts = posts;
    }

    public PostStamp[] getDate() {
        return date;
    }

    public void setDate(PostStamp[] date) {
        this.date = date;
    }
}
