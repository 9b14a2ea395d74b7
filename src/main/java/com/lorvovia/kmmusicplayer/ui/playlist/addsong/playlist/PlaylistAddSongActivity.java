/*
 * Lets the user pick songs to add to a playlist, acting as the view for an AddSongPresenter.
 * onCreate binds the views, attaches the presenter, and sets up the toolbar and list. Only then
 * does it have the presenter init from the intent extras. The presenter answers through showTitle,
 * showSongs and onSongsAdded. The selection lives in SongSelectAdapter and reaches the presenter
 * from the save menu item. When the list is empty, an image, a text and an ad container take its
 * place, and a banner ad sits at the bottom.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements AddSongView {

    @BindView(R.id.container_add_song_to_playlist)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    /**
     * The list the adapter shows. showSongs refills it in place, and it is never reassigned.
     */
    private List<Song> availableSongs = new ArrayList<>();

    private SongSelectAdapter adapter;
    private AddSongPresenter presenter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);

        context = this;
        // These empty-state values are overwritten with the no-song image and text in
        // setupViews.
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
        presenter = new AddSongPresenter(context);
        // Attached before init so the presenter's callbacks reach this activity; onDestroy
        // detaches it again.
        presenter.attachView(this);

        // Must run before presenter.init, because showSongs notifies the adapter created in
        // setupViews.
        setupViews();

        presenter.init(getIntent().getExtras());
        loadAds();
    }

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);

        // Marquee
        try {
            // Reaches the Toolbar's private title view by reflection to make the title a 16sp
            // marquee. If the field is absent or cannot be accessed, the exception is swallowed
            // and the title keeps its default look.
            Field field = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView mTitleTextView = (TextView) field.get(toolbarSongToPl);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            // Marquee text only moves while the view is selected, and a repeat limit of -1 keeps
            // it scrolling without end.
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            //okay! We tried :(
        }

        fabCreatePlaylist.setVisibility(View.GONE);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));


        // The adapter shares availableSongs, so showSongs refills that list in place rather than
        // replacing it.
        adapter = new SongSelectAdapter(context, availableSongs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * Shows the no-song image, the text and the ad container when the list is empty, and hides all
     * three otherwise.
     */
    private void updateEmptyState() {
        if (availableSongs.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            // Runs after the image is made visible, so that its banner check can hide the image
            // again.
            refreshEmptyStateAd();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A null list is treated as empty, which clears the list and brings up the empty state.
        if (songs == null) {
            songs = new ArrayList<>();
        }

        availableSongs.clear();
        availableSongs.addAll(songs);

        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showTitle(String title) {
        // With no action bar set, the title is dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onSongsAdded() {
        MediaUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        // Leaves the screen through the back action right after the toast.
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            // Saves the rows selected in the adapter, which are not the same as the full
            // availableSongs list.
            presenter.addSongsToPlaylist(adapter.getSelectedSongs());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // onBackPressed runs first, then the superclass result is returned.
        return super.onSupportNavigateUp();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    protected void loadAds() {
        // Show banner ads
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void refreshEmptyStateAd() {
        try {
            // Does nothing unless FeatureFlags.cacheEnabled is set and the list is empty. In that
            // case the shared AdManager.emptyBanner is attached to the empty-state container.
            if (FeatureFlags.cacheEnabled) {
                if (availableSongs.isEmpty()) {
                    AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
                    // The image is hidden only when that banner exists and is VISIBLE. A null or
                    // hidden banner leaves the image showing.
                    if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the visibilities that
            // updateEmptyState already set.
            e.printStackTrace();
        }
    }
}
