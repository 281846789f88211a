package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;
import java.util.Iterator;

class StyleRule implements Iterator {

    private final byte[] bytes;
    private final int offset;

    private int position = 0;

    StyleRule(byte[] bytes, int offset) {

        this.bytes = bytes;
        this.offset = offset;
        this.position = offset;
    }

	/**
	 * hasNext advances the cursor by 4 itself, so call it once per value. next then reads 2 bytes
	 * into the step, at offset + 2 for the first value.
	 */
	@Override
	public boolean hasNext()
	{
	    if (position >= this.bytes.length)
            return false;
        this.position += 4;
        return true;
	}

	@Override
	public Object next()
	{
	    return ByteConverter2.readInt(this.bytes, this.position - 2);
	}

	public int currentValue()
    {
        return ByteConverter2.readInt(this.bytes, this.position - 2);
    }
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove()
	{
		 throw new UnsupportedOperationException();
	}
	
}
