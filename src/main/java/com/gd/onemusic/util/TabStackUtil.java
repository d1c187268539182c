/*
 * Keeps the tab activities on a stack, so the newest can be popped and all can be finished
 * together.
 */
package com.gd.onemusic.util;

import android.app.Activity;

import com.gd.onemusic.global.ui.TabMenuUI;

import java.util.Stack;

public class TabStackUtil
{
	private Stack<TabMenuUI> stack=new Stack<TabMenuUI>();
	
	public void push(TabMenuUI tabActivity) {
		stack.push(tabActivity);
	}
	public void pop() {
		stack.pop();
	}
	
	public void removeAll()
	{
		if (!stack.empty())
			stack.removeAllElements();
	}
	
	public void finishAll() {
		if (!stack.empty()) {
			while(stack.iterator().hasNext())
			{
				// Pops and finishes until the stack is empty, newest first.
				Activity activity = stack.pop();
				activity.finish();
			}
		}
	}
	
}
