/*
 * Binds PostDetailsActivity's view fields to views found by id under a source view, and routes
 * clicks on four of those views to the activity's handler methods. The constructor casts each view
 * to the field's declared type and keeps the four clickable views in its own fields, so that
 * unbind can later detach their listeners. unbind may run only once. It nulls target first and
 * throws if target was already null, then clears every activity field and removes the listeners.
 */
package bradetix.prs.goods.run.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import bradetix.prs.goods.R;

public class PostDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and a null value marks the bindings
   * as already cleared.
   */
  private PostDetailsActivity target;

  /**
   * Holds the view assigned to target.filter, so that unbind can remove the click listener set on
   * it. The next three fields do the same for sendRequest, cancelRequest and bidNowButton.
   */
  private View view2131689682;

  private View view2131689684;

  private View view2131689683;

  private View view2131689703;

  @UiThread
  public PostDetailsActivity_ViewBinding(PostDetailsActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's content. It must therefore be called after setContentView, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostDetailsActivity_ViewBinding(final PostDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view has this id, with the field and method names in the
    // message. castView then throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'onClickFilter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", TextView.class);
    view2131689682 = view;
    // The debouncing listener drops a rapid repeated tap, so a quick double tap calls
    // onClickFilter once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendRequest, "field 'sendRequest' and method 'onClickSendRequest'");
    target.sendRequest = Utils.castView(view, R.id.sendRequest, "field 'sendRequest'", TextView.class);
    view2131689684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendRequest();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelRequest, "field 'cancelRequest' and method 'onClickCancelRequest'");
    target.cancelRequest = Utils.castView(view, R.id.cancelRequest, "field 'cancelRequest'", ImageView.class);
    view2131689683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelRequest();
      }
    });
    // These views have no click handler, so lookup and cast happen in one step and no reference is
    // kept here. unbind only needs to null the activity's field for them.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
    target.shopkeeper = Utils.findRequiredViewAsType(source, R.id.shopkeeper, "field 'shopkeeper'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.createDateTextView = Utils.findRequiredViewAsType(source, R.id.createDateTextView, "field 'createDateTextView'", TextView.class);
    target.srcTextView = Utils.findRequiredViewAsType(source, R.id.src, "field 'srcTextView'", TextView.class);
    target.desTextView = Utils.findRequiredViewAsType(source, R.id.des, "field 'desTextView'", TextView.class);
    target.weightTextView = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weightTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTextView'", TextView.class);
    target.materialType = Utils.findRequiredViewAsType(source, R.id.materialType, "field 'materialType'", TextView.class);
    target.previousBidsTextView = Utils.findRequiredViewAsType(source, R.id.previousBidsText, "field 'previousBidsTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bidNowButton, "field 'bidNowButton' and method 'onClickBidNowButton'");
    target.bidNowButton = Utils.castView(view, R.id.bidNowButton, "field 'bidNowButton'", Button.class);
    view2131689703 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBidNowButton();
      }
    });
    target.previousBidsRecyclerView = Utils.findRequiredViewAsType(source, R.id.previousBidsRecyclerView, "field 'previousBidsRecyclerView'", RecyclerView.class);
    target.loadStatusTextView = Utils.findRequiredViewAsType(source, R.id.load_status, "field 'loadStatusTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDetailsActivity target = this.target;
    // A second unbind call ends here with an exception, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so that any later unbind call fails at the check above.
    this.target = null;

    target.filter = null;
    target.sendRequest = null;
    target.cancelRequest = null;
    target.profileImage = null;
    target.shopkeeper = null;
    target.swipeRefreshLayout = null;
    target.createDateTextView = null;
    target.srcTextView = null;
    target.desTextView = null;
    target.weightTextView = null;
    target.timeTextView = null;
    target.materialType = null;
    target.previousBidsTextView = null;
    target.bidNowButton = null;
    target.previousBidsRecyclerView = null;
    target.loadStatusTextView = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    view2131689682.setOnClickListener(null);
    view2131689682 = null;
    view2131689684.setOnClickListener(null);
    view2131689684 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;
    view2131689703.setOnClickListener(null);
    view2131689703 = null;
  }
}
