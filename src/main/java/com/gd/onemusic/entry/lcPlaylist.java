package com.gd.onemusic.entry;

/**
 * Element type of MyLibraryPlayListUI's local playlist list, which nothing fills or reads; it
 * carries no fields.
 */
public class lcPlaylist {

}
