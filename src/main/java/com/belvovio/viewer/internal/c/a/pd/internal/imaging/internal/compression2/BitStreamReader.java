/*
 * Splits bytes, fetched chunk by chunk from a BufferReader, into fixed-width fields read most
 * significant bit first, one field per readBlock call. Each result starts with a true flag and
 * ends with the field value. If a fetched chunk has a nonzero height, a false flag and that
 * chunk's name are added before the value instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.BufferReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;

public class BitStreamReader extends BitReaderBase
{
	private final BufferReader _bufferReader;
    private byte[] _current;
    private int _currentIndex;
    private int _currentLength;
    private int _index;
    /**
     * Counts the bits of the newest byte in _index already used; starting at 8 makes the first
     * call load a byte.
     */
    private int _ob = 8;
    
    public BitStreamReader(BufferReader bufferReader, int blockLength) 
	{
		super(blockLength, 2);
		
		if (bufferReader == null)
		{
			throw new ArgumentNullException("bufferReader");
		}
		
        this._bufferReader = bufferReader;
    }
	
	
	
	@Override
    protected int adjustLength(int length)
	{
		return length - 1;
	}

	@Override
    protected StripResult readBlock()
	{
		this._ob += this.getBitCount();

		StripResult result = new StripResult();
        result.addBit(true);

        while (this._ob > 8)
        {
            if (this._currentIndex < this._currentLength)
            {
                this._index = (this._index << 8) | (int)(((int) this._current[this._currentIndex++]) & 0xFF);
                this._ob -= 8;
            }
            else
            {                
                RawImageData rawImageData = this._bufferReader.readNext();
                if (rawImageData.height != 0)
                {
                    result.addBit(false);
                    result.addInt(rawImageData.name);
                    break;
                }
                
                this._current = rawImageData.data;
                this._currentLength = rawImageData.width;
                this._currentIndex = 0;
            }
        }

        // Example with a bit count of 3: _ob goes from 8 to 11, one byte is loaded and _ob drops
        // to 3, so the top 3 bits come out; the next call raises _ob to 6 and takes the following
        // 3 bits.
        result.addInt((this._index >> (8 - this._ob)) & this.getBitMask());
        
        return result;
	}

    
}
