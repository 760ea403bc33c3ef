/*
 * Static helpers for the team circle feed: publishing a post with images, paging posts, liking and
 * unliking, setting and reading the circle background, and deleting a post. Each method builds an
 * AjaxParams, passes it to WechatCallbackApi.getSignature, then posts it asynchronously with a new
 * FinalHttp to a ConstantsUrl endpoint, so results arrive only through the caller's AjaxCallBack.
 * The class holds no state of its own but reads currentUserId and currentTeam from the MyApp
 * singleton, so currentTeam must be set before the methods that use it are called.
 */
package com.prinerio.studystarforteacher.httpapi;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.tool.CompressImg;
import com.prinerio.studystarforteacher.tool.FormatTools;
import com.prinerio.studystarforteacher.utils.Constants;
import com.prinerio.studystarforteacher.utils.ConstantsUrl;
import com.prinerio.studystarforteacher.utils.TimeRender;
import com.prinerio.studystarforteacher.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**   
 * @ClassName: DynamicSharingApi 
 */
public class DynamicSharingApi
{
	/**
	 * @Description: (发布圈分享动态)
	 * @param content         			分享内容
	 * @param visibility         		可见性标记
	 * @param allowComment         		是否允许评论 或 赞
	 * @param li_imageUrl               图片路径
	 * @param ajaxCallBack   
	 */
	public static void sendDynamicSharing( String content, String visibility, String allowComment, List<String> li_imageUrl, AjaxCallBack<String> ajaxCallBack )
	{
		AjaxParams params = new AjaxParams();
		params.put( "userId", MyApp.getInstance().currentUserId );
		// Throws NullPointerException if no current team has been chosen yet.
		params.put( "teamId", MyApp.getInstance().currentTeam.getTeamId() );
		params.put( "content", content );
		params.put( "visibility", visibility );
		params.put( "allowComment", allowComment );
		// getSignature sees only the text fields here; the image files are added to params
		// afterwards.
		WechatCallbackApi.getSignature(params);
		try
		{
			// A null or empty list sends a text-only post.
			if( li_imageUrl != null )
			{
				if( li_imageUrl.size() > 0 )
				{
					for( int i = 0; i < li_imageUrl.size(); i++ )
					{
						File file = new File( li_imageUrl.get( i ) );
						// Files are keyed by list position, so two paths become file0 and file1.
						params.put( "file"+i, file );
					}
				}
			}
		}
		catch( Exception e1 )
		{
			// A failure while adding a file is only printed; the post still goes out with whatever
			// files were added before it.
			e1.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		// The 30-second timeout is set only for this upload; the other calls keep FinalHttp's
		// default.
		fh.configTimeout(30000);
		fh.post( ConstantsUrl.POSTCIRCLEMESSAGE, params, ajaxCallBack );
	}

	/**
	 * 
	 * @Description: (获取圈分享动态)
	 * @param lastPostTimes             最后加载数据的唯一识别
	 * @param pageSize         			每次加载数据个数
	 * @param ajaxCallBack
	 */
	public static void getDynamicSharing( String lastPostTimes, int pageSize, AjaxCallBack<String> ajaxCallBack )
	{
		AjaxParams params = new AjaxParams();
		params.put( "userId", MyApp.getInstance().currentUserId );
		params.put( "teamId", MyApp.getInstance().currentTeam.getTeamId() );
		params.put( "lastPostTime", lastPostTimes );
		// pageSize is sent as text; lastPostTime tells the server where the previous page ended.
		params.put( "pageSize", pageSize + "" );
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.GETCIRCLEMESSAGE, params, ajaxCallBack );
	}

	/**
	 * @Description: (圈内容点赞)
	 * @param messageId             			 分享内容id
	 * @param ajaxCallBack
	 */
	public static void postCircleLikes( String messageId, AjaxCallBack<String> ajaxCallBack )
	{
		AjaxParams params = new AjaxParams();
		params.put( "userId", MyApp.getInstance().currentUserId );
		params.put( "messageId", messageId );
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.POSTCIRCLELIKES, params, ajaxCallBack );
	}

	/**
	 * @Description: (取消圈内容点赞)
	 * @param likesId             			 赞id
	 * @param ajaxCallBack
	 */
	public static void cancelCircleLikes( String likesId, AjaxCallBack<String> ajaxCallBack )
	{
		AjaxParams params = new AjaxParams();
		// Unlike the like call, no userId is sent; the server is given only the like's id.
		params.put( "likesId", likesId );
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.CANCELCIRCLELIKES, params, ajaxCallBack );
	}

	/**
	 * @Description: (设置背景，大于30KB的图片先压缩)
	 * @param headPhoto             			 背景图片
	 * @param ajaxCallBack
	 * @throws FileNotFoundException
	 */
	public static void setCircleBackground( File headPhoto, AjaxCallBack<String> ajaxCallBack ) throws FileNotFoundException
	{
		AjaxParams params = new AjaxParams();
		params.put( "objectType", "1" );
		params.put( "objectId", MyApp.getInstance().currentTeam.getTeamId() );
		WechatCallbackApi.getSignature(params);
		if( headPhoto != null )
		{
			// Integer division means 31743 bytes gives 30 and is uploaded as-is, while 31744 bytes
			// gives 31 and is compressed first.
			if( headPhoto.length() / 1024 > 30 )
			{
				// The compressed copy goes into the cache directory under a name built from the
				// current time.
				String path = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate( "MMddHHmmsssss" ) + ".png";
				File file = new File( path );
				// If a file with that name already exists, it is uploaded without compressing
				// again.
				if( !file.exists() )
				{
					FormatTools.getInstance().saveMyBitmap( path, CompressImg.getimage( headPhoto.getAbsolutePath() ), 80 );
				}
				params.put( "headPhoto", file );
			}
			else
			{
				params.put( "headPhoto", headPhoto );
			}
		}
		// Signature is computed a second time, now with headPhoto in params; a null headPhoto
		// sends only objectType and objectId.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.SETCIRCLEBACKGROUND, params, ajaxCallBack );
	}

	/**
	 * @Description: (获取背景)
	 * @param ajaxCallBack
	 * @throws FileNotFoundException
	 */
	public static void getCircleBackground( AjaxCallBack<String> ajaxCallBack ) throws FileNotFoundException
	{
		AjaxParams params = new AjaxParams();
		// Uses the same objectType and team id as setCircleBackground, so it reads back the
		// background set there.
		params.put( "objectType", "1" );
		params.put( "objectId", MyApp.getInstance().currentTeam.getTeamId() );
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.GETCIRCLEBACKGROUND, params, ajaxCallBack );
	}

	/**
	 * @Description: (删除圈消息)
	 * @param messageId             			 消息id
	 * @param ajaxCallBack
	 * @throws FileNotFoundException
	 */
	public static void deleteCircleMessage( String messageId, AjaxCallBack<String> ajaxCallBack ) throws FileNotFoundException
	{
		AjaxParams params = new AjaxParams();
		// Only the message id is sent; no user or team is attached.
		params.put( "messageId", messageId );
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post( ConstantsUrl.DELETECIRCLEMESSAGE, params, ajaxCallBack );
	}
}
