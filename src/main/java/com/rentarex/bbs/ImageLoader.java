/*
 * Shows an image in an ImageView as a RoundDrawable, first trying a file on disk and otherwise
 * downloading it on a background thread. The downloaded bitmap is posted through a Handler to the
 * thread that built the loader, where the view is set and the optional callback fires. Both
 * constructors create the four Config directories before any load.
 */
package com.rentarex.bbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.renlevik.messageboard.Config;

import common.utils.Log;
import common.utils.RoundDrawable;

import java.io.File;

public class ImageLoader  {
	private static final String TAG="ImageLoader";
	/**
	 * Bound to the constructing thread's looper, so the loader must be built on a thread that has
	 * one, such as the UI thread.
	 */
	private Handler handler = new Handler();
	private final LoaderCallBack callback;
	/**
	 * mkdir creates only the last path segment, so the folder is not made when its parent is
	 * missing; failures are logged and ignored.
	 */
	private static void _createDirIfNecessary(String  dir){
		try {
			File file = new File(dir);
			if (!file.isDirectory()) {
			    file.mkdir();
			}
		} catch (Exception e) {
			Log.e("creat file in getpic by key", "ERROR in _createDirIfNecessary!!!!!!");
		}
    }
	/**
	 * Called on the handler's thread after a downloaded image is set; it is not called for images
	 * found on disk or when the download yields no bitmap.
	 */
	public interface LoaderCallBack
	{
		public void LoaderComplete();
	}
	public ImageLoader()
    {
		_createDirIfNecessary(Config.FILE_DIR);
		_createDirIfNecessary(Config.AVATAR_DIR);
		_createDirIfNecessary(Config.CACHE_DIR);
		_createDirIfNecessary(Config.PIC_DIR);
		callback=null;
	 }
	public ImageLoader(LoaderCallBack callBack)
	{
		_createDirIfNecessary(Config.FILE_DIR);
		_createDirIfNecessary(Config.AVATAR_DIR);
		_createDirIfNecessary(Config.CACHE_DIR);
		_createDirIfNecessary(Config.PIC_DIR);
		callback=callBack;
	}
	
	/**
	 * Decodes filePath + "/" + name, and on a missing or undecodable file fetches serverurl + name
	 * through ImageReq, which also saves it under filePath. Returns name at once, before any
	 * download finishes.
	 */
	public String displayImage(final String url,final String name
			, 
			final String filePath ,  
            final ImageView iv, final String serverurl) {
		Log.i("ImageName", name);
		Bitmap bm=null;
		try {
		bm=BitmapFactory.decodeFile(filePath+"/"+name);
		}catch(Exception e) {}
		Log.i("dir", filePath  + name);
		if (bm != null) {
			iv.setImageDrawable(new RoundDrawable(iv.getContext(), bm));
		} else {
			// The network call runs off the calling thread, and the view is updated later through
			// the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bm = new ImageReq(filePath, name, serverurl)
							.getImage();
					final Runnable r = new Runnable() {

						@Override
						public void run() {
							// A failed download leaves the view as it was and skips the callback.
							if (bm != null) {
								iv.setImageDrawable(new RoundDrawable(iv
										.getContext(), bm));
								if (callback != null)
											callback.LoaderComplete();
							}
						}

					};
					handler.post(r);
				}
			}).start();
		}
		return name;
	}
 
}
