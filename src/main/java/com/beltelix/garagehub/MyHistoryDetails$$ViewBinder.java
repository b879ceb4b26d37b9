/*
 * Binds the activity's root content view, android.R.id.content, into its rootView field through
 * ButterKnife's finder, and sets that field back to null on unbind.
 */
package com.beltelix.garagehub;

import android.view.View;

import butterknife.ButterKnife;

public class MyHistoryDetails$$ViewBinder<T extends com.beltelix.garagehub.MyHistoryDetails> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.content, "field 'rootView'");
    target.rootView = finder.castView(view, android.R.id.content, "field 'rootView'");
  }

  @Override public void unbind(final T target) {
    target.rootView = null;
  }
}
