/*
 * Looks up each view of CreatePostActivity's layout by id, stores it in the matching field with a
 * type check, and wires the post button to onClickPostButton. unbind reverses this: it nulls every
 * field, removes the click listener, and works only once.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

public class CreatePostActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it; a null target means the bindings were already cleared.
   */
  private CreatePostActivity target;

  /**
   * Kept only so that unbind can remove the click listener set below.
   */
  private View postButtonView;

  @UiThread
  public CreatePostActivity_ViewBinding(CreatePostActivity target) {
    // Searches the whole window from the decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatePostActivity_ViewBinding(final CreatePostActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field when the id is not found or the view has another type.
    target.fromTextInputLayout = Utils.findRequiredViewAsType(source, R.id.fromTextInputLayout, "field 'fromTextInputLayout'", TextInputLayout.class);
    target.toTextInputLayout = Utils.findRequiredViewAsType(source, R.id.toTextInputLayout, "field 'toTextInputLayout'", TextInputLayout.class);
    target.materialTypeSpinner = Utils.findRequiredViewAsType(source, R.id.materialTypeSpinner, "field 'materialTypeSpinner'", Spinner.class);
    target.goodTypeSpinner = Utils.findRequiredViewAsType(source, R.id.goodTypeSpinner, "field 'goodTypeSpinner'", Spinner.class);
    target.weightTextInputLayout = Utils.findRequiredViewAsType(source, R.id.weightTextInputLayout, "field 'weightTextInputLayout'", TextInputLayout.class);
    target.dateTimeTextInputLayout = Utils.findRequiredViewAsType(source, R.id.dateTimeTextInputLayout, "field 'dateTimeTextInputLayout'", TextInputLayout.class);
    target.dateTimeEditText = Utils.findRequiredViewAsType(source, R.id.dateTimeEditText, "field 'dateTimeEditText'", EditText.class);
    // Found once and used both as the field and as the click source, so the description names both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.postButton, "field 'postButton' and method 'onClickPostButton'");
    target.postButton = Utils.castView(view, R.id.postButton, "field 'postButton'", Button.class);
    postButtonView = view;
    // The debouncing listener drops clicks that follow an accepted one too closely, so a quick
    // double tap calls onClickPostButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPostButton();
      }
    });
    target.packedSwitch = Utils.findRequiredViewAsType(source, R.id.packedSwitch, "field 'packedSwitch'", Switch.class);
    target.insuredSwitch = Utils.findRequiredViewAsType(source, R.id.insuredSwitch, "field 'insuredSwitch'", Switch.class);
    target.packedLabel = Utils.findRequiredViewAsType(source, R.id.packedlabel, "field 'packedLabel'", TextView.class);
    target.insuredLabel = Utils.findRequiredViewAsType(source, R.id.insuredlabel, "field 'insuredLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePostActivity target = this.target;
    // A second call throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromTextInputLayout = null;
    target.toTextInputLayout = null;
    target.materialTypeSpinner = null;
    target.goodTypeSpinner = null;
    target.weightTextInputLayout = null;
    target.dateTimeTextInputLayout = null;
    target.dateTimeEditText = null;
    target.postButton = null;
    target.packedSwitch = null;
    target.insuredSwitch = null;
    target.packedLabel = null;
    target.insuredLabel = null;

    // Detaching the listener stops the button from calling back into the activity.
    postButtonView.setOnClickListener(null);
    postButtonView = null;
  }
}
