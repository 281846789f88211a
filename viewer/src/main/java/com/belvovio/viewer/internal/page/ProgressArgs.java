/*
 * Carries the current page number and the total page count for one progress notification.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Sentinel;

public class ProgressArgs extends Sentinel
{
	private final int pageIndex;
	private final int pageCount;

	public ProgressArgs(final int page, final int pages) {
		this.pageIndex = page;
		this.pageCount = pages;
	}
}
