/*
 * Screen for choosing the app theme from a three-column grid of previews and saving it from the
 * toolbar menu. onCreate binds views and then calls setupToolbar, which styles the title, fills
 * the grid from ThemeManager's list and registers with the event bus; onDestroy unregisters.
 * Saving stores the adapter's current choice, notifies the playback service if it is running, and
 * posts CHANGE_THEME, which this activity also receives and answers by restyling its container.
 */
package com.lorvovia.kmmusicplayer.ui.theme;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeThemeActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.container)
    View container;
    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;

    private ThemeAdapter adapter;

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        // Views must be bound before setupToolbar, which uses the toolbar, container and grid.
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
        // Loads the bottom banner into llBannerBottom.
        loadAds();
    }


    private void setupToolbar() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.act_change_app_theme);
        // Make the toolbar title scroll as a marquee
        try {
            // Reads the toolbar's private title view by field name; if the field is missing or
            // inaccessible, the exceptions below are swallowed and the title keeps its default
            // look.
            Field field = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView title = (TextView) field.get(toolbarChangeTheme);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setFocusable(true);
            title.setFocusableInTouchMode(true);
            title.requestFocus();
            title.setSingleLine(true);
            title.setSelected(true);
            // A repeat limit of -1 makes the marquee scroll indefinitely.
            title.setMarqueeRepeatLimit(-1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        applyTheme(container);
        adapter = new ThemeAdapter(context, ThemeManager.getInstance().getThemes());
        rvThemes.setLayoutManager(new GridLayoutManager(context, 3));
        rvThemes.setAdapter(adapter);

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu){
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_save) {

            // Saves whatever the adapter holds, which is the stored theme unless a cell was
            // tapped.
            selectTheme(adapter.getSelectedThemeName());
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectTheme(String name) {
        // Themes are matched by name; when none matches, nothing is stored but the change event is
        // still posted.
        for (AppTheme theme : ThemeManager.getInstance().getThemes()) {
            if (theme.name.equals(name)) {
                ThemeManager.getInstance().setSelectedTheme(theme);
                if (MusicPlayer.service != null) {
                    // Sent only when the playback service exists.
                    MusicPlayer.service.sendAction("com.example.musicplayer.themechanged");
                }
                break;
            }
        }
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @Override
    protected void loadAds() {
        loadBannerAd(llBannerBottom,getString(R.string.banner_id));

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(EventType event) {
        // Other event types are ignored.
        if(event== EventType.CHANGE_THEME)
            applyTheme(findViewById(R.id.container));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
