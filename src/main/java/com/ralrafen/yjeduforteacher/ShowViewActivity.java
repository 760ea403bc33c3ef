/*
 * Plays back a recorded explanation delivered as a password-protected zip file whose path arrives
 * in the intent extra "file". onCreate unpacks it into the temp directory, reads the point data,
 * and creates a sound manager over the sound file. It also decodes an optional background image,
 * deleting the extracted point and image files once they are loaded. initView then stacks a title
 * bar over a PlayBackLayout built from those objects. Any failure while loading, or missing point
 * data, closes the activity.
 */
package com.ralrafen.yjeduforteacher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.method.MySoundMannager;
import com.prinerio.studystarforteacher.model.PointListBean;
import com.prinerio.studystarforteacher.myview.PlayBackLayout;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ReadWriteFileUtil;
import com.prinerio.studystarforteacher.utils.ZipUtil;

import java.io.File;

public class ShowViewActivity extends BaseFragmentActivity implements View.OnClickListener{
	private PointListBean pointListBean;
	private MySoundMannager mannager;
	private RelativeLayout title_layout;
	private Bitmap bg;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			String filePath = getIntent().getStringExtra("file");	//要解压的文件路径
			ZipUtil.unZipFileWithPassword(filePath, Constants.tempFileDir);	//解压缩       ---》讲解数据文件
			pointListBean = ReadWriteFileUtil.readPointDataFromFile(this);
			File pointFile = new File(Constants.pointFilePath);
			// The point data is already held in pointListBean, so its temporary file can go; the
			// sound file is left in place for the sound manager.
			pointFile.delete();	//删除临时存放在内置存储卡的讲解数据文件
			mannager = new MySoundMannager(Constants.soundFilePath, this);
			
			File bgImg = new File(Constants.bgImgFilePath);
			if(bgImg.exists()) {		//背景图存在,则手动设置背景图
				bg = BitmapFactory.decodeFile(Constants.bgImgFilePath);
				// The bitmap is fully decoded into memory before its file is removed, so these two
				// lines must keep this order.
				bgImg.delete();
			}
			
			initView();
			
		} catch (Exception e) {			
			e.printStackTrace();
			finish();
		}

		
	}

	private void initView() {
		// finish only schedules the close, so the return is needed to avoid building views from
		// null data.
		if(pointListBean==null || pointListBean.getPointList() == null){
			finish();
			return;
		}
		
		title_layout = (RelativeLayout) View.inflate(this, R.layout.layout_title_replay, null);
		title_layout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, 
						(int)getResources().getDimension(R.dimen.activity_title_height)));
		tv_title = (TextView) title_layout.findViewById(R.id.tv_title);
		tv_title.setText(pointListBean.getTitle());
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#3496E1"));
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		layout.addView(title_layout);
		layout.addView(new PlayBackLayout(this,pointListBean,mannager,bg));
		setContentView(layout);
		
	    
	}
	
}
