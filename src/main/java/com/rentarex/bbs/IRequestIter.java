/*
 * Runs a request whose JSON reply carries a status under "r" and an array of records under "d",
 * and turns each array element into a T through the subclass's getItem. getJSONResult fetches and
 * stores the reply, then walks it with iterator(), keeping the non-null items in a list that
 * getResultList hands out. iterator() reads "d" from the stored reply, so it yields items only
 * after a fetch has filled response. The iterator advances the currentIndex field, while each call
 * to iterator() sets lastIndex from the array length.
 */
package com.rentarex.bbs;

import common.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IRequestIter<T> extends IRequest implements  Iterable<T>{

	protected JSONObject response;
	/**
	 * Index of the last element handed out, starting at -1 so the first next() reads element 0.
	 */
	protected int currentIndex=-1;
	/**
	 * Highest valid index in "d": a 3-element array gives 2, and an empty one gives -1 so
	 * hasNext() is false at once.
	 */
	protected int lastIndex;
	private static final String TAG="IRequestIter";
	private final  ArrayList<T> mListResult=new ArrayList<T>();
	public IRequestIter( boolean addSessionId){
		super(addSessionId);
	}
	public int getJSONResult(){
		try {
			// RESULT_ERROR_NOT_CONNECTED is returned without any network call when this request
			// needs a session id and none is set.
			if(sSessionId==null&&mAddSessionId)return JSType.RESULT_ERROR_NOT_CONNECTED;
			response=request.getJSON(getRequestURL(), true);
			Log.i(TAG, "getJSONResult: "+response);
			Log.i(TAG, "getJSONResult: "+getRequestURL());
			// Any status other than RESULT_CODE_OK goes straight back to the caller and the list
			// is left untouched; a reply without "r" throws and ends as RESULT_CODE_UNKNOWN_ERROR.
			int r=response.getInt("r");
			switch(r){
			case JSType.RESULT_CODE_OK:
				ArrayList<T> listResult=mListResult;
				Iterator<T> iterator=this.iterator();
				// iterator() returns null when "d" is missing or unreadable, and that is reported
				// as an unknown error rather than as an empty list.
				if(iterator==null){
					Log.e(TAG, "server should return more than 1 result here but 0 is returned!!!!");
					return JSType.RESULT_CODE_UNKNOWN_ERROR;
				}
				T item = null;
				while(iterator.hasNext()){
					item=iterator.next();
					// next() yields null for an element it cannot convert, so a bad record is
					// skipped instead of ending the loop.
					if(item!=null)
						listResult.add(item);
				}
				break;
			default:
				return r;
			}	
			
		} catch (Exception e) {
			Log.e(getClass (), "ERROR in getJSONResult()", e);
			return JSType.RESULT_CODE_UNKNOWN_ERROR;
		}
		return JSType.RESULT_CODE_OK;
	}
	@Override
	public Iterator<T> iterator() {
		try {
			// getJSONArray throws when "d" is absent, which lands in the catch below and returns
			// null.
			final JSONArray array=response.getJSONArray("d");
			if(array==null)return null;
			lastIndex=array.length()-1;
			return new Iterator<T>() {
				@Override
				public boolean hasNext()
				{
					return currentIndex<lastIndex;
				}
				@Override
				public T next()
				{
					try {
						// The pre-increment moves the index before reading, so each call consumes
						// exactly one element.
						return getItem(array.getJSONObject(++currentIndex));
					} catch (Exception e) {
						Log.e(TAG, "ERROR in Event.next!!!()",e);
						return null;
					}
				}

				@Override
				public void remove()
				{

				}
			};
		} catch (Exception e) {
			Log.e(getClass (), "ERROR in iterator()", e);
			return null;
		}
	}
	/**
	 * Converts one element of "d" into a T; an exception thrown here is logged by next() and that
	 * element is skipped.
	 */
	protected abstract T getItem(JSONObject json) throws Exception;

	/**
	 * Returns the list object itself, not a copy; it stays empty until getJSONResult returns
	 * RESULT_CODE_OK with items.
	 */
	public ArrayList<T> getResultList() {
		return mListResult;
	}
}
