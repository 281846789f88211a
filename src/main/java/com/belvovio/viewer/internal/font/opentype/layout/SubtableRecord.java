/*
 * Holds an index together with the AnchorTable that FeatureRecordTable read for it.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public class SubtableRecord
{
    private AnchorTable subtable;
    private int index;

    SubtableRecord(int index, AnchorTable subtable)
    {
	this.index = index;
	this.subtable = subtable;
    }
}
