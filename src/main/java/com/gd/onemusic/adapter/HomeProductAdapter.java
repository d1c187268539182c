/*
 * Wraps a HomeAdapter so the list shows only "FTD" items gathered from a set of products, while
 * getList returns the products themselves. replaceList flattens each product's item collection,
 * drops other types and pushes the result into the delegate, which every BaseAdapter call is
 * forwarded to.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ProductInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeProductAdapter extends BaseAdapter implements AMPedListViewAdapter<ProductInfo>{
	private List<ItemInfo> itemInfoList = new ArrayList<ItemInfo>();
	private List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
	private Context context;
	private HomeAdapter adapter;
	
	public HomeProductAdapter(Context context){
		this.context = context;
		// With null, replaceList returns at once, so itemInfoList starts empty and the delegate
		// receives that same list object.
		replaceList(null);
        adapter = new HomeAdapter(this.context,itemInfoList, this);
	}

	@Override
	public int getCount() {
		return adapter !=null? adapter.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public void replaceList(Collection<ProductInfo> list) {
		// Null or empty input keeps the previous lists instead of clearing them.
		if(list==null||list.isEmpty()){
			return;
		}
		itemInfoList.clear();
		productInfoList = new ArrayList<ProductInfo>(list);
		for(ProductInfo product : list){
			itemInfoList.addAll(product.getItemInfoCol());
		}
		// keep only featured ("FTD") items
		for(int i=0;i<itemInfoList.size();i++){
			if(itemInfoList.get(i).getItemType().equals("FTD")){
				
			}
			else{
				itemInfoList.remove(i);
				// Steps back because removal shifts the rest left: with [FTD, FTD, X, Y], removing
				// X at 2 moves Y to index 2, which is checked next.
				i--;
			}
		}
		
		// Still null when replaceList runs during construction.
		if(adapter !=null){	 
			adapter.replaceList(itemInfoList);
		}
	}

	@Override
	public Collection<ProductInfo> getList() {
		return productInfoList;
	}

}
