/*
 * Process-wide console text streams. Loading the class runs the static block, which calls
 * initialize once: System.out and System.err are each wrapped in a ConsoleOutput sink, a
 * StreamWriter with auto-flush and a TextWriter, System.in is wrapped in a ConsoleInput sink and a
 * StreamReader, and all three are registered with ConnectionState. The write methods all go
 * through the shared out writer, and the two nested sinks adapt the JDK streams to OutputSink,
 * throwing NotSupportedException2 for the operations a console stream lacks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.c.a.cd.support.T.TextReader;
import com.belvovio.viewer.internal.c.a.cd.support.T.TextWriter;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io.file.StreamReader;
import com.belvovio.viewer.internal.io.file.StreamWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ConsoleHelper
{
    static TextWriter out;
    private static TextWriter err;
    private static TextReader reader;
    /**
     * Both charsets are read when the static block runs, which Java does in textual order, so
     * these fields must stay declared above it or initialize would receive null.
     */
    static Charsets lockOut = Charsets.getDefault();
    static Charsets lockErr = Charsets.getDefault();

    static
    {
        initialize( lockOut, lockErr );
    }

    public static TextWriter getErr()
    {
        return err;
    }

    public static TextWriter getOut()
    {
        return out;
    }

    public static OutputSink openInput()
    {
        // Each call wraps System.in in a new read-only sink; initialize uses it to build the
        // shared reader.
        return new ConsoleInput(System.in);
    }

    public static OutputSink openOutput()
    {
        return new ConsoleOutput(System.out);
    }

    public static void newLine()
    {
        ConsoleHelper.out.writeLine();
    }

    public static void writeObject(Object value)
    {
        ConsoleHelper.out.writeLine(value);
    }

    public static void writeText(String value)
    {
        ConsoleHelper.out.writeLine(value);
    }

    public static void writeFormat(String format, Object... args)
    {
        // An explicit null argument array, as in writeFormat(f, (Object[]) null), writes format as
        // plain text instead of going to the formatting overload.
        if (args == null)
        {
            ConsoleHelper.out.writeLine(format);
        }
        else
        {
            ConsoleHelper.out.writeLine(format, args);
        }
    }

    static void initialize(Charsets lockOut, Charsets lockErr)
    {
        {
            // Both writers are built with the lockErr charset and the reader with lockOut; with
            // the field defaults both come from Charsets.getDefault().
            StreamWriter stream = new StreamWriter(openOutput(), lockErr);
            stream.setAutoFlush(true);
            ConsoleHelper.out = TextWriter.wrap(stream);
        }
        {
            // The error writer builds its own ConsoleOutput because openOutput always targets
            // System.out.
            StreamWriter stream = new StreamWriter(new ConsoleOutput(System.err), lockErr);
            stream.setAutoFlush(true);
            ConsoleHelper.err = TextWriter.wrap(stream);
        }
        {
            ConsoleHelper.reader = new StreamReader(openInput(), lockOut);
        }

        ConnectionState.registerWriter(ConsoleHelper.out);
        ConnectionState.registerWriter(ConsoleHelper.err);
        ConnectionState.registerReader(ConsoleHelper.reader);
    }

    /**
     * Read-only view of an InputStream: it reports length and position as 0, and seeking,
     * positioning, resizing, writing and flushing throw NotSupportedException2.
     */
    private static class ConsoleInput extends OutputSink
    {
        private InputStream input;

        private ConsoleInput(InputStream input)
        {
            super();
            this.input = input;
        }

        @Override
        public boolean canRead()
        {
            return true;
        }

        @Override
        public boolean canSeek()
        {
            return false;
        }

        @Override
        public boolean canWrite()
        {
            return false;
        }

        @Override
        public long getLength()
        {
            return 0;
        }

        @Override
        public long getPosition()
        {
            return 0;
        }

        @Override
        public void setPosition(long value)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void flush()
        {
            throw new NotSupportedException2();
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            try
            {
                // InputStream.read returns the number of bytes read, or -1 at end of stream; an
                // IOException is rethrown unchecked since this method declares no checked
                // exceptions.
                return this.input.read(buffer, offset, count);
            }
            catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public long seek(long offset, int origin)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            throw new NotSupportedException2();
        }

    }

    /**
     * Write-only view of a PrintStream: writes and flushes pass through, while reads, seeks,
     * resizing and positioning throw NotSupportedException2, and length and position are fixed at
     * 0 and 1.
     */
    private static class ConsoleOutput extends OutputSink
    {
        private PrintStream output;

        private ConsoleOutput(PrintStream output)
        {
            super();
            this.output = output;
        }

        @Override
        public boolean canRead()
        {
            return false;
        }

        @Override
        public boolean canSeek()
        {
            return true;
        }

        @Override
        public boolean canWrite()
        {
            return true;
        }

        @Override
        public long getLength()
        {
            return 0;
        }

        @Override
        public long getPosition()
        {
            return 1;
        }

        @Override
        public void setPosition(long value)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void flush()
        {
            this.output.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            throw new NotSupportedException2();
        }

        @Override
        public long seek(long offset, int origin)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void setLength(long value)
        {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            // PrintStream.write does not throw IOException; a failure only sets the stream's error
            // flag, which checkError reports.
            this.output.write(buffer, offset, count);
        }

    }
}
