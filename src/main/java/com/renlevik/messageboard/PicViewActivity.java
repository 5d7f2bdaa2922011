/*
 * Shows one picture full screen. It first paints the small preview file named by the "prv" extra.
 * If the full picture is already in Config.PIC_DIR, it is decoded on a worker thread and then
 * shown on the UI thread; otherwise ImageLoader fetches it from the bucket and name extras. Either
 * way the progress bar is hidden when loading ends.
 */
package com.renlevik.messageboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentarex.bbs.ImageLoader;

import java.io.File;

public class PicViewActivity extends Activity {

	private ImageView display;
	private ImageLoader loader;
	private ProgressBar progress;
	/**
	 * Extra keys; they match those MessageListActivity sends, and onCreate reads the same literal
	 * strings.
	 */
	static final String PIC_BUCKET = "pb";
	static final String PIC_NAME = "pn";
	static final String PRE_VIEW = "prv";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		this.display = findViewById(R.id.img_view);
		this.progress = findViewById(R.id.pic_progress);
		Intent intent = getIntent();
		if (intent.hasExtra("prv")) {
			String prvPath = intent.getStringExtra("prv");
			Bitmap bitmap = BitmapFactory.decodeFile(prvPath);
			// If the preview cannot be decoded, the view stays empty until the full picture
			// arrives.
			if (bitmap != null) {
				this.display.setImageBitmap(bitmap);
			}
		}

		this.loader = new ImageLoader(new ImageLoader.LoaderCallBack() {
			public void LoaderComplete() {
				PicViewActivity.this.progress.setVisibility(View.GONE);
			}
		});
		String bucket = intent.getStringExtra("pb");
		String name = intent.getStringExtra("pn");
		String directory = Config.PIC_DIR;
		Runtime.getRuntime().gc();
		final File file = new File(directory + "/" + name);
		if (file.exists()) {
			new Thread(new Runnable() {
				public void run() {
					// Decoding runs off the main thread; the bitmap is applied through
					// runOnUiThread because views may only be touched there.
					final Bitmap bitmap = CommonUtils.getBitmap(file
							.getAbsolutePath());
					PicViewActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// A failed decode shows a toast, and the progress bar is hidden in
							// both cases.
							if (bitmap == null) {
								Toast.makeText(
										PicViewActivity.this.display
												.getContext(),
										R.string.decode_error, Toast.LENGTH_SHORT).show();
							} else {
								PicViewActivity.this.display
										.setImageBitmap(bitmap);
							}
							PicViewActivity.this.progress
									.setVisibility(View.GONE);
						}
					});
				}
			})
					.start();
		} else {
			// The large-picture URL is used here, and LoaderComplete hides the progress bar when
			// the download finishes.
			this.loader.displayImage(bucket, name, directory, this.display,
					Config.Url_Pic_L);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
