package com.garvatec.core.view;

import com.garvatec.core.abstracts.EMCorePluginActivityAbstract;

import java.util.EmptyStackException;
import java.util.Stack;

// class used for managing the stack of plugin views
public class EMPluginViewStack {

	/**
	 * The top of the stack is the current view, and the bottom entry is the root.
	 */
	Stack<EMViewPlugin> stack = null;
	EMCorePluginActivityAbstract activity = null;
	
	public EMPluginViewStack(EMCorePluginActivityAbstract activity) {
		stack = new Stack<EMViewPlugin>();
		this.activity = activity;
	}
	
	// push the specified view on the stack
	public void push(EMViewPlugin view) {
		stack.push(view);
	}
	
	// return the current view, null if none exists
	public EMViewPlugin getCurrentView() {
		EMViewPlugin view = null;
		
		try {
			// peek throws on an empty stack; catching it makes this return null instead.
			view = stack.peek();
		}
		catch(EmptyStackException e) {
			// we have an empty stack-no matter...
		}
		
		return view;
	}
	
	// pop a view from the stack and return the new current view, null if none remains
	public EMViewPlugin popToBack() {
		EMViewPlugin view = null;
		
		try {
			// A null popped entry clears the whole stack. Otherwise the new top is returned, or
			// null if the last view was popped.
			view = stack.pop();
			
			if( view == null ) {
				// clear and return null in this case
				clearStack();
			}
			else {
				view = getCurrentView();
			}
		}
		catch(EmptyStackException e) {
			// we have an empty stack-no matter...
		}
		
		return view;
	}
	
	// pop all views until only the root is left
	public EMViewPlugin popToRoot() {
		EMViewPlugin view = null;
		
		try {
			
			// if the stack is empty, no action
			if( !stack.empty() ) {
				// pop until one view remains
				while( stack.size() > 1 ) {
					stack.pop();
				}

				view = getCurrentView();

				// if the view on the stack is null, or if it is not a EMViewPlugin, then something is wrong -> clear the stack and return null
				if( view == null ) {
					// clear and return null in this case
					clearStack();
					view = null;
				}
				else if( !(view instanceof EMViewPlugin) ) {
					clearStack();
					view = null;
				}
			}
		}
		catch(EmptyStackException e) {
			// we have an empty stack-no matter...
		}
		
		return view;
	}
	
	// clear the stack
	public void clearStack() {
		try {
			// The stack empties fully even if it holds null entries.
			while( !stack.empty() ) {
				stack.pop();
			}
		}
		catch(EmptyStackException e) {
			// we have an empty stack-no matter...
		}
	}
}
