/*
 * Shows the current song's artwork in a circular image that spins slowly while music plays, and
 * may swap the artwork for a cached banner ad. Playback updates arrive two ways: as a
 * PlaybackListener registered with the hosting PlayerActivity between onResume and onPause, and as
 * ItemHolder events on the EventBus between onCreateView and onDestroyView. Both paths end in
 * setAvatarRotating, which restarts the spin after a short delay only if music is still playing.
 * The rotate animation is built by a layout listener, so it exists only once the view has been
 * laid out.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.events.ItemHolder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.playback.PlayerState;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.custom.CircleImageView;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;
    /**
     * Cached in onCreate and cast to PlayerActivity in onResume and onPause, so the fragment must
     * be hosted by that activity.
     */
    private Context context;
    private Unbinder unbinder;

    private RotateAnimation rotateAnimation;

    @Override
    public void onQueueChanged() {
    }

    /**
     * A new track reloads the artwork; the spin is left to play-state callbacks.
     */
    @Override
    public void onPlayingMetaChanged() {
        showSongArt(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onServiceConnected() {
        showSongArt(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onPlayStateChanged() {
        syncAnimationWithPlayback();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onServiceDisconnected() {
        // With no service the play state is unknown, so the disc is stopped.
        setAvatarRotating(false);
    }

    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView(), so each view creation needs a matching
        // teardown.
        EventBus.getDefault().register(this);

        // create a rotate animation on view layout, runs on every layout change...
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The animation is rebuilt on a layout change only while the disc is not spinning, and
            // playback state is applied to the new instance; a running turn goes on.
            if (ivSongAvatar == null || ivSongAvatar.getAnimation() == null) {
                createRotateAnimation();
                syncAnimationWithPlayback();
            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSongArt(MusicPlayer.getCurrentSong());
        refreshAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PlayerActivity) context).addPlaybackListener(this);
        showSongArt(MusicPlayer.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    private void createRotateAnimation() {
        // One full turn every 30 seconds around the image centre, repeating forever at constant
        // speed.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30_000L);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * A null song loads the default drawable itself, which is also the placeholder when a song's
     * path fails to load.
     */
    public void showSongArt(Song song) {
        if (song != null) {
            MediaUtils.loadImage(
                    getContext(),
                    song.data,
                    R.drawable.ic_img_song_default_big,
                    ivSongAvatar
            );
        } else {
            MediaUtils.loadImage(
                    getContext(),
                    Integer.valueOf(R.drawable.ic_img_song_default_big),
                    R.drawable.ic_img_song_default_big,
                    ivSongAvatar
            );
        }
    }

    public void syncAnimationWithPlayback() {
        if (MusicPlayer.isPlaying()) {
            setAvatarRotating(true);
        } else {
            setAvatarRotating(false);
        }
    }

    /**
     * Always clears the current animation first, so repeated calls never stack animations.
     * Starting waits 200 ms and re-checks that music is still playing and the image is visible, so
     * a pause or an ad shown in that window leaves the disc still.
     */
    public void setAvatarRotating(boolean shouldAnimate) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (shouldAnimate) {
                new Handler().postDelayed(() -> {
                    if (MusicPlayer.isPlaying() && ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE) {
                        ivSongAvatar.startAnimation(rotateAnimation);
                    }
                }, 200);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemHolder event) {
        // Only STARTED spins the disc; every other player state stops it.
        if (event.getItem() == PlayerState.STARTED) {
            setAvatarRotating(true);
        } else {
            setAvatarRotating(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views, which the layout listener and the delayed start check
        // before use.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            if (FeatureFlags.cacheEnabled && !AdViewUtils.adLoaded && getUserVisibleHint()) {
                AdViewUtils.attachAdView(llAdsContainerEmpty, AdManager.playerBanner, view -> ivSongAvatar.setVisibility(View.VISIBLE));
                // the artwork is hidden while the ad is shown in its place
                if (AdManager.playerBanner != null && AdManager.playerBanner.getVisibility() == View.VISIBLE) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
