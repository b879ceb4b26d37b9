/*
 * Lets ButterKnife fill the activity's rootView with the window's content view, which it finds by
 * android.R.id.content and casts to the field's type, and set it back to null on unbind.
 */
package com.beltelix.garagehub;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class RSA_My_vehicles$$ViewBinder<T extends RSA_My_vehicles> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    target.rootView = finder.castView(view, android.R.id.content, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
