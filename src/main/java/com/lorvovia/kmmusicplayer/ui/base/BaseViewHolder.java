/*
 * Base RecyclerView view holder: setPosition records the position and then calls the subclass's
 * bindData, so every call rebinds the row.
 */
package com.lorvovia.kmmusicplayer.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base class for ViewHolders in our RecyclerView Adapters
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
        bindData();
    }

    protected abstract void bindData();
}
