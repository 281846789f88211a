/*
 * Base callback for progress reports; DocumentSaver calls onProgress once per finished page.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AbstractValue;

public abstract class ProgressListener extends AbstractValue
{
	public abstract void onProgress(Object sender, ProgressEvent e);
}
