/*
 * Serializable holder for one version record: a creation date, an optional flag, a path, a type
 * and a version string. Each field has a plain getter and setter with no checks.
 */
package com.gd.onemusic.entry;

import java.io.Serializable;
import java.util.Date;

public class VersionInfo implements Serializable{
	
	private static final long serialVersionUID = 7073558431593171718L;
	protected Date createDate;
    protected Boolean optional;
    protected String path;
    protected String type;
    protected String version;

    public Date getCreateDate() {
        return createDate;
    }
    
    public void setCreateDate(Date value) {
        this.createDate = value;
    }
    
    /**
     * Returns the boxed flag, so it stays null until setOptional is called, and unboxing it
     * straight into a boolean would then throw.
     */
    public Boolean isOptional() {
        return optional;
    }
    
    public void setOptional(Boolean value) {
        this.optional = value;
    }
    
    public String getPath() {
        return path;
    }
    
    public void setPath(String value) {
        this.path = value;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String value) {
        this.type = value;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String value) {
        this.version = value;
    }

}
