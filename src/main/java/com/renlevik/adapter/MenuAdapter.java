/*
 * Builds a side menu list of four fixed text header rows followed by one row per board, so
 * getCount is 7 + 4 = 11. The board rows are built locally in the constructor from BKG_RES and the
 * bbs_title string array, not fetched from a server. getItemViewType and getView both split
 * positions the same way, so the list recycles each row only into a view of the same layout.
 */
package com.renlevik.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlevik.messageboard.R;

import java.util.ArrayList;

public class  MenuAdapter extends BaseAdapter{


	/**
	 * Backgrounds for the board rows, one per board; the length of this array sets how many boards
	 * exist, so bbs_title needs at least this many entries or initBoardList throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] BKG_RES={
			R.drawable.bkg_chat,
			R.drawable.bkg_lover,
			R.drawable.bkg_hobby,
			R.drawable.bkg_play,
			R.drawable.bkg_meet,
			R.drawable.bkg_adult,
			R.drawable.bkg_gay
	};


	private final Activity mContext;
	private final LayoutInflater mInflater;
	private ArrayList<ListContentItem> listContent;

	/**
	 * Positions 0 to 3 are headers, and board n sits at position n + HEADER_COUNT.
	 */
	public static final int HEADER_COUNT= 4;

	/**
	 * Small board icons in the same order as BKG_RES; RecyclerViewSimpleCursorAdapter indexes this
	 * array with a group value, so that value must stay within 0 to 6.
	 */
	public static final int[] recycler_IMG={R.drawable.sm_chat,R.drawable.sm_lover,R.drawable.sm_hobby,R.drawable.sm_play,R.drawable.sm_meet,R.drawable.sm_adult,R.drawable.sm_gay};


	public MenuAdapter(Activity context) {
        this.mContext=context;

        // initBoardList reads resources through mContext, so mContext has to be assigned before
        // this call.
        initBoardList();
		this.mInflater=context.getLayoutInflater();
	}

	/**
	 * 本地板块，不需要服务器返回
	 */
	private void initBoardList() {
		listContent = new ArrayList<>();

		int length = BKG_RES.length;

		for(int i = 0; i < length; i++) {
			ListContentItem item = new ListContentItem();
			item.imglink = "url"+i;
			// The string array is fetched again on every pass, and entry i pairs with BKG_RES[i].
			item.title = mContext.getResources().getStringArray(R.array.bbs_title)[i];
			listContent.add(item);
		}
	}

	@Override
	public int getCount() {
		return BKG_RES.length+HEADER_COUNT;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if(position < HEADER_COUNT){
			// Position 3 (the board category header, inflated from main_menu_item_bbs) is type 2,
			// the other headers are type 0 and the board rows are type 1; every value must stay
			// below getViewTypeCount's 3.
			return position == 3 ? 2:0;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position < HEADER_COUNT){
			if(convertView == null) {
				if(position==3) {
					convertView = mInflater.inflate(R.layout.main_menu_item_bbs, null);
				} else{
					convertView = mInflater.inflate(R.layout.main_menu_item_tv, null);
				}
			}
			// Both header layouts are cast straight to TextView, so the root view of each must be
			// a TextView.
			TextView tv = (TextView)convertView;
			switch(position) {
				case 0:
					tv.setText(R.string.menu_main);
					break;
				case 1:
					tv.setText(R.string.menu_favourites);
					break;
				case 2:
					tv.setText(R.string.menu_my_posts);
					break;
				case 3:
					tv.setText(R.string.menu_bbs_category);
					break;
				default:
					tv.setText(R.string.menu_bbs_category);
					break;
			}
		}else{
			ViewHolder holder;
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.main_menu_category_item, null);
				holder = new ViewHolder();
				holder.tv = convertView.findViewById(R.id.board_title);
				holder.iv = convertView.findViewById(R.id.board_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Example: position 5 maps to board index 1, which shows bbs_title[1] over the
			// bkg_lover background.
			holder.tv.setText(listContent.get(position - HEADER_COUNT).title);
			holder.iv.setBackgroundResource(BKG_RES[position - HEADER_COUNT]);
		}
		return convertView;
	}

	class ListContentItem {
		String imglink;
		String title;
	}

}
