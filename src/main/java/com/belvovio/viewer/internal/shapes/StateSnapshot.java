/*
 * Records an ArrayValue's flags, position and value so they can be written back later. The
 * constructors and load read the three fields, and store writes them into the given ArrayValue.
 */
package com.belvovio.viewer.internal.shapes;

class StateSnapshot
{
    private byte flags;
    private int position;
    private Object value;
    
    /**
     * Stays -1 unless the two-argument constructor sets it.
     */
    short tag = -1;
    StateSnapshot(ArrayValue data)
    {
        this.flags = data.getFlags();
        this.position = data.position;
        this.value = data.value;
    }

    StateSnapshot(ArrayValue data, short t)
    {
        this.flags = data.getFlags();
        this.position = data.position;
        this.value = data.value;
        this.tag = t;
    }
    
	void load(ArrayValue data)
    {
        this.flags = data.getFlags();
        this.position = data.position;
        this.value = data.value;
    }

	/** Copies the stored values back into cp. */
    void store(ArrayValue cp)
    {
        cp.setFlags(this.flags);
        cp.position = this.position;
        cp.value = this.value;
    }
}
