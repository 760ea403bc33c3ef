/*
 * Opens the image viewer from a notice's three-photo grid, then checks its counter, double-tap
 * zoom, swiping, saving and sharing. Native graphics give the decoded photos their real sizes, so
 * pages are told apart by width. openPhoto must run first, since it sets the viewer and photo list
 * the other helpers read.
 */
package com.ralrafen.yjeduforteacher;

import static com.ralrafen.yjeduforteacher.NoticeJobsTest.started;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.prinerio.studystarforteacher.utils.Constants;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** The image viewers, opened from a notice's photos; saving and sharing an image. Photos are decoded as the start does it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerJobsTest extends JobTestCase {

	/**
	 * Set by openPhoto and read by count and shownPage.
	 */
	private Activity viewer;
	/**
	 * The photo URLs passed to the viewer in its path extra.
	 */
	private List<String> photos;

	/** Sends a notice with three photos to the class, opens it and taps its photo at that position. */
	private void openPhoto(int position) throws Exception {
		// The notice is sent with three photos, so the viewer is expected to get three paths.
		Activity list = NoticeJobsTest.sendToClass("春游照片", 3);
		clickRow(list, "春游照片");
		Activity detail = started(list, InteractionNotificationDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.gv_moreImage);
		grid.performItemClick(grid.getChildAt(position), position, position);
		viewer = started(detail, BrowseMoreImageActivity.class);
		photos = viewer.getIntent().getStringArrayListExtra("path");
		assertEquals(3, photos.size());
	}

	private String count() {
		return ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString();
	}

	/** The page of the pager's current item. */
	private PhotoView shownPage() {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_content);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager lays page n at n times width plus margin, so with width 480 and no margin
			// item 1 is the child at left 480. Null means no child is laid out there yet.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin())) {
				return (PhotoView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static void touch(View v, long time, int action) {
		// Down and event time are equal, at the view's middle; the event is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(time, time, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void openAnImageAndZoomIn() throws Exception {
		openPhoto(0);
		assertEquals("1/3", count());
		PhotoView photo = shownPage();
		// The first photo decodes to width 40 and starts unzoomed at scale 1.
		waitUntil(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 40);
		assertEquals(1f, photo.getScale(), 0.01f);
		long t = SystemClock.uptimeMillis();
		touch(photo, t, MotionEvent.ACTION_DOWN);
		touch(photo, t + 40, MotionEvent.ACTION_UP);
		// Two taps 120 ms apart form a double tap, which zooms to at least the medium scale.
		touch(photo, t + 120, MotionEvent.ACTION_DOWN);
		touch(photo, t + 160, MotionEvent.ACTION_UP);
		waitUntil(() -> photo.getScale() >= photo.getMediumScale() - 0.01f);
	}

	@Test
	public void swipeToTheNextImage() throws Exception {
		openPhoto(0);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_content);
		pager.beginFakeDrag();
		// Dragging 60 percent of a page to the left passes the halfway point, so the pager settles
		// on the next photo, whose width is 41.
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		assertEquals("2/3", count());
		waitUntil(() -> shownPage() != null && shownPage().getDrawable().getIntrinsicWidth() == 41);
	}

	@Test
	public void saveAnImage() throws Exception {
		openPhoto(1);
		String url = photos.get(1);
		// The last URL segment is kept with its leading slash, so it joins the download folder
		// directly.
		File saved = new File(Constants.FILEPATH_DOWNLOAD + url.substring(url.lastIndexOf('/')));
		viewer.findViewById(R.id.download_image).performClick();
		waitUntil(() -> ("图片已经下载到 " + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		// The saved file must match the size the server reports for that URL.
		assertEquals(new URL(url).openConnection().getContentLengthLong(), saved.length());
	}

	@Test
	public void shareAnImage() throws Exception {
		openPhoto(2);
		viewer.findViewById(R.id.share_btu).performClick();
		// The most recently shown share sheet must carry the shown photo's URL and the fixed text
		// and title.
		OnekeyShare sheet = OnekeyShare.getLastShown();
		assertEquals(photos.get(2), sheet.getImageUrl());
		assertEquals("来自晨光课堂分享", sheet.getText());
		assertEquals("晨光课堂", sheet.getTitle());
	}
}
