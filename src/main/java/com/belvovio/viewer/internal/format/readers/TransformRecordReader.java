/*
 * Reads an int count and then that many floats as coefficients. The count is stored first because
 * it sizes the array read.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.CoefficientRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class TransformRecordReader
{

	public static CoefficientRecord readTransform(InputStreamReader2 bcr)
	{
		CoefficientRecord trans = new CoefficientRecord();
		trans.setCount(bcr.readInt());
		trans.setCoefficients(ArrayReader.readFloats(trans.getCount(), bcr));
		return trans;
	}

}
