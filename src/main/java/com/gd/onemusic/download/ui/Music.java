package com.gd.onemusic.download.ui;

import com.gd.mobileclient.ws.ItemInfo;

/**
 * One song in the DownloadQueue. Two Music with the same id are equal, so the queue's contains()
 * finds a song already queued from a new Music built for it.
 */
public class Music {

	private int id;
	private String name;
	private ItemInfo itemInfo;
	/**
	 * "0" until the download reports progress, then for example "45%", or "Error"; the queue counts
	 * entries still at "0" as pending.
	 */
	private String percent = "0";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ItemInfo getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(ItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Music && ((Music) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
