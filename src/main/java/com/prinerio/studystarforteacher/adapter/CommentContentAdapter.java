/*
 * Binds a list of paper comments to rows that show the poster name, content, time and avatar, plus
 * a like button. Tapping the like button sends the comment's objectId and the current user's id
 * and name to GOOD_FOR_COMMENT. The params pass through WechatCallbackApi.getSignature first. A
 * "0" reply adds one to the number shown on that button; any other reply, a failure or a timeout
 * shows a toast instead. The adapter holds the caller's list by reference, so rows reflect that
 * list as it is at bind and click time.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.TSqComments;
import com.prinerio.studystarforteacher.tool.MyTextUtils;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;
import com.ralrafen.yjeduforteacher.R;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 试卷评论adapter */
public class CommentContentAdapter extends BaseAdapter {

	private Context mContext;
	private List<TSqComments> li_content;

	public CommentContentAdapter(Context mContext, List<TSqComments> li_content) {
		this.mContext = mContext;
		this.li_content = li_content;
	}

	@Override
	public int getCount() {
		return li_content.size();
	}

	@Override
	public Object getItem(int position) {
		return li_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so it is created only when no recycled row is
			// offered; after that it is reused through the ViewHolder tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_paper_comment, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img_userHead = (ImageView) convertView.findViewById(R.id.img_userHead);
			holder.rb_agress = (RadioButton) convertView.findViewById(R.id.rb_agress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定都重设监听器，避免复用的行点赞到旧位置的评论
		holder.rb_agress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the row is bound, but the list is read when the click
				// happens, so the id sent is whatever comment sits at that index then.
				clickGood(li_content.get(position).getObjectId(), holder.rb_agress);
			}

		});
		holder.tv_name.setText(MyTextUtils.getString(li_content.get(position).getPosterName()));
		holder.tv_content.setText(MyTextUtils.getString(li_content.get(position).getContent()));
		holder.tv_time.setText(MyTextUtils.getString(li_content.get(position).getCommentTime()));
		// An empty head URL clears the image so a recycled row does not keep the previous poster's
		// avatar; otherwise the path is joined as SERVER_IP + "/static" + headUrl, e.g. "/a.png"
		// gives SERVER_IP/static/a.png.
		if (!TextUtils.isEmpty(li_content.get(position).getHeadUrl())) {
			MyApp.getInstance().ImageLoader(ConstantsUrl.SERVER_IP + "/static" + li_content.get(position).getHeadUrl(), holder.img_userHead, 0, 0);
		} else {
			holder.img_userHead.setImageDrawable(null);
		}
		return convertView;
	}

	private void clickGood(String objectId, final RadioButton rb_agress) {
		AjaxParams params = new AjaxParams();
		params.put("objectId", objectId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("posterName", MyApp.getInstance().currentUserName);
		// Runs on the fully filled params, after all three fields are put and just before the
		// request is sent.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(ConstantsUrl.GOOD_FOR_COMMENT, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t instanceof java.net.SocketTimeoutException) {
					showToast("连接超时!");
				} else {
					showToast("点赞失败");
				}
			}

			@Override
			public void onSuccess(String result) {
				// -1 stays when the reply is not an integer, e.g. "ok" or null, so only a reply
				// that parses to exactly 0 counts as success.
				int resultStatus = -1;
				try {
					resultStatus = Integer.parseInt(result);
				} catch (Exception e) {

				}
				if (resultStatus == 0) {
					// The count is read back from the button's own text and written back one
					// higher, e.g. "5" becomes "6"; this requires the text to be a plain integer,
					// and the TSqComments item itself is left unchanged.
					int myResult = Integer.parseInt(rb_agress.getText().toString().trim());
					myResult++;
					rb_agress.setText(myResult + "");
					showToast("点赞成功");
				} else {
					showToast("点赞失败");
				}
			}
		});
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		public RadioButton rb_agress;
		public TextView tv_name, tv_time, tv_content;
		public ImageView img_userHead;
	}

	private void showToast(String content){
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}
}
