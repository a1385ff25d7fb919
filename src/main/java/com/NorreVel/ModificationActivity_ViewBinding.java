/*
 * Wires ModificationActivity's edit field to its view. When no source view is given, it searches
 * under the window's decor view, and it fails if the view is missing or has the wrong type.
 */
package com.NorreVel;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModificationActivity_ViewBinding implements Unbinder {
  private ModificationActivity target;

  public ModificationActivity_ViewBinding(ModificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModificationActivity_ViewBinding(ModificationActivity target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    ModificationActivity target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
  }
}
