/*
 * Backs a RecyclerView of folders in which tapping a row toggles that folder in a selection list,
 * and two buttons per row hand the folder to a FolderActionListener. The folder list is held by
 * reference, so the owner changes it in place and then calls a notify method. Each bind goes
 * through ViewHolder.setPosition, which fills the texts, syncs the checkbox from selectedFolders
 * and re-attaches the click handlers. The owner reads the selection through getSelectedFolders and
 * resets it with clearSelection.
 */
package com.lorvovia.kmmusicplayer.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Folder> folders;
    /**
     * Shared by every row and returned by reference from getSelectedFolders. Membership checks use
     * List.contains, so they depend on Folder's equals.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private FolderActionListener listener;
    /**
     * Fixed at construction, so all holders this adapter creates show the same button and folder
     * icons.
     */
    private boolean isBlacklist = false;

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean isBlacklist, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.isBlacklist = isBlacklist;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so later taps and clearSelection change what callers
     * already hold.
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binding is delegated to the holder; every holder created here is a ViewHolder, so the call
     * reaches its setPosition override.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
    }

    /**
     * A full refresh is needed because each checkbox only reflects the selection when its row is
     * bound again.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        /**
         * Icons depend only on isBlacklist, so they are set once when the holder is created
         * instead of on every bind.
         */
        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            if (isBlacklist) {
                btnShow.setImageResource(R.drawable.show);
                MediaUtils.loadImage(v.getContext(), R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                MediaUtils.loadImage(v.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }


        /**
         * Only blanks the title and path; the real values are written in setPosition.
         */
        @Override
        protected void bindData() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        /**
         * Runs on every bind. The handlers are replaced each time, so a recycled holder always
         * acts on the folder at its current position, never on one it showed earlier.
         */
        @Override
        public void setPosition(final int position) {
            super.setPosition(position);
            final Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // Re-syncs the checkbox each bind, since a recycled row may still show the previous
            // folder's checked state.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }
            // Tapping a row flips membership and updates the checkbox directly, without notifying
            // the adapter. For example, two taps on the same row add the folder and then remove it
            // again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedFolders.contains(folder)) {
                        selectedFolders.remove(folder);
                        cbItemFolderSelected.setChecked(false);
                    } else {
                        selectedFolders.add(folder);
                        cbItemFolderSelected.setChecked(true);
                    }
                }
            });

            btnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding the folder before calling the listener lets the owner's success
                    // handler find it in the selection. The folder is added even if it is already
                    // selected.
                    selectedFolders.add(folder);
                    listener.onFolderShow(position, folder);
                }
            });
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFolderInfo(position, folder);
                }
            });
        }
    }
}
