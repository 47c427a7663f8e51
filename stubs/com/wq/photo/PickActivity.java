// Stand-in for the photo picker library's picking screen: lists the .jpg/.jpeg/.png files of the device's pictures
// folder and the app's own, newest first, and answers RESULT_OK with the chosen absolute paths as the
// ArrayList<String> extra "data"; back cancels.
package com.wq.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickActivity extends Activity {

    public static final String EXTRA_MAX_PICK_SIZE = "maxPickSize";
    public static final String EXTRA_BAR_COLOR = "actionBarColor";
    public static final String EXTRA_STATUS_BAR_COLOR = "statusBarColor";

    private final List<File> pictures = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxPickSize = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_PICK_SIZE, 1));
        int barColor = getIntent().getIntExtra(EXTRA_BAR_COLOR, Color.DKGRAY);
        if (getIntent().hasExtra(EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(getIntent().getIntExtra(EXTRA_STATUS_BAR_COLOR, barColor));
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(barColor);
        TextView title = new TextView(this);
        title.setText(maxPickSize > 1 ? "选择图片（最多" + maxPickSize + "张）" : "选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findPictures(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : pictures) names.add(file.getParentFile().getName() + "/" + file.getName());

        list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setPadding(pad, pad, pad, pad);
        if (maxPickSize == 1) {
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(pictures.get(position).getAbsolutePath());
                    answer(paths);
                }
            });
        } else {
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (list.getCheckedItemCount() > maxPickSize) list.setItemChecked(position, false);
                }
            });
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> paths = new ArrayList<>();
                    SparseBooleanArray checked = list.getCheckedItemPositions();
                    for (int i = 0; i < pictures.size(); i++) {
                        if (checked.get(i)) paths.add(pictures.get(i).getAbsolutePath());
                    }
                    if (!paths.isEmpty()) answer(paths);
                }
            });
            bar.addView(done);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        list.setEmptyView(empty);
        setContentView(root);
    }

    private void findPictures(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findPictures(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                pictures.add(file);
            }
        }
    }

    private void answer(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        finish();
    }
}
