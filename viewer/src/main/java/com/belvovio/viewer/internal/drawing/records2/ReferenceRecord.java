/*
 * Style record holding a single integer value, stored with no range check.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class ReferenceRecord extends StyleBase
{
	private int value;

    public ReferenceRecord(BaseRecord header) {
        super(header);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
