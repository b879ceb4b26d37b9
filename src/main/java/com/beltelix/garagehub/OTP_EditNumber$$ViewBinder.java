/*
 * Copies the activity's content root (android.R.id.content) into the target's rootView field
 * through ButterKnife's finder, and clears that field again when the binding is released.
 */
package com.beltelix.garagehub;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class OTP_EditNumber$$ViewBinder<T extends OTP_EditNumber> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    target.rootView = finder.castView(view, android.R.id.content, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    // Dropping the reference means the target no longer holds the view tree after unbind.
    target.rootView = null;
  }
}
