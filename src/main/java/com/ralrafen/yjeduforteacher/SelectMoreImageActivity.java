/*
 * Lists every existing image path from the device's MediaStore, read once in onCreate into
 * li_allImage, in a grid whose checkboxes mirror li_selected. Tapping a cell toggles its path and
 * refreshes both the grid and the finish button. The finish button returns the selection with
 * RESULT_OK, while leaving any other way sends back no result data.
 */
package com.ralrafen.yjeduforteacher;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择多张图片，完成后以 "fileUrls"（ArrayList&lt;String&gt;，本地路径）返回
 */
public class SelectMoreImageActivity extends BaseFragmentActivity {

	private List<String> li_allImage = new ArrayList<String>();
	/**
	 * An ArrayList because putStringArrayListExtra needs one; paths stay in tap order.
	 */
	private ArrayList<String> li_selected = new ArrayList<String>();
	private Button btn_finish;
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_more_image);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		GridView gv_image = (GridView) findViewById(R.id.gv_image);
		// Runs before the adapter is created, so the grid's first layout already has every path;
		// the query runs on the calling thread.
		loadImages();
		adapter = new ImageGridAdapter();
		gv_image.setAdapter(adapter);
		gv_image.setEmptyView(findViewById(R.id.tv_noImage));
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = li_allImage.get(position);
				// remove returns true when the path was selected, so one tap adds it and a second
				// tap removes it.
				if (!li_selected.remove(path)) {
					li_selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateFinishButton();
			}
		});
		updateFinishButton();
	}

	/**
	 * 读取相册中的全部图片，最新的在前
	 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose path is null or whose file no longer exists are dropped.
				if (path != null && new File(path).exists()) {
					li_allImage.add(path);
				}
			}
		} catch (Exception e) {
			// A failing query keeps whatever paths were read before it, and finally still closes
			// the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void updateFinishButton() {
		btn_finish.setText("完成(" + li_selected.size() + ")");
		// Disabled with no selection, so the caller never receives an empty list from this button.
		btn_finish.setEnabled(li_selected.size() > 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_finish) {
			Intent data = new Intent();
			data.putStringArrayListExtra("fileUrls", li_selected);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return li_allImage.size();
		}

		@Override
		public Object getItem(int position) {
			return li_allImage.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_griditem, null);
			}
			String path = li_allImage.get(position);
			MyApp.getInstance().ImageLoader("file://" + path,
					(ImageView) convertView.findViewById(R.id.img_item), 0,
					R.drawable.friends_sends_pictures_no);
			((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(li_selected.contains(path));
			return convertView;
		}
	}
}
