/*
 * Static hub that forwards layout trace messages to listeners, and tracing counts as enabled only
 * while the listener list is non-null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

/**
 * Layout tracing.
 */
public class Trace
{
	public interface TraceListener
	{
		void onTrace(GenericList<FlowItem> box, String category, String message);
	}

	private static GenericList<TraceListener> listeners = null;

	private Trace()
	{
		// disable default constructor
	}

	public static void trace(GenericList<FlowItem> box, String category, String message)
	{
		if (isEnabled())
		{
			// The category check runs only while tracing is enabled, so a null category passes
			// silently when tracing is off.
			if (category == null)
			{
				throw new NullReferenceException2("category must not be null");
			}

			// Each listener in turn receives the same box, category and message.
			Enumerator iter = new ListEnumerator<>(listeners);
			while (iter.hasNext())
			{
				TraceListener listener = (TraceListener) iter.next();
				listener.onTrace(box, category, message);
			}
		}
	}

	public static boolean isEnabled()
	{
		return listeners != null;
	}
}
