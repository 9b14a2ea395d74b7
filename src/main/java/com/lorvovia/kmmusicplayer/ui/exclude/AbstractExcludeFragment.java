/*
 * Abstract BaseFragment subclass that adds no members of its own.
 */
package com.lorvovia.kmmusicplayer.ui.exclude;

import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;

public abstract class AbstractExcludeFragment extends BaseFragment {


}
