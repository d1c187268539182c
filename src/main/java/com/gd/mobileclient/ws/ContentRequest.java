/*
 * Request payload that names one content item by its numeric ID and its type string, on top of the
 * inherited request fields.
 */
package com.gd.mobileclient.ws;

public class ContentRequest
    extends BasicRequest
{

    private static final long serialVersionUID = 3944957775356080062L;
    protected int itemID;
    protected String itemType;

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int value) {
        this.itemID = value;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

}
