/*
 * Shows a dialog's menu entries as rows, each with its label and an icon. The constructor infers
 * the kind of menu from the number of entries. On each getView call, matchMenuIcon decodes the
 * icon for that row position into the shared mIcon field, and the row then displays it. Rows reuse
 * inflated views through a tag-stored holder.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.onemusic.R;

import java.util.List;

public class DialogItemAdapter extends BaseAdapter {
	/* Available Menu Type*/
	private final int NORMAL_MENU=0;//  Normal Page Menu
	private final int DOWNLOADED_MENU=1;
	private final int BROWSE_MODE_MENU=2;
	private final int LIBRARY_MENU=3; // Library page menu

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mDialogItemList;
	private int type;
	private Bitmap mIcon;
	
	public DialogItemAdapter(Context context, List<String> item) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDialogItemList = item;	
		// The menu type comes only from the item count: 6 gives normal, 4 downloaded, 2 browse and
		// 3 library. Any other count leaves type at its default 0, which equals NORMAL_MENU, so a
		// 5-item list gets the normal icon set.
		if(item.size()==4) type =DOWNLOADED_MENU;
		else 
		if(item.size()==6)type =NORMAL_MENU;
		else if (item.size()==2) type=BROWSE_MODE_MENU;
		else if (item.size()==3)type=LIBRARY_MENU;
		
		// Starting icon. It remains in mIcon until matchMenuIcon finds a case for a rendered
		// position.
		mIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.menu_search);
	}

	@Override
	public int getCount() {
		return mDialogItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDialogItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// This must run before the bind below, because the image set there is read from the mIcon
		// field that this call replaces.
		matchMenuIcon(position);
		
		// A new row is inflated only when there is no view to recycle. Its child views are cached
		// in the tag so that recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.itemdialog, null);
			holder.textView = (TextView) convertView.findViewById(R.id.DialogItem);
			holder.imageView = (ImageView) convertView.findViewById(R.id.DialogItemIcon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.textView.setText(mDialogItemList.get(position));
		holder.imageView.setImageBitmap(mIcon);

		return convertView;
	}
	/**
	 * Decodes a fresh bitmap from resources on every call. A position with no case leaves mIcon as
	 * whatever was decoded last. For example, a normal-typed 7-item list shows position 6 with the
	 * icon of the previously rendered row.
	 */
	private void matchMenuIcon(int value){
		
		if (type==NORMAL_MENU ){
			switch(value) {
			case 0:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_prelisten);
				break;
			case 1:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_download);
				break;
			case 2:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_buy);
				break;
			case 3:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_add);
				break;
			case 4:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_fav);
				break;
			case 5:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_cancel);
				break;	

			}
		}
			
		else if(type==DOWNLOADED_MENU){
			switch(value) {
			case 0:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_buy);
				break;
			case 1:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_add);
				break;
			case 2:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_fav);
				break;
			case 3:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_cancel);
				break;
	

			}
		}
       else if (type== BROWSE_MODE_MENU){
			switch(value) {
			case 0:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_prelisten);
				break;

			case 1:
				mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_cancel);
				break;	
		
			}

		}
       else if (type== LIBRARY_MENU){
    	   switch(value) {
   		case 0:
   			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_prelisten);
   			break;

   		case 1:
   			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_add);
  			break;

   		case 2:
   			mIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dialog_cancel);
  			break;
    	   }
       }
			
	}
	/**
	 * Child views cached on a row so that a recycled row can be rebound directly.
	 */
	private class ViewHolder {
		TextView textView;
		ImageView imageView;

	}

}
