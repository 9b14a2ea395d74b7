/*
 * Holds one view reference between attachView and detachView; getView returns null outside that
 * window.
 */
package com.lorvovia.kmmusicplayer.ui.base;

public class BasePresenter<V extends BaseView> {
  private V view;

  public void attachView(V view) {
    this.view = view;
  }

  public void detachView() {
    this.view = null;
  }

  public V getView() {
    return view;
  }
}
