/*
 * Result of a content request, adding one URL string to the inherited result fields; it is null
 * until set.
 */
package com.gd.mobileclient.ws;

public class ContentRequestResult
    extends RequestResult
{

    private static final long serialVersionUID = 517803224805932007L;

    protected String url;

    public String getURL() {
        return url;
    }

    public void setURL(String value) {
        this.url = value;
    }

}
