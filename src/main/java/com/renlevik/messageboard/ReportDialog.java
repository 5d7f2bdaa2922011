package com.renlevik.messageboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rentarex.bbs.MessageReportReq;

/**
 * Asks why a post or a comment (commentId set) is reported, then sends the report.
 */
public class ReportDialog {
	private final Activity mActivity;
	private final String mPostId, mHiNo, mCommentId, mContent;

	public ReportDialog(Activity activity, String postId, String hino, String commentId, String content) {
		mActivity = activity;
		mPostId = postId;
		mHiNo = hino;
		mCommentId = commentId;
		mContent = content;
	}

	public void showDialog() {
		final String[] reasons = mActivity.getResources().getStringArray(R.array.report_reasons);
		new AlertDialog.Builder(mActivity).setTitle(R.string.report_title)
				.setItems(reasons, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ReportTask().execute(reasons[which]);
					}
				}).show();
	}

	class ReportTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... reason) {
			return new MessageReportReq(mPostId, mCommentId, mContent, mHiNo, reason[0]).getJSONResult();
		}

		@Override
		protected void onPostExecute(Integer result) {
			Toast.makeText(mActivity, result == 0 ? mActivity.getString(R.string.report_sent)
					: mActivity.getString(R.string.report_failed, result), Toast.LENGTH_SHORT).show();
		}
	}
}
