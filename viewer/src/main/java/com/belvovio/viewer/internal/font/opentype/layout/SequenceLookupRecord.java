/*
 * Holds a sequence index and a lookup index. Only the sequence index is exposed, and
 * RuleTable.validateSequenceIndices checks it against a glyph count.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public class SequenceLookupRecord
{
    private int sequenceIndex;
    private int lookupIndex;

    SequenceLookupRecord(int sequenceIndex, int lookupIndex)
    {
	this.sequenceIndex = sequenceIndex;
	this.lookupIndex = lookupIndex;
    }

    public final int getSequenceIndex()
    {
	return sequenceIndex;
    }
}
