/*
 * Callback that takes a ContentRange2 and may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

interface ElementAction
{
	void accept(ContentRange2 range) throws Exception;
}
