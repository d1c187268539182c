package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Image kind to image path pairs of an album or artist, in response order. Serializable because
 * it travels inside AlbumInfo and ArtistInfo in a Bundle.
 */
public class ImagePathMap implements Serializable {

    private static final long serialVersionUID = 1L;

    protected List<ImagePathMap.Entry> entry;

    /**
     * Created lazily: never null, and callers fill the returned live list.
     */
    public List<ImagePathMap.Entry> getEntry() {
        if (entry == null) {
            entry = new ArrayList<ImagePathMap.Entry>();
        }
        return this.entry;
    }

    public static class Entry implements Serializable {

        private static final long serialVersionUID = 1L;

        protected String key;
        protected String value;

        public String getKey() {
            return key;
        }

        public void setKey(String value) {
            this.key = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
