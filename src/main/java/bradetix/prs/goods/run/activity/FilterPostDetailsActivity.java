/*
 * Lets the user pick a sort field (price, pick-up time or rating) and a sort direction, then hands
 * both back to the calling activity as a result. The three field buttons follow one highlight
 * rule: the chosen button gets the primary color, the other two get the accent color, and sortBy
 * records the matching key. The radio buttons set sortOrder through onRadioButtonClicked. The
 * filter button puts both values into an Intent with RESULT_OK and closes the screen, so callers
 * must start this activity for a result.
 */
package bradetix.prs.goods.run.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import bradetix.prs.goods.R;

public class FilterPostDetailsActivity extends AppCompatActivity {

    /**
     * These defaults mean that pressing filter without touching any control returns price in
     * ascending order.
     */
    String sortBy = "b_details_price";
    String sortOrder = "ASC";

    //Bind Layout Views
    @BindView(R.id.priceButton)
    Button priceButton;

    Unbinder unbinder;

    @BindView(R.id.ratingButton)
    Button ratingButton;

    @BindView(R.id.filterButton)
    Button filterButton;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.ascendingRadioButton)
    RadioButton ascendingRadioButton;

    @BindView(R.id.descendingRadioButton)
    RadioButton descendingRadioButton;

    /**
     * Both colors are resolved once in onCreate, and every button handler reads them to repaint
     * the highlight.
     */
    int accentColor;
    int primaryColor;

    @BindView(R.id.pickUpTimeButton)
    Button pickUpTimeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_filter_post_details);
        // ButterKnife.bind fills the @BindView fields and attaches the @OnClick handlers, so it
        // must run after setContentView has created the views.
        unbinder = ButterKnife.bind(this);

        accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);

    }

    @OnClick(R.id.priceButton)
    void onClickPriceButton() {
        sortBy = "b_details_price";
        priceButton.setBackgroundColor(primaryColor);
        ratingButton.setBackgroundColor(accentColor);
        pickUpTimeButton.setBackgroundColor(accentColor);
    }

    @OnClick(R.id.pickUpTimeButton)
    void onClickPickUpTimeButton(Button button) {
        sortBy = "b_details_pickup";
        button.setBackgroundColor(primaryColor);
        priceButton.setBackgroundColor(accentColor);
        ratingButton.setBackgroundColor(accentColor);
    }

    @OnClick(R.id.ratingButton)
    void onClickRatingButton() {
        sortBy = "r_avg_rating";
        ratingButton.setBackgroundColor(primaryColor);
        priceButton.setBackgroundColor(accentColor);
        pickUpTimeButton.setBackgroundColor(accentColor);
    }

    @OnClick(R.id.filterButton)
    void onClickFilterButton() {
        if (sortBy == null || sortOrder == null)
        {
            Toast.makeText(this, "Please Select Options!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent();
            // The caller reads the result Intent back by these two keys, "sortBy" and "sortOrder".
            intent.putExtra("sortBy", sortBy);
            intent.putExtra("sortOrder", sortOrder);

            // The result is set before finish so that it is delivered to the caller together with
            // the close.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @OnClick(R.id.ascendingRadioButton)
    void onClickAscendingRadioButton(View view)
    {
        onRadioButtonClicked(view);
    }

    @OnClick(R.id.descendingRadioButton)
    void onClickDescendingRadioButton(View view)
    {
        onRadioButtonClicked(view);
    }

    // SortOrder : ASC / DESC
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // A click that leaves the button unchecked changes nothing, so sortOrder keeps its
            // last value. For example, checking descending gives "DESC", and a later click on
            // ascending gives "ASC" again.
            case R.id.ascendingRadioButton:
                if (checked)
                    sortOrder = "ASC";
                break;
            case R.id.descendingRadioButton:
                if (checked)
                    sortOrder = "DESC";
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the bound views and click listeners, so after this call the view fields are
        // null.
        unbinder.unbind();
    }
}
