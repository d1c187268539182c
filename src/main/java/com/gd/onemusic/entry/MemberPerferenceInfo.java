/*
 * Serializable holder of a member's interests and a list of key-to-StringArray music preference
 * entries.
 */
package com.gd.onemusic.entry;

import com.gd.mobileclient.ws.StringArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for MemberPerferenceInfo complex type.
 */
public class MemberPerferenceInfo implements Serializable{

	private static final long serialVersionUID = -7296698752533687469L;

	protected List<String> interests;
	protected MusicPreferences musicPreferences;

	/**
	 * Creates the list on first call and returns the live list; with no setter, callers add
	 * interests by changing what it returns.
	 */
	public List<String> getInterests() {
		if (interests == null) {
			interests = new ArrayList<String>();
		}
		return this.interests;
	}

	public MusicPreferences getMusicPreferences() {
		return musicPreferences;
	}

	public void setMusicPreferences(MusicPreferences value) {
		this.musicPreferences = value;
	}

	public static class MusicPreferences implements Serializable{

		private static final long serialVersionUID = 2715840757824111587L;

		protected List<MemberPerferenceInfo.MusicPreferences.Entry> entry;

		/**
		 * Same lazy creation as getInterests, so an unset entry list is never handed out as null.
		 */
		public List<MemberPerferenceInfo.MusicPreferences.Entry> getEntry() {
			if (entry == null) {
				entry = new ArrayList<MemberPerferenceInfo.MusicPreferences.Entry>();
			}
			return entry;
		}

		/**
		 * One preference: a string key with its StringArray value; this class does not stop two
		 * entries from sharing a key.
		 */
		public static class Entry implements Serializable{

			private static final long serialVersionUID = -2514580293463708544L;
			protected String key;
			protected StringArray value;

			public String getKey() {
				return key;
			}

			public void setKey(String value) {
				this.key = value;
			}

			public StringArray getValue() {
				return value;
			}

			public void setValue(StringArray value) {
				this.value = value;
			}
		}
	}
}
