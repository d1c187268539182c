package com.gd.onemusic.json.search.jobject;

/**
 * The "response" part of a search reply: the documents found and the paging numbers.
 */
public class Result {
    private ResultDoc[] docs;
    private int start;
    private int numFound;

    public ResultDoc[] getDocs() {
        return docs;
    }

    public void setDocs(ResultDoc[] docs) {
        this.docs = docs;
    }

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
