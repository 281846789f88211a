/*
 * Defines an indexed element whose constructor always passes 1 to the IndexedElement base.
 */
package com.belvovio.viewer.internal.layout7;

final class TextLabel extends IndexedElement
{
	TextLabel(String text)
	{
		super(1);
	}
}
