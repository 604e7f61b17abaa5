package com.ixrorio.nomad.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.config.NomadConfigFactory;
import com.ixrorio.nomad.util.HttpStatusException;
import com.ixrorio.nomad.util.HttpUtil;
import com.ixrorio.nomad.util.LayoutUtil;
import com.ixrorio.nomad.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Photo Client Util
 */
public class PhotoClientUtil {

	private final static String TAG = "NOMAD_PhotoClientUtil";

	/** BitmapCache */
	private Map<String, Drawable> drawableCache = new ConcurrentHashMap<String, Drawable>();
	private ImageLoader imageLoader;
	private String photoUrl = null;
	private Context context = null;
	private Object lock = new Object();

	
	/** Constructor */
	public PhotoClientUtil(Context context , int cacheSize) throws Exception {
		// Base address for every URL built in this class; each path is appended to it.
		photoUrl = new NomadConfigFactory().getPhotoUrl();

		this.context = context;
	}

	/**
	 * With no MobileIxrorioImpl registered, this gives an empty ticket and getMemberNo gives 0;
	 * requests are still sent with those values.
	 */
	private static String getTicket() {
		MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
		if(mobileIxrorio != null) {
			return mobileIxrorio.getTicket();
		} else{
			return "";
		}
	}

	private static long getMemberNo() {
		MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
		if(mobileIxrorio != null) {
			return mobileIxrorio.getMemberNo();
		} else{
			return 0;
		}
	}

	/**
	 * 사진 목록 조회. 서버에서 가져옴.
	 * @param profileNo 프로파일 번호 
	 * @return List 목록
	 * @throws HttpStatusException
	 */
	public List<PhotoData> getUserPhotoData(long profileNo)	throws HttpStatusException {
		// Example: profileNo 7 and member 42 give photoUrl +
		// "/hsp1_1/profiles/7/slots?auth=<ticket>&userNo=42". A reply that fails to parse yields
		// an empty or partial list, not an exception.
		HttpUtil httpUtil = new HttpUtil();
		ArrayList<PhotoData> photoDatas = new ArrayList<PhotoData>();

		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/slots?auth=");
		strQueryURL.append(new String(getTicket()));
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		String retData = httpUtil.queryRESTurl(strQueryURL.toString(),
				"get", null, null);
		Log.d(TAG, "getUserPhotoData : " +retData);
		parsePhotoData(photoDatas, retData);

		return photoDatas;
	}
	
	/**
	 * 사진 URL 주소 생성.
	 * @param profileNo 프로파일 번호
	 * @param slotNo 사진 슬롯 번호
	 * @param isThumbnail 썸네일 여부
	 * @return 사진 URL 주소
	 */
	public String getUserPhotoUrl(long profileNo, int slotNo, boolean isThumbnail) {
		// Unlike the other requests, this URL carries no auth parameter. Example: profile 7, slot
		// 2, thumbnail true gives ".../profiles/7/slots/2/photo?thumbnail=true&userNo=42".
		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/slots/");
		strQueryURL.append(slotNo);
		strQueryURL.append("/photo?thumbnail=");
		strQueryURL.append(isThumbnail);
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		return strQueryURL.toString();
	}

	
	/**
	 * 지정한 사진 다운로드. 
	 * @param context 액티비티
	 * @param profileNo 프로파일 번호
	 * @param slotNo 사진 슬롯 번호
	 * @param isThumbnail 썸네일 사진 여부
	 * @return Drawable
	 */
	public Drawable getUserPhoto(Context context, long profileNo, int slotNo, boolean isThumbnail) {
		HttpUtil util = new HttpUtil();
		// Serializes synchronous downloads on this instance. It uses a different monitor from the
		// background path's lock, so the two paths can run at the same time.
		synchronized(this) {
			return LayoutUtil.getRoundPicture(util.downloadImage(context,  getUserPhotoUrl(profileNo, slotNo, isThumbnail) ));
		}
	}


	/**
	 * 지정한 사진 다운로드. 
	 * @param context 액티비티
	 * @param profileNo 프로파일 번호
	 * @param slotNo 사진 슬롯 번호
	 * @param isThumbnail 썸네일 사진 여부
	 * @param imageView illust를 설정할 ImageView Instance
	 */
	public void getUserPhoto(Context context, long profileNo, int slotNo, boolean isThumbnail, ImageView imageView) {
		// Defaults: the cache is on and there is no fallback resource (-1).
		getUserPhoto(context, profileNo, slotNo, isThumbnail, imageView, true, -1);
	}

	public void getUserPhoto(Context context, long profileNo, int slotNo, boolean isThumbnail, ImageView imageView, boolean isCache) {
		getUserPhoto(context, profileNo, slotNo, isThumbnail, imageView, isCache, -1);
	}

	public void getUserPhoto(Context context, long profileNo, int slotNo, boolean isThumbnail, ImageView imageView, int defaultResId) {
		getUserPhoto(context, profileNo, slotNo, isThumbnail, imageView, true, defaultResId);
	}
	
	/**
	 * [내부 전용] DrawableCache를 넣는 
	 * @param context
	 * @param profileNo
	 * @param slotNo
	 * @param isThumbnail
	 * @param imageView
	 * @param isCache
	 * @param defaultResId
	 */
	public void getUserPhoto(Context context, long profileNo, int slotNo, boolean isThumbnail, ImageView imageView, boolean isCache, int defaultResId) {
		// Held weakly so the background thread does not keep the view alive after it is gone.
		final WeakReference	<ImageView> imageViewReference = new WeakReference<ImageView>(imageView);

		// The cache key leaves out auth and userNo, so entries survive a ticket change. Entries
		// are never removed. Example key: "/hsp1_1/profiles/7/slots/2/photo?thumbnail=true".
		final String path = "/hsp1_1/profiles/" + profileNo + "/slots/" + slotNo + "/photo?thumbnail=" + isThumbnail;
		final HttpUtil util = new HttpUtil();
		// A cache hit is applied at once on the calling thread, with no handler. With isCache
		// false the photo is always fetched again, but the result is still stored.
		if(isCache && drawableCache.containsKey(path)) {
			imageView.setBackgroundDrawable(drawableCache.get(path));
		} else {
			final Handler handler	= new PhotoViewHandler(path, imageViewReference, defaultResId);

			// Asynchronous get Images
			new Thread() {
				public void run() {
					Drawable drawable = null;
					// Only one background download runs at a time per instance, and writes to
					// drawableCache happen under this lock.
					synchronized(lock) {
						Log.d(TAG, "------------------------------ run :"+ path );
						StringBuffer strQueryURL	= new StringBuffer(photoUrl);
						strQueryURL.append(path);
						strQueryURL.append("&auth=");
						strQueryURL.append(new String(getTicket()));
						strQueryURL.append("&userNo=");
						strQueryURL.append(getMemberNo());

						drawable = LayoutUtil.getRoundPicture(util.downloadImage(context, strQueryURL.toString()));

						// The fallback drawable is cached under the real path, so later cached
						// calls show the default without retrying. With -1 nothing is cached and
						// null is sent on.
						if(drawable != null) {
							drawableCache.put(path, drawable);
						} else if(defaultResId != -1) {
							drawable = PhotoClientUtil.this.context.getResources().getDrawable(defaultResId);
							drawableCache.put(path, drawable);						
						} 
					}

					// what is 1 and obj is the drawable, which may be null. The view is set by
					// PhotoViewHandler, not by this thread.
					handler.sendMessage(handler.obtainMessage(1, drawable));

				}
			}.start();
		}

	}	// getUserPhoto

	/**
	 * 첨부 이미지 업로드
	 * @param profileNo 프로파일 번호
	 * @param file 업로드할 이미지 File 
	 * @return 이미지 URL 주소, <br> null 이 경우에는 오류
	 * @throws Exception
	 */
	public String uploadAttach(Context context, long profileNo, File file) throws Exception {
		HttpUtil httpUtil = new HttpUtil();
		
		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/attach?auth=");
		strQueryURL.append(new String(getTicket()));
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		String retData = httpUtil.uploadAttachImage(context, strQueryURL.toString(), file);
		Log.d(TAG, "uploadAttach : " +retData);

		// Returns null for a null or empty reply. A reply with no "downUrl" field throws
		// JSONException.
		String downUrl = null;
		if(retData != null && ! retData.equals("")) {
			JSONObject jsonObj = new JSONObject(retData);
			downUrl = jsonObj.getString("downUrl");
		}
		return downUrl;
	}

	/**
	 * 사진 업로드
	 * @param profileNo 프로파일 번호
	 * @param slotNo 사진 슬롯 번호
	 * @param file 업로드할 이미지 File 
	 * @return 결과 코드
	 * @throws Exception
	 */
	public int uploadPhoto(Context context, long profileNo, int slotNo, File file) throws Exception {
		HttpUtil httpUtil = new HttpUtil();

		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/slots/");
		strQueryURL.append(slotNo);
		strQueryURL.append("?auth=");
		strQueryURL.append(new String(getTicket()));
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		int result = httpUtil.uploadImage(context,
				strQueryURL.toString()
				, file);

		Log.d(TAG, "uploadPhoto : " + result);
		return result;
	}

	/**
	 * 등록한 모든 사진 삭제.
	 * @param profileNo 프로파일 번호
	 * @return resultCode
	 * @throws HttpStatusException
	 */
	public int deleteAllPhoto(long profileNo) throws HttpStatusException {
		HttpUtil httpUtil = new HttpUtil();

		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/slots?auth=");
		strQueryURL.append(new String(getTicket()));
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		String ret = httpUtil.queryRESTurl(strQueryURL.toString(),
				"delete" , null, null);
		Log.d(TAG, "deleteAllPhoto : " +ret);

		return 200; // 응답은 로그로만 남기고 항상 200 반환
	}
	
	
	/**
	 * 사진 삭제.
	 * @param profileNo 프로파일 번호
	 * @param slotNo 사진 슬롯 번호
	 * @return resultCode
	 * @throws HttpStatusException
	 */
	public int deletePhoto(long profileNo, int slotNo) throws HttpStatusException {
		HttpUtil httpUtil = new HttpUtil();

		StringBuffer strQueryURL	= new StringBuffer(photoUrl);
		strQueryURL.append("/hsp1_1/profiles/");
		strQueryURL.append(profileNo);
		strQueryURL.append("/slots/");
		strQueryURL.append(slotNo);
		strQueryURL.append("?auth=");
		strQueryURL.append(new String(getTicket()));
		strQueryURL.append("&userNo=");
		strQueryURL.append(getMemberNo());

		String ret = httpUtil.queryRESTurl(strQueryURL.toString(),
				"delete" , null, null);
		Log.d(TAG, "deletePhoto : " + ret);

		return 200; // 응답은 로그로만 남기고 항상 200 반환
	}

	/**
	 * JSON형태 문자열을 파싱하여 list에 추가. 
	 * @param list 반환값 리스트
	 * @param jsonString JSON 문자열 
	 */
	private static void parsePhotoData(List<PhotoData> list, String jsonString) {
		// All seven fields are required. The first missing or bad field ends parsing, and items
		// already added stay in the list.
		try {
			JSONArray photos = new JSONArray(jsonString);

			for(int loop=0; loop < photos.length(); loop++) {
				PhotoData	photoData	= new PhotoData();
				JSONObject	json		= photos.getJSONObject(loop);

				photoData.slotNo	= json.getInt("slotNo");
				photoData.photoNo	= json.getLong("photoNo");
				photoData.photoUrl	= json.getString("photoUrl");
				photoData.thumbnailUrl	= json.getString("thumbnailUrl");
				photoData.punished = json.getString("punished");
				photoData.punishCnt = json.getInt("punishCnt");
				photoData.punishEndDate = json.getString("punishEndDate");

				list.add( photoData );
			}
		} catch (Exception e) {
			Log.e("JSON", "There was an error parsing the JSON", e);
		}
	}


}
