/*
 * Shows a grid of at most three cells: one per picked AlbumFile, plus a trailing camera cell while
 * fewer than three are picked. Tapping a photo reports its index to PhotoClickListener. Tapping
 * the camera cell takes out a file whose path equals cameraPath, asks PhotoSelectionListener to
 * refresh, then opens the Album multi-picker preset with the remaining files. The picker result
 * comes back through replacePhoto together with replaceIndex. The file list is shared with the
 * caller and changed in place.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import zalvofen.ycky.com.netcollection.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallelia.util.StringUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AlbumFile> albumFiles;
    /**
     * Must be set before the camera cell is tapped, since that click calls refresh and
     * replacePhoto on it directly.
     */
    public PhotoSelectionListener callback;
    /**
     * Index the last cameraPath match was removed from; it keeps its previous value when nothing
     * matches and is passed back with the picker result.
     */
    private int replaceIndex;
    /**
     * When not empty, the file with this path is taken out of the list before the picker opens
     * again.
     */
    private String cameraPath;
    private boolean cameraEnabled;

    public String getCameraPath() {
        return cameraPath;
    }

    public void setCameraPath(String cameraPath) {
        this.cameraPath = cameraPath;
    }

    public PhotoSelectionListener getCallback() {
        return callback;
    }

    public void setCallback(PhotoSelectionListener callback) {
        this.callback = callback;
    }

    /**
     * Serves as both the picker's column count and its selection limit: 2 when cameraPath is set,
     * otherwise 3.
     */
    private int columnCount;


    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public PhotoGridAdapter(Context context, boolean cameraEnabled, ArrayList<AlbumFile> albumFiles, PhotoClickListener clickListener) {
        this.context = context;
        this.cameraEnabled = cameraEnabled;
        this.albumFiles = albumFiles;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // 0 files give 1 cell (camera only), 2 files give 3 cells, and 3 or more files give 3
        // photo cells with no camera cell.
        return (albumFiles.size() < 3) ? albumFiles.size() + 1 : 3;
    }

    @Override
    public Object getItem(int position) {
        return albumFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new cell with its own listener and
        // Glide target.
        View photoView = LayoutInflater.from(context).inflate(R.layout.photo_layout, parent, false);
        ImageView iv = (ImageView) photoView.findViewById(R.id.imageView);
        if (position < albumFiles.size()) {
            // Memory and disk caches are skipped so a file rewritten at the same path loads fresh
            // instead of showing the cached image.
            Glide.with(context).load(albumFiles.get(position).getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(position);
                }
            });
        } else {
            iv.setImageDrawable(context.getResources().getDrawable(R.drawable.photo_camara));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(cameraPath)) {
                        for (int i = 0; i < albumFiles.size(); i++) {
                            if (cameraPath.equals(albumFiles.get(i).getPath())) {
                                replaceIndex = i;
                                albumFiles.remove(i);
                            }
                        }
                        columnCount = 2;
                    } else {
                        columnCount = 3;
                    }
                    // Refresh runs before the picker opens so the grid already drops the removed
                    // file.
                    callback.refresh();
                    // checkedList presets the picker with the current files, and requestCode 200
                    // is the value checked in onResult.
                    Album.image(context)
                            .multipleChoice().requestCode(200)
                            .camera(true)
                            .columnCount(columnCount)
                            .selectCount(columnCount)
                            .checkedList(albumFiles)
                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                @Override
                                public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                                    // Only results for request 200 are forwarded to the listener.
                                    if (requestCode == 200) {
                                        callback.replacePhoto(result, replaceIndex);
                                    }
                                }
                            })
                            .start();
                }
            });
        }
        return photoView;
    }

    private PhotoClickListener clickListener;

    public interface PhotoClickListener {
        void onItemClick(int position);
    }

    public interface PhotoSelectionListener {
        void refresh();

        void replacePhoto(ArrayList<AlbumFile> result, int index);
    }
}
