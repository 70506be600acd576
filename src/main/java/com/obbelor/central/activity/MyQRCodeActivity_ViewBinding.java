/*
 * Connects MyQRCodeActivity's annotated view fields to the views under a source view. The
 * constructor looks each id up with Utils.findRequiredViewAsType, which fails with the quoted
 * field description when a view is missing or has the wrong type. unbind later nulls every field
 * and the target. The constructor must run before the activity touches those fields, and unbind
 * works once: a second call throws because target is already null.
 */
package com.obbelor.central.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbelor.central.R;

public class MyQRCodeActivity_ViewBinding<T extends MyQRCodeActivity> implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MyQRCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string is used only in the error message, to name the field whose view could not
    // be found or cast.
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", LinearLayout.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", LinearLayout.class);
    target.textviewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'textviewName'", TextView.class);
    target.linear_img = Utils.findRequiredViewAsType(source, R.id.linear_img, "field 'linear_img'", LinearLayout.class);
    target.textViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_phone, "field 'textViewPhone'", TextView.class);
    target.textviewSchool = Utils.findRequiredViewAsType(source, R.id.textview_school, "field 'textviewSchool'", TextView.class);
    target.textViewClass = Utils.findRequiredViewAsType(source, R.id.textView_class, "field 'textViewClass'", TextView.class);
    target.imgErweima = Utils.findRequiredViewAsType(source, R.id.img_erweima, "field 'imgErweima'", ImageView.class);
    target.img_search = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'img_search'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a repeated unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_back = null;
    target.btn_search = null;
    target.textviewName = null;
    target.linear_img = null;
    target.textViewPhone = null;
    target.textviewSchool = null;
    target.textViewClass = null;
    target.imgErweima = null;
    target.img_search = null;
    target.textTitle = null;

    // Dropping the target reference means this binding no longer holds the activity.
    this.target = null;
  }
}
