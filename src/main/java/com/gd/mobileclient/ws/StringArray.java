package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings, as the web service sends it: one "item" element each.
 */
public class StringArray implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<String> item;

    /**
     * Created lazily: never null, and callers fill the returned live list.
     */
    public List<String> getItem() {
        if (item == null) {
            item = new ArrayList<String>();
        }
        return this.item;
    }

}
