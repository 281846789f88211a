/*
 * Decodes PackBits-compressed bytes from a base stream into caller buffers, loading the compressed
 * data into _input in chunks. Each read first finishes output left over from the previous call,
 * then decodes control bytes until the requested span is full. A literal or repeat run that
 * doesn't fit is saved, either in _pending or as _repByte and _repLen, and _state records which
 * kind is waiting. A null buffer moves through the output without copying, so data can be skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResourceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.CorruptDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * PackBits decoder: control bytes 0 to 127 copy the next n + 1 bytes; control bytes 129 to 255
 * repeat the next byte 257 - n times, and 128 is a no-op.
 */
public class PackBitsStream extends DisposableObject2
{
	private final byte[] _input;
    /**
     * Compressed bytes from the start of the chunk in _input to the end of the data.
     */
    private long _remaining;
    private int _inputPos;
    private int _inputLength;
    /**
     * Base stream offset just past the last chunk loaded.
     */
    private long _basePosition;
    /**
     * 0: decoding control bytes; 1: literal bytes wait in _pending; 2: _repLen copies of _repByte
     * wait.
     */
    private int _state;
    private byte[] _pending;
    private int _pendingPos;
    private byte _repByte;
    private int _repLen;
    private final OffsetStream baseStream;

    public OffsetStream getBaseStream() {
        return this.baseStream;
    }

    public PackBitsStream(OffsetStream baseStream, long length)
    {
        this._state = 0;
        this.baseStream = baseStream;
        this._remaining = length;
        // The chunk buffer is as long as the whole compressed length, and the constructor tries to
        // load it all at once.
        this._input =  (byte[])ArrayFactory.getInstance(0).newArray(byte.class, length);
        this._inputLength = baseStream.read(this._input);
        this._basePosition = baseStream.getPosition();
    }
    
    public int read(byte[] buf, int offset, int count)
    {
        if (buf != null)
        {
            count = MathUtils.min(count, buf.length);
        }

        // num starts at offset, so count is compared with, and the return value is, a position in
        // buf rather than a byte total; with offset 0 the two are the same.
        int[] outPos = { offset };
        this.drainPending(buf, outPos, count);
        int num = outPos[0];

        // If leftover output didn't fit, the state is still nonzero and no new control byte is
        // read.
        if (this._state == 0)
        {
            // While data remains, asking for more output than the data encodes ends in a
            // CorruptDataException from refillInput, not in a short result.
            while (num < count && this._inputLength > 0)
            {
                if (this._inputPos == this._inputLength)
                {
                    this.refillInput();
                }

                byte ctrl = this._input[this._inputPos++];

                // A control byte of 0x80 is a no-op and is skipped.
                if ((ctrl & 0xFF) == 128)
                {
                    continue;
                }

                if ((ctrl & 0xFF) <= 127)
                {
                    // Example: control 4 means 5 literal bytes; with 2 output slots left, 2 are
                    // copied and 3 go to _pending.
                    int rawCount = (ctrl & 0xFF) + 1;

                    int k = 0;
                    while (rawCount > 0)
                    {
                        if (this._inputPos == this._inputLength)
                        {
                            this.refillInput();
                        }

                        // Limited by the bytes left in the chunk, in the literal run and in the
                        // output span.
                        int take = MathUtils.min(MathUtils.min(this._inputLength - this._inputPos, rawCount), count - num);

                        if (buf != null)
                        {
                            for (int i = 0; i < take; i++)
                            {
                                buf[num++] = this._input[this._inputPos++];
                            }
                        }
                        else
                        {
                            num += take;
                            this._inputPos += take;
                        }

                        rawCount -= take;
                        if (rawCount > 0 && count == num)
                        {
                            // The buffer for the unsent rest is made on the first pass; later
                            // passes, after a refill, add to it at k.
                            if (k == 0)
                            {
                                this._pending = new byte[rawCount];
                                this._pendingPos = 0;
                                this._state = 1;
                            }

                            // With the output full, take is 0, so each pass only moves chunk bytes
                            // into _pending.
                            int t = MathUtils.min(this._inputLength - this._inputPos, rawCount);
                            for (int i = k; i < t + k; i++)
                            {
                                this._pending[i] = this._input[this._inputPos++];
                            }
                            rawCount -= t;
                            k += t;
                        }
                    }
                }
                else
                {
                    // Example: control 0xFF repeats 2 times and 0x81 repeats 128 times.
                    int repCount = 257 - (ctrl & 0xFF);
                    if (this._inputPos == this._inputLength)
                    {
                        this.refillInput();
                    }
                    byte b = this._input[this._inputPos++];
                    int take = MathUtils.min(repCount, count - num);
                    if (buf != null)
                    {
                        for (int i = 0; i < take; i++)
                        {
                            buf[num++] = b;
                        }
                    }
                    else
                    {
                        num += take;
                    }
                    repCount -= take;
                    // The rest of the run is kept for the next read, which drains it first.
                    if (repCount > 0)
                    {
                        this._repByte = b;
                        this._repLen = repCount;
                        this._state = 2;
                        return num;
                    }
                } 
            }
        }
        return num;
    }
    
    public void reset()
    {
        // Rewinds only within the current chunk; _state, _remaining and any waiting output stay as
        // they are.
        this._inputPos = 0;
    }
   
	@Override
	protected void releaseManagedResources()
	{
		ResourceHelper.release(baseStream);
		super.releaseManagedResources();
	}

    private void drainPending(byte[] buf, int[] outPos, int count)
    {
        if (this._state == 1)
        {
            // Copies as much of the waiting literal bytes as fits, resuming at _pendingPos, and
            // returns to state 0 once they are used up.
            int take = MathUtils.min(count - outPos[0], this._pending.length - this._pendingPos);
            if (buf != null)
            {
                for (int i = 0; i < take; i++)
                {
                    buf[outPos[0]++] = this._pending[this._pendingPos++];
                }
            }
            else
            {
                outPos[0] += take;
                this._pendingPos += take;
            }
            if (this._pending.length - this._pendingPos == 0)
            {
                this._state = 0;
                this._pending = null;
            }
        }
        else if (this._state == 2)
        {
            // A waiting run shrinks by what fits, and state 0 resumes when _repLen reaches 0.
            int take = MathUtils.min(count - outPos[0], this._repLen);
            if (buf != null)
            {
                for (int i = 0; i < take; i++)
                {
                    buf[outPos[0]++] = this._repByte;
                }
            }
            else
            {
                outPos[0] += take;
            }
            this._repLen -= take;
            if (this._repLen == 0)
            {
                this._state = 0;
            }
        }
    }
    
    private void refillInput()
    {
        // Drops the chunk just used, so _remaining covers only bytes not yet loaded. Example: a
        // length of 100 with 60 loaded first leaves 40, and those 40 are read next.
        this._remaining -= this._inputLength;
        long left = MathUtils.min(this._remaining, this._input.length);

        if (left <= 0)
        {
            throw new CorruptDataException("The stream has no more data. Possibly the passed data is corrupt.");
        }

        this._inputPos = 0;
        // Reading resumes at the tracked offset, whatever the base stream's position is now.
        this.baseStream.setPosition(this._basePosition);

        this._inputLength = this.baseStream.read(this._input, 0, (int) left);
        this._basePosition += this._inputLength;

        // A short read is treated as corrupt data.
        if (this._inputLength != left)
        {
            throw new CorruptDataException("Read incorrect bytes count. Probably the data is corrupt.");
        }
    }
}
