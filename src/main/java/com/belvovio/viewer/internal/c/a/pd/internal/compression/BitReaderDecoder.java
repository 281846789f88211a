/*
 * Supplies LZW codes to the LzwDecoder base by reading them most-significant-bit first from a
 * series of byte buffers taken from an InputSource2. Each codeSource call widens a bit window by
 * the current code size, pulls whole bytes into bitBuffer until the window fits, and masks the
 * code out. A failed read ends the loop with a disabled status carrying the reader's message. The
 * mask must follow the code size, which onCodeSizeChanged keeps in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.buffers.InputSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class BitReaderDecoder extends LzwDecoder
{
    private final InputSource2 bufferReader;
    private byte[] buffer;
    private int bufferLength;
    private int bitBuffer;
    private int pendingBits = Byte.SIZE;
    private int bufferPos;
    private int mask;

    public BitReaderDecoder(InputSource2 bufferReader, int endCode)
    {
        super(endCode, 2);

        if (bufferReader == null)
        {
            throw new ArgumentNullException2("bufferReader");
        }

        this.bufferReader = bufferReader;
        this.mask = (1 << getCodeSize()) - 1;
    }

    @Override
    protected int adjustMaxCode(int maxCode)
    {
        return maxCode - 1;
    }

    @Override
    protected StyleOptions codeSource()
    {
        this.pendingBits += getCodeSize();

        StyleOptions status = new StyleOptions();
        status.enabled = true;
        while (this.pendingBits > Byte.SIZE)
        {
            if (this.bufferPos < this.bufferLength)
            {
                this.bitBuffer = this.bitBuffer << Byte.SIZE | TypeHelper.toInt(this.buffer[this.bufferPos++], 6);
                this.pendingBits -= Byte.SIZE;
            }
            else
            {
                StreamInfo result = this.bufferReader.read().read();
                if (result.status != 0)
                {
                    status.enabled = false;
                    status.label = result.message;
                    break;
                }

                this.buffer = result.data;
                this.bufferLength = result.length;
                this.bufferPos = 0;
            }
        }

        // Example with code size 9 and a fresh state: pendingBits goes from 8 to 17, two bytes are
        // loaded leaving 1, so the shift by 7 keeps all of the first byte and the top bit of the
        // second, and the next call starts from that second byte's remaining 7 bits.
        status.level = this.bitBuffer >> (Byte.SIZE - this.pendingBits) & this.mask;

        return status;
    }

    @Override
    protected void onCodeSizeChanged()
    {
        this.mask = (1 << getCodeSize()) - 1;
    }
}
