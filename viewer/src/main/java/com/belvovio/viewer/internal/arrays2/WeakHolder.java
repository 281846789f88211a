/*
 * Holds its target only weakly, so the target can still be garbage collected. After collection,
 * getTarget returns null and isAlive returns false. A true from isAlive does not ensure a later
 * getTarget is non-null.
 */
package com.belvovio.viewer.internal.arrays2;

import java.lang.ref.WeakReference;

public class WeakHolder
{
	private WeakReference<Object> reference= null;
    public WeakHolder(Object target)
    {
        reference = new WeakReference<Object>(target);
    }
    
    public Object getTarget()
    {
    	Object target = (Object)this.reference.get();
    	
        return target;        
    }
    
    public boolean isAlive()
    {
    	return (this.reference.get()!=null)?true:false;
    }
}
