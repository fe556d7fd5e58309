package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

import com.tomer.fadingtextview.FadingTextView;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  private View signInButtonView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.selectLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.selectLanguageSpinner, "field 'selectLanguageSpinner'", Spinner.class);
    target.phoneNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextInputLayout, "field 'phoneNumberTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.signInButton, "field 'signInButton' and method 'onClickSignInButton'");
    target.signInButton = Utils.castView(view, R.id.signInButton, "field 'signInButton'", Button.class);
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignInButton();
      }
    });
    target.appName = Utils.findRequiredViewAsType(source, R.id.appName, "field 'appName'", FadingTextView.class);
    target.textMessage = Utils.findRequiredViewAsType(source, R.id.textMessage, "field 'textMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectLanguageSpinner = null;
    target.phoneNumberTextInputLayout = null;
    target.signInButton = null;
    target.appName = null;
    target.textMessage = null;

    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
  }
}
