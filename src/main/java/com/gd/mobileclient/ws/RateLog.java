package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.Date;

/**
 * One rating by a member: what was rated (rateID), the value given, its type and when.
 */
public class RateLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No caller sets the channel, so it reads null.
     */
    protected String channel;
    protected int memberID;
    protected int rateID;
    protected String type;
    protected String value;
    protected Date rateDate;

    public String getChannel() {
        return channel;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int value) {
        this.memberID = value;
    }

    public int getRateID() {
        return rateID;
    }

    public void setRateID(int value) {
        this.rateID = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getRateDate() {
        return rateDate;
    }

    public void setRateDate(Date value) {
        this.rateDate = value;
    }

}
