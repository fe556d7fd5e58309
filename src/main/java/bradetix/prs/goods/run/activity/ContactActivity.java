/*
 * Shows one load post together with its accepted bid and one contact party, then drives the steps
 * that close the deal. onCreate reads the post, bid, both users and a date from the intent extras,
 * and n_type chooses which controls stay visible and whose contact details setValues writes. The
 * numbered buttons are for "3" and "6"; other values keep the layout defaults. For n_type "3" the
 * steps run in this order: acceptRequest reveals both numbers and the CRN button, sendOTP stores
 * otpsessionid, onClickProceed passes it to verifyOTP, and a match calls
 * clickProceedRetrofitProcess, which opens MainActivity. Each network call replaces the shared
 * progressDialog and dismisses it in its callback.
 */
package bradetix.prs.goods.run.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Bid;
import bradetix.prs.goods.run.retrofit.GetPost;
import bradetix.prs.goods.run.retrofit.OTP;
import bradetix.prs.goods.run.retrofit.PostStamp;
import bradetix.prs.goods.run.retrofit.Register;
import bradetix.prs.goods.run.retrofit.User;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactActivity extends AppCompatActivity {

    /**
     * Base address for the accept, reject and proceed calls built by getInterfaceService; the two
     * OTP calls build their own Retrofit instance on a separate base instead.
     */
    private static final String BASE_URL="https://api.example";

    /**
     * Each call method sends its own code with the permission request, and
     * onRequestPermissionsResult switches on it to choose which number field to dial after a
     * grant.
     */
    private static final int CALL_REQUEST_CODE = 1;
    private static final int ALT_CALL_REQUEST_CODE = 2;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; the bound view fields
     * are only usable between those two points.
     */
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;

    /**
     * Read once from the intent extras in onCreate; setValues, the click handlers and the request
     * bodies all read these same objects, so they are expected to be set from then on.
     */
    GetPost post;
    Bid bid;
    User Shopkeeper;
    User Transporter;

    /**
     * Session id taken from the details of a successful sendOTP reply and passed to verifyOTP by
     * onClickProceed. It stays null if Proceed is pressed before any send has succeeded.
     */
    String otpsessionid;
    /**
     * onCreate reads n_type from a string extra and copies load_status from the post; both are
     * compared with equals, so a null in either would throw at the first comparison.
     */
    String n_type, load_status;


    @BindView(R.id.profileImage) CircleImageView profileImage;

    @BindView(R.id.src) TextView srcTextView;
    @BindView(R.id.des) TextView desTextView;

    @BindView(R.id.phoneNumberTextView) TextView phoneNumberTextView;

    @BindView(R.id.altPhoneNumberTextView) TextView altPhoneNumberTextView;

    @BindView(R.id.primaryNoCard) CardView primaryNoCard;
    @BindView(R.id.secondaryNoCard) CardView secondaryNoCard;

    @BindView(R.id.bidNowButton) Button bidNowButton;
    @BindView(R.id.requestCRN) Button requestCRN;

    @BindView(R.id.acceptView) View acceptView;
    @BindView(R.id.accept) Button accept;
    @BindView(R.id.reject) Button reject;


    @BindView(R.id.load_status) TextView loadStatusTV;
    @BindView(R.id.shopkeeper) TextView shopkeeper;
    @BindView(R.id.rating) TextView rating;

    @BindView(R.id.weight) TextView weightTextView;
    @BindView(R.id.time) TextView timeTextView;
    @BindView(R.id.materialType) TextView materialType;
    @BindView(R.id.insurance) TextView insurance;
    @BindView(R.id.packed) TextView packed;
    @BindView(R.id.pickuptime) TextView pickTime;
    @BindView(R.id.condtions) TextView condition;
    @BindView(R.id.charge) TextView charge;
    @BindView(R.id.createDateTextView) TextView createDateTextView;


    /**
     * Holds the CRN input field; it is hidden in both n_type branches of onCreate and is shown
     * again only when sendOTP gets a "Success" status.
     */
    @BindView(R.id.crnLayout) LinearLayout crnLayout;
    @BindView(R.id.crnTextInputLayout) TextInputLayout crnTextInputLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up each id in
        // the current content view.
        setContentView(R.layout.activity_contact);

        unbinder = ButterKnife.bind(this);

        // getExtras returns null when the intent has no extras, and the getParcelable calls below
        // would then throw; the screen therefore has to be started with the post, bid, shopkeeper,
        // transporter and date extras.
        Bundle b = getIntent().getExtras();

        post = b.getParcelable("post");
        assert post != null;

        bid = b.getParcelable("bid");
        assert bid != null;

        Shopkeeper=b.getParcelable("shopkeeper");
        assert Shopkeeper != null;

        Transporter=b.getParcelable("transporter");
        assert Transporter != null;

        PostStamp date = b.getParcelable("date");
        assert date != null;

        n_type = getIntent().getStringExtra("n_type");
        load_status = post.getLoad_status();

        this.getSupportActionBar().setTitle(post.getLoad_source() + " - " + post.getLoad_destination());

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This resource text is the default; the n_type "3" branch below replaces it with a
        // literal label while hiding the button.
        requestCRN.setText(R.string.request_crn);


        // Four known status strings each pick a background and text colour; any other status is
        // shown as plain text with the layout's default styling.
        loadStatusTV.setText(load_status);
        if (load_status.equals("Posted")) {
            loadStatusTV.setBackgroundResource(R.drawable.status_bg);
            loadStatusTV.setTextColor(Color.parseColor("#888888"));
        } else if (load_status.equals("Bidding")) {
            loadStatusTV.setBackgroundResource(R.drawable.status_bg_bidding);
            loadStatusTV.setTextColor(Color.parseColor("#87ceeb"));
        } else if (load_status.equals("Processing")) {
            loadStatusTV.setBackgroundResource(R.drawable.status_bg_processing);
            loadStatusTV.setTextColor(Color.parseColor("#FF9800"));
        } else if (load_status.equals("Completed")) {
            loadStatusTV.setBackgroundResource(R.drawable.status_bg_completed);
            loadStatusTV.setTextColor(Color.parseColor("#2E7D32"));
        }

        // For n_type "3" the bid button, CRN input, both number cards and the CRN button are
        // hidden, while accept and reject stay so the request can be answered. For example, status
        // "Completed" brings both cards back and hides accept and reject, but the CRN button stays
        // hidden.
        if (n_type.equals("3")) {
            requestCRN.setText("Request CRN");
            bidNowButton.setVisibility(View.GONE);
            crnLayout.setVisibility(View.GONE);
            primaryNoCard.setVisibility(View.GONE);
            secondaryNoCard.setVisibility(View.GONE);
            requestCRN.setVisibility(View.GONE);
            if (load_status.equals("Completed")) {
                primaryNoCard.setVisibility(View.VISIBLE);
                secondaryNoCard.setVisibility(View.VISIBLE);
                accept.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
            }
        } else if (n_type.equals("6")) {
            bidNowButton.setVisibility(View.GONE);

            accept.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            requestCRN.setVisibility(View.GONE);
            crnLayout.setVisibility(View.GONE);
        }

        // Runs after the visibility setup; the date shown is the time string from the PostStamp
        // extra, not a field of the post.
        setValues(date.getTime());
    }

    /**
     * Fills the load fields from the post and the price, pickup, condition and rating from the
     * bid. The contact block comes from Shopkeeper for n_type "3" or Transporter for "6", and both
     * branches reuse the same name, number and image views. With any other n_type those views keep
     * their layout text.
     */
    public void setValues(String date) {
        createDateTextView.setText(date);
        srcTextView.setText(post.getLoad_source());
        desTextView.setText(post.getLoad_destination());

        weightTextView.setText(post.getLoad_weight());
        timeTextView.setText(post.getLoad_pickup_time());
        materialType.setText(post.getLoad_material() + ", " + post.getLoad_type());
        insurance.setText(post.getLoad_insurance());
        packed.setText(post.getLoad_package());
        charge.setText(bid.getB_details_price());
        pickTime.setText(bid.getB_details_pickup());
        condition.setText(bid.getB_details_condition());
        rating.setText(bid.getR_avg_rating());

        if (n_type.equals("3")) {
            shopkeeper.setText(Shopkeeper.getU_name());
            // Glide loads the image asynchronously and shows the account placeholder until it
            // arrives, centre-cropped into the circular view.
            Glide.with(this).load(Shopkeeper.getU_image_url()).centerCrop().placeholder(R.drawable.ic_account).crossFade().into(profileImage);
            phoneNumberTextView.setText(Shopkeeper.getU_mobile_number());
            altPhoneNumberTextView.setText(Shopkeeper.getU_alt_number());
        } else if(n_type.equals("6")){

            phoneNumberTextView.setText(Transporter.getU_mobile_number());
            altPhoneNumberTextView.setText(Transporter.getU_alt_number());
            shopkeeper.setText(Transporter.getU_name());
            Glide.with(this).load(Transporter.getU_image_url()).centerCrop().placeholder(R.drawable.ic_account).crossFade().into(profileImage);
        }
    }

    /**
     * Accept and reject both send the post detail id and the bid id, taken from the parcels rather
     * than from anything on screen.
     */
    @OnClick(R.id.accept)
    void onClickAccept(){
        acceptRequest(post.getLoad_post_detail_id(),bid.getB_id());
    }

    @OnClick(R.id.reject)
    void onClickReject(){
        rejectRequest(post.getLoad_post_detail_id(),bid.getB_id());
    }

    /**
     * The message and call handlers read the numbers back from the text views, so they act on
     * whichever party setValues wrote there.
     */
    @OnClick(R.id.messageButton)
    void onClickMessageButton() {
        messagePhoneNumber(phoneNumberTextView.getText().toString());
    }

    @OnClick(R.id.callButton)
    void onClickCallButton() {
        callPhoneNumber(phoneNumberTextView.getText().toString());
    }

    @OnClick(R.id.altMessageButton)
    void onClickAltMessageButton() {
        messagePhoneNumber(altPhoneNumberTextView.getText().toString());
    }

    /**
     * This handler goes through callAltPhoneNumber so that a permission request carries
     * ALT_CALL_REQUEST_CODE rather than the primary code.
     */
    @OnClick(R.id.altCallButton)
    void onClickAltCallButton() {
        callAltPhoneNumber(altPhoneNumberTextView.getText().toString());
    }

    @OnClick(R.id.requestCRN)
    void onClickRequestCRN() {
        // The CRN goes to the shopkeeper's number taken from the parcel, even when the text views
        // show someone else.
        String mobile = Shopkeeper.getU_mobile_number();
        sendOTP(mobile);
    }

    /**
     * For n_type "3" the typed CRN and the stored session id go to verifyOTP. For "6" MainActivity
     * is opened without finishing this screen, and any other n_type does nothing.
     */
    @OnClick(R.id.proceed)
    void onClickProceed(){
        if(n_type.equals("3")) {
            String  otp = crnTextInputLayout.getEditText().getText().toString();
            verifyOTP(otp, otpsessionid);
        }
        else if(n_type.equals("6")){
            Intent i=new Intent(this,MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * A grant dials again; the permission is now held, so callPhoneNumber starts the call at once
     * instead of asking again. An empty grantResults array, as from an interrupted request, counts
     * as a denial and shows a toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CALL_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneNumber(phoneNumberTextView.getText().toString());
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case ALT_CALL_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the alternate request is granted, the alternate number is dialled
                    // through callPhoneNumber.
                    callPhoneNumber(altPhoneNumberTextView.getText().toString());
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Builds a tel: intent, but if CALL_PHONE is not granted it only asks and returns. For
     * example, a first tap without the permission sends code 1; after a grant,
     * onRequestPermissionsResult calls this again and the call starts.
     */
    public void callPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE);
        } else
            startActivity(intent);
    }

    /**
     * Opens the messaging app on an sms: address with the number filled in; no runtime permission
     * is checked on this path.
     */
    public void messagePhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:" + phoneNumber));
        startActivity(intent);
    }

    public void callAltPhoneNumber(String altPhoneNumber) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + altPhoneNumber));
        // Same as callPhoneNumber except for the request code, which makes the grant handler read
        // the alternate number field.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, ALT_CALL_REQUEST_CODE);
        } else
            startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen and returns to whatever opened
            // it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks for an active, available and connected network first; with none, only a snackbar is
     * shown and nothing is sent. When connected it shows a dialog the user cannot cancel, enqueues
     * the reject call, and on a successful HTTP reply opens MainActivity and finishes, whatever
     * the body's status is.
     */
    private void rejectRequest(final String p_id, final String b_id) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {

            // Each request stores a new dialog in the shared field, and onDestroy dismisses
            // whichever was created last.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Rejecting Request");
            progressDialog.setMessage("Rejecting shopkeeper request...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface mApiService = getInterfaceService();
            Call<Register> mService = mApiService.rejectRequest(p_id, b_id);

            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        Register result = response.body();
                        result.getStatus();
                        Intent intent = new Intent(ContactActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // A non-2xx reply leaves the screen open with a short snackbar; no retry
                        // is offered on this path.
                        Snackbar.make(findViewById(R.id.activity_contact), getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    call.cancel();
                    // Any exception while dismissing or building the snackbar is caught and its
                    // message sent to FirebaseCrash's logcat, so it does not propagate out of the
                    // callback.
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_contact), getString(R.string.network_error), Snackbar.LENGTH_INDEFINITE)
                                .setAction(getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry calls the whole method again with the same ids, so
                                        // connectivity is checked again and a fresh dialog is
                                        // shown.
                                        rejectRequest(p_id, b_id);
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_contact), R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same connectivity, dialog and retry pattern as rejectRequest, but a successful
     * reply keeps the activity open. It hides the accept row and shows both number cards and the
     * CRN button, which makes the sendOTP step available.
     */
    private void acceptRequest(final String p_id, final String b_id) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.accepting_request));
            progressDialog.setMessage(getString(R.string.accepting_request_msg));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface mApiService = getInterfaceService();
            Call<Register> mService = mApiService.acceptRequest(p_id, b_id);

            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        Register result = response.body();
                        result.getStatus();
                        acceptView.setVisibility(View.GONE);
                        primaryNoCard.setVisibility(View.VISIBLE);
                        secondaryNoCard.setVisibility(View.VISIBLE);
                        requestCRN.setVisibility(View.VISIBLE);
                    } else {
                        Snackbar.make(findViewById(R.id.activity_contact), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_contact), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        acceptRequest(p_id, b_id);
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_contact), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds its own Retrofit client on the OTP service base rather than BASE_URL. It passes the
     * key string, the mobile and a template name to ApiInterface.sendOTP. A "Success" status swaps
     * the CRN button for the CRN input; any other status is shown as a toast of the status text.
     */
    public void sendOTP(final String mobile) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Sending CRN");
            progressDialog.setMessage("Sending CRN to shopkeeper...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://2factor.in/API/V1/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            Call<OTP> mService = apiInterface.sendOTP("YOUR_2FACTOR_API_KEY",mobile,"CRNTEMPLATE2");

            mService.enqueue(new Callback<OTP>() {
                @Override
                public void onResponse(Call<OTP> call, Response<OTP> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {

                        OTP mSendOTPObject = response.body();
                        String otpstatus = mSendOTPObject.getStatus();
                        // The session id is stored before the status is checked, so a
                        // non-"Success" reply also overwrites it.
                        otpsessionid = mSendOTPObject.getDetails();
                        if (otpstatus.equals("Success")) {
                            requestCRN.setVisibility(View.GONE);
                            crnLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(ContactActivity.this, "Contact Shopkeeper and Get CRN!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ContactActivity.this, otpstatus, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Snackbar.make(findViewById(R.id.activity_contact), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OTP> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_contact), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        sendOTP(mobile);
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_contact), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * The otpsessionid parameter hides the field of the same name, so a retry resends exactly the
     * code and session given at first. The match requires both status "Success" and details "OTP
     * Matched". For example, status "Success" with any other details only shows a toast of status
     * and details joined by a comma, and clickProceedRetrofitProcess is not called.
     */
    public void verifyOTP(final String otp, final String otpsessionid) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Verifying CRN");
            progressDialog.setMessage("Verifying CRN given by shopkeeper...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://2factor.in/API/V1/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            Call<OTP> mService = apiInterface.verifyOTP("YOUR_2FACTOR_API_KEY",otpsessionid,otp);

            mService.enqueue(new Callback<OTP>() {
                @Override
                public void onResponse(Call<OTP> call, Response<OTP> response) {
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {

                        OTP mVerifyOtpObject = response.body();
                        String verifystatus = mVerifyOtpObject.getStatus();
                        String verifydetails = mVerifyOtpObject.getDetails();

                        if (verifystatus.equals("Success") && verifydetails.equals("OTP Matched")) {
                            // Both mobile numbers come from the parcels, and the post and bid ids
                            // are the same ones used for accept and reject.
                            clickProceedRetrofitProcess(Shopkeeper.getU_mobile_number(),Transporter.getU_mobile_number(),post.getLoad_post_detail_id(),bid.getB_id());
                        } else {
                            Toast.makeText(ContactActivity.this, verifystatus+","+verifydetails, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Snackbar.make(findViewById(R.id.activity_contact), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OTP> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_contact), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        verifyOTP(otp,otpsessionid);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_contact), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Sends both mobiles and the ids to clickProceed on BASE_URL. Only the exact status string
     * "true" opens MainActivity and finishes this screen; any other string shows "Try again" and
     * leaves the CRN input as it was, so the user can press Proceed again.
     */
    private void clickProceedRetrofitProcess(final String smobile, final String tmobile, final String p_id, final String b_id) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();

        if (isConnected) {

            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Completing Deals");
            progressDialog.setMessage("Completing pickup of the goods...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface mApiService = getInterfaceService();
            // clickProceed takes the bid id before the post id, the reverse of this method's
            // parameter order.
            Call<Register> mService = mApiService.clickProceed(smobile, tmobile, b_id, p_id);

            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    progressDialog.dismiss();

                    if (response.isSuccessful()) {
                        Register result = response.body();

                        String status = result.getStatus();

                        switch (status) {
                            case "true":
                                Intent i = new Intent(ContactActivity.this,MainActivity.class);
                                startActivity(i);
                                finish();
                                break;
                            default:
                                Toast.makeText(ContactActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.activity_contact), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();

                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_contact), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        clickProceedRetrofitProcess(smobile, tmobile, p_id, b_id);
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_contact), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new Retrofit instance with a Gson converter on every call, so each accept, reject
     * or proceed request gets its own client; nothing is cached between requests.
     */
    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();

        // Unbinding after super clears the bound view references, so view fields must not be
        // touched after this point.
        unbinder.unbind();
    }

    /**
     * Back closes the screen in the same way as the up arrow handled in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
