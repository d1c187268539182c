/*
 * Serializable record of one uploaded content file: its item, file names, extension, size, upload
 * path, status and change dates. The fields are plain and mutable, and the setters check nothing,
 * so any value, null included, is stored as given.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

public class ContentUploadInfo
    implements Serializable
{
    /**
     * Kept fixed so serialized instances still load after fields change; altering it makes earlier
     * serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 1250826978819702346L;

    protected Date createDate;

    protected String fileExtension;

    protected String fileName;

    /**
     * A BigInteger, so sizes beyond the range of long can be held; null until set.
     */
    protected BigInteger fileSize;

    protected int itemID;

    protected Date modifyDate;

    protected int modifyUser;

    protected String srcFileName;

    /**
     * Stored as given with no range check; like the other int fields, it is zero until set.
     */
    protected int statusID;

    protected String subItemType;

    protected String uploadPath;

    /**
     * Returns the stored Date itself, not a copy, so a caller that changes it also changes this
     * record; the getter for modifyDate works the same way.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date value) {
        this.createDate = value;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String value) {
        this.fileExtension = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String value) {
        this.fileName = value;
    }

    public BigInteger getFileSize() {
        return fileSize;
    }

    public void setFileSize(BigInteger value) {
        this.fileSize = value;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int value) {
        this.itemID = value;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date value) {
        this.modifyDate = value;
    }

    public int getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(int value) {
        this.modifyUser = value;
    }

    public String getSrcFileName() {
        return srcFileName;
    }

    public void setSrcFileName(String value) {
        this.srcFileName = value;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int value) {
        this.statusID = value;
    }

    public String getSubItemType() {
        return subItemType;
    }

    public void setSubItemType(String value) {
        this.subItemType = value;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String value) {
        this.uploadPath = value;
    }

}
