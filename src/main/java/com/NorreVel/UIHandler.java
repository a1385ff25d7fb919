/*
 * Handler subclass holding its target weakly; getRef returns it, or null once it is collected.
 */
package com.NorreVel;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class UIHandler<T> extends Handler
{
	

	protected WeakReference<T> ref;
	
	public UIHandler(T reference){
		ref = new WeakReference<T>(reference);
	}
	
	public T getRef(){
		return ref != null ? ref.get() : null;
	}
}
