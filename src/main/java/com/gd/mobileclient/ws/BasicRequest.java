package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by every request sent to the delivery service: the user and optional key/value
 * parameters.
 */
public class BasicRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String userID;
    /**
     * Stays null until set; MobileClientDelivery then sends no parameters element.
     */
    protected Parameters parameters;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String value) {
        this.userID = value;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters value) {
        this.parameters = value;
    }

    /**
     * Key to value pairs, kept as a list of entries rather than a map, so duplicate keys are not
     * prevented.
     */
    public static class Parameters implements Serializable {

        private static final long serialVersionUID = 1L;

        protected List<BasicRequest.Parameters.Entry> entry;

        /**
         * Created lazily: never null, and callers fill the returned live list.
         */
        public List<BasicRequest.Parameters.Entry> getEntry() {
            if (entry == null) {
                entry = new ArrayList<BasicRequest.Parameters.Entry>();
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

}
