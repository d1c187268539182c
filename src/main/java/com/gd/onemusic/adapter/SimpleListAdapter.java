/*
 * Shows an array of strings as single-line rows that scroll as a marquee when too long, greying
 * any row whose text matches, ignoring case, an entry set through disableItem.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.onemusic.Config;
import com.gd.onemusic.R;

/**
 * Simple string list adapter; items passed to {@link #disableItem(String[])}
 * are shown greyed out.
 */
public class SimpleListAdapter extends BaseAdapter {

	private String[] mStrings;
	/**
	 * items shown as disabled
	 */
	private String[] mItem;
	
    private LayoutInflater mInflater;
    
    public SimpleListAdapter( Context context, String[] data ) {
    	this.mStrings = data;
    	mInflater = LayoutInflater.from( context );
    }
    
	/**
	 * The array given to the constructor must be non-null.
	 */
	public int getCount() {
		return mStrings.length;
	}

	public Object getItem(int index) {
		return mStrings[index];
	}

	public long getItemId(int index) {
		return index;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated each time, so a disabled row's grey colour never carries over to
		// another row.
		TextView textView = (TextView) mInflater.inflate( 
        		android.R.layout.simple_list_item_1, parent, false);
		textView.setSingleLine();
		textView.setEllipsize( TextUtils.TruncateAt.MARQUEE );
		// A limit of -1 repeats the marquee without end.
		textView.setMarqueeRepeatLimit( -1 );
		textView.setBackgroundColor( android.graphics.Color.TRANSPARENT );
		if(mItem!=null){
			for(String str:mItem){
				if(Config.isDebug){
					Log.i(getClass().getName(), "mStrings - "+mStrings[position]);
					Log.i(getClass().getName(), "str - "+str);
				}
				// Every entry is compared, so duplicates in mItem only set the same colour again.
				if(mStrings[position].equalsIgnoreCase(str)){
					textView.setTextColor(textView.getResources().getColor(R.color.solid_grey));
				}
			}
		}
        textView.setText( mStrings[position] );
		return textView;
	}
	
	/**
	 * @param index items to show as disabled
	 */
	public void disableItem(String[] index){
		// No refresh is triggered, so rows change on their next getView; passing null turns
		// greying off.
		mItem=index;
	}

}
