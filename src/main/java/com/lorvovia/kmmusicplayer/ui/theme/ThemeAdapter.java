/*
 * Adapter for the theme grid: each cell shows a preview image, and only the selected theme's cell
 * shows its check box. The selection starts from the theme stored as JSON in shared preferences,
 * falling back to the first theme, and a tap changes it only in memory. ChangeThemeActivity reads
 * it through getSelectedThemeName when the user saves.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.utility.SharedPreference;

import java.util.Arrays;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<AppTheme> themes;
    private AppTheme selectedTheme;
    /**
     * Previews are looked up by position, so this list must match the theme list in order and
     * length; both hold 15 entries.
     */
    private List<Integer> themeDrawables;

    public ThemeAdapter(Context context, List<AppTheme> themes) {
        this.context = context;
        this.themes = themes;
        // When nothing is stored, the default is the first theme serialized to JSON, so a fresh
        // install starts with it selected.
        selectedTheme = new GsonBuilder().create().fromJson(SharedPreference.getString(context, "com.example.musicplayerTHEME_NEWSELECTED", new GsonBuilder().create().toJson(themes.get(0))), AppTheme.class);
        themeDrawables = Arrays.asList(R.drawable.theme_0, R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3,
                R.drawable.theme_4, R.drawable.theme_5, R.drawable.theme_6, R.drawable.theme_7,
                R.drawable.theme_8, R.drawable.theme_9, R.drawable.theme_11, R.drawable.theme_12,
                R.drawable.theme_13, R.drawable.theme_14, R.drawable.theme_random
        );
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding work happens in the holder's setPosition.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public String getSelectedThemeName() {
        return selectedTheme.name;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;

        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            rbSelected.setChecked(true);
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
            final AppTheme theme = themes.get(position);

            Glide.with(context).load(themeDrawables.get(position)).placeholder(themeDrawables.get(position)).error(themeDrawables.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().dontTransform().into(ivItemThemeArt);

            rbSelected.setChecked(true);
            // Compared by name because selectedTheme may be a deserialized copy rather than the
            // same instance from the list.
            if (theme.name.equals(selectedTheme.name)) {
                rbSelected.setVisibility(View.VISIBLE);
            } else {
                rbSelected.setVisibility(View.GONE);
            }
            // Tapping stores the theme and redraws every cell, so the previous selection's check
            // box is hidden.
            itemView.setOnClickListener((View view) -> {
                    selectedTheme = theme;
                    notifyDataSetChanged();
            });
        }
    }
}
