/*
 * Connects FilterPostDetailsActivity's annotated fields and click methods to the views of its
 * layout, and later undoes that connection. The constructor looks up each view by id under the
 * source view and stores it in the activity's field after a type check. It also keeps its own
 * reference to each clickable view and sets a click listener that forwards to the matching
 * handler. unbind reverses all of this: it clears the activity fields and removes every listener,
 * and it may be called only once.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

public class FilterPostDetailsActivity_ViewBinding implements Unbinder {
  /**
   * This reference becomes null after unbind, which is how a second unbind call is detected.
   */
  private FilterPostDetailsActivity target;

  /**
   * These view references are kept so that unbind can still detach each listener after the
   * activity's fields have been cleared.
   */
  private View view2131689667;

  private View view2131689669;

  private View view2131689666;

  private View view2131689664;

  private View view2131689665;

  private View view2131689668;

  @UiThread
  public FilterPostDetailsActivity_ViewBinding(FilterPostDetailsActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found
    // by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterPostDetailsActivity_ViewBinding(final FilterPostDetailsActivity target, View source
  ) {
    this.target = target;

    View view;
    // This lookup is required: the description string names the field and the method for the error
    // raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.priceButton, "field 'priceButton' and method 'onClickPriceButton'");
    target.priceButton = Utils.castView(view, R.id.priceButton, "field 'priceButton'", Button.class);
    view2131689667 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so a
    // single tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPriceButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ratingButton, "field 'ratingButton' and method 'onClickRatingButton'");
    target.ratingButton = Utils.castView(view, R.id.ratingButton, "field 'ratingButton'", Button.class);
    view2131689669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRatingButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.filterButton, "field 'filterButton' and method 'onClickFilterButton'");
    target.filterButton = Utils.castView(view, R.id.filterButton, "field 'filterButton'", Button.class);
    view2131689666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterButton();
      }
    });
    // radioGroup has no click handler, so no listener and no separate reference are kept for it.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.ascendingRadioButton, "field 'ascendingRadioButton' and method 'onClickAscendingRadioButton'");
    target.ascendingRadioButton = Utils.castView(view, R.id.ascendingRadioButton, "field 'ascendingRadioButton'", RadioButton.class);
    view2131689664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, so onRadioButtonClicked can read its id and checked state.
        target.onClickAscendingRadioButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.descendingRadioButton, "field 'descendingRadioButton' and method 'onClickDescendingRadioButton'");
    target.descendingRadioButton = Utils.castView(view, R.id.descendingRadioButton, "field 'descendingRadioButton'", RadioButton.class);
    view2131689665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDescendingRadioButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickUpTimeButton, "field 'pickUpTimeButton' and method 'onClickPickUpTimeButton'");
    target.pickUpTimeButton = Utils.castView(view, R.id.pickUpTimeButton, "field 'pickUpTimeButton'", Button.class);
    view2131689668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button to match the parameter type of the handler.
        target.onClickPickUpTimeButton(Utils.<Button>castParam(p0, "doClick", 0, "onClickPickUpTimeButton", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterPostDetailsActivity target = this.target;
    // A second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so this binding no longer points at the activity.
    this.target = null;

    target.priceButton = null;
    target.ratingButton = null;
    target.filterButton = null;
    target.radioGroup = null;
    target.ascendingRadioButton = null;
    target.descendingRadioButton = null;
    target.pickUpTimeButton = null;

    // Removing the listeners drops the anonymous classes that hold target, so the views no longer
    // keep the activity reachable.
    view2131689667.setOnClickListener(null);
    view2131689667 = null;
    view2131689669.setOnClickListener(null);
    view2131689669 = null;
    view2131689666.setOnClickListener(null);
    view2131689666 = null;
    view2131689664.setOnClickListener(null);
    view2131689664 = null;
    view2131689665.setOnClickListener(null);
    view2131689665 = null;
    view2131689668.setOnClickListener(null);
    view2131689668 = null;
  }
}
