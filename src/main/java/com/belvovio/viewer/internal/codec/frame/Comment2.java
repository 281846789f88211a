/*
 * Abstract Delegate subclass whose implementations return whether they accept count bytes of
 * buffer starting at offset, given a DecodeContext.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.codec.io.Delegate;

abstract class Comment2 extends Delegate
{
	public abstract boolean accepts(DecodeContext context, byte[] buffer, int offset, int count);
}
