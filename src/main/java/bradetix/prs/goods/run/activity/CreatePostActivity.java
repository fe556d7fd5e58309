/*
 * Collects a goods transport request (source, destination, material category and item, weight,
 * pickup date and time, packed and insured flags) and sends it to a server as one form post.
 * onCreate wires the spinners, switches and the date-time field. Tapping the field opens a date
 * dialog and a time dialog, and their callbacks build the pickup text through shared static
 * fields. Pressing post hides the keyboard and runs postPost, which checks connectivity, marks
 * each empty input with an error and a shake, and enqueues the Retrofit call only when every check
 * passes. A reply with status "true" opens MainActivity and closes this screen; other outcomes
 * re-enable the post button, and errors also show a message.
 */
package bradetix.prs.goods.run.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.filter.SimpleGestureFilter;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.PostResult;
import bradetix.prs.goods.run.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own listener for the date dialog, the time dialog and swipe events, so the picker
 * fragments below must be hosted by this activity to cast to it and call back into it.
 */
public class CreatePostActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, SimpleGestureFilter.SimpleGestureListener {

    /**
     * Variables to access shared preferences
     */
    SessionManager sessionManager;

     /**
     *  Variables for Getting and posting data to server
     */
    private static final String BASE_URL = "https://goods-api.example";

    /**
     * Read from the session preferences on each post attempt, with null as the default when the
     * key is absent.
     */
    private String mobile_number;

    /**
     * Variables to to get the data entered by user
     */
    private String source;
    /**
     * Like source, this is set only from a non-empty field, so it keeps the last value read until
     * the next successful read.
     */
    private String destination;

    /**
     * The empty string marks "not chosen yet". postPost refuses to send while this or material is
     * empty, and picking a new category resets material to empty.
     */
    private String materialType = "";
    private String material = "";
    private String weight;
    /**
     * Both start as "No" to match the switches' unchecked state, and the switch listeners swap
     * them between "Yes" and "No".
     */
    private String packed = "No";
    private String insured = "No";
    /**
     * Holds the text built by onTimeSet and copied from the date-time field, such as "5 Mar
     * 24/3:07 PM".
     */
    private String pickuptime;

    /**
     * Variables to add the date time to dateTimeEditText
     */
    static int postId=0;
    /**
     * Static, so these parts outlive this activity instance for the life of the process. onDateSet
     * sets DAY, MONTH and YEAR, and onTimeSet reads them. The single-space start value of MONTH is
     * what onTimeSet treats as "no date chosen yet". MONTH keeps the picker's zero-based month,
     * which is the form Calendar.MONTH expects.
     */
    static String DAY= " ";
    static String MONTH= " ";
    static String YEAR= " ";
    static String HOUR= " ";
    static String MINUTE= " ";

    /**
     * Receives every touch from dispatchTouchEvent and reports swipes back through onSwipe and
     * onDoubleTap.
     */
    private SimpleGestureFilter detector;

    @BindView(R.id.fromTextInputLayout) TextInputLayout fromTextInputLayout;
    @BindView(R.id.toTextInputLayout) TextInputLayout toTextInputLayout;
    @BindView(R.id.materialTypeSpinner) Spinner materialTypeSpinner;
    @BindView(R.id.goodTypeSpinner) Spinner goodTypeSpinner;
    @BindView(R.id.weightTextInputLayout) TextInputLayout weightTextInputLayout;
    @BindView(R.id.dateTimeTextInputLayout) TextInputLayout dateTimeTextInputLayout;
    @BindView(R.id.dateTimeEditText) EditText dateTimeEditText;
    @BindView(R.id.postButton) Button postButton;
    @BindView(R.id.packedSwitch) Switch packedSwitch;
    @BindView(R.id.insuredSwitch) Switch insuredSwitch;
    @BindView(R.id.packedlabel) TextView packedLabel;
    @BindView(R.id.insuredlabel) TextView insuredLabel;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        // Must run after setContentView and before any bound field is used below. It finds all the
        // @BindView views and hooks onClickPostButton to the post button.
        unbinder = ButterKnife.bind(this);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        detector = new SimpleGestureFilter(this, this);

        sessionManager = new SessionManager(getApplicationContext());

        //Creating the ArrayAdapter instance having the material type list
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.material_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        materialTypeSpinner.setAdapter(adapter);

        //Listener for materialSpinner
        materialTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 1 and 2 act here: 1 loads the fruits list into the goods spinner
                // and 2 loads the vegetables list. Any other position leaves the previous
                // category, list and chosen good in place.
                if(position == 1){
                    goodTypeSpinner.setEnabled(true);
                    materialType = parent.getItemAtPosition(position).toString();
                    // Cleared so that a good picked from the previous list cannot be sent under
                    // the new category. It stays empty until a real good is picked.
                    material = "";
                    ArrayAdapter<CharSequence> materialAdapter = ArrayAdapter.createFromResource(CreatePostActivity.this, R.array.fruits, android.R.layout.simple_spinner_item);
                    materialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    goodTypeSpinner.setAdapter(materialAdapter);

                    //Listener for goodTypeSpinner
                    goodTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            if(position != 0) {

                                material = parent.getItemAtPosition(position).toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }else if (position == 2) {
                    // Same steps as the fruits branch, using the vegetables list instead.
                    goodTypeSpinner.setEnabled(true);
                    materialType = parent.getItemAtPosition(position).toString();
                    material = "";
                    ArrayAdapter<CharSequence> materialAdapter = ArrayAdapter.createFromResource(CreatePostActivity.this, R.array.vegetables, android.R.layout.simple_spinner_item);
                    materialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    goodTypeSpinner.setAdapter(materialAdapter);

                    //Listener for goodTypeSpinner
                    goodTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            if(position != 0) {

                                material = parent.getItemAtPosition(position).toString();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts disabled so no good can be picked before a category; either category branch
        // enables it.
        goodTypeSpinner.setEnabled(false);

        dateTimeEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both dialogs open at once. The date dialog, shown second, sits on top, so the
                // user answers the date first and then the time dialog underneath. onTimeSet
                // combines both answers into the field text.
                DialogFragment timeFragment = new TimePickerFragment();
                timeFragment.show(getSupportFragmentManager(), "timePicker");

                DialogFragment dateFragment = new DatePickerFragment();
                dateFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        //Switch for Packed
        packedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps packed in step with the switch as "Yes" or "No" and swaps the label text
                // to match; the insured switch below works the same way.
                if(isChecked){
                    packedLabel.setText(R.string.material_status_final);
                    packed = "Yes";
                }else{
                    packed = "No";
                    packedLabel.setText(R.string.material_status);
                }
            }
        });

        //Switch for insurance
        insuredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    insuredLabel.setText(R.string.insurance_final);
                    insured = "Yes";
                }else {
                    insured = "No";
                    insuredLabel.setText(R.string.insurance);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard, then runs the whole post flow.
     */
    @OnClick(R.id.postButton) void onClickPostButton() {
        hideKeyboard();
        postPost();
    }

    //Post Post
    public void postPost() {
        // The Retry action after a network failure also calls this method, so every attempt
        // re-reads the fields and repeats all checks. With no connected network, only a snackbar
        // is shown and no dialog opens.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if(activeNetwork !=null && activeNetwork.isAvailable() && activeNetwork.isConnected()){
            // The dialog is shown before validation. Each later exit dismisses it: the
            // failed-validation branch, onResponse and onFailure.
            progressDialog = new ProgressDialog(CreatePostActivity.this);
            progressDialog.setTitle(getString(R.string.posting_post));
            progressDialog.setMessage(getString(R.string.sending_data_to_server));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            mobile_number = sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);

            // Each check below marks its own input and does not return, so one tap reports every
            // empty input at once. Fields such as source are assigned only from non-empty text.
            if(TextUtils.isEmpty(fromTextInputLayout.getEditText().getText().toString())){

                fromTextInputLayout.setError(getString(R.string.enter_source));
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(fromTextInputLayout);
            }else{
                source = fromTextInputLayout.getEditText().getText().toString();
            }

            if(TextUtils.isEmpty(toTextInputLayout.getEditText().getText().toString())){

                toTextInputLayout.setError(getString(R.string.enter_destination));

                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(toTextInputLayout);
            }else{
                destination = toTextInputLayout.getEditText().getText().toString();
            }

            if(materialType.equals("")){
                Toast.makeText(this, "Select Material type", Toast.LENGTH_SHORT).show();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(materialTypeSpinner);
            }

            if(material.equals("")){
                Toast.makeText(this, "Select Good type", Toast.LENGTH_SHORT).show();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(goodTypeSpinner);
            }

            if(TextUtils.isEmpty(weightTextInputLayout.getEditText().getText().toString())){
                weightTextInputLayout.setError("Enter weight...");
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(weightTextInputLayout);
            }else{
                weight = weightTextInputLayout.getEditText().getText().toString();
            }

            if(TextUtils.isEmpty(dateTimeTextInputLayout.getEditText().getText().toString())){
                dateTimeTextInputLayout.setError("Select date time...");
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(dateTimeTextInputLayout);
            }else{
                pickuptime = dateTimeTextInputLayout.getEditText().getText().toString();
            }

            if(packed.equals("")){
                Toast.makeText(this, "Select Material Status", Toast.LENGTH_SHORT).show();
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(findViewById(R.id.packedSwitch));
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(findViewById(R.id.insuredSwitch));
            }

            if(insured.equals("")){
                Toast.makeText(this, "Select Insurance", Toast.LENGTH_SHORT).show();
            }

            // Re-tests the same conditions as the checks above. When it passes, every string value
            // sent was assigned during this call.
            if(!TextUtils.isEmpty(toTextInputLayout.getEditText().getText().toString()) && !TextUtils.isEmpty(fromTextInputLayout.getEditText().getText().toString()) &&!materialType.equals("") && !material.equals("") && !TextUtils.isEmpty(weightTextInputLayout.getEditText().getText().toString()) && !TextUtils.isEmpty(dateTimeTextInputLayout.getEditText().getText().toString())&&!packed.equals("") && !insured.equals("")){
                weightTextInputLayout.setErrorEnabled(false);
                dateTimeTextInputLayout.setErrorEnabled(false);

                // Disabled while the request is in flight so that more taps cannot enqueue a
                // second post; both callbacks enable it again.
                postButton.setEnabled(false);

                // A fresh Retrofit client is built for each post.
                ApiInterface mApiService = this.getInterfaceService();
                Call<PostResult> mService = mApiService.postPostData(source, destination, materialType, material ,weight, pickuptime, packed,insured , mobile_number);
                // enqueue runs the request off the main thread and delivers the callbacks on the
                // main thread, so they can touch views directly.
                mService.enqueue(new Callback<PostResult>() {
                    @Override
                    public void onResponse(Call<PostResult> call, Response<PostResult> response) {
                        progressDialog.dismiss();
                        if(response.isSuccessful()){
                            PostResult result = response.body();
                            // Only the exact string "true" counts as success; any other status
                            // re-enables the button without a message.
                            if(result.getStatus().equals("true")){
                                postButton.setEnabled(true);

                                // Opens the main screen and finishes this one, so Back does not
                                // return to the submitted form.
                                Intent intent = new Intent(CreatePostActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                postButton.setEnabled(true);
                            }

                        }else{
                            postButton.setEnabled(true);

                            Snackbar.make(findViewById(R.id.activity_create_post), "Server Error!", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PostResult> call, Throwable t) {
                        call.cancel();

                        // Exceptions from the UI steps here are logged to Firebase Crash instead
                        // of leaving the callback.
                        try{
                            postButton.setEnabled(true);
                            progressDialog.dismiss();

                            // The snackbar stays until acted on. Retry runs postPost again, which
                            // repeats the connectivity check and validation.
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_create_post), "Network Failure!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            postPost();
                                        }
                                    });
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.show();

                        }catch (Exception e) {
                            FirebaseCrash.logcat(Log.ERROR, "Create Post Activity", e.getMessage());
                        }
                    }
                });
            } else {
                // Validation failed, nothing is sent
                progressDialog.dismiss();
            }
        }else {
            Snackbar.make(findViewById(R.id.activity_create_post), "Please check your internet connection!", Snackbar.LENGTH_LONG).show();
        }
    }

    //Date picker
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The month is zero-based from the picker and is stored as is. YEAR keeps only its
            // last two digits, so 2024 becomes "24".
            DAY = String.valueOf(dayOfMonth);
            MONTH = String.valueOf(month);
            YEAR = String.valueOf(year);
            YEAR = YEAR.substring(2);
    }

    //Time Picker
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // No date chosen yet (its dialog was closed unchosen): the time alone is not taken.
        if (MONTH.trim().isEmpty()) return;
        HOUR = String.valueOf(hourOfDay);
        MINUTE = String.valueOf(minute);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        // Avoid rolling over into the next month for short months
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // MONTH is zero-based, matching Calendar.MONTH, so "2" selects March.
        cal.set(Calendar.MONTH, Integer.parseInt(MONTH));
        // Takes the first three characters of the full month name in the default locale, such as
        // "Mar" in English.
        String month_name = month_date.format(cal.getTime()).substring(0,3);

        String AM_PM;
        // Converts to a 12-hour clock: 15 gives "3" PM and 9 gives "9" AM. Midnight (0) and noon
        // (12) both become "12", as AM and PM respectively.
        if(hourOfDay < 12) {
            AM_PM = "AM";
        } else {
            HOUR = String.valueOf(hourOfDay-12);
            AM_PM = "PM";
        }
        if (hourOfDay == 0 || hourOfDay == 12){
            HOUR = "12";
        }

        // Pads minutes under ten, so 7 becomes "07"; hours are not padded.
        if(minute<10){
            MINUTE = "0"+minute;
        }

        // For day 5 of month 2 in 2024 at 15:07 this gives "5 Mar 24/3:07 PM", with the year
        // joined to the hour by "/".
        String dateTimeFormat = DAY+ " "+month_name+ " " + YEAR + "/" +HOUR + ":" +MINUTE + " " +AM_PM;
        dateTimeEditText.setText(dateTimeFormat);
    }

    public static class TimePickerFragment extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens at the current time and follows the device's 12- or 24-hour setting. The cast
            // makes the activity receive onTimeSet.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            return new TimePickerDialog(getActivity(), (CreatePostActivity) getActivity(), hour, minute, DateFormat.is24HourFormat(getActivity()));
        }
    }

    public static class DatePickerFragment extends DialogFragment{

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Opens on today's date, and the cast routes onDateSet to the activity.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (CreatePostActivity) getActivity(), year, month, day);
            // Days before today cannot be picked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);

            return datePickerDialog;
        }
    }


    //On Options Item Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishes instead of navigating to a parent activity, returning to whatever
                // screen started this one.
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        // Every touch goes to the gesture filter first. Its result is ignored and super still
        // dispatches the touch, so swipe detection never blocks taps on the form.
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Up and down swipes both hide the keyboard; other directions do nothing.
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

    /**
     * Double taps are reported by the filter but ignored.
     */
    @Override
    public void onDoubleTap() {
    }

    private ApiInterface getInterfaceService() {
        // Gson turns the JSON reply into PostResult.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
        // After unbind, every @BindView field is null, so no bound view can be reached through
        // these fields afterwards.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
