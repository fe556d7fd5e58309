/*
 * Binds FilterPostActivity to its layout. The five column buttons are stored in the activity's
 * fields and get click listeners, while the filter and radio buttons only get listeners. Every
 * listener is debounced and forwards to the matching activity method. The clicked views are kept
 * in View fields so that unbind can later detach all eight listeners, after nulling the button
 * fields; a second unbind throws.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

public class FilterPostActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are already gone.
   */
  private FilterPostActivity target;

  /**
   * Each of these eight views is held so unbind can remove its click listener, whether or not the
   * activity also stores it.
   */
  private View view2131689658;

  private View view2131689659;

  private View view2131689660;

  private View view2131689661;

  private View view2131689662;

  private View view2131689666;

  private View view2131689664;

  private View view2131689665;

  @UiThread
  public FilterPostActivity_ViewBinding(FilterPostActivity target) {
    // Searches from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterPostActivity_ViewBinding(final FilterPostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // Button; the quoted text names the field and method in those errors.
    view = Utils.findRequiredView(source, R.id.sourceButton, "field 'sourceButton' and method 'onClickSourceButton'");
    target.sourceButton = Utils.castView(view, R.id.sourceButton, "field 'sourceButton'", Button.class);
    view2131689658 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSourceButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.destinationButton, "field 'destinationButton' and method 'onClickDestinationButton'");
    target.destinationButton = Utils.castView(view, R.id.destinationButton, "field 'destinationButton'", Button.class);
    view2131689659 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDestinationButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.materialTypeButton, "field 'materialTypeButton' and method 'onClickMaterialTypeButton'");
    target.materialTypeButton = Utils.castView(view, R.id.materialTypeButton, "field 'materialTypeButton'", Button.class);
    view2131689660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaterialTypeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.GoodsTypeButton, "field 'GoodsTypeButton' and method 'onClickGoodsTypeButton'");
    target.GoodsTypeButton = Utils.castView(view, R.id.GoodsTypeButton, "field 'GoodsTypeButton'", Button.class);
    view2131689661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGoodsTypeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.loadPickupTime, "field 'loadPickupTime' and method 'onClickLoadPickupTime'");
    target.loadPickupTime = Utils.castView(view, R.id.loadPickupTime, "field 'loadPickupTime'", Button.class);
    view2131689662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button to match onClickLoadPickupTime's parameter; a
        // mismatch raises an error naming doClick and the target method.
        target.onClickLoadPickupTime((Button) Utils.castParam(p0, "doClick", 0, "onClickLoadPickupTime", 0, Button.class));
      }
    });
    // The filter button has no activity field, so it is found only to attach its listener.
    view = Utils.findRequiredView(source, R.id.filterButton, "method 'onClickFilterButton'");
    view2131689666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ascendingRadioButton, "method 'onClickAscendingRadioButton'");
    view2131689664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The raw clicked view is passed on so onRadioButtonClicked can read its id and checked
        // state.
        target.onClickAscendingRadioButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.descendingRadioButton, "method 'onClickDescendingRadioButton'");
    view2131689665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDescendingRadioButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterPostActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sourceButton = null;
    target.destinationButton = null;
    target.materialTypeButton = null;
    target.GoodsTypeButton = null;
    target.loadPickupTime = null;

    // Every stored view loses its listener, including those without an activity field, so no click
    // can reach the released activity.
    view2131689658.setOnClickListener(null);
    view2131689658 = null;
    view2131689659.setOnClickListener(null);
    view2131689659 = null;
    view2131689660.setOnClickListener(null);
    view2131689660 = null;
    view2131689661.setOnClickListener(null);
    view2131689661 = null;
    view2131689662.setOnClickListener(null);
    view2131689662 = null;
    view2131689666.setOnClickListener(null);
    view2131689666 = null;
    view2131689664.setOnClickListener(null);
    view2131689664 = null;
    view2131689665.setOnClickListener(null);
    view2131689665 = null;
  }
}
