/*
 * Mutable holder for one playlist entry: its own row id, the playlist it belongs to and the item
 * it refers to, with plain getters and setters and no checks.
 */
package com.gd.mobileclient.db;

public class PlayListItem {

    private int playListItemId;
    private int playListId;
    private int itemId;

    public int getPlayListItemId() {
        return playListItemId;
    }

    public void setPlayListItemId(int playListItemId) {
        this.playListItemId = playListItemId;
    }

    public int getPlayListId() {
        return playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

}
