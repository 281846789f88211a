/*
 * Callback told the sender and page progress after each page is processed.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class ProgressListener extends Delegate
{
	public abstract void onProgress(final Object sender, final ProgressArgs args);
}
