/*
 * Lists the sticker images cached for this app in a grid and shares the one tapped as an image
 * stream. onCreate reads the cache directory once and sorts it. It then hands the stickers list to
 * both the adapter and the click handler, so grid positions and shared files always match. An
 * optional large preview of one file shares that same file when tapped. Both paths end in share,
 * which sends either to one named package or through the system chooser.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

/**
 * The sticker ("articon") page: the stickers cached under cacheDir/stickers/shortName, one of them
 * opened when "stickerFilePath" is given. A tap shares the sticker, straight to the "directShare"
 * package when one is named.
 */
public class ArticonActivity extends AppCompatActivity {
    public static boolean fromShortcut;
    /**
     * Backs the grid adapter and is indexed by the click listener. It is filled only once, in
     * onCreate.
     */
    public List<File> stickers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.articon_activity);
        // listFiles returns null when the directory is missing or is not a directory, so the grid
        // then stays empty rather than failing.
        File[] files = new File(getCacheDir() + "/stickers" + File.separator + SysApplication.shortName).listFiles();
        if (files != null) {
            // Files compare by their abstract path names, so the grid order stays the same across
            // launches for the same cache contents.
            Arrays.sort(files);
            stickers.addAll(Arrays.asList(files));
        }
        // Each cell is a square twice the system launcher icon size, in pixels.
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 2;
        GridView grid = findViewById(R.id.gvStickers);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, stickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is. Its size is set on every bind, and Glide
                // replaces whatever image it showed before.
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                Glide.with(ArticonActivity.this).load(getItem(position)).into(view);
                return view;
            }
        });
        // The position indexes the same stickers list the adapter holds, so a tap always shares
        // the file drawn in that cell.
        grid.setOnItemClickListener((parent, view, position, id) -> share(stickers.get(position)));
        String path = getIntent().getStringExtra("stickerFilePath");
        // The preview appears only when the extra names an existing regular file. A missing extra
        // or a directory leaves the preview hidden.
        if (path != null && new File(path).isFile()) {
            ImageView sticker = findViewById(R.id.ivSticker);
            Glide.with(this).load(new File(path)).into(sticker);
            sticker.setVisibility(View.VISIBLE);
            sticker.setOnClickListener(v -> share(new File(path)));
        }
    }

    public void share(File sticker) {
        // The authority is the package name plus ".fileprovider". The sticker must lie under a
        // path that provider exposes, or getUriForFile throws IllegalArgumentException. The
        // read-grant flag lets the receiving app open the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", sticker))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The target package is read from the launching intent on every share, so every tap goes
        // to the same place.
        String target = getIntent().getStringExtra("directShare");
        if (!TextUtils.isEmpty(target)) {
            // Restricting the intent to one package skips the chooser. If that package has no
            // activity for ACTION_SEND of images, startActivity throws ActivityNotFoundException.
            startActivity(send.setPackage(target));
        } else {
            startActivity(Intent.createChooser(send, getString(R.string.share_via)));
        }
    }
}
