/*
 * Sends one change notification to every listener in the owning delegate's invocation list, in
 * list order. The list is read at call time, so listeners added later are included.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

class DelegateInvoker extends ChangeListener
	{
		final MulticastDelegate owner;

		DelegateInvoker(MulticastDelegate owner)
		{
			this.owner = owner;
		}

		@Override
		public void invoke(Object sender, ChangeEvent eventArgs)
		{
			for (ChangeListener handler : this.owner.invocationList)
			{
				handler.invoke(sender, eventArgs);
			}
		}
	}
