/*
 * Downloads a bitmap from url followed by name and writes it as a JPEG at quality 90 to
 * filepath/name, creating filepath first when it does not exist. getImage returns the downloaded
 * bitmap after that write.
 */
package com.rentarex.bbs;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageReq {
	private String filepath;
	private String name;
	private String url;
	private final HttpRequester http = new HttpRequester();
	public ImageReq(String filepath, String name, String url) {
		this.filepath = filepath;
		this.name = name;
		this.url = url;
	}
	/**
	 * Write errors are printed and swallowed, so the caller still gets the bitmap when saving
	 * fails; a null bitmap throws inside the try and is printed the same way.
	 */
	public void downloadImage(Bitmap bitmap){
		File file = new File(filepath);
		if (file.exists() == false) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File outFile = new File(filepath, name);
		try (FileOutputStream fOut = new FileOutputStream(outFile)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public Bitmap getImage() {
		Bitmap bitmap = http.getBitmap(url + this.name);
		downloadImage(bitmap);
		return bitmap;
	}

}
