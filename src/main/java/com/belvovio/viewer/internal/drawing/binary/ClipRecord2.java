/*
 * Carries a flags value and a ClipData object read for a record, with plain accessors and no
 * validation or derived state.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.libs.formats.drawing.core.geometry.ClipData;

public final class ClipRecord2 extends AbstractHeaderRecord {
    private int flags;
    /**
     * Null until setClip is called; the setter stores the given reference, so the caller and
     * record share the object.
     */
    private ClipData clip;

	public ClipRecord2(Element2 header) {
		super(header);
	}

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public ClipData getClip() {
        return clip;
    }

    public void setClip(ClipData value) {
        clip = value;
    }
}
