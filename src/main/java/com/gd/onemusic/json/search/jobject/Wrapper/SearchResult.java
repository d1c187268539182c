/*
 * Wraps one Result and exposes its documents, start offset and hit count; each accessor first
 * checks for a missing Result, then returns null for the documents or 0 for the counts.
 */
package com.gd.onemusic.json.search.jobject.Wrapper;

import com.gd.onemusic.json.search.jobject.Result;
import com.gd.onemusic.json.search.jobject.ResultDoc;

public class SearchResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public ResultDoc[] getSearchResultDoc() {
        return result != null ? result.getDocs() : null;
    }

    public int getStart() {
        return result != null ? result.getStart() : 0;
    }

    public int getNumFound() {
        return result != null ? result.getNumFound() : 0;
    }
}
