/*
 * Shows a feedback form with a type spinner, subject and message fields, and sends it to a remote
 * API once all three are filled. The spinner listener keeps selectedFeedbackType and subject_type
 * current. The send button validates the fields, copies their text into subject and message, and
 * only then calls feedbackProcessWithRetrofit. That method checks connectivity, shows a blocking
 * progress dialog, builds a Retrofit service and posts the mobile number stored by SessionManager
 * with the form values. On a "true" status it opens MainActivity and closes this screen; on a
 * network failure it offers a Retry that repeats the request.
 */
package bradetix.prs.goods.run.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Register;
import bradetix.prs.goods.run.session.SessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Spinner entries; index 0 is a prompt rather than a real type, and validation rejects it.
     */
    ArrayList<String> feedbackTypes;
    String selectedFeedbackType ;
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;
    /**
     * Root for every request built by getInterfaceService.
     */
    private static final String BASE_URL="https://api.example";

    /**
     * subject, subject_type and message start empty and are filled during validation and by the
     * spinner callback; each keeps its last value across send attempts.
     */
    String mobile="",
            subject="",
            subject_type="",
            message="" ;

    @BindView(R.id.feedbackTypeSpinner)
    Spinner feedbackTypeSpinner;
    @BindView(R.id.messageTextInputLayout)
    TextInputLayout messageTextInputLayout;
    @BindView(R.id.subjectTextInputLayout)
    TextInputLayout subjectTextInputLayout;


    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView so that the annotated views exist; the returned
        // Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Supplies the stored mobile number, which is read at send time.
        sessionManager=new SessionManager(getApplicationContext());

        feedbackTypes = new ArrayList<>();
        feedbackTypes.add(getString(R.string.select_feedback_type));
        feedbackTypes.add(getString(R.string.bugs));
        feedbackTypes.add(getString(R.string.suggestions));
        feedbackTypes.add(getString(R.string.request));
        feedbackTypes.add(getString(R.string.crash));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, feedbackTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        feedbackTypeSpinner.setAdapter(adapter);
        // Starts on the prompt, so sending before a type is chosen is rejected.
        selectedFeedbackType = feedbackTypes.get(0);
        feedbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // subject_type takes whatever entry is shown, including the prompt; the combined
                // check in onClickSendFeedbackButton keeps the prompt from being sent.
                selectedFeedbackType = parent.getSelectedItem().toString();
                subject_type=selectedFeedbackType;
                if (!selectedFeedbackType.equals("Select Feedback Type")){
                    subject_type=selectedFeedbackType;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick(R.id.sendFeedbackButton)
    void onClickSendFeedbackButton() {

        // Each field is checked on its own so both errors can show at once; subject and message
        // are only overwritten when non-empty, so an empty field leaves the earlier value in
        // place.
        if(TextUtils.isEmpty(subjectTextInputLayout.getEditText().getText().toString())) {
            subjectTextInputLayout.setErrorEnabled(true);
            subjectTextInputLayout.setError("Enter subject");

            // The shake lasts 700 ms and repeats once to draw attention to the empty field.
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(subjectTextInputLayout);
        } else {
            subject=subjectTextInputLayout.getEditText().getText().toString();

            subjectTextInputLayout.setErrorEnabled(false);
        }

        if(TextUtils.isEmpty(messageTextInputLayout.getEditText().getText().toString())) {
            messageTextInputLayout.setErrorEnabled(true);
            messageTextInputLayout.setError(getString(R.string.enter_message));

            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(messageTextInputLayout);
        }
        else {
            message=messageTextInputLayout.getEditText().getText().toString();
            messageTextInputLayout.setErrorEnabled(false);
        }
        // The blocks above only mark errors, so all three conditions are checked again here, and
        // any one of them blocks sending. Example: type "Bugs", subject "Login" and an empty
        // message end in this branch, and no request is made.
        if(selectedFeedbackType.equals(feedbackTypes.get(0)) ||
                TextUtils.isEmpty(subjectTextInputLayout.getEditText().getText().toString()) ||
                TextUtils.isEmpty(messageTextInputLayout.getEditText().getText().toString())) {
            Toast.makeText(this, "Please! Select Feedback Type", Toast.LENGTH_SHORT).show();
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .repeat(1)
                    .playOn(feedbackTypeSpinner);
        }
        else{
            feedbackProcessWithRetrofit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow, enabled in onCreate, closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void feedbackProcessWithRetrofit(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A request is only attempted when an active network is both available and connected;
        // otherwise the final snackbar is shown.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {


            progressDialog = new ProgressDialog(FeedbackActivity.this);
            progressDialog.setTitle("Sending Feedback");
            progressDialog.setMessage("Thank you for sending feedback...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // The dialog is not cancelable, so the user can't dismiss it mid-request; each
            // callback branch dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface mApiService = getInterfaceService();

            // The number is read from session preferences on every send and is null if none was
            // saved.
            String mobile = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);

            Call<Register> mService = mApiService.sendFeedback(mobile, subject, subject_type,message);
            // Retrofit runs the call in the background and delivers these callbacks on the main
            // thread, so they can touch dialogs, toasts and views directly.
            mService.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    if (response.isSuccessful()) {
                        Register result = response.body();

                        // Only the status string "true" counts as accepted; any other status just
                        // closes the dialog and leaves the form as it is.
                        if(result.getStatus().equals("true")){
                            progressDialog.dismiss();
                            Toast.makeText(FeedbackActivity.this, "Feedback Received", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FeedbackActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            progressDialog.dismiss();
                        }

                    } else {
                        progressDialog.dismiss();
                        // Reached for non-2xx HTTP responses.
                        Snackbar.make(findViewById(R.id.activity_feed),"Server Error!", Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    call.cancel();
                    // Any exception while showing the snackbar is logged instead of propagating.
                    try{
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_feed), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry reruns the whole send, including the connectivity
                                        // check, with the current subject, subject_type and
                                        // message.
                                        feedbackProcessWithRetrofit();
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    }
                    catch (Exception e){
                        FirebaseCrash.logcat(Log.ERROR, "Feedback Activity", e.getMessage());
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.activity_feed),"Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * A new Retrofit instance and service are built on every send, including each retry; Gson
     * converts the response body into Register.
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
        // Releases the view bindings created in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
