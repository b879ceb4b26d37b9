package com.beltelix.garagehub;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class MyAppointmentDetails$$ViewBinder<T extends MyAppointmentDetails> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up android.R.id.content as a required view for rootView; unbind sets it back to null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    target.rootView = (ViewGroup) finder.castView(view, android.R.id.content, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
