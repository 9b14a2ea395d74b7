/*
 * Shows a popup sort menu beside an anchor view, holding the sort choices for one list tab and an
 * ascending toggle. showSortMenu inflates the layout and places it above or below the anchor
 * through positionPopup. It then copies the saved sort key and direction from SettingsStore into
 * boolean fields and onto the radio buttons. Each click saves the new choice to SettingsStore,
 * posts the matching event through SortEventDispatcher and dismisses the popup, so lists re-sort
 * from the saved settings. The context must be an Activity, because positionPopup casts it to read
 * the screen height.
 */
package com.lorvovia.kmmusicplayer.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.sorts.AlbumSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.ArtistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.PlaylistSort;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;

public class SortPopup {

    /**
     * Used for inflation, resources, SettingsStore calls and the screen metrics lookup; it must be
     * an Activity for the cast in positionPopup to succeed.
     */
    private Context context;
    /**
     * Replaced on each showSortMenu by positionPopup; the previous window is dismissed first, so
     * this instance keeps at most one popup on screen.
     */
    private PopupWindow popupWindow;
    /**
     * Direction shown in the checkbox. It is reloaded from the current tab's preference on each
     * showSortMenu and flipped by the checkbox click; an unknown tab leaves the previous value in
     * place.
     */
    private boolean ascending = false;
    /**
     * Built once in the constructor and shared by all click listeners to post the sort events.
     */
    private SortEventDispatcher sortEventDispatcher;

    /**
     * Containers for the four sort groups; showViewsForTab makes only the one for the current tab
     * visible.
     */
    private LinearLayout menuSongLayout;
    private LinearLayout menuAlbumLayout;
    private LinearLayout menuArtistsLayout;
    private LinearLayout menuPlaylistLayout;

    //song
    private RadioButton titleRadio;
    /**
     * The radio fields are bound again from each newly inflated view, so they always point at the
     * latest popup's buttons.
     */
    private RadioButton artistRadio;
    private RadioButton albumRadio;
    private RadioButton durationRadio;
    private RadioButton songDateModifiedRadio;

    /**
     * Snapshot of the saved song sort, filled by loadSortChecks and applied by restoreSortChecks.
     * Each flag compares the same stored value with a different constant, so at most one is true.
     */
    private boolean titleChecked = false;
    private boolean artistChecked = false;
    private boolean albumChecked = false;
    private boolean durationChecked = false;
    private boolean songDateModifiedChecked = false;

    //album
    private RadioButton albumNameRadio;
    private RadioButton albumTracksRadio;

    /**
     * Album flags follow the same rule: they are set from the saved AlbumSort, with at most one
     * true.
     */
    private boolean albumNameChecked = false;
    private boolean albumTracksChecked = false;

    //artist
    private RadioButton artistNameRadio;
    private RadioButton artistAlbumsRadio;
    private RadioButton artistTracksRadio;

    /**
     * Artist flags are set from the saved ArtistSort, with at most one of the three true.
     */
    private boolean artistNameChecked = false;
    private boolean artistAlbumsChecked = false;
    private boolean artistTracksChecked = false;

    //playlist
    private RadioButton playlistNameRadio;
    private RadioButton playlistDateAddedRadio;
    private RadioButton playlistDateModifiedRadio;

    /**
     * Playlist flags are set from the saved PlaylistSort, with at most one of the three true.
     */
    private boolean playlistNameChecked = false;
    private boolean playlistDateAddedChecked = false;
    private boolean playlistDateModifiedChecked = false;

    /**
     * The dispatcher gets the same context; the Activity cast happens only later, in
     * positionPopup.
     */
    public SortPopup(Context context) {
        this.context = context;
        this.sortEventDispatcher = new SortEventDispatcher(this.context);
    }

    /**
     * Creates the window and shows it at once, choosing the side of the anchor from the anchor's
     * screen position and the arrow views inside popView.
     */
    private void positionPopup(View anchorView, View popView) {
        this.popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the transparent background set next, lets a touch outside the popup close
        // it.
        this.popupWindow.setOutsideTouchable(true);

        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        //our arrow
        final ImageView upArrow = popView.findViewById(R.id.pw_song_arrow_up);
        final ImageView downArrow = popView.findViewById(R.id.pw_song_arrow_down);

        //get location of our view on screen
        int[] anchorViewXY = new int[2];
        // Uses screen coordinates rather than parent-relative ones, so the rect can be compared
        // with the full screen height below.
        anchorView.getLocationOnScreen(anchorViewXY);

        Rect anchorRect = new Rect(
                //left
                anchorViewXY[0],
                //top
                anchorViewXY[1],
                //right
                anchorViewXY[0] + anchorView.getWidth(),
                //bottom
                anchorViewXY[1] + anchorView.getHeight());

        //get total screen size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);

        // The room needed above the anchor is four times a one-item dimension. getDimension
        // returns pixels and is truncated to int before the multiply; for example, 48.7px becomes
        // 48 * 4 = 192px.
        int popUpTopThreshold = (int) (context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int arrowDimen = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        //not enough room above the anchor: show the menu below it
        if (anchorRect.top < (popUpTopThreshold + anchorView.getHeight())) {
            // Example: with the anchor top at 150px, height 56px and threshold 192px, 150 < 248,
            // so the menu opens below and the up arrow shows. RIGHT gravity measures the x offset
            // of half the anchor width in from the screen's right edge, and the y offset places
            // the popup top at the anchor bottom, pulled up by the arrow size.
            downArrow.setVisibility(View.GONE);
            upArrow.setVisibility(View.VISIBLE);

            //show our menu right under the anchor
            this.popupWindow.showAtLocation(anchorView,
                    Gravity.RIGHT | Gravity.TOP,
                    anchorView.getWidth() / 2,
                    anchorRect.bottom - arrowDimen);
        } else {
            // With BOTTOM gravity, the y offset is the distance from the screen bottom to the
            // anchor top, less the arrow size, so the popup's bottom edge sits at the anchor. For
            // example, a 1920px screen, an anchor top of 900px and a 20px arrow give 1000px.
            downArrow.setVisibility(View.VISIBLE);
            upArrow.setVisibility(View.GONE);

            //show menu above the anchor
            this.popupWindow.showAtLocation(anchorView,
                    Gravity.RIGHT | Gravity.BOTTOM,
                    anchorView.getWidth() / 2,
                    displaymetrics.heightPixels - anchorRect.top - arrowDimen);
        }
    }

    /**
     * Must be called each time the menu opens: it rebuilds the view, rebinds every field and
     * attaches fresh listeners. The tab key chooses the visible group and the ascending preference
     * that is read and written. It must be "SONG", "ALBUM", "ARTIST" or "PLAYLIST" for any group
     * to be shown.
     */
    public void showSortMenu(final View anchorView, final String tab) {
        // dismiss any popup already showing
        if (popupWindow != null) {
            // positionPopup overwrites the field, so without this dismissal the old popup would
            // stay up with no reference left to close it.
            popupWindow.dismiss();
        }
        // Inflated without a parent because the PopupWindow takes this view as its content.
        View popView = LayoutInflater.from(context).
                inflate(R.layout.popup_more_sort, null);

        //position our arrow correctly based on size/height of our pop up
        //put below/above of anchor clicked
        positionPopup(anchorView, popView);

        // The window is already showing when these lookups run; their visibility is set afterward
        // by showViewsForTab.
        menuSongLayout = popView.findViewById(R.id.ll_layout_menu_song);
        menuAlbumLayout = popView.findViewById(R.id.ll_layout_menu_album);
        menuArtistsLayout = popView.findViewById(R.id.ll_layout_menu_artists);
        menuPlaylistLayout = popView.findViewById(R.id.ll_layout_menu_playlist);


        //------------------------Menu Songs Items ---------------------------
        titleRadio = popView.findViewById(R.id.rb_sort_title);
        albumRadio = popView.findViewById(R.id.rb_sort_album);
        artistRadio = popView.findViewById(R.id.rb_sort_artists);
        durationRadio = popView.findViewById(R.id.rb_sort_duration);

        //------------------------Menu Albums Items ---------------------------
        albumNameRadio = popView.findViewById(R.id.rb_sort_album_albums);
        albumTracksRadio = popView.findViewById(R.id.rb_sort_no_tracks_albums);

        //------------------------Menu Artists Items ---------------------------
        artistNameRadio = popView.findViewById(R.id.rb_sort_artist_artists);
        artistAlbumsRadio = popView.findViewById(R.id.rb_no_of_album_artist);
        artistTracksRadio = popView.findViewById(R.id.rb_no_of_tracks_artist);

        //------------------------Menu PlayLists Items ---------------------------
        playlistNameRadio = popView.findViewById(R.id.rb_sort_playlist);
        playlistDateAddedRadio = popView.findViewById(R.id.rb_sort_date_added);
        playlistDateModifiedRadio = popView.findViewById(R.id.rb_sort_date_modified);
        // This button is bound among the playlist buttons but belongs to the song group, and it is
        // cleared or checked by the song listeners.
        songDateModifiedRadio = popView.findViewById(R.id.rb_sort_song_date_modified);

        final CheckBox ascendingCheckBox = popView.findViewById(R.id.chk_ascending);

        // Order matters here. loadSortChecks must fill the flags before restoreSortChecks copies
        // them onto the buttons, and loadAscendingForTab must run before the checkbox is set from
        // ascending.
        showViewsForTab(tab);
        loadSortChecks();
        loadAscendingForTab(tab);

        ascendingCheckBox.setChecked(ascending);
        restoreSortChecks();


        //-----------------------------EVENT LISTENER -----------------------------------
        titleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks this button and clears the other four song choices. The key is saved
                // before the event is posted, so a subscriber that reads SettingsStore on
                // SONG_SORT sees the new value.
                titleRadio.setChecked(true);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);

                songDateModifiedRadio.setChecked(false);

                SettingsStore.setSongSort(context, SongSort.NAME);
                sortEventDispatcher.postSongSort();
                // Every choice closes the menu; reopening rebuilds it and reads the saved key
                // again, which makes this button the checked one.
                popupWindow.dismiss();
            }
        });

        artistRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the title choice: check this button, clear the others, save,
                // post, dismiss.
                titleRadio.setChecked(false);
                artistRadio.setChecked(true);
                albumRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);

                SettingsStore.setSongSort(context, SongSort.ARTIST);
                sortEventDispatcher.postSongSort();
                popupWindow.dismiss();
            }
        });

        albumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(true);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(false);

                SettingsStore.setSongSort(context, SongSort.ALBUM);
                sortEventDispatcher.postSongSort();
                popupWindow.dismiss();
            }
        });

        durationRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(true);
                songDateModifiedRadio.setChecked(false);

                SettingsStore.setSongSort(context, SongSort.DURATION);
                sortEventDispatcher.postSongSort();
                popupWindow.dismiss();
            }
        });

        songDateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleRadio.setChecked(false);
                albumRadio.setChecked(false);
                artistRadio.setChecked(false);
                durationRadio.setChecked(false);
                songDateModifiedRadio.setChecked(true);

                SettingsStore.setSongSort(context, SongSort.DATE_MODIFIED);
                sortEventDispatcher.postSongSort();
                popupWindow.dismiss();
            }
        });

        //--------------------------------- ALBUM EVENT LISTENER -------------------------------------
        albumNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album group has two choices, and each click stores its AlbumSort before
                // posting ALBUM_SORT.
                albumNameRadio.setChecked(true);
                albumTracksRadio.setChecked(false);

                SettingsStore.setAlbumSort(context, AlbumSort.NAME);
                sortEventDispatcher.postAlbumSort();
                popupWindow.dismiss();
            }
        });

        albumTracksRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumNameRadio.setChecked(false);
                albumTracksRadio.setChecked(true);

                // loadSortChecks maps NO_OF_TRACKS back to this button the next time the menu
                // opens.
                SettingsStore.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
                sortEventDispatcher.postAlbumSort();
                popupWindow.dismiss();
            }
        });

        //--------------------------------- ARTIST EVENT LISTENER -------------------------------------

        artistNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The artist group has three choices; each click clears the other two before
                // saving its ArtistSort and posting ARTIST_SORT.
                artistNameRadio.setChecked(true);
                artistAlbumsRadio.setChecked(false);
                artistTracksRadio.setChecked(false);

                SettingsStore.setArtistSort(context, ArtistSort.NAME);
                sortEventDispatcher.postArtistSort();
                popupWindow.dismiss();
            }
        });

        artistAlbumsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNameRadio.setChecked(false);
                artistAlbumsRadio.setChecked(true);
                artistTracksRadio.setChecked(false);

                SettingsStore.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
                sortEventDispatcher.postArtistSort();
                popupWindow.dismiss();
            }
        });

        artistTracksRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                artistNameRadio.setChecked(false);
                artistAlbumsRadio.setChecked(false);
                artistTracksRadio.setChecked(true);

                SettingsStore.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
                sortEventDispatcher.postArtistSort();
                popupWindow.dismiss();
            }
        });

        //-------------------------------------------- PLAYLIST EVENT LISTENER -----------------------------
        playlistNameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist group has three choices; each click saves its PlaylistSort and
                // posts PLAYLIST_SORT.
                playlistNameRadio.setChecked(true);
                playlistDateAddedRadio.setChecked(false);
                playlistDateModifiedRadio.setChecked(false);

                SettingsStore.setPlaylistSort(context, PlaylistSort.NAME);
                sortEventDispatcher.postPlaylistSort();
                popupWindow.dismiss();
            }
        });

        playlistDateAddedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistNameRadio.setChecked(false);
                playlistDateAddedRadio.setChecked(true);
                playlistDateModifiedRadio.setChecked(false);

                SettingsStore.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
                sortEventDispatcher.postPlaylistSort();
                popupWindow.dismiss();
            }
        });

        playlistDateModifiedRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistNameRadio.setChecked(false);
                playlistDateAddedRadio.setChecked(false);
                playlistDateModifiedRadio.setChecked(true);

                SettingsStore.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
                sortEventDispatcher.postPlaylistSort();
                popupWindow.dismiss();
            }
        });

        //-------------------------------------------- ASCENDING CHECKBOX EVENT LISTENER ---------------------------
        ascendingCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the field and pushes it onto the checkbox so the two agree. The
                // direction is then saved for this tab only, and that tab's event is posted.
                // Example: tab "ALBUM" with ascending false becomes true, calls
                // setAlbumSortAscending(true) and posts ALBUM_SORT.
                ascending = !ascending;
                ascendingCheckBox.setChecked(ascending);
                saveAscendingForTab(tab, ascending);

                sortEventDispatcher.postSortForTab(tab);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Matches the same four tab keys as postSortForTab; an unknown key saves nothing but is still
     * logged.
     */
    private void saveAscendingForTab(String tab, boolean ascending) {
        if (tab.equals("SONG")) {
            SettingsStore.setSongSortAscending(this.context, ascending);
        }
        Log.d("alexdev", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM")) {
            SettingsStore.setAlbumSortAscending(this.context, ascending);
        }
        if (tab.equals("ARTIST")) {
            SettingsStore.setArtistSortAscending(this.context, ascending);
        }
        if (tab.equals("PLAYLIST")) {
            SettingsStore.setPlaylistSortAscending(this.context, ascending);
        }
    }

    /**
     * For an unknown tab, ascending keeps its previous value: false on a new instance, otherwise
     * whatever the last tab loaded.
     */
    private void loadAscendingForTab(String tab) {
        Log.d("alexdev", "checkSortAscendingByTab :: " + tab);
        if (tab.equals("SONG")) {
            ascending = SettingsStore.isSongSortAscending(this.context);
        }
        if (tab.equals("ALBUM")) {
            ascending = SettingsStore.isAlbumSortAscending(this.context);
        }
        if (tab.equals("ARTIST")) {
            ascending = SettingsStore.isArtistSortAscending(this.context);
        }
        if (tab.equals("PLAYLIST")) {
            ascending = SettingsStore.isPlaylistSortAscending(this.context);
        }
    }

    /**
     * Applies the flags from loadSortChecks to all four groups, hidden ones included, without
     * reading SettingsStore itself.
     */
    private void restoreSortChecks() {
        titleRadio.setChecked(titleChecked);
        albumRadio.setChecked(albumChecked);
        artistRadio.setChecked(artistChecked);
        durationRadio.setChecked(durationChecked);
        songDateModifiedRadio.setChecked(songDateModifiedChecked);

        albumNameRadio.setChecked(albumNameChecked);
        albumTracksRadio.setChecked(albumTracksChecked);

        artistNameRadio.setChecked(artistNameChecked);
        artistAlbumsRadio.setChecked(artistAlbumsChecked);
        artistTracksRadio.setChecked(artistTracksChecked);

        playlistNameRadio.setChecked(playlistNameChecked);
        playlistDateAddedRadio.setChecked(playlistDateAddedChecked);
        playlistDateModifiedRadio.setChecked(playlistDateModifiedChecked);
    }

    /**
     * For a known tab, shows exactly one group container and hides the other three. For an unknown
     * tab, all four keep the visibility set in the layout.
     */
    private void showViewsForTab(String tab) {
        if (tab.equals("SONG")) {
            menuSongLayout.setVisibility(View.VISIBLE);
            menuPlaylistLayout.setVisibility(View.GONE);
            menuArtistsLayout.setVisibility(View.GONE);
            menuAlbumLayout.setVisibility(View.GONE);
        }
        if (tab.equals("ALBUM")) {
            menuSongLayout.setVisibility(View.GONE);
            menuAlbumLayout.setVisibility(View.VISIBLE);
            menuArtistsLayout.setVisibility(View.GONE);
            menuPlaylistLayout.setVisibility(View.GONE);
        }
        if (tab.equals("ARTIST")) {
            menuSongLayout.setVisibility(View.GONE);
            menuPlaylistLayout.setVisibility(View.GONE);
            menuArtistsLayout.setVisibility(View.VISIBLE);
            menuAlbumLayout.setVisibility(View.GONE);
        }
        if (tab.equals("PLAYLIST")) {
            menuSongLayout.setVisibility(View.GONE);
            menuPlaylistLayout.setVisibility(View.VISIBLE);
            menuArtistsLayout.setVisibility(View.GONE);
            menuAlbumLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Calls the getter again for each comparison and sets a flag only when the stored value equals
     * that choice, so a stored value matching no listed constant leaves its whole group unchecked.
     */
    private void loadSortChecks() {
        titleChecked = (SettingsStore.getSongSort(this.context)).equals(SongSort.NAME);
        albumChecked = (SettingsStore.getSongSort(this.context)).equals(SongSort.ALBUM);
        artistChecked = (SettingsStore.getSongSort(this.context)).equals(SongSort.ARTIST);
        durationChecked = (SettingsStore.getSongSort(this.context)).equals(SongSort.DURATION);
        songDateModifiedChecked = (SettingsStore.getSongSort(this.context)).equals(SongSort.DATE_MODIFIED);

        albumNameChecked = (SettingsStore.getAlbumSort(this.context)).equals(AlbumSort.NAME);
        albumTracksChecked = (SettingsStore.getAlbumSort(this.context)).equals(AlbumSort.NO_OF_TRACKS);

        artistNameChecked = (SettingsStore.getArtistSort(this.context)).equals(ArtistSort.NAME);
        artistAlbumsChecked = (SettingsStore.getArtistSort(this.context)).equals(ArtistSort.NO_OF_ALBUMS);
        artistTracksChecked = (SettingsStore.getArtistSort(this.context)).equals(ArtistSort.NO_OF_TRACKS);

        playlistNameChecked = (SettingsStore.getPlaylistSort(this.context)).equals(PlaylistSort.NAME);
        playlistDateAddedChecked = (SettingsStore.getPlaylistSort(this.context)).equals(PlaylistSort.DATE_ADDED);
        playlistDateModifiedChecked = (SettingsStore.getPlaylistSort(this.context)).equals(PlaylistSort.DATE_MODIFIED);
    }
}
