/*
 * Shows a transporter passed in through the intent and lets the user rate them with stars and
 * written feedback, which it then posts with Retrofit. onCreate reads the "transporter" parcelable
 * and the "n_id" string and fills in the name, phone and photo. The rating bar's listener keeps
 * the latest value in selectedRating. Submit reads the feedback and calls addRating, which checks
 * connectivity, shows a blocking progress dialog and enqueues the request. A "true" status opens
 * MainActivity and closes this screen, while a network failure offers a Retry that repeats the
 * same request.
 */
package bradetix.prs.goods.run.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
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
import bradetix.prs.goods.run.retrofit.Register;
import bradetix.prs.goods.run.retrofit.User;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactRatingActivity extends AppCompatActivity {
    @BindView(R.id.phoneNumberTextView)
    TextView phoneNumberTextView;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.profileImage)
    CircleImageView profileImage;
    Unbinder unbinder;
    /**
     * Starts at 0.0f, so a submit with no touch on the bar sends "0.0". After the user picks 3.5
     * stars, String.valueOf gives "3.5".
     */
    float selectedRating;
    /**
     * The rating request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.feedbackTextInputLayout)
    TextInputLayout feedbackTextInputLayout;
    /**
     * Filled in onCreate from the intent and read again in addRating for the transporter's id.
     */
    User Transporter;
    String n_id;
    /**
     * Base address that getInterfaceService uses for each new Retrofit instance.
     */
    private static final String BASE_URL = "https://api.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_rating);
        // Must follow setContentView, because the @BindView fields are looked up in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        this.getSupportActionBar().setTitle(R.string.contact_rating);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Transporter = getIntent().getExtras().getParcelable("transporter");
        assert Transporter != null;
        n_id = getIntent().getStringExtra("n_id");
        // Shows the ic_account placeholder until the image URL has loaded, then center-crops the
        // result into the circular view.
        Glide.with(this).load(Transporter.getU_image_url()).centerCrop().placeholder(R.drawable.ic_account).crossFade().into(profileImage);
        nameTextView.setText(Transporter.getU_name());
        phoneNumberTextView.setText(Transporter.getU_mobile_number());
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                selectedRating = rating;
            }
        });
    }

    @OnClick(R.id.submitButton)
    void onClickSubmitButton() {
        // An empty feedback box is sent as the literal "empty", so the server never gets an empty
        // string. Text such as "late" is sent as typed.
        String feedback = feedbackTextInputLayout.getEditText().getText().toString();
        if (feedback.equals(""))
            feedback = "empty";
        addRating(String.valueOf(selectedRating), feedback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The action bar's up arrow just finishes this screen rather than navigating to a parent
        // activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
        // Unbinding after super nulls the bound views, so nothing in this class should touch them
        // once onDestroy has run.
        this.unbinder.unbind();
    }


    /**
     * The parameters are final so the Retry action in onFailure can resend the same rating and
     * feedback.
     */
    private void addRating(final String rating, final String feedback) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The request is made only when an active network is both available and connected.
        // Otherwise the snackbar below appears and nothing is sent.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            progressDialog = new ProgressDialog(ContactRatingActivity.this);
            progressDialog.setTitle("Rating Transporter");
            progressDialog.setMessage("Thank you for rating transporter...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so it stays up until onResponse or onFailure
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // A new Retrofit service is built for every attempt, Retry included.
            ApiInterface mApiService = this.getInterfaceService();
            Call<Register> mService = mApiService.addRating(n_id, Transporter.getU_id(), rating, feedback);
            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(@NonNull Call<Register> call, @NonNull Response<Register> response) {
                    // Dismissed first, so the dialog closes whatever the response turns out to be.
                    progressDialog.dismiss();
                    if (response.isSuccessful()) {
                        Register result = response.body();
                        // Success is the string "true" in the body's status. The screen finishes
                        // after starting MainActivity, so Back does not return to this form.
                        if (result.getStatus().equals("true")) {

                            Intent intent = new Intent(ContactRatingActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ContactRatingActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Reached for a non-2xx HTTP reply, which leaves the form in place for
                        // another submit.
                        Snackbar.make(findViewById(R.id.llcr), "Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Register> call, @NonNull Throwable t) {
                    call.cancel();
                    // Any exception while showing the failure UI is logged through FirebaseCrash
                    // rather than rethrown.
                    try {
                        progressDialog.dismiss();
                        // The indefinite snackbar stays until acted on. Retry calls addRating
                        // again, which re-checks connectivity and shows a new dialog.
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.llcr), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addRating(rating, feedback);
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Contact Rating Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.llcr), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }

    }

    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
