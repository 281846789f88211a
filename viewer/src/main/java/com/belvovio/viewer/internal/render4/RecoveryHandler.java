/*
 * Supplies a replacement page root after a render failure; pageIdx is 1-based.
 */
package com.belvovio.viewer.internal.render4;

public interface RecoveryHandler
{
	public Object recover(int pageIdx, Throwable e);
}
