/*
 * Wires a DetailsActivity to its layout. The constructor looks up each required view under a
 * source view and stores it in the activity's fields. It also attaches debounced click listeners
 * that forward to onClickProfileImage and onClickProceedButton. unbind reverses this by nulling
 * the activity's fields and removing both listeners, and it can run only once. The two View fields
 * hold the clicked views so that unbind can still detach their listeners after target has been
 * cleared.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private DetailsActivity target;

  /**
   * Profile image view, kept so that unbind can clear its click listener.
   */
  private View view2131689620;

  /**
   * Proceed button view, kept only for unbind, because the activity has no field for it.
   */
  private View view2131689652;

  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's layout can
    // be found; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.profileImage, "field 'profileImage' and method 'onClickProfileImage'");
    target.profileImage = Utils.castView(view, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    view2131689620 = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so a quick double
    // tap reaches onClickProfileImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfileImage();
      }
    });
    target.nameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.nameTextInputLayout, "field 'nameTextInputLayout'", TextInputLayout.class);
    target.phoneNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextInputLayout, "field 'phoneNumberTextInputLayout'", TextInputLayout.class);
    target.selectUserTypeSpinner = Utils.findRequiredViewAsType(source, R.id.selectUserTypeSpinner, "field 'selectUserTypeSpinner'", Spinner.class);
    target.alternatePhoneNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.alternatePhoneNumberTextInputLayout, "field 'alternatePhoneNumberTextInputLayout'", TextInputLayout.class);
    target.addressTextInputLayout = Utils.findRequiredViewAsType(source, R.id.addressTextInputLayout, "field 'addressTextInputLayout'", TextInputLayout.class);
    target.landmarkTextInputLayout = Utils.findRequiredViewAsType(source, R.id.landmarkTextInputLayout, "field 'landmarkTextInputLayout'", TextInputLayout.class);
    target.pincodeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.pincodeTextInputLayout, "field 'pincodeTextInputLayout'", TextInputLayout.class);
    target.cityTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cityTextInputLayout, "field 'cityTextInputLayout'", TextInputLayout.class);
    target.stateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.stateTextInputLayout, "field 'stateTextInputLayout'", TextInputLayout.class);
    // Looked up only to attach the listener; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.proceedButton, "method 'onClickProceedButton'");
    view2131689652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProceedButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.nameTextInputLayout = null;
    target.phoneNumberTextInputLayout = null;
    target.selectUserTypeSpinner = null;
    target.alternatePhoneNumberTextInputLayout = null;
    target.addressTextInputLayout = null;
    target.landmarkTextInputLayout = null;
    target.pincodeTextInputLayout = null;
    target.cityTextInputLayout = null;
    target.stateTextInputLayout = null;

    // Removing the listeners stops the views from holding the anonymous classes, which reference
    // the activity.
    view2131689620.setOnClickListener(null);
    view2131689620 = null;
    view2131689652.setOnClickListener(null);
    view2131689652 = null;
  }
}
