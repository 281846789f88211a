/*
 * Base for delegates whose invocation-list, combine and remove operations all throw
 * NotImplementedException2. Its static equality helpers compare by delegate id when both sides
 * report one, and by equals otherwise.
 */
package com.belvovio.viewer.internal.delegates;

import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.common.runtime.support.reflection2.BaseDelegate;

public abstract class Delegate extends BaseDelegate
{
	@Override
	public final BaseDelegate[] getInvocationList()
	{
		throw new NotImplementedException2();
	}
	
	@Override
	protected BaseDelegate combineImpl(BaseDelegate d)
	{
		throw new NotImplementedException2();
	}
	
	@Override
	protected final BaseDelegate removeImpl(BaseDelegate value)
	{
		throw new NotImplementedException2();
	}

	/**
	 * Returns null here, so only subclasses that override this take part in id-based equality and
	 * in DelegateList's id-based removal.
	 */
	public String getDelegateId()
	{
		return null;
	}
	
	/**
	 * A null a equals only a null b. Two distinct delegates that both report id "k" are equal; if
	 * either id is null, a.equals(b) decides.
	 */
	public static boolean op_Equality(Delegate a, Delegate b)
	{
		if (a == null)
			return b == null;
				
		String id1 = a.getDelegateId();
		if (id1 != null && b != null && b.getDelegateId() != null)
			return id1.equals(b.getDelegateId());
		
		return a.equals(b);
    }
    
    
    public static boolean op_Inequality(Delegate a, Delegate b)
    {
    	if (a == null)
    		return b != null;
    	
    	String id1 = a.getDelegateId();
    	if (id1 != null && b != null && b.getDelegateId() != null)
    		return !id1.equals(b.getDelegateId());
    		
		return !a.equals(b);
	}
}
