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

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View sendFeedbackButtonView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.feedbackTypeSpinner = Utils.findRequiredViewAsType(source, R.id.feedbackTypeSpinner, "field 'feedbackTypeSpinner'", Spinner.class);
    target.messageTextInputLayout = Utils.findRequiredViewAsType(source, R.id.messageTextInputLayout, "field 'messageTextInputLayout'", TextInputLayout.class);
    target.subjectTextInputLayout = Utils.findRequiredViewAsType(source, R.id.subjectTextInputLayout, "field 'subjectTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.sendFeedbackButton, "method 'onClickSendFeedbackButton'");
    sendFeedbackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendFeedbackButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackTypeSpinner = null;
    target.messageTextInputLayout = null;
    target.subjectTextInputLayout = null;

    sendFeedbackButtonView.setOnClickListener(null);
    sendFeedbackButtonView = null;
  }
}
