package com.renlevik.messageboard;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentarex.bbs.EditMessageReq;
import com.rentarex.bbs.ImageLoader;
import com.rentarex.bbs.PublishReq;
import com.rentarex.bbs.RemovePicReq;
import com.rentarex.bbs.UploadImageReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Writes a new post to the board "type" ("isWriteNew") or edits the user's own post "mid". The
 * result carries the title ("chrl.dt"), the content ("chrl.dt2") and the photo link ("chrl.dt3").
 */
public class MessageEditorActivity extends AppCompatActivity {
	private static final int REQUEST_PICK_PHOTO = 2;
	private boolean isWriteNew;
	private int mBoard;
	private String mMessageId;
	/** The post's photo link, "" for none. */
	private String mPhoto;
	private EditText mTitle, mContent;
	private ImageView mPhotoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_editor);
		Intent intent = getIntent();
		isWriteNew = intent.getBooleanExtra("isWriteNew", true);
		mBoard = intent.getIntExtra("type", 0);
		mMessageId = intent.getStringExtra("mid");
		mTitle = findViewById(R.id.edit_title);
		mContent = findViewById(R.id.edit_content);
		mPhotoView = findViewById(R.id.edit_photo);
		mTitle.setText(intent.getStringExtra("ttl"));
		mContent.setText(intent.getStringExtra("ctt"));
		mPhoto = intent.hasExtra("pic") ? intent.getStringExtra("pic") : "";
		if (CommonUtils.isAvailableFile(mPhoto))
			new ImageLoader().displayImage("bbss", mPhoto, Config.CACHE_DIR, mPhotoView, Config.Url_Pic_S);
		setTitle(isWriteNew ? getResources().getStringArray(R.array.bbs_title)[mBoard] : getString(R.string.edit));

		findViewById(R.id.btn_attach_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				startActivityForResult(Intent.createChooser(pick, getString(R.string.attach_photo)),
						REQUEST_PICK_PHOTO);
			}
		});
		findViewById(R.id.btn_remove_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isAvailableFile(mPhoto))
					new PhotoTask().execute((byte[]) null);
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendTask().execute(mTitle.getText().toString(), mContent.getText().toString(), mPhoto);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null)
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			new PhotoTask().execute(bytes.toByteArray());
		} catch (Exception e) {
			Toast.makeText(this, R.string.decode_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void showFailure(int code) {
		Toast.makeText(this, getString(R.string.send_fail, code), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uploads the picked picture, which becomes the post's photo, or with null removes the photo
	 * from the server.
	 */
	class PhotoTask extends AsyncTask<byte[], Void, Integer> {
		private byte[] data;
		private String link = "";

		@Override
		protected Integer doInBackground(byte[]... params) {
			data = params[0];
			if (data == null)
				return new RemovePicReq(mPhoto).getJSONResult();
			UploadImageReq req = new UploadImageReq(data);
			int r = req.getResult();
			link = req.getImageLink();
			return r;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != 0) {
				showFailure(result);
				return;
			}
			mPhoto = link;
			if (data == null)
				mPhotoView.setImageDrawable(null);
			else
				mPhotoView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}

	/** Publishes or edits; on success hands the post back and closes, else shows the code. */
	class SendTask extends AsyncTask<String, Void, Integer> {
		private String[] post;

		@Override
		protected Integer doInBackground(String... params) {
			post = params;
			if (isWriteNew)
				return new PublishReq(mBoard, post[0], post[1], post[2], 0).getJSONResult();
			return new EditMessageReq(mMessageId, post[0], post[1], post[2]).getJSONResult();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != 0) {
				showFailure(result);
				return;
			}
			Intent data = new Intent();
			data.putExtra("mid", isWriteNew ? PublishReq.getLastPublishMsgId() : mMessageId);
			data.putExtra("chrl.dt", post[0]);
			data.putExtra("chrl.dt2", post[1]);
			data.putExtra("chrl.dt3", post[2]);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
