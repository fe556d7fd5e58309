/*
 * Runs the phone-number sign-in screen. The user picks a language, enters a 10-digit number and
 * confirms in a dialog. The activity then authenticates against the app server, asks an OTP
 * service to text a code, and verifies that code, typed into a dialog or caught from an incoming
 * SMS. Requests run asynchronously through Retrofit callbacks and pass state on through fields:
 * loginProcessWithRetrofit stores the login reply, the user status and the OTP session id that
 * onVerifyOTP later needs, and progressDialog holds the latest request's dialog. A matched code
 * leads to MainActivity when the server status is "true", otherwise to DetailsActivity, and this
 * activity finishes.
 */
package bradetix.prs.goods.run.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.stfalcon.smsverifycatcher.OnSmsCatchListener;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;
import com.tomer.fadingtextview.FadingTextView;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.filter.SimpleGestureFilter;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Login;
import bradetix.prs.goods.run.retrofit.OTP;
import bradetix.prs.goods.run.session.SessionManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also receives swipe callbacks from the SimpleGestureFilter built in onCreate, which only uses
 * them to hide the soft keyboard.
 */
public class SignInActivity extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Log tag passed to FirebaseCrash.logcat for most messages here; a few catch blocks log under
     * a separate literal tag instead.
     */
    final static String TAG = "SignInActivity.java";
    /**
     * Base address for the app server's authenticate call, used only by getInterfaceService; the
     * OTP requests build their own Retrofit with a different base.
     */
    final static String BASE_URL = "https://truck.example";
    /**
     * extractedOtp keeps the last code pulled from an SMS; token is written only by
     * loginWithoutOTP, because loginProcessWithRetrofit uses a local of the same name; phoneNumber
     * is read from the input on each sign-in click and reused by the later requests.
     */
    String extractedOtp = "", token, phoneNumber;
    /**
     * The OTP entry dialog currently on screen, shared by both login flows; onVerifyOTP dismisses
     * whichever dialog was stored here last.
     */
    Dialog dialog;
    @BindView( R.id.selectLanguageSpinner )
    Spinner selectLanguageSpinner;
    @BindView( R.id.phoneNumberTextInputLayout )
    TextInputLayout phoneNumberTextInputLayout;
    /**
     * Not bound by ButterKnife, since it lives in the OTP dialog's layout; loginWithoutOTP looks
     * it up after inflating that dialog.
     */
    TextInputLayout otp;
    @BindView( R.id.signInButton )
    Button signInButton;
    @BindView( R.id.appName )
    FadingTextView appName;
    @BindView( R.id.textMessage )
    TextView textMessage;
    /**
     * Spinner positions: 0 is the "select language" prompt, 1 English, 2 Hindi, matching the order
     * of the languages list.
     */
    int defaultLanguageIndex, selectedLanguageIndex;
    /**
     * otpsessionid, u_status and mLoginObject are filled in by loginProcessWithRetrofit's
     * callbacks and read by the SMS listener, so until an OTP has been sent they are still null.
     */
    String selectedLanguage, otpsessionid, u_status;
    Login mLoginObject;
    /**
     * Display strings for the spinner, filled in onCreate; onItemSelected and onClickSignInButton
     * compare the selection against these entries by text.
     */
    ArrayList<String> languages;
    Locale myLocale;
    SessionManager sessionManager;
    Typeface custom_font;
    SmsVerifyCatcher smsVerifyCatcher;
    /**
     * Fed every touch from dispatchTouchEvent so it can report swipes back through onSwipe.
     */
    SimpleGestureFilter detector;
    /**
     * Released in onDestroy after the ButterKnife views are no longer needed.
     */
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;

    /**
     * Returns the first run of six consecutive digits in the message, or "" when there is none.
     * Example: "Code 482913 expires soon" gives "482913", and a run of eight digits "12345678"
     * gives its first six, "123456".
     */
    public static String extractOtp(String in) {
        final Pattern p = Pattern.compile("(\\d{6})");
        final Matcher m = p.matcher(in);
        // group(0) is the whole match, which here equals the single capture group.
        return m.find() ? m.group(0) : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        FirebaseCrash.logcat(Log.INFO,TAG, "Initialising UI Variables");

        detector = new SimpleGestureFilter(this, this);

        sessionManager = new SessionManager(getApplicationContext());

        // The first-run flag sits in its own preferences file, apart from SessionManager's, and a
        // missing key counts as a first run because the default is true.
        SharedPreferences pref = getSharedPreferences("MYJTSP",Context.MODE_PRIVATE);
        if(pref.getBoolean(SessionManager.FIRST_TIME,true)) {
            Intent i = new Intent(this,JioTruckIntro.class);
            startActivity (i);
            // The flag is cleared and committed synchronously before finishing, so the next launch
            // skips the intro; finish() does not stop the rest of onCreate from running.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(SessionManager.FIRST_TIME,false);
            editor.commit();
            finish();
        }


        languages = new ArrayList<String>();
        languages.add(getString(R.string.select_language));
        languages.add(getString(R.string.english));
        languages.add(getString(R.string.hindi));

        // The font is loaded from the app's assets folder and applied to the fading title only.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Chewy.ttf");
        appName.setTypeface(custom_font);
        String[] slogan = {"Jio Truck", "Stay Connected", "Stay Together", "Stay Forever"};
        appName.setTexts(slogan);
        appName.setTimeout(1.5, 2);

        /*Setting the Language on Language Spinner*/
        defaultLanguageIndex = 1;
        // Restores the spinner position saved by onItemSelected; with nothing saved it falls back
        // to 1, the English entry.
        selectedLanguageIndex = sessionManager.pref.getInt(SessionManager.LANGUAGE, defaultLanguageIndex);
        // The lookup assumes the stored value is a valid spinner position, 0 to 2, as written by
        // the listener below.
        selectedLanguage = languages.get(selectedLanguageIndex);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectLanguageSpinner.setAdapter(adapter);
        selectLanguageSpinner.setSelection(selectedLanguageIndex);

        // Spinner usually delivers a selection once after its first layout as well, so the saved
        // language is re-applied each time the screen opens.
        selectLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedLanguage = adapterView.getSelectedItem().toString();
                // Only the Hindi entry switches to "hi"; the prompt at position 0 and English both
                // fall through to "en".
                if (selectedLanguage.equals(languages.get(2))) {
                    setLocale("hi");
                } else {
                    setLocale("en");
                }
                // Saves the raw position, even 0, so the next launch restores exactly what was
                // chosen.
                sessionManager.editor.putInt(SessionManager.LANGUAGE, position);
                sessionManager.editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The catcher hands over the text of a caught SMS; its start, stop and permission results
        // are forwarded from the lifecycle methods below.
        smsVerifyCatcher = new SmsVerifyCatcher(this, new OnSmsCatchListener<String>() {
            @Override
            public void onSmsCatch(String message) {
                    // Verifies straight away with the session id, status and login reply held in
                    // the fields, without waiting for the user to press verify.
                    extractedOtp = extractOtp(message);
                    Toast.makeText(SignInActivity.this,extractedOtp,Toast.LENGTH_SHORT).show();
                    onVerifyOTP(extractedOtp, otpsessionid, u_status, mLoginObject);
            }
        });

    }

    /*Method to change language of the app*/
    private void setLocale(String lang) {
        /*setting the locale according to selected language*/
        myLocale = new Locale(lang);
        // The shared Resources configuration is changed in place, so strings loaded after this
        // come out in the new language.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        /*Manually Updating the Configuration*/
        onConfigurationChanged(conf);
    }

    /*Calling this method to update the text used in the layout according to the selected language*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Each visible text is reloaded from resources so it follows the locale set by setLocale.
        phoneNumberTextInputLayout.setHint(getString(R.string.phone_number));
        appName.setText(R.string.appName);
        signInButton.setText(R.string.sign_in);
        textMessage.setText(R.string.signInMessage);
        super.onConfigurationChanged(newConfig);
    }

    /*
     * Login is attempted only when the language is selected and phone number with
     * 10 digit is entered.
     * */
    @OnClick(R.id.signInButton)
    void onClickSignInButton(){
        //Hiding the Keyboard when upon firing click Event
        hideKeyboard();

        /*
         * set animation and error when phone number is invalid.
         * getting phone number from the input field
         * calling login function only when phone number is valid and language is selected
         */
        phoneNumber =  phoneNumberTextInputLayout.getEditText().getText().toString();
        // Only the length is checked: "98765" (5 characters) shows the invalid-number error and
        // shakes the field.
        if (phoneNumber.length() != 10) {
            phoneNumberTextInputLayout.setError(getString(R.string.invalid_number));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(phoneNumberTextInputLayout);
        }

        // When the prompt entry is still selected this error replaces any invalid-number text set
        // just above, so only one message shows at a time.
        if (selectedLanguage.equals(getString(R.string.select_language))) {
            phoneNumberTextInputLayout.setError(getString(R.string.please_select_language));
        }

        // Both checks must pass; error display is then turned off so an earlier message disappears
        // before the request starts.
        if (!selectedLanguage.equals(getString(R.string.select_language)) && phoneNumber.length() == 10 ) {
            phoneNumberTextInputLayout.setErrorEnabled(false);
            attemptLogin();
        }
    }

    /**
     * This Method will be called when the Login Button is clicked
     * shows a confirmation Alert Dialog
     */
    private void attemptLogin() {
        // Nothing is sent until the user confirms the number in the dialog; "no" just closes it.
        FirebaseCrash.logcat(Log.INFO,TAG, "Attempting Login");
        AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
        builder.setTitle(R.string.send_otp);
        builder.setMessage(getString(R.string.send_otp_message) + " " + phoneNumber);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginProcessWithRetrofit();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Authenticates like loginProcessWithRetrofit but shows an OTP dialog that compares the entry
     * on the device against a fixed code instead of asking the OTP service. Its reply object and
     * status are locals, so the SMS listener, which reads the fields, does not see them.
     */
    public void loginWithoutOTP() {
        ApiInterface mApiService = getInterfaceService();
        // Without a messaging token nothing is sent; the user gets a toast and can press sign in
        // again.
        token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            FirebaseCrash.logcat(Log.WARN,TAG,getString(R.string.token_not_generated));
            Toast.makeText(this, getString(R.string.token_not_generated), Toast.LENGTH_SHORT).show();
        } else {
            // The token is saved before the request so it is kept even if the request fails.
            sessionManager.editor.putString(SessionManager.TOKEN, token);
            sessionManager.editor.commit();
            FirebaseCrash.logcat(Log.INFO,TAG, "Sending Request to Server, authenticate");

            Call<Login> mService = mApiService.authenticate(phoneNumber,token);

            mService.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    FirebaseCrash.logcat(Log.INFO, TAG, "OnResponse, authenticate");
                    if (response.isSuccessful()) {
                        final Login mLoginObject = response.body();
                        final String u_status = mLoginObject.getU_status();
                        Toast.makeText(SignInActivity.this, u_status, Toast.LENGTH_SHORT).show();
                        // Replaces the shared dialog field, which the verify handler below
                        // dismisses on success.
                        dialog = new Dialog(SignInActivity.this);
                        dialog.setContentView(R.layout.otp_layout);

                        // Looked up from the dialog's own layout, since these views are not part
                        // of the activity's layout.
                        otp = ButterKnife.findById(dialog, R.id.otpTextInputLayout);
                        Button callVer = ButterKnife.findById(dialog, R.id.call);
                        Button verify = ButterKnife.findById(dialog, R.id.verify);

                        callVer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(SignInActivity.this, getString(R.string.call), Toast.LENGTH_SHORT).show();
                            }
                        });
                        verify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String otpUser = "";
                                // An empty entry shows an error and shakes the field; otpUser
                                // stays "", so the comparison below fails and the invalid-code
                                // toast follows.
                                if (TextUtils.isEmpty(otp.getEditText().getText().toString())) {
                                    otp.setErrorEnabled(true);
                                    otp.setError("Enter otp");
                                    YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(otp);
                                } else
                                    otpUser = otp.getEditText().getText().toString();

                                // The entry must equal this fixed code exactly; anything else
                                // clears the field for another try.
                                if (otpUser.equals("1234")) {
                                    String u_mobile_number = mLoginObject.getU_mobile_number();
                                    Intent intent;
                                    // Status "true" from the server means a full profile comes
                                    // back in the reply and a login session is created; any other
                                    // value sends the user to DetailsActivity with just the status
                                    // and number saved.
                                    if (u_status.equals("true")) {
                                        FirebaseCrash.logcat(Log.INFO, TAG, "Redirecting to MainActivity.java");
                                        String u_image_url = mLoginObject.getU_image_url();
                                        String u_name = mLoginObject.getU_name();
                                        String u_type = mLoginObject.getU_type();
                                        String u_alt_number = mLoginObject.getU_alt_number();
                                        String u_address = mLoginObject.getU_address();
                                        String u_landmark = mLoginObject.getU_landmark();
                                        String u_pin_code = mLoginObject.getU_pin_code();
                                        String u_city_name = mLoginObject.getU_city_name();
                                        String u_state_name = mLoginObject.getU_state_name();
                                        // The image URL is only put on the shared editor here; no
                                        // commit follows it in this method.
                                        sessionManager.editor.putString(SessionManager.IMAGE_URL, u_image_url);
                                        sessionManager.createLoginSession(u_name, u_mobile_number, u_type, u_alt_number, u_address,
                                                u_landmark, u_pin_code, u_city_name, u_state_name, u_status);
                                        intent = new Intent(SignInActivity.this, MainActivity.class);
                                    } else {
                                        FirebaseCrash.logcat(Log.INFO, TAG, "Redirecting to DetailsActivity.java");
                                        sessionManager.editor.putString(SessionManager.STATUS, u_status);
                                        sessionManager.editor.putString(SessionManager.MOBILE_NUMBER, u_mobile_number);
                                        sessionManager.editor.commit();
                                        intent = new Intent(SignInActivity.this, DetailsActivity.class);
                                    }

                                    // The dialog is closed before leaving so its window does not
                                    // outlive the activity once finish() runs.
                                    dialog.dismiss();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(SignInActivity.this, R.string.invalid_otp_message, Toast.LENGTH_SHORT).show();
                                    otp.getEditText().setText("");
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        FirebaseCrash.logcat(Log.ERROR,TAG,"Server Error, authenticate");
                        // A reply that is not successful gets a short snackbar with no retry; the
                        // user can press sign in again.
                        Snackbar.make(findViewById(R.id.activity_sign_in), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    // The retry action re-runs this whole method, fetching the token again and
                    // sending a fresh request.
                    call.cancel();
                    try {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_sign_in), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loginWithoutOTP();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        // Building the snackbar can fail if the activity has gone; the error is
                        // only logged.
                        FirebaseCrash.logcat(Log.ERROR, "SignIn Activity", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     *  running Login Process with Retrofit
     *  Sending Phone Number and Token to request login
     *  Handling all error and exceptions by creating snack bar when appropriate
     *  creating new Dialog for entering OTP
     */
    private void loginProcessWithRetrofit() {
        // Connectivity is checked before anything is shown; without an active, connected network
        // only a snackbar appears.
        final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            // The dialog cannot be cancelled, so the user waits for a callback to dismiss it on
            // each path.
            progressDialog = new ProgressDialog(SignInActivity.this);
            progressDialog.setTitle("Contacting Server");
            progressDialog.setMessage("Pinging server wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiInterface mApiService = getInterfaceService();
            String token = FirebaseInstanceId.getInstance().getToken();
            // Without a token the progress dialog is closed at once and no request is made.
            if (token == null) {
                progressDialog.dismiss();
                Toast.makeText(SignInActivity.this, R.string.token_not_generated, Toast.LENGTH_SHORT).show();
            } else {
                sessionManager.editor.putString(SessionManager.TOKEN, token);
                sessionManager.editor.commit();
                FirebaseCrash.logcat(Log.INFO,TAG, "Sending Request to Server, authenticate");

                Call<Login> mService = mApiService.authenticate(phoneNumber,token);
                mService.enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        FirebaseCrash.logcat(Log.INFO, TAG, "OnResponse, authenticate");
                        if (response.isSuccessful()) {
                            progressDialog.dismiss();
                            // The reply and status go into fields rather than locals so the OTP
                            // dialog and the SMS listener can hand them to onVerifyOTP.
                            mLoginObject = response.body();
                            u_status = mLoginObject.getU_status();
                            /*
                             * sending request to the OTP service
                             * for generating OTP
                             * "OTPTEMPLATE2" -->> User defined template name
                             * */
                            final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            // Connectivity is checked again because the OTP request is a second
                            // network call made after the first reply.
                            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                                // Replaces the field with a new dialog; the previous one was
                                // dismissed just above, so only one is shown at a time.
                                progressDialog = new ProgressDialog(SignInActivity.this);
                                progressDialog.setTitle("Sending OTP");
                                progressDialog.setMessage("Sending OTP to "+phoneNumber+"...");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // A separate Retrofit is built for the OTP service because it has
                                // a different base URL from getInterfaceService.
                                Retrofit retrofit = new Retrofit.Builder().baseUrl("https://2factor.in/API/V1/").addConverterFactory(GsonConverterFactory.create()).build();
                                final ApiInterface mApiService = retrofit.create(ApiInterface.class);
                                // The template name is passed through to the OTP service, which
                                // generates the code and sends it to phoneNumber.
                                final Call<OTP> mService = mApiService.sendOTP("YOUR_2FACTOR_API_KEY",phoneNumber,"OTPTEMPLATE2");
                                mService.enqueue(new Callback<OTP>() {
                                    @Override
                                    public void onResponse(Call<OTP> call, Response<OTP> response) {
                                        if (response.isSuccessful()) {
                                            progressDialog.dismiss();
                                            OTP mSendOTPObject = response.body();
                                            String otpstatus = mSendOTPObject.getStatus();
                                            // On success the details field carries the session id
                                            // that verifyOTP needs; on other statuses the same
                                            // field holds the text shown in the toast below.
                                            otpsessionid = mSendOTPObject.getDetails();
                                            // Only the exact status "Success" opens the entry
                                            // dialog; any other status leaves the user on this
                                            // screen.
                                            if(otpstatus.equals("Success")) {
                                                dialog = new Dialog(SignInActivity.this);
                                                // Touching outside does not close the dialog, so the
                                                // code can only be entered or caught by SMS.
                                                dialog.setCanceledOnTouchOutside(false);

                                                dialog.setContentView(R.layout.otp_layout);
                                                final TextInputLayout otp = dialog.findViewById(R.id.otpTextInputLayout);
                                                Button callVer = dialog.findViewById(R.id.call);
                                                Button verify = dialog.findViewById(R.id.verify);
                                                callVer.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Toast.makeText(SignInActivity.this,"Call",Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                verify.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String otpUser="";
                                                        if(TextUtils.isEmpty(otp.getEditText().getText().toString())) {
                                                            otp.setErrorEnabled(true);
                                                            otp.setError("Enter otp");
                                                            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(otp);
                                                        }
                                                        else
                                                            otpUser = otp.getEditText().getText().toString();
                                                        // Verification goes to the OTP service through
                                                        // onVerifyOTP using the session id stored above; the
                                                        // SMS listener takes the same route.
                                                        onVerifyOTP(otpUser,otpsessionid,u_status,mLoginObject);
                                                    }
                                                });
                                                dialog.show();
                                            }
                                            else {
                                                Toast.makeText(SignInActivity.this,otpstatus+", "+otpsessionid,Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(SignInActivity.this,R.string.send_otp_server_error,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<OTP> call, Throwable t) {
                                        call.cancel();
                                        try {
                                            progressDialog.dismiss();
                                            Toast.makeText(SignInActivity.this,R.string.send_otp_error_message,Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            FirebaseCrash.logcat(Log.ERROR, "SignIn Activity", e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // When the network is lost between the two requests the user is
                                // told to check it, with no retry action here.
                                Snackbar.make(findViewById(R.id.activity_sign_in), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog.dismiss();
                            FirebaseCrash.logcat(Log.ERROR,TAG,"Server Error, authenticate");
                            Snackbar.make(findViewById(R.id.activity_sign_in), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        // The retry action restarts from the connectivity check, so a new progress
                        // dialog is created for that attempt.
                        call.cancel();
                        try {
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_sign_in), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                                        .setAction(R.string.retry, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                loginProcessWithRetrofit();
                                                            }
                                                        });
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.show();
                        } catch (Exception e) {
                            FirebaseCrash.logcat(Log.ERROR, "SignIn Activity", e.getMessage());
                        }
                    }
                });
            }
        }
        else {
            Snackbar.make(findViewById(R.id.activity_sign_in), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Asks the OTP service to check otp against the session id and, on a match, stores the session
     * and opens the next screen. Arguments are passed in rather than read from fields so the retry
     * below repeats the same check.
     */
    void onVerifyOTP(final String otp, final String otpsessionid, final String u_status, final Login mLoginObject) {
        final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            progressDialog = new ProgressDialog(SignInActivity.this);
            progressDialog.setTitle("Verifying OTP");
            progressDialog.setMessage("Contacting Server Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Built on each call; it uses the same OTP service base URL as the send request in
            // loginProcessWithRetrofit.
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://2factor.in/API/V1/").addConverterFactory(GsonConverterFactory.create()).build();
            final ApiInterface mApiService = retrofit.create(ApiInterface.class);
            final Call<OTP> mService = mApiService.verifyOTP("YOUR_2FACTOR_API_KEY", otpsessionid, otp);
            mService.enqueue(new Callback<OTP>() {
                @Override
                public void onResponse(Call<OTP> call, Response<OTP> response) {
                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        OTP mVerifyOtpObject = response.body();
                        String verifystatus = mVerifyOtpObject.getStatus();
                        String verifydetails = mVerifyOtpObject.getDetails();
                        // Both the status and the details text must match exactly; any other pair
                        // is shown to the user as "status,details".
                        if(verifystatus.equals("Success") && verifydetails.equals("OTP Matched")){
                            String u_mobile_number = mLoginObject.getU_mobile_number();
                            Intent intent;
                            // Same branching as in loginWithoutOTP: status "true" creates a full
                            // login session, and any other status saves only the status and number
                            // for DetailsActivity.
                            if (u_status.equals("true")) {
                                FirebaseCrash.logcat(Log.INFO,TAG,"Redirecting to MainActivity.java");
                                String u_image_url = mLoginObject.getU_image_url();
                                String u_name = mLoginObject.getU_name();
                                String u_type = mLoginObject.getU_type();
                                String u_alt_number = mLoginObject.getU_alt_number();
                                String u_address = mLoginObject.getU_address();
                                String u_landmark = mLoginObject.getU_landmark();
                                String u_pin_code = mLoginObject.getU_pin_code();
                                String u_city_name = mLoginObject.getU_city_name();
                                String u_state_name = mLoginObject.getU_state_name();
                                sessionManager.editor.putString(SessionManager.IMAGE_URL, u_image_url);
                                sessionManager.createLoginSession(u_name,u_mobile_number,u_type,u_alt_number,u_address,u_landmark,u_pin_code,u_city_name,u_state_name,u_status);
                                intent = new Intent(SignInActivity.this, MainActivity.class);
                            }
                            else {
                                FirebaseCrash.logcat(Log.INFO,TAG,"Redirecting to DetailsActivity.java");
                                sessionManager.editor.putString(SessionManager.STATUS, u_status);
                                sessionManager.editor.putString(SessionManager.MOBILE_NUMBER,u_mobile_number);
                                sessionManager.editor.commit();
                                intent = new Intent(SignInActivity.this, DetailsActivity.class);
                            }

                            // Dismisses the dialog last stored in the field, whether the code came
                            // from the dialog or from an SMS.
                            dialog.dismiss();
                            startActivity(intent);
                            finish();
                        }
                        else {
                            Toast.makeText(SignInActivity.this,verifystatus+","+verifydetails,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        // Failure replies and network errors close the progress dialog and show a
                        // toast; the OTP dialog stays open so the user can try again.
                        Toast.makeText(SignInActivity.this,R.string.verify_otp_server_error,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<OTP> call, Throwable t) {
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(SignInActivity.this,R.string.verify_otp_error_message,Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "SignIn Activity", e.getMessage());
                    }
                }
            });
        }
        else {
            // Offline, nothing is sent; the indefinite snackbar's retry repeats the check with the
            // same code and session.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_sign_in), "Please check your internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onVerifyOTP(otp,otpsessionid,u_status,mLoginObject);
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Builds a new Retrofit client against BASE_URL on each call, using Gson to turn JSON replies
     * into the Login type.
     */
    private ApiInterface getInterfaceService(){
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(ApiInterface.class);
    }

    /**
     * Only acts when a view has focus, since the keyboard is hidden through that view's window
     * token.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // The detector sees every touch first, then the normal dispatch runs and its result is
        // returned, so the views still receive their touches.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Vertical swipes close the keyboard; other directions do nothing.
        switch (direction) {
            case SimpleGestureFilter.SWIPE_UP:
                hideKeyboard();
                break;
            case SimpleGestureFilter.SWIPE_DOWN:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        // The ButterKnife binding is released only after the activity's own teardown.
        super.onDestroy();
        unbinder.unbind();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the catcher can learn whether the SMS permission was granted.
        smsVerifyCatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The catcher's work is tied to the visible period: started in onStart and stopped in
        // onStop.
        smsVerifyCatcher.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        smsVerifyCatcher.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() follows the default back handling, which can already finish this activity.
        finish();
    }
}
