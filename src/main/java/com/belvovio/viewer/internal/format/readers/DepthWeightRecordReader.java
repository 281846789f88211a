/*
 * Reads two consecutive ints, depth then weight, into a DepthWeightRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.DepthWeightRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class DepthWeightRecordReader
{

	public static DepthWeightRecord readDepthWeight(InputStreamReader2 bcr)
	{
		DepthWeightRecord dw = new DepthWeightRecord();
		dw.setDepth(bcr.readInt());
		dw.setWeight(bcr.readInt());
		return dw;
	}

}
