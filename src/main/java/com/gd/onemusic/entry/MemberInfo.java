/*
 * Serializable bean holding a member's account and profile data, with plain getters and setters
 * and a nested MemberPerferenceInfo for interests and music preferences. Setters keep the given
 * references as they are, so a Date passed in and changed later also changes the stored value.
 */
package com.gd.onemusic.entry;

import java.io.Serializable;
import java.util.Date;

public class MemberInfo implements Serializable {

	/**
	 * Fixed so streams written with this UID still deserialize; changing it makes older serialized
	 * data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3990418392081424061L;

	/**
	 * Boxed, so an unset member id reads as null, unlike favouriteSong and newsletter, which
	 * default to 0 and false.
	 */
	private Integer memberID;
	private String userName;
	private String message;
	private String msisdn;
	private String email;
	private String imageName;
	private String imagePath;
	private String nickname;
	private String password;
	private String status;
	private Date createDate;
	private Date modifyDate;
	private String preferredLang;
	private Date birthdate;
	private String genre;
	private int favouriteSong;
	private String gender;
	private String handsetCode;
	private String handsetModel;
	private String remark;
	private boolean newsletter;
	private String serviceCode;

	/**
	 * Written as part of the member's serialized form, so its nested lists and entries travel in
	 * the same stream.
	 */
	private MemberPerferenceInfo memberPerferenceInfo;

	public Date getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(Date value) {
		this.birthdate = value;
	}

	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date value) {
		this.createDate = value;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String value) {
		this.email = value;
	}
	public int getFavouriteSong() {
		return favouriteSong;
	}
	/**
	 * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing.
	 */
	public void setFavouriteSong(Integer value) {
		this.favouriteSong = value;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String value) {
		this.gender = value;
	}

	public String getGenre() {
		return genre;
	}
	public void setGenre(String value) {
		this.genre = value;
	}

	public String getHandsetCode() {
		return handsetCode;
	}

	public String getHandsetModel() {
		return handsetModel;
	}
	public void setHandsetCode(String value) {
		this.handsetCode = value;
	}
	public void setHandsetModel(String value) {
		this.handsetModel = value;
	}

	public String getImageName() {
		return imageName;
	}
	public void setImageName(String value) {
		this.imageName = value;
	}

	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String value) {
		this.imagePath = value;
	}

	public Integer getMemberID() {
		return memberID;
	}
	public void setMemberID(Integer value) {
		this.memberID = value;
	}

	public MemberPerferenceInfo getMemberPerferenceInfo() {
		return memberPerferenceInfo;
	}
	public void setMemberPerferenceInfo(MemberPerferenceInfo value) {
		this.memberPerferenceInfo = value;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String value) {
		this.message = value;
	}

	public Date getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(Date value) {
		this.modifyDate = value;
	}

	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String value) {
		this.msisdn = value;
	}

	public boolean isNewsletter() {
		return newsletter;
	}
	public void setNewsletter(boolean value) {
		this.newsletter = value;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String value) {
		this.nickname = value;
	}

	public String getPassword() {
		return password;
	}
	public void setPassword(String value) {
		this.password = value;
	}

	public String getPreferredLang() {
		return preferredLang;
	}
	public void setPreferredLang(String value) {
		this.preferredLang = value;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String value) {
		this.remark = value;
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String value) {
		this.status = value;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String value) {
		this.userName = value;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getServiceCode() {
		return serviceCode;
	}
}
