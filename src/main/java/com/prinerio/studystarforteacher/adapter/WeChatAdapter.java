/*
 * Shows a feed of shared posts (DynamicShariModel) in a ListView. Each row has the poster's head
 * and name, text, time, likers' names, an image grid, and a delete button shown only on the
 * current user's own posts. Likes, unlikes and deletes go through DynamicSharingApi; each
 * successful callback edits li_content in memory and calls notifyDataSetChanged, so getView
 * redraws from the updated model. MyApp.getInstance().currentUserId decides the like icon and the
 * delete button. Until setData is called, getCount returns 0.
 */
package com.prinerio.studystarforteacher.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.httpapi.DynamicSharingApi;
import com.prinerio.studystarforteacher.model.CircleLikes;
import com.prinerio.studystarforteacher.model.DynamicShariModel;
import com.prinerio.studystarforteacher.myview.NoScrollGridView;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.DialogUtil;
import com.prinerio.studystarforteacher.utils.LogUtil;
import com.prinerio.yjoa.tool.ResolveJsonHelper;
import com.ralrafen.yjeduforteacher.BrowseMoreImageActivity;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<DynamicShariModel> li_content;
	/**
	 * Holds the most recently opened delete-confirmation dialog, shared by all rows; the confirm
	 * handler dismisses whichever dialog was opened last.
	 */
	private Dialog dialog;
	/**
	 * Rebuilt on each image tap as a copy of the post's full image list, which is then passed to
	 * the image browser.
	 */
	private ArrayList<String> li_img;

	public WeChatAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Stores the list reference only; callers call notifyDataSetChanged to redraw.
	 */
	public void setData(List<DynamicShariModel> content) {
		this.li_content = content;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return li_content != null && li_content.size() != 0 ? li_content.size()
				: 0;
	}

	@Override
	public DynamicShariModel getItem(int position) {
		return li_content.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The like icon, likers row, content, delete button and grid are each set in both branches,
	 * because recycled rows would otherwise keep another post's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friends_circle_item, parent, false);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.thumb_up = (ImageView) convertView
					.findViewById(R.id.thumb_up);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.tv_share_names = (TextView) convertView
					.findViewById(R.id.tv_share_names);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.dele_message = (TextView) convertView
					.findViewById(R.id.dele_message);
			holder.share_layout = (RelativeLayout) convertView
					.findViewById(R.id.share_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DynamicShariModel mUserInfo = getItem(position);
		if (null != mUserInfo) {
			StringBuffer buffer = new StringBuffer();
			if (null != mUserInfo.getHeadUrl()
					&& !mUserInfo.getHeadUrl().equals("")) {
				MyApp.getInstance().ImageLoader(mUserInfo.getHeadUrl(),
						holder.head_img, 90, R.drawable.default_head);
			} else {
				holder.head_img.setImageResource(R.drawable.default_head);
			}

			holder.user_name.setText(mUserInfo.getPosterName());
			if (null != mUserInfo.getContent()
					&& !mUserInfo.getContent().equals("")) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(mUserInfo.getContent());
			} else {
				holder.content.setVisibility(View.GONE);
			}
			holder.time.setText(mUserInfo.getTime2Now());
			boolean isLikes = false;
			// Joins likers' names with commas and no trailing comma: likers A, B, C give "A,B,C".
			// The same pass sets the liked icon when any liker is the current user.
			if (null != mUserInfo.getLikes()
					&& mUserInfo.getLikes().size() > 0) {
				holder.share_layout.setVisibility(View.VISIBLE);
				for (int i = 0; i < mUserInfo.getLikes().size(); i++) {
					if (mUserInfo.getLikes().size() - 1 != i) {
						buffer.append(mUserInfo.getLikes().get(i)
								.getPosterName() + ",");
					} else {
						buffer.append(mUserInfo.getLikes().get(i)
								.getPosterName());
					}

					// 判断是否点击赞
					if (mUserInfo.getLikes().get(i).getPostUserId()
							.equals(MyApp.getInstance().currentUserId)) {
						holder.thumb_up.setImageResource(R.drawable.zan_f);
						isLikes = true;
					}
				}
				holder.tv_share_names.setText(buffer.toString());
			} else {
				holder.share_layout.setVisibility(View.GONE);
			}
			// Sets the unliked icon when no liker matched, so a recycled row never keeps a liked
			// icon.
			if (!isLikes) {// 没有赞
				holder.thumb_up.setImageResource(R.drawable.zan_p);
			}
			if (mUserInfo.getPostUserId().equals(
					MyApp.getInstance().currentUserId)) {
				holder.dele_message.setVisibility(View.VISIBLE);
			} else {
				holder.dele_message.setVisibility(View.GONE);
			}

			// The grid shows thumbnails from getThumbList. A tap opens BrowseMoreImageActivity
			// with the tapped index as "position" and the full images from getImageList as "path".
			if (mUserInfo.getImageList().size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.gridView.setAdapter(new MyGridAdapter(mUserInfo
						.getThumbList(), mContext));
				holder.gridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int positions, long id) {
								Intent i = new Intent(mContext,
										BrowseMoreImageActivity.class);
								i.putExtra("position", positions);
								li_img = new ArrayList<String>();
								for (int j = 0; j < mUserInfo.getImageList().size(); j++) {
									li_img.add(mUserInfo.getImageList().get(j));
								}
								i.putStringArrayListExtra("path", li_img);
								Tool.startOtherActivity(mContext, i);
							}
						});
			} else {
				holder.gridView.setVisibility(View.GONE);
			}

			// Delete asks for confirmation first; only the dialog's confirm button sends the
			// request, and then closes the dialog.
			holder.dele_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = DialogUtil.onCreateDialog(mContext,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteCircleMessage(mUserInfo.getId(),
											position);
									dialog.dismiss();

								}
							});
				}
			});

			// Final copy so the anonymous listener can capture the holder.
			final ViewHolder holder1 = holder;
			// Toggles the current user's like. If one of the post's likes is theirs, that like's
			// id and index go to cancelCircleLikes; otherwise postCircleLikes adds one. The icon
			// set here is the state before the toggle; the redraw after a successful request shows
			// the new state.
			holder.thumb_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isLikes = false;
					for (int i = 0; i < mUserInfo.getLikes().size(); i++) {
						// 说明点过赞
						if (mUserInfo.getLikes().get(i).getPostUserId()
								.equals(MyApp.getInstance().currentUserId)) {
							holder1.thumb_up.setImageResource(R.drawable.zan_f);
							cancelCircleLikes(mUserInfo.getLikes().get(i)
									.getId(), position, i);
							isLikes = true;
							break;
						}
					}
					if (!isLikes) {// 没有赞
						holder1.thumb_up.setImageResource(R.drawable.zan_p);
						postCircleLikes(mUserInfo.getId(), position);
					}

				}
			});

		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView head_img;// 头像
		private ImageView thumb_up;// 点赞
		private TextView user_name;// 用户名字
		private TextView content;// 内容
		private TextView tv_share_names;// 点赞人名字
		private TextView time;// 时间
		private TextView dele_message;// 删除
		private RelativeLayout share_layout;
		NoScrollGridView gridView;
		LinearLayout mContentimg;
	}

	/**
	 * On status "0" the post is found again by id rather than by the captured position, since the
	 * list may have shifted by the time the response arrives. A null result shows a toast, and a
	 * non-zero status changes nothing.
	 */
	private void deleteCircleMessage(final String messageId, final int positoin) {
		// Catches exceptions thrown while issuing the request; the callback handles problems in
		// the response itself.
		try {
			DynamicSharingApi.deleteCircleMessage(messageId,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							LogUtil.logd("删除失败>>>>" + strMsg);
							Tool.showToast("网络异常，请稍后重试");
						}

						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							LogUtil.logd("删除成功>>>>" + result);
							try {
								if (result != null) {
									JSONObject jsonObject = new JSONObject(
											result);
									String status = jsonObject
											.getString("status");
									if (status != null && status.equals("0")) {
										for (int k = 0; k < li_content.size(); k++) {
											if (messageId.equals(li_content.get(k).getId())) {
												li_content.remove(k);
												break;
											}
										}
										notifyDataSetChanged();
									}
								} else {
									Tool.showToast("删除失败，请稍后重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On status "0", the returned circleLikes JSON becomes a CircleLikes entry. It is stamped with
	 * the current user's name so the likers row can show it, then appended to the post at the
	 * captured position before the redraw.
	 */
	private void postCircleLikes(String messageId, final int positoin) {
		DynamicSharingApi.postCircleLikes(messageId,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Tool.showToast("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.logd("点赞>>>>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("0")) {
								String circleLike = jsonObject
										.getString("circleLikes");
								CircleLikes likes = ResolveJsonHelper.getModel(
										circleLike, CircleLikes.class);
								likes.setPosterName(MyApp.getInstance().currentUserName);
								li_content.get(positoin).getLikes()
										.add(likes);
								setData(li_content);
								notifyDataSetChanged();
							} else {
								Tool.showToast("点赞失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * On status "0", removes the like at index i of the post at positoin, both captured when the
	 * icon was tapped, then redraws; any other status shows a toast.
	 */
	private void cancelCircleLikes(String likesId, final int positoin,
			final int i) {
		DynamicSharingApi.cancelCircleLikes(likesId,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Tool.showToast("网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						LogUtil.logd("点赞>>>>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("0")) {
								li_content.get(positoin).getLikes()
										.remove(i);
								notifyDataSetChanged();
							} else {
								Tool.showToast("取消失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
