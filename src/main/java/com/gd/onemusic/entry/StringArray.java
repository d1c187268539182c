package com.gd.onemusic.entry;

/**
 * The binder's name for com.gd.mobileclient.ws.StringArray; being a subclass, it can be handed
 * wherever that one is expected (MemberPerferenceInfo.MusicPreferences.Entry.setValue).
 */
public class StringArray extends com.gd.mobileclient.ws.StringArray {

	private static final long serialVersionUID = 1L;

}
