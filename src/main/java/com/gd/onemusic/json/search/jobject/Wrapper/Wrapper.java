package com.gd.onemusic.json.search.jobject.Wrapper;

/**
 * Base of the search list rows. Each row carries the paging numbers of the reply it came from,
 * so the list can ask for the next page from its last row.
 */
public abstract class Wrapper {
    private int start;
    private int numFound;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNumFound() {
        return numFound;
    }

    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }
}
