/*
 * Declares the app's HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method returns a Call that sends nothing until it is executed or
 * enqueued. Responses become the classes of this package, whose fields carry Gson SerializedName
 * keys. Requests pass data as path segments for identifiers, as form fields for larger inputs, and
 * as one multipart upload for images.
 */
package bradetix.prs.goods.run.retrofit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit resolves paths that begin with a slash against the host root of the base URL. Paths
 * without one, such as the pincode, transporter-bid and OTP routes, are appended to the base URL's
 * own path.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("/adduser")
    Call<Register> registration(@Field("image_url") String imageUrl, @Field("name") String name, @Field("mobile_number") String mobile_number, @Field("type") String type, @Field("alt_number") String altNumber, @Field("address") String address, @Field("landmark") String landmark, @Field("pincode") String pincode, @Field("city_name") String city_name, @Field("state_name") String state_name, @Field("status") String status, @Field("token") String token);

    /**
     * Multipart POST with two parts: the image part carries the name and file name the caller set
     * on its MultipartBody.Part, and the mobile number goes in a part named img_mobile_number.
     */
    @Multipart
    @POST("/fileupload.php")
    Call<Result> uploadImage(@Part MultipartBody.Part image, @Part("img_mobile_number") RequestBody mobile_number);

    @GET("/login/{mobile}/{token}")
    Call<Login> authenticate(@Path("mobile") String mobile_number, @Path("token") String token);

    @GET("/logout/{mobile}/{token}")
    Call<Register> logoutUser(@Path("mobile") String mobile_number, @Path("token") String token);

    @GET("/reject/{p_id}/{b_id}")
    Call<Register> rejectRequest(@Path("p_id") String post_id, @Path("b_id") String bid_id);

    @GET("/accepted/{p_id}/{b_id}")
    Call<Register> acceptRequest(@Path("p_id") String post_id, @Path("b_id") String bid_id);


    @FormUrlEncoded
    @POST("/search")
    Call<GetPostList> getResult(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("/feedback")
    Call<Register> sendFeedback(@Field("mobile") String mobile_number, @Field("subject") String subject, @Field("type") String type, @Field("message") String message);


    /**
     * All six segments are required; for example setPriority("12","a","b","c","d","e") requests
     * /getpriority/12/a/b/c/d/e.
     */
    @GET("/getpriority/{p_id}/{o1}/{o2}/{o3}/{o4}/{o5}")
    Call<Register> setPriority(@Path("p_id") String post_id, @Path("o1") String o1, @Path("o2") String o2, @Path("o3") String o3, @Path("o4") String o4, @Path("o5") String o5);

    @GET("/addrating/{n_id}/{tu_id}/{rating}/{feedback}")
    Call<Register> addRating(@Path("n_id") String n_id, @Path("tu_id") String tu_id, @Path("rating") String rating, @Path("feedback") String feedback);

    @GET("indian-city-by-postal-code")
    Call<PincodeInfo> getPincodeInfo(@Query("project-app-key") String app_key, @Query("pin") String pin);

    @GET("/getbid/{p_id}")
    Call<BidList> getBids(@Path("p_id") String post_id);

    @GET("gettransporterbids/{mobile}")
    Call<GetPostList> getPostTransporter(@Path("mobile") String mobile_number);

    @GET("/yourposts/{mobile}")
    Call<GetPostList> getPostUser(@Path("mobile") String mobile_number);

    @GET("/getpostdata/{p_id}/{n_id}")
    Call<GetPostList> getPostDataById(@Path("p_id") String p_id, @Path("n_id") String n_id);

    @GET("/getpostrequest/{p_id}/{mobile}/{n_id}")
    Call<PostRequestData> getPostRequestData(@Path("p_id") String p_id, @Path("mobile") String mobile, @Path("n_id") String n_id);

    @GET("/getpostrequestshopkeeper/{mobile}/{p_id}/{b_id}/{n_id}")
    Call<PostRequestData> getPostRequestDataShopkeeper(@Path("mobile") String sho_mobile, @Path("p_id") String p_id, @Path("b_id") String b_id, @Path("n_id") String n_id);

    @GET("/clickproceed/{shopkeepermobile}/{transportermobile}/{b_id}/{p_id}")
    Call<Register> clickProceed(@Path("shopkeepermobile") String sho_mobile, @Path("transportermobile") String mobile, @Path("b_id") String b_id, @Path("p_id") String p_id);

    /**
     * Sort and order values are inserted as path segments and are not checked here; for example
     * ("price","asc","7") yields /getfilterbid/price/asc/7.
     */
    @GET("/getfilterbid/{sortType}/{orderType}/{p_id}")
    Call<BidList> getFilterBid(@Path("sortType") String sort_type, @Path("orderType") String order_type, @Path("p_id") String p_id);

    @GET("/getfilterpost/{sortType}/{orderType}")
    Call<GetPostList> getFilterPost(@Path("sortType") String sort_type, @Path("orderType") String order_type);

    @FormUrlEncoded
    @POST("/addpostdata")
    Call<PostResult> postPostData(@Field("source") String source, @Field("destination") String destination,
                                  @Field("materialType") String materialType, @Field("goodType") String goodType, @Field("weight") String weight,
                                  @Field("pickup") String pickup, @Field("loadpackage") String loadpackage, @Field("insurance") String insurance, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("/newbid")
    Call<NewBid> setNewBid(@Field("p_id") String p_id, @Field("mobile") String mobile, @Field("price") String price, @Field("pickup") String pickup, @Field("conditions") String conditions);

    @GET("/notificationcount/{mobile}")
    Call<Register> getNotificationCount(@Path("mobile") String mobile);

    @GET("/notification/{mobile}")
    Call<NotificationItemList> getNotification(@Path("mobile") String mobile_number);

    //Send OTP
    @GET("{api_key}/SMS/{phone_number}/AUTOGEN/{template_name}")
    Call<OTP> sendOTP(@Path("api_key") String api_key, @Path("phone_number") String mobile_number, @Path("template_name") String template_name);

    //Verify OTP
    @GET("{api_key}/SMS/VERIFY/{session_id}/{otp_input}")
    Call<OTP> verifyOTP(@Path("api_key") String api_key, @Path("session_id") String session_id, @Path("otp_input") String otp);

    @GET("/showdata")
    Call<GetPostList> getPost();
}
