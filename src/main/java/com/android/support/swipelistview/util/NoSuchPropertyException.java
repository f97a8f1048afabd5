/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.android.support.swipelistview.util;

public class NoSuchPropertyException extends RuntimeException {
	
	public NoSuchPropertyException(String msg) {
		super(msg);
	}
}
