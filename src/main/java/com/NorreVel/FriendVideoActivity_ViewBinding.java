/*
 * Connects FriendVideoActivity's annotated fields and click handler to the views of its layout;
 * ButterKnife.bind finds this class by the target's class name plus "_ViewBinding". The
 * constructor looks up each view, stores it in the target and attaches click listeners, and unbind
 * later clears both the fields and the listeners.
 */
package com.NorreVel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FriendVideoActivity_ViewBinding implements Unbinder {
  private FriendVideoActivity target;

  private View backView;

  private View moreView;

  private View friendMoreView;

  private View shareView;

  @UiThread
  public FriendVideoActivity_ViewBinding(FriendVideoActivity target) {
    // Given only the activity, its window's decor view becomes the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendVideoActivity_ViewBinding(final FriendVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops clicks that arrive too close together and forwards the rest to
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more, "field 'mMore' and method 'onViewClicked'");
    target.mMore = Utils.castView(view, R.id.more, "field 'mMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_more, "field 'mFriednMore' and method 'onViewClicked'");
    target.mFriednMore = Utils.castView(view, R.id.friend_more, "field 'mFriednMore'", TextView.class);
    friendMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", AppCompatImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", AppCompatTextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDesc'", AppCompatTextView.class);
    // The share view has no field in the target, so it is kept only here, for unbind to remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendVideoActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mMore = null;
    target.mFriednMore = null;
    target.mHeadImage = null;
    target.mNickname = null;
    target.mDesc = null;

    // Listeners are removed from the stored views because each one holds a reference to the target
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    friendMoreView.setOnClickListener(null);
    friendMoreView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
