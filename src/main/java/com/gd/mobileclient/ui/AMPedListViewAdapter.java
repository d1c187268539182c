package com.gd.mobileclient.ui;

import java.util.Collection;

/**
 * Interface for adapter objects that can work with AMPedListView. Provides
 * useful methods for AMPedListView
 * 
 * @param <T>
 *            The underlying class of the records object of which the bulk of
 *            entries would be
 */
public interface AMPedListViewAdapter<T> {

	/**
	 * Get the List object that holds all present data from the adapter
	 * underlying list object
	 * 
	 * @return List of records. Can be null or have 0 elements
	 */
	public Collection<T> getList();

	/**
	 * Replace the underlying list with a new one
	 * 
	 * @param newList
	 *            The new list to replace with, can be null or have 0 elements
	 */
	public void replaceList(Collection<T> newList);

}
