/*
 * Encodes each writeBytes range as PDF RunLength data and ends it with the 0x80 end-of-data byte.
 * A state machine compares each byte with the one before it. State 0 has nothing pending, state 1
 * holds one pending byte, state 2 is gathering a literal run in literal, and state 3 counts a
 * repeat run in literalLen. Runs go out through writeLiteralRun and writeRepeatRun, each capped at
 * 128 bytes.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.rendering.engine.system.InvalidOperationException2;

public class RunLengthEncodeStream extends FilterStreamBase {

    public RunLengthEncodeStream(Stream2 inner) {
        super(inner);
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        byte[]   literal = new byte[128];

        int literalLen = 0;
        int a = 0, b = 0;
        int state = 0;
        int index;
        for (int i = 0; i < count; ++i)
        {
            index = offset + i;
            // From state 1 on, a is the current byte and b the previous one.
            if (state != 0)
            {
                a = buffer[index] & 0xff;
                b = buffer[index-1] & 0xff;
            }

            switch (state)
            {
                case 0:
                    a = buffer[index] & 0xff;
                    state = 1;
                    literalLen = 0;
                    break;

                case 1:
                if (a == b)
                    {
                        state = 3;
                        literalLen = 2;
                    }
                    else
                    {
                        state = 2;
                        literal[0] = (byte)b;
                        literalLen = 1;
                    }

                    break;

                case 2:
                    if (a == b)
                    {
                        writeLiteralRun(literal, literalLen);
                        state = 3;
                        literalLen = 2;
                    }
                    else
                    {
                        // The previous byte joins the literal; the current one stays pending and
                        // becomes b on the next pass.
                        literal[literalLen] = (byte)b;
                        literalLen++;

                        if (literalLen == 128)
                        {
                            writeLiteralRun(literal, literalLen);
                            state = 1;
                            literalLen = 0;
                        }
                    }
                    break;

                case 3:
                    if (a == b)
                    {
                        literalLen++;
                        if (literalLen == 128)
                        {
                            // A full 128-byte repeat is written, and state 0 restarts without
                            // carrying the current byte, which the run already counted.
                            writeRepeatRun(a, literalLen);
                            state = 0;
                        }
                    }
                    else
                    {
                        writeRepeatRun(b, literalLen);
                        state = 1;
                        literalLen = 0;
                    }
                    break;

                default:
                    throw new InvalidOperationException2("Unknown RLE state.");
            }      
        }

        // Example: A A A B writes a repeat of 3 A as 254 A and leaves state 1 with B pending,
        // flushed here as literal 0 B; empty input writes only 0x80.
        switch (state)
        {
            case 0:
                break;

            case 1:
            case 2:
                literal[literalLen] = (byte)a;
                literalLen++;
                writeLiteralRun(literal, literalLen);
                break;

            case 3:
                writeRepeatRun(a, literalLen);
                break;

            default:
                throw new InvalidOperationException2("Unknown RLE state.");
        }

        inner.writeByte((byte)0x80);
    }

    private void writeLiteralRun(byte[] data, int dataLen)
    {
        // A length byte of 0 to 127 means that 1 to 128 literal bytes follow.
        inner.writeByte((byte)(dataLen - 1));
        inner.writeBytes(data, 0, dataLen);
    }

    private void writeRepeatRun(int c, int repeatCount)
    {
        // 257 minus the count gives 255 down to 129 for 2 up to 128 repeats.
        inner.writeByte((byte)(257 - repeatCount));
        inner.writeByte((byte)c);
    }
}
