/*
 * Shows a swipeable view of the album images passed in the "pics" extra, starting at the 1-based
 * "position" extra, with an n/total indicator. The pager adapter loads each page's image from its
 * file path. It reports every page as changed, so after a deletion all pages are rebuilt from
 * albumFiles. Deleting the current image asks for confirmation, sets the image list as the result,
 * and requests finish once the list is empty.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.c.a.f;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_check_phtoto)
public class CheckPhtotoActivity extends BaseActivity {

    PagerAdapter pagerAdapter;
    @ViewInject(R.id.photo_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.photo_ind)
    private TextView indicator;
    @ViewInject(R.id.photo_delete)
    private ImageView deleteButton;

    /**
     * 1-based index of the first image to show, as read from the Intent; the pager opens at
     * position - 1.
     */
    private int position;

    /**
     * Local list that backs the pager; deletions act on it.
     */
    private ArrayList<AlbumFile> albumFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        f.a(this)
                .a(R.color.black).f();
        readIntent();
        setupPager();
    }

    /**
     * 接受本act的Intent参数 在初始化开始进行
     */
    private void readIntent() {
        Intent intent = getIntent();
        // The "pics" extra must be present, since its items are copied straight into albumFiles.
        ArrayList<AlbumFile> albumFiles1 = (ArrayList<AlbumFile>) intent.getSerializableExtra("pics");
        position = intent.getIntExtra("position", 0);
        albumFiles.clear();
        albumFiles.addAll(albumFiles1);
        // Example: position 2 with five images shows 2/5, and the pager opens at index 1.
        indicator.setText(position + "/" + albumFiles.size());
    }

    private void setupPager() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView img = new ImageView(CheckPhtotoActivity.this);
                img.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Memory and disk caches are both skipped, so each page reads its file afresh.
                Glide.with(CheckPhtotoActivity.this).load(albumFiles.get(position).getPath()).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((ImageView) object);
            }

            @Override
            public int getCount() {
                return albumFiles.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is
                // how a removed image disappears.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pager indexes start at 0, so page i is shown as i + 1.
                indicator.setText(i + 1 + "/" + albumFiles.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Handles the back and delete views: back closes the screen, and delete asks for confirmation
     * first.
     */
    public void click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.photo_back:
                finish();
                break;
            case R.id.photo_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    private void confirmDelete() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.build().setTitle("提示").setMessage("是否删除图片")
                .setPositiveButton("是", view -> {
                    // On yes, the current pager index selects the image to remove. The result
                    // Intent carrying albumFiles is set before the removal.
                    int pos = viewPager.getCurrentItem();
                    Intent intent = new Intent();
                    intent.putExtra("pics", albumFiles);
                    setResult(RESULT_OK, intent);
                    if (albumFiles.size() > pos) {
                        albumFiles.remove(pos);
                    }
                    // Finish is requested when no images remain, but the refresh below still runs.
                    if (albumFiles.size() == 0) {
                        finish();
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // Read after notifyDataSetChanged so it reflects the page the pager settles
                    // on. With three images, deleting the third leaves 2/2 once the pager shows
                    // index 1.
                    indicator.setText(viewPager.getCurrentItem() + 1 + "/" + albumFiles.size());
                }).setNegativeButton("否", view -> {

        }).show();
    }

}
