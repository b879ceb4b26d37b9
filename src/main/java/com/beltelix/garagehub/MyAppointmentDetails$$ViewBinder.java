/*
 * Binds the activity's root content view (android.R.id.content) into its rootView field, treating
 * that view as required, and sets the field back to null in unbind.
 */
package com.beltelix.garagehub;

import android.view.View;

import butterknife.ButterKnife;

public class MyAppointmentDetails$$ViewBinder<T extends MyAppointmentDetails> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    target.rootView = finder.castView(view, android.R.id.content, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
