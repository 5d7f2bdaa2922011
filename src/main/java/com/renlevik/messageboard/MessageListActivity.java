/*
 * Shows a paged list of posts for one board section and lets the user page, filter, re-sort,
 * switch section and open posts. Each fetch runs in a MessageListRequestTask given section, offset
 * and order code. Its onPostExecute merges the page into listContent, which MybaseAdapter reads
 * directly for every row. The footer button asks for the next page using the last row's timestamp
 * as the offset. Menu actions change isSameCity, isOrderByPublish or the stored gender filter and
 * then refetch from offset 0. Results from the detail screen patch one row's reply count in place.
 */
package com.renlevik.messageboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrabex.common.PlugIn;
import com.melrabex.viewhelper.IPopupMenu;
import com.melrabex.viewhelper.PopupMetaData;
import com.melrabex.viewhelper.SlidingMenuCommon;
import com.melrabex.viewhelper.ViewHelper;
import com.rentarex.bbs.ImageLoader;
import com.rentarex.bbs.MessageListReq;
import com.rentarex.structs.MsgListBuddy;
import com.renlevik.adapter.MenuAdapter;
import com.slidingmenu.lib.SlidingMenu;

import common.utils.Log;
import common.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MessageListActivity extends AppCompatActivity {

	private final static String TAG = "MessageListAct";

	ListView mMessageListView;

	private View mFooterView;

	/**
	 * Used to recognise the detail screen's result; the new-post editor uses request code 1
	 * instead.
	 */
	private static final int REQUEST_MESSAGE_DETAIL = 101;
	/**
	 * Order codes sent as the third task parameter. ORDER_BY_PUBLISH_TIME is also what
	 * setListContent sends for a fresh section.
	 */
	private static final int ORDER_BY_PUBLISH_TIME = 0, ORDER_BY_REPLY_TIME = 1;

	public BaseAdapter adapter;
	/**
	 * Backing list for the adapter. It is changed only on the main thread, by _reload and
	 * onPostExecute, so the adapter never sees a half-applied page.
	 */
	private final ArrayList<MsgListBuddy> listContent = new ArrayList<MsgListBuddy>();

	private MenuAdapter mMenuAdapter;
	private SlidingMenu mSlidingMenu;

	/**
	 * isOrderByPublish picks which timestamp of the last row the footer sends and the order code
	 * for refetches. isSameCity is read by doInBackground when a task runs.
	 */
	boolean isOrderByPublish = true, isSameCity = false;
	private Activity activity = this;

	/**
	 * Index of the current section; it indexes R.array.bbs_title and ViewHelper.BKG_RES and is the
	 * first task parameter.
	 */
	private int mBoardSection;
	/**
	 * Latest task started. setListContent and the request-code-1 result cancel it first if it is
	 * running; the filter and order methods replace it without cancelling.
	 */
	MessageListRequestTask reqTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		adapter = new MybaseAdapter();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		bindView();

		// With no "type" extra the list opens on section 0.
		int type = getIntent().getIntExtra("type", 0);
		setListContent(type);
	}

	private void bindView() {
		mMessageListView = findViewById(R.id.message_list);
		Button footerBtn = new Button(this);
		footerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long offset = 0;
				// Off until a page is applied, so a second tap cannot fetch the same page again.
				v.setEnabled(false);
				if (MessageListActivity.this.listContent != null) {
					if (MessageListActivity.this.listContent.size() != 0) {
						// In publish order the offset is the last row's server post time, in reply
						// order its last reply time. An empty list sends 0, which onPostExecute
						// treats as a fresh load and clears the list.
						offset = (MessageListActivity.this.isOrderByPublish ? MessageListActivity.this.listContent
								.get(MessageListActivity.this.listContent
										.size() - 1).getMessageTimeServer()
								: MessageListActivity.this.listContent
										.get(MessageListActivity.this.listContent
												.size() - 1).getLastReply());
					}
				}
				reqTask = new MessageListRequestTask();
				// Parameter order is section, offset, order code; doInBackground reads them by
				// index.
				reqTask.execute(new Long[] {
						Long.valueOf(mBoardSection),
						Long.valueOf(offset),
						Long.valueOf((MessageListActivity.this.isOrderByPublish ? ORDER_BY_PUBLISH_TIME
								: ORDER_BY_REPLY_TIME)) });
			}
		});
		footerBtn.setText(R.string.get_more);
		footerBtn.setTextColor(Color.BLACK);
		// Hidden until a full page arrives in onPostExecute.
		footerBtn.setVisibility(View.GONE);
		mFooterView = footerBtn;
		mMessageListView.addFooterView(mFooterView);
		mMessageListView.setAdapter(adapter);
		mMessageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// A long press opens a popup carrying the favourite flag and whether the poster's
				// number equals the user's own.
				final MsgListBuddy mLBuddy = (MsgListBuddy) MessageListActivity.this.adapter
						.getItem(position);
				IPopupMenu.handle(
						MessageListActivity.this,
						view,
						new PopupMetaData("popup",
								Crossing.isMessageFavourite(getContentResolver(),
										mLBuddy.mMessageId), mLBuddy.mHiNo
										.equals(UserInfo.hino), mLBuddy));
				return true;
			}
		});
		mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// A tap opens the post.
				viewDetail((MsgListBuddy) MessageListActivity.this.adapter.getItem(position), position);
			}

			// "chrl.dt" carries the row position,
			// and onActivityResult reads it back to update that row.
			private void viewDetail(MsgListBuddy mLBuddy, int idx) {
				Intent intent = new Intent();
				putDataToIntent(intent, mLBuddy);
				// Overwrites the post's own section, which putDataToIntent stored under the same
				// "type" key just before.
				intent.putExtra("type", MessageListActivity.this.mBoardSection);
				intent.putExtra("nfmm", false);
				intent.setClass(MessageListActivity.this,
						MessageDetailActivity.class);
				intent.putExtra("chrl.dt", idx);
				MessageListActivity.this.startActivityForResult(intent, REQUEST_MESSAGE_DETAIL);
			}

			private void putDataToIntent(Intent it, MsgListBuddy mb) {
				it.putExtra("mid", mb.mMessageId);
				it.putExtra("avt", mb.mAvtLink);
				it.putExtra("name", mb.mName);
				it.putExtra("hn", mb.mHiNo);
				it.putExtra("db", mb.mBirth);
				it.putExtra("dp", mb.getMessageTimeServer());
				it.putExtra("lry", mb.getLastReplyServer());
				it.putExtra("type", mb.mBoardSection);
				it.putExtra("de", mb.getEditTimeServer());
				it.putExtra("ttl", mb.mTitle);
				it.putExtra("ctt", mb.mContent);
				it.putExtra("pic", mb.mImgLink);
				it.putExtra("lc", mb.mLocation);
				it.putExtra("rly", mb.mReply);
				it.putExtra("gen", mb.mGender);
			}
		});
		// The menu's list holds MenuAdapter.HEADER_COUNT fixed rows followed by one row per
		// section.
		mSlidingMenu = new SlidingMenuCommon(this).bind();
		ListView menuList = mSlidingMenu.findViewById(R.id.listmenu);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 0 to 3 are fixed actions, not sections. Row 0 finishes only after the menu
				// has closed. Rows 1 to 3 open QueryListActivity on FAVOURITES, MY_POSTS or
				// MY_COMMENTS and finish at once.
				if (position < MenuAdapter.HEADER_COUNT) {
					switch (position) {
					case 0:
						mSlidingMenu.toggle(true);
						mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
							@Override
							public void onClosed() {
								finish();
							}
						});
						break;
					case 1:
						mSlidingMenu.toggle(true);
						Intent msg = new Intent();
						msg.putExtra("ru", QueryListActivity.FAVOURITES);
						msg.setClass(MessageListActivity.this,
								QueryListActivity.class);
						startActivity(msg);
						finish();
						break;
					case 2:
						mSlidingMenu.toggle(true);
						Intent act = new Intent();
						act.putExtra("ru", QueryListActivity.MY_POSTS);
						act.setClass(MessageListActivity.this,
								QueryListActivity.class);
						startActivity(act);
						finish();
						break;
					case 3:
						mSlidingMenu.toggle(true);
						Intent fav = new Intent();
						fav.putExtra("ru", QueryListActivity.MY_COMMENTS);
						fav.setClass(MessageListActivity.this,
								QueryListActivity.class);
						startActivity(fav);
						finish();
						break;
					}
					return;
				}
				// Removing the header rows maps the first section row to section 0. Tapping the
				// current section only closes the menu.
				int idx = position - MenuAdapter.HEADER_COUNT;
				mSlidingMenu.toggle(true);
				if (idx != mBoardSection)
					_reload(idx);
			}
		});
		mMenuAdapter = new MenuAdapter(this);
		menuList.setAdapter(mMenuAdapter);
	}

	private void _reload(int idx) {
		// The list is emptied and a fresh adapter, with its own ImageLoader, is installed before
		// the fetch, so old rows vanish at once instead of when the response lands.
		listContent.clear();
		adapter = new MybaseAdapter();
		mMessageListView.setAdapter(adapter);
		setListContent(idx);
	}

	private void setListContent(int type) {
		mBoardSection = type;
		// type must be a valid index into bbs_title; an out-of-range value throws here before any
		// fetch.
		setTitle(getResources().getStringArray(R.array.bbs_title)[type]);
		if (reqTask != null) {
			// Only a RUNNING task is cancelled, and cancelling makes onCancelled run instead of
			// onPostExecute, so its page never reaches the list.
			if (reqTask.getStatus() == AsyncTask.Status.RUNNING) {
				reqTask.cancel(true);
			}
		}
		reqTask = new MessageListRequestTask();
		// Offset 0 clears the list. The order is publish time whatever isOrderByPublish holds.
		reqTask.execute(new Long[] { Long.valueOf(type), Long.valueOf(0L),
				Long.valueOf(ORDER_BY_PUBLISH_TIME) });

		getSupportActionBar().setHomeAsUpIndicator(ViewHelper.BKG_RES[type]);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActResult:" + requestCode);
		// Code 1 is the editor started from menu_new_post. After a successful post the gender
		// filter resets to -1 and the first page reloads in the current order.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			if (UserInfo.getInterestGender(this) != -1)
				UserInfo.setInterestGender(this, -1);
			if (reqTask != null) {
				if (reqTask.getStatus() == AsyncTask.Status.RUNNING) {
					reqTask.cancel(true);
				}
			}
			reqTask = new MessageListRequestTask();
			reqTask.execute(new Long[] {
					Long.valueOf(mBoardSection),
					Long.valueOf(0L),
					Long.valueOf((this.isOrderByPublish ? ORDER_BY_PUBLISH_TIME
							: ORDER_BY_REPLY_TIME)) });
		} else if ((requestCode == REQUEST_MESSAGE_DETAIL)
				&& (resultCode == RESULT_OK)) {
			// Both extras default to -1, and the row is changed only when both came back; position
			// is the index viewDetail sent as "chrl.dt".
			int position = data.getIntExtra("chrl.dt", -1);
			int reply = data.getIntExtra("chrl.dt2", -1);
			Log.i(TAG, "positioin, replies:" + position + " " + reply);
			if ((position > -1) && (reply > -1)) {
				((MsgListBuddy) adapter.getItem(position)).mReply = reply;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_message_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the sliding menu instead of navigating up.
		if (item.getItemId() == android.R.id.home) {
			Log.i(TAG, "optionItemSelected home");
			mSlidingMenu.toggle();
		} else if (item.getItemId() == R.id.menu_new_post) {
			// In an instant-app build, new posts go to the install prompt instead of the editor.
			if(Config.isInstsntapp){
				PlugIn.gotoInstallBBS(MessageListActivity.this);
			}else{
				Log.i(TAG, "optionItemSelected post");
				Intent intent = new Intent();
				intent.putExtra("type", this.mBoardSection);
				intent.putExtra("isWriteNew", true);
				intent.setClass(MessageListActivity.this,
						MessageEditorActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (item.getItemId() == R.id.same_country) {
			Log.i(TAG, "onMenuItemClick: click same country");
			item.setChecked(true);
			sameCountry();
		} else if (item.getItemId() == R.id.same_city) {
			Log.i(TAG, "onMenuItemClick: click same city");
			item.setChecked(true);
			sameCity();
		} else if (item.getItemId() == R.id.gender_either) {
			Log.i(TAG, "onMenuItemClick: click any gender");
			item.setChecked(true);
			showGender(-1);
		} else if (item.getItemId() == R.id.guy) {
			Log.i(TAG, "onMenuItemClick: click man");
			item.setChecked(true);
			showGender(MsgListBuddy.GENDER_MALE);
		} else if (item.getItemId() == R.id.girl) {
			Log.i(TAG, "onMenuItemClick: click woman");
			item.setChecked(true);
			showGender(MsgListBuddy.GENDER_FEMALE);
		} else if (item.getItemId() == R.id.order_by_post) {
			item.setChecked(true);
			orderByPost();
		} else if (item.getItemId() == R.id.order_by_reply) {
			item.setChecked(true);
			orderByReply();
		} else if (item.getItemId() == R.id.menu_settings) {
		}
		// true is returned for every item, matched or not.
		return true;
	}

	// case menu
	public void sameCity() {
		isSameCity = true;
		reqTask = new MessageListRequestTask();
		reqTask.execute(new Long[] {
				Long.valueOf(this.mBoardSection),
				Long.valueOf(0L),
				Long.valueOf((this.isOrderByPublish ? ORDER_BY_PUBLISH_TIME
						: ORDER_BY_REPLY_TIME)) });
	}

	/**
	 * Same as sameCity, with isSameCity cleared.
	 */
	public void sameCountry() {
		isSameCity = false;
		reqTask = new MessageListRequestTask();
		reqTask.execute(new Long[] {
				Long.valueOf(this.mBoardSection),
				Long.valueOf(0L),
				Long.valueOf((this.isOrderByPublish ? ORDER_BY_PUBLISH_TIME
						: ORDER_BY_REPLY_TIME)) });
	}

	/**
	 * Stores the gender filter through UserInfo, where doInBackground reads it. The options menu
	 * passes -1 for either gender.
	 */
	public void showGender(int gender) {
		UserInfo.setInterestGender(this, gender);
		reqTask = new MessageListRequestTask();
		reqTask.execute(new Long[] {
				Long.valueOf(this.mBoardSection),
				Long.valueOf(0L),
				Long.valueOf((this.isOrderByPublish ? ORDER_BY_PUBLISH_TIME
						: ORDER_BY_REPLY_TIME)) });
	}

	/**
	 * Sets reply order and sends the reply order code directly, so the reload matches the flag the
	 * footer will later read.
	 */
	public void orderByReply() {
		isOrderByPublish = false;
		reqTask = new MessageListRequestTask();
		reqTask.execute(new Long[] { Long.valueOf(this.mBoardSection),
				Long.valueOf(0L), Long.valueOf(ORDER_BY_REPLY_TIME) });
	}

	public void orderByPost() {
		isOrderByPublish = true;
		reqTask = new MessageListRequestTask();
		reqTask.execute(new Long[] { Long.valueOf(this.mBoardSection),
				Long.valueOf(0L), Long.valueOf(ORDER_BY_PUBLISH_TIME) });
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the sliding menu instead of the options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			mSlidingMenu.toggle(true);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Kept in reqTask by the activity. offset is saved from the parameters so onPostExecute knows
	 * whether to replace, append or prepend.
	 */
	class MessageListRequestTask extends
			AsyncTask<Long, Integer, ArrayList<MsgListBuddy>> {
		private long offset;
		

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ArrayList<MsgListBuddy> doInBackground(Long... params) {
			offset = params[1];
			// Any order code other than ORDER_BY_PUBLISH_TIME means reply order.
			boolean isOrderPublish = params[2].intValue() == ORDER_BY_PUBLISH_TIME;
			MessageListReq req = new MessageListReq(
					params[0].intValue(), params[1],
					isOrderPublish, MessageListActivity.this.isSameCity,
					UserInfo.getInterestGender(MessageListActivity.this));
			// A JSON result of 0 is success; anything else returns null, and onPostExecute then
			// adds no rows.
			if (req.getJSONResult() == 0) {
				Log.i(TAG, "doInBackground:  in msgactivity ");
				return req.getResultList();
			}
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPostExecute(ArrayList<MsgListBuddy> result) {
			super.onPostExecute(result);
			android.util.Log.i(TAG, "onPostExecute: start");
			// Re-enables the footer that the click disabled, whether or not the fetch succeeded.
			mFooterView.setEnabled(true);
			// The clear happens even when result is null, so a failed first-page load leaves an
			// empty list.
			if (offset == 0L) {
				// clear list first
				MessageListActivity.this.listContent.clear();
				android.util.Log.i(TAG, "onPostExecute: offet == 0");
				MessageListActivity.this.adapter.notifyDataSetChanged();
			}
			if (result != null) {
				android.util.Log.i(TAG, "onPostExecute: result!=null");
				if (offset == 0L) {
					listContent.addAll(result);
					android.util.Log.i(TAG,
							"onPostExecute: listcontent clear and addall result");
				}
				if (offset > 0L) {
					android.util.Log.i(TAG, "onPostExecute: result!=null and offet>0");
					listContent.addAll(result);
				}
				// A negative offset puts the page in front of the existing rows.
				if (offset < 0L) {
					if(listContent.size()!= 0)
					listContent.addAll(0, result);
					else {
						listContent.addAll(result);
					}
				}
				// Example: a page of 15 rows keeps the footer visible and a page of 14 removes it.
				// An empty page removes it without another notify; for offset 0 the cleared list
				// was already notified above.
				if (result.size() != 0) {
					
					adapter.notifyDataSetChanged();
					// Fewer than 15 items is taken as the last page, so the footer is removed from
					// the list. A full page puts it back, as a section or filter may have removed it.
					if(result.size()<15){
						mMessageListView.removeFooterView(mFooterView);
					}else {
						if (mMessageListView.getFooterViewsCount() == 0)
							mMessageListView.addFooterView(mFooterView);
						mFooterView.setVisibility(View.VISIBLE);
					}
				}else {
					mMessageListView.removeFooterView(mFooterView);
				}
			}

			android.util.Log.i(TAG, "onPostExecute: end");
		}
	}

	public boolean isSameCity() {
		return isSameCity;
	}

	public boolean isOrderByPublish() {
		return isOrderByPublish;
	}

	/**
	 * Row views cached per inflated item so getView avoids repeated findViewById calls.
	 */
	private static class ViewHolder {
		TextView tv_name, tv_message, tv_time, tv_age, tv_title, tv_loc;
		ImageView iv_avatar, iv_pic;
	}

	/**
	 * Reads listContent directly, so any change to it must be followed by notifyDataSetChanged.
	 * _reload builds a new one for each section switch.
	 */
	class MybaseAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ImageLoader loader;

		public MybaseAdapter() {
			this.loader = new ImageLoader();
		}

		public int getCount() {
			if (MessageListActivity.this.listContent == null) {
				return 0;
			}
			return MessageListActivity.this.listContent.size();
		}

		public MsgListBuddy getItem(int position) {
			return MessageListActivity.this.listContent
					.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// Views and listeners are set up only when a row is inflated; recycled rows reuse them
			// through the tag.
			if (convertView == null) {
				if (inflater == null) {
					inflater = LayoutInflater.from(MessageListActivity.this);
				}
				view = inflater.inflate(R.layout.message_item, null);
				holder = new ViewHolder();

				holder.iv_avatar = view.findViewById(R.id.usr_avatar);
				holder.iv_pic = view.findViewById(R.id.message_img);
				holder.iv_avatar.setImageResource(R.drawable.avatar_unknown);
				holder.iv_pic
						.setOnClickListener(new View.OnClickListener() {
							// The tag is read at click time, so a recycled row opens the picture
							// it currently shows.
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("pb", "bbsl");
								intent.putExtra("pn", (String) v.getTag());
								intent.putExtra("prv", Config.CACHE_DIR + "/"
										+ v.getTag());
								intent.setClass(MessageListActivity.this,
										PicViewActivity.class);
								MessageListActivity.this.startActivity(intent);
							}
						});
				holder.tv_name = view.findViewById(R.id.usr_name);
				holder.tv_time = view.findViewById(R.id.message_time);
				holder.tv_age = view.findViewById(R.id.usr_age);
				holder.tv_title = view.findViewById(R.id.usr_tags);
				holder.tv_message = view.findViewById(R.id.message_content);
				holder.tv_loc = view.findViewById(R.id.location);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String link = MessageListActivity.this.listContent
					.get(position).mImgLink;

			if (CommonUtils.isAvailableFile(link)) {
				android.util.Log.i(TAG, "getView: " + Config.CACHE_DIR + link);
				// The link returned by displayImage becomes the tag that the click handler sends
				// as the picture name and uses to build the preview path.
				link = loader.displayImage("bbss", link,
						Config.CACHE_DIR, holder.iv_pic, Config.Url_Pic_S);
			} else {
				holder.iv_pic.setImageDrawable(null);
			}
			// With no usable image the tag is the raw link, possibly null.
			holder.iv_pic.setTag(link);
			MsgListBuddy buddy = MessageListActivity.this.listContent
					.get(position);
			String imgLink = buddy.mAvtLink;
			if (CommonUtils.isAvailableAvtLink(imgLink))
			{
				// The avatar link is split at the first underscore into directory and name; for
				// "d1_face.jpg", vDir is "d1" and vName is "face.jpg". replace removes every "d1_"
				// occurrence, not only the first.
				String vDir = imgLink.split("_")[0];
				String vName = imgLink.replace(vDir + "_", "");
				loader.displayImage(vDir, vName, Config.AVATAR_DIR,
						holder.iv_avatar, Config.Url_Avatar);
			}
			else {
				holder.iv_avatar.setImageResource(R.drawable.avatar_unknown);
			}

			holder.tv_message.setText(buddy.mContent);
			holder.tv_name.setText(buddy.mName);

			try {
				float distance[] = new float[3];
				// mLocation holds longitude at index 0 and latitude at index 1. A missing location
				// or a short array throws, and the catch below leaves the distance blank.
				Location.distanceBetween(UserInfo.myLocation.lat,
						UserInfo.myLocation.lon, buddy.mLocation[1],
						buddy.mLocation[0], distance);
				// Metres to kilometres, with a floor of 0.1; 50 m gives 0.05 km, which is shown as
				// 0.1.
				float m = distance[0] / 1000;
				if (m < 0.1) {
					m = 0.1f;
				}
				DecimalFormat df = new DecimalFormat("0.1");
				holder.tv_loc.setText(df.format(m) + " km");
			} catch (Exception e) {
				holder.tv_loc.setText("");
			}

			// Activity posts get their address appended to the title.
			holder.tv_title.setText(buddy.mTitle
					+ (buddy.isActivityMessage ? "  " + buddy.mAddr : ""));

			holder.tv_time.setText(Util.parseTime(listContent.get(position).getMessageTime(),
					System.currentTimeMillis()));
			holder.tv_age
					.setBackgroundResource((buddy.getGender() == MsgListBuddy.GENDER_MALE) ? R.drawable.profile_gender_corner_male
							: R.drawable.profile_gender_corner_female);
			int age = Util.getAge(buddy.mBirth);
			// Ages below 18 or above 80 are shown as "--".
			if ((age < 18) || (age > 80)) {
				holder.tv_age.setText("--");
			} else {
				holder.tv_age.setText(String.valueOf(age));
			}
			holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(
					(buddy.getGender() == MsgListBuddy.GENDER_MALE) ? R.drawable.profile_gender_male
							: R.drawable.profile_gender_female, 0, 0, 0);

			return view;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Crossing.finish(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the exit animation for every finish, including the sliding-menu paths.
		overridePendingTransition(0, 0);
	}
}
