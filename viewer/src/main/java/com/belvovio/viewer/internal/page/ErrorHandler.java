/*
 * Given a failed page number and its error, returns a replacement page.
 */
package com.belvovio.viewer.internal.page;

public interface ErrorHandler
{
	Object handleError(int pageIndex, Throwable error);
}
