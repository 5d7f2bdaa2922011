/*
 * Shows one board post with its comments, and lets the user comment, reply, report, copy and
 * toggle the post as a favourite. The post either comes from the launching intent's extras or is
 * fetched by MainMessageReqTask. Once known, it is drawn into a header view of the comment
 * ListView, and a positive reply count starts the first comment load. Comments live in
 * listContent, which the anonymous adapter reads and CommentGetReqTask fills, prepending newer
 * comments and appending older ones. isMainComment and commentTo, set by a header tap or the item
 * dialog, decide who CommentPutReqTask addresses; a successful send triggers a refresh that hands
 * the new reply count back to the caller through setResult.
 */
package com.renlevik.messageboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melrabex.common.PlugIn;
import com.melrabex.viewhelper.IPopupMenu;
import com.melrabex.viewhelper.PopupMetaData;
import com.melrabex.viewhelper.ViewHelper;
import com.rentarex.bbs.CommentReq;
import com.rentarex.bbs.ImageLoader;
import com.rentarex.bbs.MessageByIdReq;
import com.rentarex.bbs.MessageDetailReq;
import com.rentarex.bbs.ResponseCodeDefine;
import com.rentarex.structs.CommentBuddy;
import com.rentarex.structs.MsgListBuddy;

import common.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MessageDetailActivity extends AppCompatActivity {
    Activity activity = this;
    private static final String TAG = "MsgDetailActivity";
	/** 当存在该参数时, 从后台获取mainMessage; 若无, 说明mainMessage在前面的activity中以extra的形式传过来了 */
	public static final String NEED_FOR_MAIN_MESSAGE = "nfmm";
	static final String COMMENT_OFFSET = "cof";
	View listHead;
	String mMessageId;
    private Button mBtMore;

	/**
	 * Captured in onCreateOptionsMenu; only one of the pair is visible at a time, and
	 * onOptionsItemSelected swaps them after each favourite toggle.
	 */
	private MenuItem mItemOn, mItemOff;
    ListView lv;
    ImageLoader load = new ImageLoader();
	ArrayList<CommentBuddy> listContent = null;
	MsgListBuddy mainMsg = null;
    /**
     * true with commentTo -1 sends the next comment to the post's author; false with commentTo set
     * makes it a reply to listContent.get(commentTo).
     */
    boolean isMainComment = true;
    int commentTo = -1;
	/** 来自父activity, ListView中的Item的位置 */
	private int mParentItemPosition;
	private long mLastCommentTS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		listContent = new ArrayList<CommentBuddy>();
		// Must run first: it reads mMessageId, which the up indicator below needs, and assigns lv
		// and adds its header view before bindView sets the adapter.
		setMainMessage();
		// display back
		final ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The message id's group type indexes ViewHelper.BKG_RES, so the up icon varies with the
		// post's group.
		actionBar.setHomeAsUpIndicator(ViewHelper.BKG_RES[Util.getGroupType(mMessageId)]);
		Log.i(TAG,"mainMsg is null?"+(mainMsg==null));
		bindView();
		// When the post is fetched in the background, mainMsg is still null here and
		// MainMessageReqTask starts the first comment load instead.
		if(mainMsg!=null && mainMsg.mReply>0){
			// 执行评论刷新
			new CommentGetReqTask().execute(CommentGetReqTask.GET_INIT);
		}

		// Marks the post as read even if loading it later fails.
		Crossing.updateContentProviderForReadPost(getContentResolver(), mMessageId);
	}

	private void setMainMessage() {
		Intent intent = getIntent();
		// Position of the post's row in the caller's list; it is sent back under the same key in
		// CommentGetReqTask's result intent.
		mParentItemPosition = intent.getIntExtra("chrl.dt", -1);
		// Defaults to true, so an intent without this extra always leads to a fetch from the
		// server.
		boolean needForMainMessage = intent.getBooleanExtra(NEED_FOR_MAIN_MESSAGE, true);
		mMessageId = intent.getStringExtra("mid");
		lv = findViewById(R.id.comment_list);
		// The header view is kept in listHead so setMainView can fill it later, once the post has
		// been fetched.
		View view = LayoutInflater.from(this).inflate(R.layout.message_item, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // In the instant-app build, a header tap leads to the install prompt and nothing
                // else.
                if(Config.isInstsntapp){
                    PlugIn.gotoInstallBBS(activity);
                    return;
                }
				if(mainMsg== null){
					return;
				}
                // A header tap resets the reply target to the post's author and names the author
                // in the hint, then opens the popup with the favourite state and whether the post
                // belongs to the current user.
                TextView tv = findViewById(R.id.hint_recomment);
                tv.setText(tv.getContext().getString(R.string.comment_author, mainMsg.mName));
                isMainComment = true;
                commentTo = -1;

				if(mainMsg!=null){
					IPopupMenu.handle(MessageDetailActivity.this, v, new PopupMetaData("popup",
							Crossing.isMessageFavourite(getContentResolver(), mainMsg.mMessageId),
							(mainMsg.mHiNo.equals(UserInfo.hino)), mainMsg));
				}
			}
		});
		listHead = view;
		lv.addHeaderView(view);

		if (needForMainMessage) {
			// 需要从后台获取mainMsg
			new MainMessageReqTask().execute(mMessageId);

		} else {
			// Extras use short keys and are fed positionally into MsgListBuddy; setMainView later
			// reads lc[1] as latitude and lc[0] as longitude.
			String avt = intent.getStringExtra("avt");
			String name = intent.getStringExtra("name");
			String hiNo = intent.getStringExtra("hn");
			int gender = intent.getIntExtra("gen", 0);
			long birth = intent.getLongExtra("db", 0);
			long mTime = intent.getLongExtra("dp", 0);
			int replys = intent.getIntExtra("rly", 0);
			long lastTime = intent.getLongExtra("de", 0);
			int type = intent.getIntExtra("type", 0);
			long latest = intent.getLongExtra("lry", 0);
			String title = intent.getStringExtra("ttl");
			String content = intent.getStringExtra("ctt");
			String pic = intent.getStringExtra("pic");
			Log.i("pic key", "find pic key:"+pic);
			float[] lc = intent.getFloatArrayExtra("lc");

			mainMsg = new MsgListBuddy(hiNo, name, avt, gender, birth, title, content, pic, mMessageId, replys, mTime, lastTime,
                    latest, lc, type, false, 0, 0, "", 0,0);
			setMainView(mainMsg, view);
		}
	}

    private void bindView() {
        Button btnQuickComment = findViewById(R.id.btn_quick_comment);
        // Sends the input as a comment to the post's author, or as a reply to the comment picked
        // in the comment dialog.
        btnQuickComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = findViewById(R.id.input_quick_comment);
                String text = et.getText().toString();
                // Empty input, or a post that has not loaded yet, is ignored; the field is cleared
                // right away, not after the server answers.
                if (mainMsg != null && text.length() > 0) {
                    new CommentPutReqTask().execute(text);
                    et.setText("");
                }
            }
        });
		// The "more" button is built in code and starts hidden; CommentGetReqTask shows it only
		// after a page of 15 or more comments.
		Button button = new Button(this);
		button.setVisibility(View.GONE);
		button.setText(R.string.get_more);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Off until the page is applied, so a second tap cannot fetch the same page again.
				v.setEnabled(false);
				new CommentGetReqTask().execute(CommentGetReqTask.GET_MORE);
			}
		});
        mBtMore  = button;
		lv.addFooterView(button);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailActivity.this);
                builder.setItems(new String[]{getString(R.string.reply),  getString(R.string.report_title),
                getString(R.string.copy)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case 0: {
                                TextView tv = findViewById(R.id.hint_recomment);
                                tv.setText(tv.getContext().getString(R.string.comment_reply, listContent.get((int)id).mName, listContent.get((int)id).mContent));
                                tv.setVisibility(View.VISIBLE);
                                // The hint's tag holds the index of the comment being replied to.
                                tv.setTag((int)id);
                                isMainComment = false;
                                commentTo = (int)id;

                                // The synthetic touch runs 200 ms later, after dialog.cancel()
                                // below has already closed the dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // simulate a click to pull up the soft-keyboard
                                        EditText et = findViewById(R.id.input_quick_comment);
                                        et.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_DOWN, 0, 0, 0));
                                        et.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_UP, 0, 0, 0));
                                    }
                                }, 200);
                            } break;
                            case 1: {
                                CommentBuddy c = listContent.get((int)id);
                                // The report names the post, the comment's author and the comment
                                // itself.
                                new ReportDialog(MessageDetailActivity.this, mainMsg.mMessageId, c.mHiNo, c.mCommentId, c.mContent).showDialog();
                            } break;
                            case 2: {
                                // Uses the text-only android.text.ClipboardManager, which offers
                                // setText.
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(listContent.get((int)id).mContent);
                                android.widget.Toast.makeText(MessageDetailActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();
                            } break;
                        }
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    private void setMainView(final MsgListBuddy msb, View view) {
		TextView name = view.findViewById(R.id.usr_name);
		name.setText(msb.mName);
		TextView title = view.findViewById(R.id.usr_tags);
		title.setText(msb.mTitle);
		TextView time = view.findViewById(R.id.message_time);
		// The post's time is formatted with the context, while comment rows use the two-argument
		// parseTime with the current time.
		time.setText(Util.parseTime(this, msb.getMessageTime()));
		TextView content = view.findViewById(R.id.message_content);
		content.setMaxLines(10);
		content.setText(msb.mContent);
		TextView location = view.findViewById(R.id.location);
		float[] result = new float[3];
		// results[0] is the distance in metres; dividing by 1000 gives kilometres, with a floor of
		// 0.1, so a post 40 m away shows the same as one 100 m away.
		Location.distanceBetween(UserInfo.myLocation.lat, UserInfo.myLocation.lon, msb.mLocation[1], msb.mLocation[0], result);
		float distance = result[0] / 1000;
		if(distance<0.1)distance = 0.1f;
		location.setText(new DecimalFormat("0.1").format(distance) + " km");
		ImageView avatar = view.findViewById(R.id.usr_avatar);
		String oriAvatar = msb.mAvtLink;
		Log.i(TAG,"setMainView: "+oriAvatar);
		if (CommonUtils.isAvailableAvtLink(oriAvatar)) {
			// The link is split on "_": the first piece is passed as the first argument, and the
			// link with that piece and its underscore removed as the second; "a_b_c" gives "a" and
			// "b_c".
			String[] temp = oriAvatar.split("_");
			load.displayImage(temp[0], oriAvatar.replace(temp[0] + "_", ""), Config.AVATAR_DIR, avatar, Config.Url_Avatar);
		} else {
			avatar.setImageResource(R.drawable.avatar_unknown);
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crossing.startViewProfileActivity(MessageDetailActivity.this, msb.getHiNo());
			}
		});
		String url = msb.mImgLink;
		ImageView messageImg = view.findViewById(R.id.message_img);
		if (CommonUtils.isAvailableFile(url)) {
			messageImg.setVisibility(View.VISIBLE);
			// The returned name replaces url and becomes the view's tag; the click handler below
			// uses the tag as the file name and as the path under CACHE_DIR for the viewer.
			url = load.displayImage("bbss", url, Config.CACHE_DIR, messageImg, Config.Url_Pic_S);
		} else {
			messageImg.setVisibility(View.GONE);
		}
		messageImg.setTag(url);
		messageImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("pb", "bbsl");
				intent.putExtra("pn", (String) v.getTag());
				intent.putExtra("prv", Config.CACHE_DIR + "/" + v.getTag());
				intent.setClass(MessageDetailActivity.this, PicViewActivity.class);
				startActivity(intent);
			}
		});
		
		setTitle(msb.mTitle);
	}

	/**
	 * Reads listContent directly; the list changes only in CommentGetReqTask.onPostExecute on the
	 * main thread, which calls notifyDataSetChanged afterwards.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		private LayoutInflater inflater = null;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				if (inflater == null) {
					inflater = LayoutInflater.from(MessageDetailActivity.this);
				}
				convertView = inflater.inflate(R.layout.message_details_comment_item, null);
				holder = new ViewHolder();
				holder.iv_avatar = convertView.findViewById(R.id.avatar);
				holder.tv_name = convertView.findViewById(R.id.reviewer);
				holder.tv_time = convertView.findViewById(R.id.comment_time);
				holder.tv_comment = convertView.findViewById(R.id.comment_ctt);
                holder.tv_recomment = convertView.findViewById(R.id.recomment_ctt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(listContent.get(position).mName);
			holder.tv_comment.setText(listContent.get(position).mContent);
			holder.tv_time.setText(Util.parseTime(listContent.get(position).getTime(), System.currentTimeMillis()));
            CommentBuddy c = listContent.get(position);
            // The "reply to" line is hidden for comments addressed to the post's author; before
            // the post loads, every row shows it.
            if(mainMsg!=null && c.toNo.equals(mainMsg.mHiNo)){
                holder.tv_recomment.setVisibility(View.GONE);
            } else {
                holder.tv_recomment.setVisibility(View.VISIBLE);
                holder.tv_recomment.setText(convertView.getContext().getString(R.string.comment_reply_to, c.toName));
            }
			String oavt = listContent.get(position).mAvtLink;
			if (CommonUtils.isAvailableAvtLink(oavt)) {
				String[] ts = oavt.split("_");
				load.displayImage(ts[0], oavt.replace(ts[0] + "_", ""), Config.AVATAR_DIR, holder.iv_avatar, Config.Url_Avatar);
			} else {
				holder.iv_avatar.setImageResource(R.drawable.avatar_unknown);
			}
			return convertView;
		}

		@Override
		public long getItemId(int pos) {
			// Returning the position as the id is what lets the item click handler use id as a
			// listContent index.
			return pos;
		}

		@Override
		public Object getItem(int pos) {
			if (null == listContent)
				return null;
			return listContent.get(pos);
		}

		@Override
		public int getCount() {
			if (null == listContent)
				return 0;
			return listContent.size();
		}
	};

	private static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name, tv_time, tv_comment, tv_recomment;
	}

	/**
	 * The target fields are read on the background thread when the task runs, so they reflect
	 * whatever was selected at that moment.
	 */
	class CommentPutReqTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... arg0) {
			Log.i("comment", "comment:" + (arg0 == null ? "null" : arg0[0]));

            // The post's author is the default addressee; for a reply the chosen comment's author
            // replaces it.
            String hinoTo = mainMsg.mHiNo;
            String nameTo = mainMsg.mName;
			if (!isMainComment) {
				hinoTo = listContent.get(commentTo).mHiNo;
                nameTo = listContent.get(commentTo).mName;
			}
			CommentReq r = new CommentReq(isMainComment, UserInfo.hino, UserInfo.name, mMessageId, mainMsg.mTitle, hinoTo, nameTo, arg0[0]);
			// 0 means success; any other code is shown in the failure toast.
			return r.getJSONResult();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 0) {
				// On success, a GET_NEW refresh fetches the comments newer than the first entry,
				// including the one just sent.
				new CommentGetReqTask().execute(CommentGetReqTask.GET_NEW);
			} else {
                Toast.makeText(MessageDetailActivity.this, getString(R.string.comment_fail_hint, result),
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_detail, menu);
		MenuItem onItem = menu.findItem(R.id.menu_favourite_on);
		MenuItem offItem = menu.findItem(R.id.menu_favourite_off);
		mItemOn = onItem;
		mItemOff = offItem;
		// The stored favourite state picks which item is visible: "on" while the post is a
		// favourite, "off" otherwise.
		if (Crossing.isMessageFavourite(getContentResolver(), mMessageId)) {
			onItem.setVisible(true);
			onItem.setEnabled(true);

			offItem.setVisible(false);
			offItem.setEnabled(false);
		} else {
			onItem.setVisible(false);
			onItem.setEnabled(false);

			offItem.setVisible(true);
			offItem.setEnabled(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			Crossing.finish(this);
			return true;
		}
		else if (id == R.id.menu_favourite_on) {
			// Until the post has loaded, the favourite items do nothing but still report the event
			// as handled.
			if (mainMsg == null) {
				return true;
			}
			// The "on" item means the post is currently a favourite, so tapping it removes the
			// favourite and shows "off".
			Crossing.updateContentProviderForRemoveFavourite(getContentResolver(), mMessageId);

			item.setVisible(false);
			item.setEnabled(false);

			mItemOff.setVisible(true);
			mItemOff.setEnabled(true);
			return true;
		}
		else if (id == R.id.menu_favourite_off) {
			if (mainMsg == null) {
				return true;
			}
			// The favourite is stored with the post's title and time.
			Crossing.updateContentProviderForAddFavourite(getContentResolver(), mMessageId, mainMsg.mTitle, mainMsg.getMessageTime());

			item.setVisible(false);
			item.setEnabled(false);

			mItemOn.setVisible(true);
			mItemOn.setEnabled(true);
			return true;
		}
		else if (id == R.id.menu_more) {
			if(mainMsg!=null){
				// The popup gets the post through the menu view's tag.
				View v = findViewById(R.id.menu_more);
				v.setTag(mainMsg);
				IPopupMenu.handle(this, v);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取Comment(网络)
	 */
	class CommentGetReqTask extends AsyncTask<Integer, Void, ArrayList<CommentBuddy>> {
		/**
		 * Request kinds: first page, comments newer than the first entry, and comments older than
		 * the last entry.
		 */
		private static final int GET_INIT = 1;
		private static final int GET_NEW = 2;
		private static final int GET_MORE = 3;
		/** 请求的类型 */
		private int getType;
		private int resultCode = -1;

		@Override
		protected ArrayList<CommentBuddy> doInBackground(Integer... arg0) {
			// Kept in a field because onPostExecute branches on it.
			getType = arg0[0];
			// With no comments loaded, every kind falls back to offset 0, the first page.
			if (listContent == null || listContent.size() == 0) {
				return getComment(0);
			}

			switch (getType) {
			case GET_NEW:
				// The sign of the offset tells MessageDetailReq the direction: a newest time of
				// 5000 is sent as -5000 for newer comments, while the oldest entry's time is sent
				// as is for older ones.
				return getComment(-listContent.get(0).getTimeServer());

			case GET_MORE:
				return getComment(listContent.get(listContent.size() - 1).getTimeServer());

			case GET_INIT:
				return getComment(0);

			}
			// An unknown kind returns null, so onPostExecute shows the error toast with resultCode
			// still -1.
			return null;
		}

		private ArrayList<CommentBuddy> getComment(long st) {
		    MessageDetailReq r = new MessageDetailReq(mMessageId, st);
		    // Kept for the error toast in onPostExecute.
		    resultCode = r.getJSONResult();
		    if (resultCode == 0) {
		        return r.getResultList();
		    } else {
		        return null;
		    }
		}

		/**
		 * 完成后更新数据
		 */
		@Override
		protected void onPostExecute(ArrayList<CommentBuddy> list) {
			super.onPostExecute(list);
			// Re-enables the "more" button disabled by its tap, on both success and failure.
			mBtMore.setEnabled(true);
			if (list != null) {
				// The result is set before the empty-list check, so the parent learns of a refresh
				// even when no new comments came back; it carries the post's new reply count.
				if(getType==GET_NEW){
					Intent intent = new Intent();
					// The reply count grows by the number of new comments fetched; with none
					// fetched, the unchanged count is still sent back.
					mainMsg.mReply += list.size();
					intent.putExtra("chrl.dt", mParentItemPosition);
					intent.putExtra("chrl.dt2", mainMsg.mReply);
					setResult(Activity.RESULT_OK, intent);
				}
				// An empty page leaves the list and the "more" button as they are.
				if (list.size() == 0) {
					return;
				} else if (listContent.size() != 0) {
					switch (getType) {
					case GET_NEW:
						listContent.addAll(0, list);
						// Pages are assumed to hold 15 comments: a page of 7 hides the button,
						// while a full page of 15 keeps it visible.
						if (list.size()<15) {
			                mBtMore.setVisibility(View.GONE);
						} else{
			                mBtMore.setVisibility(View.VISIBLE);
						}
						break;
					case GET_MORE:
						listContent.addAll(list);
						if (list.size()<15) {
			                mBtMore.setVisibility(View.GONE);
						} else{
			                mBtMore.setVisibility(View.VISIBLE);
						}
						break;
					case GET_INIT:{
						// GET_INIT replaces the whole list rather than merging into it.
						listContent.clear();
						listContent.addAll(list);
						if (list.size()<15) {
			                mBtMore.setVisibility(View.GONE);
						} else{
			                mBtMore.setVisibility(View.VISIBLE);
						}
					}break;
					}
				} else {
					// The first page into an empty list follows the same 15-item rule for the
					// button.
					listContent.addAll(list);
					if (list.size()<15) {
		                mBtMore.setVisibility(View.GONE);
					} else {
		                mBtMore.setVisibility(View.VISIBLE);
					}
				}
				adapter.notifyDataSetChanged();
			} else {
                Toast.makeText(MessageDetailActivity.this, getString(R.string.get_comment_error, resultCode),
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

	/**
	 * Fetches the post by id when it was not passed in the intent.
	 */
	class MainMessageReqTask extends AsyncTask<String, Void, MsgListBuddy> {
		private int resultCode;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MsgListBuddy doInBackground(String... params) {
			MessageByIdReq r = new MessageByIdReq(params[0]);
			resultCode = r.getJSONResult();
			if(resultCode == 0){
				return r.getMsgListBuddy();
			} else {
				return null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(MsgListBuddy r) {
			super.onPostExecute(r);
			if (r != null) {
				// mainMsg is set before the header is drawn and comments are loaded, so the click
				// handlers and CommentPutReqTask can use it from here on.
				MessageDetailActivity.this.mainMsg = r;
				setMainView(mainMsg, listHead);
				if (mainMsg.mReply > 0) {
					// 执行评论刷新
					new CommentGetReqTask().execute(CommentGetReqTask.GET_INIT);
				}
			} else {
                // A missing post gets its own message; other failures show the numeric code.
                if(resultCode==ResponseCodeDefine.RESULT_POST_NOT_EXIST)
                    Toast.makeText(MessageDetailActivity.this, R.string.not_find_message_err,
                            Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MessageDetailActivity.this, getString(R.string.get_message_error, resultCode),
                            Toast.LENGTH_SHORT).show();
            }
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 returns an optional new title, content and picture link; each missing
		// extra keeps the current value, then the header is redrawn.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			String title = data.getStringExtra("chrl.dt");
			String content = data.getStringExtra("chrl.dt2");
			String picLink = data.getStringExtra("chrl.dt3");
			if (mainMsg != null) {
				if (title != null)
					mainMsg.mTitle = title;
				if (content != null)
					mainMsg.mContent = content;
				if (picLink != null)
					mainMsg.mImgLink = picLink;
				setMainView(mainMsg, listHead);
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Crossing.finish(this);
	}
}
