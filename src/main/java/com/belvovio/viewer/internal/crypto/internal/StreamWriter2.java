/*
 * Adapts a ByteSink to the java.io.Writer API. Every character write funnels into the abstract
 * array write, which the nested default subclass forwards to the sink's character and string
 * methods. The static wrap factory returns that default subclass. Close and flush go straight to
 * the sink.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.io.Writer;

/**
 * Represents a writer that can write a sequential series of characters.
 */
public abstract class StreamWriter2 extends Writer
{    
    protected final ByteSink stream;
    /**
     * Created on the first single-character write and reused after that, so write(int) allocates
     * at most once per writer.
     */
    private char[] singleChar = null;
    
    public static StreamWriter2 wrap(com.belvovio.viewer.internal.crypto.internal.ByteSink stream)
    {
        return new DefaultWriter(stream);
    }

    protected StreamWriter2(ByteSink stream)
    {
        this.stream = stream;
    }
    
    @Override
    public final void close() throws IOException
    {
        stream.closeStream(false);
    }

    @Override
    public final void flush() throws IOException
    {
        stream.flush();
    }

    @Override
    public final void write(char[] buf) throws IOException
    {
        write(buf, 0, buf.length);
    }

    @Override
    public abstract void write(char[] buf, int offset, int length) throws IOException;

    @Override
    public final void write(int c) throws IOException                
    {
        if (singleChar == null)
        {
            singleChar = new char[1];
        }

        // The cast keeps only the low 16 bits of the int, so 0x1F600 becomes 0xF600.
        singleChar[0] = (char)c;
        write(singleChar, 0, 1);
    }
    
    final static class DefaultWriter extends StreamWriter2
    {
        protected DefaultWriter(ByteSink stream)
        {
            super(stream);
        }

        @Override
        public final void write(char[] buf, int offset, int length) throws IOException
        {
            stream.writeChars(buf, offset, length);
        }

        @Override
        public final void write(String s, int offset, int length) throws IOException
        {
            stream.writeString(s, offset, length);
        }

        /**
         * Overridden so strings go to the sink directly instead of through the char-array path of
         * the Writer default.
         */
        @Override
        public final void write(String s) throws IOException
        {
            stream.writeString(s, 0, s.length());
        }
    }    
}
