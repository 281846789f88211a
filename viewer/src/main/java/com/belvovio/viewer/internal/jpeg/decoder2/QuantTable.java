/*
 * Declares a table with a size, validity check, values array, and forward and inverse index
 * lookups.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

public interface QuantTable
{
	int getSize();

	boolean isValid();

	int[] getValues();

	int lookup(int index);

	int lookupInverse(int index);
}
