/*
 * Shows a browsable tree of folders and audio files, keeps a stack of visited folders, and starts
 * playback when an audio file is tapped. Its presenter loads the folder on top of pathStack and
 * calls showFiles, which rebuilds the adapter, the list of playable songs and the empty state from
 * presenter.getFiles(). Tapping a folder pushes it and loads it; back pops it and reloads the
 * folder underneath, and the scroll position saved on tap is restored. The presenter is attached
 * in onCreateView and detached in onDestroyView, and the list is set up in onActivityCreated, once
 * views are bound.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SongContextMenu;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.custom.ScrollListener;
import com.lorvovia.kmmusicplayer.ui.folder.list.FolderFragment;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.player.PlayerActivity;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;
import com.lorvovia.kmmusicplayer.utils.AdManager;
import com.lorvovia.kmmusicplayer.utils.AdViewUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends FolderTreeFragment implements FolderTreeView, FileItemListener, SongClickListener
{
	@BindView(R.id.rv_audio)
	RecyclerView rvFolder;
	@BindView(R.id.btn_show_root)
	SwitchCompat swShowRoot;
	@BindView(R.id.swipe_refresh_folders)
	SwipeRefreshLayout swipeRefreshFolders;
	@BindView(R.id.tv_current_path)
	TextView tvCurrentPath;
	@BindView(R.id.box_search)
	View searchBox;

	@BindView(R.id.iv_no_data)
	ImageView ivSongNoSong;
	@BindView(R.id.tv_no_data)
	TextView tvSongNoSong;
	@BindView(R.id.ll_ads_container_empty)
	LinearLayout llAdsContainerEmptySong;

	private Context context;

	/**
	 * Navigation history whose top entry is the folder on screen; each entry also holds the list
	 * position and view offset to restore when the user returns to it.
	 */
	private Stack<FileInfo> pathStack = new Stack<>();
	private FolderTreePresenter presenter;
	/**
	 * Only the files that carry a Song, in list order, so playAll and the context menu index into
	 * this list rather than into adapter positions.
	 */
	private ArrayList<Song> songs = new ArrayList<Song>();

	private SongContextMenu songMenu;

	private Unbinder unbinder;

	public static AudioFragment newInstance()
	{
		Bundle args = new Bundle();
		AudioFragment fragment = new AudioFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_audios, container, false);
		unbinder = ButterKnife.bind(this,v);
		context = getContext();
		ivSongNoSong.setImageResource(R.drawable.ic_no_song);
		tvSongNoSong.setText(R.string.tab_song_no_song);
		presenter = new FolderTreePresenter(context);
		presenter.attachView(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setupFolderList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// Each time the page becomes visible the switch is forced back to checked.
		if(isVisibleToUser)
			swShowRoot.setChecked(true);
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	public void refreshAds()
	{
		super.refreshAds();
		try {
			// The empty-state ad only appears when the flag is on, the loaded folder has no files
			// and this page is visible; any exception here is printed and ignored.
			if (FeatureFlags.cacheEnabled && presenter.getFiles().isEmpty() && getUserVisibleHint())
			{
				((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);
				UtilsLib.startResizeHeightViewAnimation(searchBox, 200L, getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
				AdViewUtils.attachAdView(llAdsContainerEmptySong, AdManager.emptyBanner);
				// The no-song image gives way to the banner only when the banner exists and is
				// visible; otherwise the image stays.
				if (AdManager.emptyBanner != null && AdManager.emptyBanner.getVisibility() == View.VISIBLE)
				{
					ivSongNoSong.setVisibility(View.GONE);
				} else
				{
					ivSongNoSong.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnTouch(R.id.btn_show_root)
	public boolean switchStatus(SwitchCompat view, MotionEvent event)
	{
		// On finger lift the switch is kept checked and the parent's details panel is shown.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			swShowRoot.setChecked(true);
			if(getParentFragment() instanceof FolderFragment)
			{
				((FolderFragment)getParentFragment()).showDetailsPanel();
			}
		}
		// Returning true consumes every touch event, so the switch never toggles itself off.
		return true;
	}

	private void setupFolderList()
	{

		// The stack is seeded only when empty, so a view recreated on the same fragment instance
		// resumes in the folder it left.
		if(pathStack.size()==0)
		{
			// With an SD card the root is "/" and the path label is hidden; otherwise the internal
			// storage path is the root and is shown with a trailing slash.
			if(DocumentUtils.getSdCardPath(context)!=null)
			{
				pathStack.add(new FileInfo( "/","/"));
				tvCurrentPath.setVisibility(View.GONE);
			}
			else
			{
				pathStack.add(new FileInfo(DocumentUtils.getInternalStoragePath(),"/"));
				tvCurrentPath.setText(DocumentUtils.getInternalStoragePath() + "/");
				tvCurrentPath.setVisibility(View.VISIBLE);
			}
		}

		// Every load reads the top of the stack, so pathStack must never be empty here;
		// handleBackPress keeps at least one entry.
		presenter.loadFolder(pathStack.lastElement().getPath());
		// A pull to refresh reloads the current folder and brings the search box back to toolbar
		// height; updateFileList stops the spinner.
		swipeRefreshFolders.setOnRefreshListener(() ->
		{
				presenter.loadFolder(pathStack.lastElement().getPath());
				UtilsLib.startResizeHeightViewAnimation(searchBox,200L,getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
		});
		adapter = new FileMemoryAdapter(getContext(), presenter.getFiles(), this,this);
		// GridLayoutManager extends LinearLayoutManager, so the cast in updateFileList works in
		// either mode.
		rvFolder.setLayoutManager(!isGridMode() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(),2));
		rvFolder.setItemAnimator(new DefaultItemAnimator());
		rvFolder.setAdapter(adapter);
		// Scrolling collapses the search box to zero height or restores it to toolbar height, each
		// over 200 ms.
		rvFolder.addOnScrollListener(new ScrollListener()
		{
			@Override
			public void onHide()
			{
				UtilsLib.startResizeHeightViewAnimation(searchBox,200L,0);
			}

			@Override
			public void onShow()
			{
				UtilsLib.startResizeHeightViewAnimation(searchBox,200L,getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
			}
		});

	}

	private void updateFileList()
	{
		if(swipeRefreshFolders.isRefreshing())
			swipeRefreshFolders.setRefreshing(false);
		// The song list is rebuilt on every load, so it always matches the folder on screen.
		songs.clear();
		for(FileInfo file:presenter.getFiles())
		{
			if(file.song!=null)
				songs.add(file.song);
		}
		adapter.updateFiles(presenter.getFiles());
		if(adapter.getItemCount()==0)
		{
			rvFolder.setVisibility(View.GONE);
			tvSongNoSong.setVisibility(View.VISIBLE);
			ivSongNoSong.setVisibility(View.VISIBLE);
			llAdsContainerEmptySong.setVisibility(View.VISIBLE);
			// An empty folder reruns refreshAds() to show the empty-state ad and toolbar.
			refreshAds();
		}
		else
		{
			rvFolder.setVisibility(View.VISIBLE);
			tvSongNoSong.setVisibility(View.GONE);
			ivSongNoSong.setVisibility(View.GONE);
			llAdsContainerEmptySong.setVisibility(View.GONE);
		}
		// A nonzero position was saved by onItemClick before entering a subfolder; after back it
		// restores the list, for example position 12 with offset -40 puts item 12 forty pixels
		// above the top.
		if(pathStack.lastElement().currentPosition!=0)
		{
			((LinearLayoutManager)rvFolder.getLayoutManager()).scrollToPositionWithOffset
					(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
			// Clearing the saved values stops a later refresh of the same folder from jumping
			// again; a saved position of 0 is never restored, since 0 means none.
			pathStack.lastElement().currentPosition = 0;
			pathStack.lastElement().offsetPosition = 0;
		}
	}

	@Override
	public void showFiles(String path, List<FileInfo> list)
	{
		// The path and list arguments are unused; the presenter's own file list must already be
		// updated when this is called.
		updateFileList();
	}

	@Override
	public void onItemClick(View view, FileInfo fileInfo, int pos)
	{
		String currentPath = fileInfo.getPath();
		if(currentPath==null || currentPath.isEmpty())
			return;
		File file = new File(currentPath);
		// The position and offset are stored on the current folder before a subfolder is pushed,
		// so handleBackPress can return to them.
		pathStack.lastElement().currentPosition = pos;
		pathStack.lastElement().offsetPosition = view.getTop();
		if (file.isDirectory())
		{
			pathStack.push(fileInfo);
			tvCurrentPath.setVisibility(View.VISIBLE);
			tvCurrentPath.setText(fileInfo.getPath());
			presenter.loadFolder(pathStack.lastElement().getPath());
			rvFolder.scrollToPosition(0);
		} else
		{
			Song song = DatabaseManager.getInstance().getHelper().getSongByPath(fileInfo.getPath());
			if (song == null)
				return;
			// Tapping the song already loaded opens the player screen with request code 12 instead
			// of restarting playback.
			if (MusicPlayer.getCurrentSong().cursorId == song.cursorId)
			{
				Intent intent = new Intent(context, PlayerActivity.class);
				((Activity) context).startActivityForResult(intent, 12);
			} else
			{
				// Any other song starts the folder's songs as a queue from this song's index in
				// songs.
				MusicPlayer.playAll(songs, songs.indexOf(song), true);
			}
		}
	}

	@Override
	public void onSongClick(Song song, int pos)
	{
		// A match on either the file path or cursorId counts as the current song and opens the
		// player.
		if (song.getData().equals(MusicPlayer.getCurrentSong().getData()))
		{
			Intent intent = new Intent(context, PlayerActivity.class);
			((Activity) context).startActivityForResult(intent, 12);
		} else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId)
		{
			Intent intent = new Intent(context, PlayerActivity.class);
			((Activity) context).startActivityForResult(intent, 12);
		} else
		{
			MusicPlayer.playAll(songs, songs.indexOf(song), true);
		}
	}


	@Override
	public void onMoreOptionClick(View view, FileInfo fileInfo, int pos)
	{

	}

	@Override
	public void onSongMoreClick(View v, Song song, int pos)
	{
		// The menu is created on first use and reused afterwards.
		if (songMenu == null)
			songMenu = new SongContextMenu(context, getChildFragmentManager());
		songMenu.showMenu(v, song, songs.indexOf(song),songs);
	}

	// Swallows clicks so they don't fall through to the views underneath.
	@OnClick({R.id.box_search,R.id.root_container})
	public void fakeClick(View view)
	{

	}


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unbinder.unbind();
		// The presenter attached in onCreateView is detached here, after the views are unbound.
		presenter.detachView();
	}

	@Override
	protected boolean handleBackPress()
	{
		// Back goes up one folder only when there is a parent folder and the parent fragment's
		// details panel is not showing; the root entry is never popped.
		if(pathStack.size()>1 && !(getParentFragment() instanceof FolderFragment && ((FolderFragment) getParentFragment()).detailsVisible))
		{
			pathStack.pop();
			presenter.loadFolder(pathStack.lastElement().getPath());
			tvCurrentPath.setText(pathStack.lastElement().getPath());
			// The label is hidden only at the "/" root; the internal storage root stays labelled.
			if (pathStack.lastElement().getPath().equals("/"))
				tvCurrentPath.setVisibility(View.GONE);
			else
				tvCurrentPath.setVisibility(View.VISIBLE);
			return true;
		}
		else
		{
			// At the root, a first back press shows the parent's details panel and is consumed;
			// only when it is already visible does back reach the base class.
			if(getParentFragment()!=null && getParentFragment() instanceof FolderFragment)
			{
				FolderFragment folderFragment = (FolderFragment)getParentFragment();
				if(!folderFragment.detailsVisible)
				{
					folderFragment.showDetailsPanel();
					return true;
				}
			}
		}
		return super.handleBackPress();
	}

	/**
	 * Returning true switches the list to a two-column grid in setupFolderList.
	 */
	public boolean isGridMode() {
		return false;
	}
}
