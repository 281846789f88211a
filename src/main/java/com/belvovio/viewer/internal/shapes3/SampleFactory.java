/*
 * Builds one fixed PresetGeometry2 with no adjust values or formulas and two paths sized 10 by 10,
 * each given as command bytes, coordinate values and flags.
 */
package com.belvovio.viewer.internal.shapes3;

class SampleFactory
{
	public static PresetGeometry2 createSample() {
		return new PresetGeometry2(new AdjustValue2[0], new ShapeFormula[0], null, null, new PresetPath[] { new PresetPath(new byte[] { 1, 2, 1, 2 }, new long[] { 0L, 0L, 10L, 10L, 0L, 10L, 10L, 0L }, 10L, 10L, (byte)0, true, false), new PresetPath(new byte[] { 1, 2, 2, 2, 0 }, new long[] { 0L, 0L, 0L, 10L, 10L, 10L, 10L, 0L }, 10L, 10L, (byte)1, false, true) }, null, null);
	}
}
