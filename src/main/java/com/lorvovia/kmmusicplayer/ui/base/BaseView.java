package com.lorvovia.kmmusicplayer.ui.base;

/**
 * Extends BaseView2 so fragments satisfy the BasePresenter type bound.
 */
public interface BaseView extends BaseView2{

}
