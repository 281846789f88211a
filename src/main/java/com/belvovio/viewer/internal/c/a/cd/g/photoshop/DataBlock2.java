package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;

/**
 Resource holding raw data and the entries that use it.
*/
public interface DataBlock2
{

	byte[] getData();

	void setData(byte[] value);

	/**
	 * These are the layers linked to the raw data from getData.
	 */
	PsdLayer[] getEntries();

	void setEntries(PsdLayer[] value);
}
