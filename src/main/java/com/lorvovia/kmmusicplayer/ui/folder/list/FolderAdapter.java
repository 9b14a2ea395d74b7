/*
 * Fills a RecyclerView with folder rows. The adapter keeps the list it was given by reference, so
 * the owner changes that list and then calls a notify method. Each row's holder reads
 * folders.get(position) in setPosition, sets the name, path and formatted creation date, and picks
 * an icon by asking the database whether the folder is excluded. It sends menu-button and row
 * clicks to the FolderItemListener. onCreateViewHolder and onBindViewHolder only hand off to the
 * public create and bind methods.
 */
package com.lorvovia.kmmusicplayer.ui.folder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.OnSingleClickListener;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private FolderItemListener listener;
    /**
     * The same list object the owner passed in; getItemCount and setPosition read it live, so
     * after changing it the owner must notify the adapter.
     */
    private List<Folder> folders;
    private Context context;

    public FolderAdapter(Context context, List<Folder> folders, FolderItemListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * A non-static inner class, so each holder can read the adapter's folders, context and
     * listener.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;

        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;

        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding; this must happen before
            // setPosition touches them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
            // The position must be a valid index into the shared list, otherwise get throws
            // IndexOutOfBoundsException.
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The pattern gives two-digit day, two-digit month and four-digit year, separated by
            // slashes.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));

            // This runs a database check each time a row is bound, on the thread doing the
            // binding. The same drawable serves as placeholder and image, so the icon shows at
            // once.
            if (DatabaseManager.getInstance().getHelper().isExcludeFolder(folder.getId())) {
                MediaUtils.loadImage(context, R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                MediaUtils.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }

            // Listeners are set again on every bind so a recycled row reports the folder and
            // position it now shows. The position is the one captured when the row was bound.
            ibItemFolderMore.setOnClickListener((view) -> {
                if (listener != null)
                    listener.onFolderMenuClick(view, folder, position);
            });

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null)
                        listener.onFolderClick(folder);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFolderViewHolder is the only source of holders and it
        // returns FolderAdapter.ViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // gives the row correct layout parameters.
        return new FolderAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so an empty list shows no rows.
        return folders.size();
    }
}
