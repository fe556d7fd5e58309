/*
 * Binds the views of a ContactActivity's layout to its fields with ButterKnife and wires clicks on
 * eight views to the activity's no-argument handler methods. The constructor finds each view by id
 * under a root view, sets it on the activity and attaches a debouncing click listener where a
 * handler is needed. It also keeps its own reference to every clicked view. unbind later uses
 * those references to clear the activity's fields and detach every listener. Binding must come
 * before unbind, and unbind may run only once.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContactActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings were already
   * cleared.
   */
  private ContactActivity target;

  /**
   * This and the seven similarly named fields each hold one view that got a click listener. They
   * exist only so unbind can remove that listener. The constructor line that assigns each one
   * shows which handler it carries.
   */
  private View view2131689615;

  private View view2131689603;

  private View view2131689604;

  private View view2131689608;

  private View view2131689609;

  private View view2131689613;

  private View view2131689614;

  private View view2131689618;

  /**
   * Uses the window's decor view as the root, so any view in the activity's window can be found.
   * The activity's content view must therefore be set before this runs.
   */
  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is "required": a missing id or a view of the wrong class throws at once rather
   * than leaving a null field. The quoted description names the field or method that needed the
   * view, for the exception message.
   */
  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    // Reused as the holder for each view that gets a click listener, before it is copied into its
    // own field.
    View view;
    target.shopkeeper = Utils.findRequiredViewAsType(source, R.id.shopkeeper, "field 'shopkeeper'", TextView.class);
    target.createDateTextView = Utils.findRequiredViewAsType(source, R.id.createDateTextView, "field 'createDateTextView'", TextView.class);
    target.srcTextView = Utils.findRequiredViewAsType(source, R.id.src, "field 'srcTextView'", TextView.class);
    target.desTextView = Utils.findRequiredViewAsType(source, R.id.des, "field 'desTextView'", TextView.class);
    target.weightTextView = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTextView'", TextView.class);
    target.materialType = Utils.findRequiredViewAsType(source, R.id.materialType, "field 'materialType'", TextView.class);
    target.insurance = Utils.findRequiredViewAsType(source, R.id.insurance, "field 'insurance'", TextView.class);
    target.packed = Utils.findRequiredViewAsType(source, R.id.packed, "field 'packed'", TextView.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'charge'", TextView.class);
    target.pickTime = Utils.findRequiredViewAsType(source, R.id.pickuptime, "field 'pickTime'", TextView.class);
    target.condition = Utils.findRequiredViewAsType(source, R.id.condtions, "field 'condition'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", TextView.class);
    target.phoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.phoneNumberTextView, "field 'phoneNumberTextView'", TextView.class);
    target.altPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.altPhoneNumberTextView, "field 'altPhoneNumberTextView'", TextView.class);
    target.crnLayout = Utils.findRequiredViewAsType(source, R.id.crnLayout, "field 'crnLayout'", LinearLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.crnTextInputLayout = Utils.findRequiredViewAsType(source, R.id.crnTextInputLayout, "field 'crnTextInputLayout'", TextInputLayout.class);
    target.primaryNoCard = Utils.findRequiredViewAsType(source, R.id.primaryNoCard, "field 'primaryNoCard'", CardView.class);
    target.secondaryNoCard = Utils.findRequiredViewAsType(source, R.id.secondaryNoCard, "field 'secondaryNoCard'", CardView.class);
    // Bound as a plain View, so no cast is applied.
    target.acceptView = Utils.findRequiredView(source, R.id.acceptView, "field 'acceptView'");
    // For a view that is both a field and a click target, the view is looked up once, cast for the
    // field, stored for unbind and then given its listener.
    view = Utils.findRequiredView(source, R.id.requestCRN, "field 'requestCRN' and method 'onClickRequestCRN'");
    target.requestCRN = Utils.castView(view, R.id.requestCRN, "field 'requestCRN'", Button.class);
    view2131689615 = view;
    // The listener ignores its View argument and calls the activity's handler with no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRequestCRN();
      }
    });
    target.bidNowButton = Utils.findRequiredViewAsType(source, R.id.bidNowButton, "field 'bidNowButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'onClickAccept'");
    target.accept = Utils.castView(view, R.id.accept, "field 'accept'", Button.class);
    view2131689603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject, "field 'reject' and method 'onClickReject'");
    target.reject = Utils.castView(view, R.id.reject, "field 'reject'", Button.class);
    view2131689604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReject();
      }
    });
    target.loadStatusTV = Utils.findRequiredViewAsType(source, R.id.load_status, "field 'loadStatusTV'", TextView.class);
    // These last five click targets have no matching field on the activity. They are kept only in
    // this class's view fields.
    view = Utils.findRequiredView(source, R.id.messageButton, "method 'onClickMessageButton'");
    view2131689608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMessageButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.callButton, "method 'onClickCallButton'");
    view2131689609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCallButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.altMessageButton, "method 'onClickAltMessageButton'");
    view2131689613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAltMessageButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.altCallButton, "method 'onClickAltCallButton'");
    view2131689614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAltCallButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.proceed, "method 'onClickProceed'");
    view2131689618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProceed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy is needed because the field is nulled next, before the activity's fields are
    // cleared through it.
    ContactActivity target = this.target;
    // A second call finds the field already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to its views. Any code that uses one of them
    // after unbind sees null.
    target.shopkeeper = null;
    target.createDateTextView = null;
    target.srcTextView = null;
    target.desTextView = null;
    target.weightTextView = null;
    target.timeTextView = null;
    target.materialType = null;
    target.insurance = null;
    target.packed = null;
    target.charge = null;
    target.pickTime = null;
    target.condition = null;
    target.rating = null;
    target.phoneNumberTextView = null;
    target.altPhoneNumberTextView = null;
    target.crnLayout = null;
    target.profileImage = null;
    target.crnTextInputLayout = null;
    target.primaryNoCard = null;
    target.secondaryNoCard = null;
    target.acceptView = null;
    target.requestCRN = null;
    target.bidNowButton = null;
    target.accept = null;
    target.reject = null;
    target.loadStatusTV = null;

    // Each listener is an anonymous class that holds the activity. Removing it stops the view from
    // holding the activity, and the view field is nulled only afterwards because it is needed for
    // the removal.
    view2131689615.setOnClickListener(null);
    view2131689615 = null;
    view2131689603.setOnClickListener(null);
    view2131689603 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;
    view2131689608.setOnClickListener(null);
    view2131689608 = null;
    view2131689609.setOnClickListener(null);
    view2131689609 = null;
    view2131689613.setOnClickListener(null);
    view2131689613 = null;
    view2131689614.setOnClickListener(null);
    view2131689614 = null;
    view2131689618.setOnClickListener(null);
    view2131689618 = null;
  }
}
