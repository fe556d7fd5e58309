/*
 * Lets the user pick a sort column and direction, then returns them to the caller. Each of the
 * five column buttons sets sortBy and sortByName and turns itself the primary color while
 * resetting the other four to the accent color. The radio buttons set sortOrder. The filter button
 * packs the three values into an Intent under "sortBy", "sortOrder" and "sortByName", sets
 * RESULT_OK and finishes, so the caller has to start this activity for a result.
 */
package bradetix.prs.goods.run.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import bradetix.prs.goods.R;

public class FilterPostActivity extends AppCompatActivity {

  /* Column to sort by */
  String sortBy = "load_source";
  /* Sort direction */
  String sortOrder = "ASC";
  /* Label of the sort column */
  String sortByName = "From";

  @BindView(R.id.sourceButton)
  Button sourceButton;
  @BindView(R.id.destinationButton)
  Button destinationButton;
  @BindView(R.id.materialTypeButton)
  Button materialTypeButton;
  @BindView(R.id.GoodsTypeButton)
  Button GoodsTypeButton;
  @BindView(R.id.loadPickupTime)
  Button loadPickupTime;
  Unbinder unbinder;

  /**
   * Both colors are resolved once in onCreate; primary marks the selected column button and accent
   * marks the rest.
   */
  int accentColor,primaryColor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Has to come before setContentView, because window features cannot be requested once content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_filter_post);

    unbinder = ButterKnife.bind(this);
    accentColor = ContextCompat.getColor(this, R.color.colorAccent);
    primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);

  }

  @OnClick(R.id.sourceButton)
  void onClickSourceButton() {
    sortBy = "load_source";
    sortByName = "FROM";

    loadPickupTime.setBackgroundColor(accentColor);
    sourceButton.setBackgroundColor(primaryColor);
    destinationButton.setBackgroundColor(accentColor);
    materialTypeButton.setBackgroundColor(accentColor);
    GoodsTypeButton.setBackgroundColor(accentColor);
  }

  @OnClick(R.id.destinationButton)
  void onClickDestinationButton() {
    sortBy = "load_destination";
    sortByName = "TO";

    loadPickupTime.setBackgroundColor(accentColor);
    destinationButton.setBackgroundColor(primaryColor);
    sourceButton.setBackgroundColor(accentColor);
    materialTypeButton.setBackgroundColor(accentColor);
    GoodsTypeButton.setBackgroundColor(accentColor);
  }

  @OnClick(R.id.materialTypeButton)
  void onClickMaterialTypeButton() {
    sortBy = "load_material";
    sortByName = "MAT TYPE";

    loadPickupTime.setBackgroundColor(accentColor);
    materialTypeButton.setBackgroundColor(primaryColor);
    sourceButton.setBackgroundColor(accentColor);
    destinationButton.setBackgroundColor(accentColor);
    GoodsTypeButton.setBackgroundColor(accentColor);
  }

  @OnClick(R.id.GoodsTypeButton)
  void onClickGoodsTypeButton() {
    sortBy = "load_type";
    sortByName = "GOOD TYPE";

    loadPickupTime.setBackgroundColor(accentColor);
    GoodsTypeButton.setBackgroundColor(primaryColor);
    sourceButton.setBackgroundColor(accentColor);
    destinationButton.setBackgroundColor(accentColor);
    materialTypeButton.setBackgroundColor(accentColor);
  }

  @OnClick(R.id.loadPickupTime)
  void onClickLoadPickupTime(Button b) {
    sortBy = "load_pickup_time";
    sortByName = "PickUp Time";

    b.setBackgroundColor(primaryColor);
    GoodsTypeButton.setBackgroundColor(accentColor);
    sourceButton.setBackgroundColor(accentColor);
    destinationButton.setBackgroundColor(accentColor);
    materialTypeButton.setBackgroundColor(accentColor);
  }

  @OnClick(R.id.filterButton)
  void onClickFilterButton() {
    // If no control was touched, the defaults are returned: load_source, ASC and From.
    Intent output = new Intent();

    output.putExtra("sortBy", sortBy);
    output.putExtra("sortOrder", sortOrder);
    output.putExtra("sortByName", sortByName);

    setResult(RESULT_OK,output);
    finish();
  }

  @OnClick(R.id.ascendingRadioButton)
  void onClickAscendingRadioButton(View view) {
    onRadioButtonClicked(view);
  }

  @OnClick(R.id.descendingRadioButton)
  void onClickDescendingRadioButton(View view) {
    onRadioButtonClicked(view);
  }

  /**
   * Shared by both radio click handlers. sortOrder changes only when the clicked button ends up
   * checked, so it follows the checked button.
   */
  public void onRadioButtonClicked(View view) {
    // Is the button now checked?
    boolean checked = ((RadioButton) view).isChecked();

    // Check which radio button was clicked
    switch(view.getId()) {
      case R.id.ascendingRadioButton:
        if (checked) {
          sortOrder = "ASC";
        }
        break;
      case R.id.descendingRadioButton:
        if (checked) {
          sortOrder = "DESC";
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the bound fields and listeners set up in onCreate.
    unbinder.unbind();
  }
}
