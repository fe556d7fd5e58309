package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactRatingActivity_ViewBinding implements Unbinder {
  private ContactRatingActivity target;

  private View submitButtonView;

  @UiThread
  public ContactRatingActivity_ViewBinding(ContactRatingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactRatingActivity_ViewBinding(final ContactRatingActivity target, View source) {
    this.target = target;

    View view;
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextView, "field 'phoneNumberTextView'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.feedbackTextInputLayout = Utils.findRequiredViewAsType(source, R.id.feedbackTextInputLayout, "field 'feedbackTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.submitButton, "method 'onClickSubmitButton'");
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactRatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberTextView = null;
    target.ratingBar = null;
    target.nameTextView = null;
    target.profileImage = null;
    target.feedbackTextInputLayout = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
