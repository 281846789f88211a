/*
 * Adapts the process's standard input and output to the Stream2 interface and, when the class
 * loads, builds the shared console writers and reader on top of those adapters. The static
 * initializer calls initialize. It wraps each stdout adapter in an auto-flushing StreamWriter made
 * thread-safe by TextWriter.synchronizedWriter, wraps stdin in a StreamReader3, and registers all
 * three with Disposer. log and logFormat write through outLogger, so they depend on that
 * initializer having run, which the JVM guarantees before any static method here executes.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.ported.core.dotnet.system.text.encoding.codec.CharEncoding;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader3;
import com.belvovio.viewer.internal.ported.core.dotnet.system.io.StreamWriter;
import com.belvovio.viewer.internal.ported.core.dotnet.system.io.TextReader;
import com.belvovio.viewer.internal.ported.core.dotnet.system.io.TextWriter;

import java.io.IOException;
import java.io.PrintStream;

public class ConsoleIo {

    /**
     * Read-only, non-seekable view of a java.io.InputStream. Length and position always report 0,
     * and every write, seek, flush or length change throws NotSupportedException2.
     */
    private static class StdinStream extends Stream2 {
        private java.io.InputStream stream;

        private StdinStream(java.io.InputStream stream) {
            this.stream = stream;
        }


        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long length2() {
            return 0;
        }

        @Override
        public long position() {
            return 0;
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            throw new NotSupportedException2();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            try {
                // Returns the underlying stream's count, which is -1 at end of input. A checked
                // IOException is rethrown wrapped in an unchecked RuntimeException, so callers
                // never handle IOException from this method.
                return this.stream.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }
    }


    static TextWriter outLogger;
    private static TextWriter errLogger;
    private static TextReader stdinReader;
    static CharEncoding outEncoding = CharEncoding.defaultEncoding();
    static CharEncoding errEncoding = CharEncoding.defaultEncoding();

    public static Stream2 openStdin() {
        return new StdinStream(System.in);
    }

    public static Stream2 openStdout() {
        return new StdoutStream(System.out);
    }

    /**
     * Write-only view of a PrintStream. write and flush go straight to it, while read, seek,
     * setPosition and setLength throw NotSupportedException2.
     */
    private static class StdoutStream extends Stream2 {
        private StdoutStream(java.io.PrintStream stream) {
            this.stdout = stream;
        }

        private PrintStream stdout;


        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return true;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long length2() {
            return 0;
        }

        @Override
        public long position() {
            return 1;
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void flush() {
            stdout.flush();
        }

        @Override
        public int read(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException2();
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException2();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            stdout.write(buffer, offset, count);
        }
    }

    /**
     * Prints out to standard output stream.
     */
    public static void log(String str){
    	outLogger.write(str);
    }

    /**
     * Java varargs pass an empty array, not null, when no arguments follow tmpl, so logFormat(t)
     * still takes the formatting branch. Only an explicit (Object[]) null writes tmpl verbatim.
     */
    public static void logFormat(String tmpl, Object... args){
    	if(args == null){
    		outLogger.write(tmpl);
    	}else{
    		outLogger.write(tmpl, args);
    	}
    }

    static {
        // Runs after the static field initializers above because it appears after them in the
        // source, so both encodings already hold CharEncoding.defaultEncoding() here.
        initialize(outEncoding, errEncoding);
    }

    static void initialize(CharEncoding outEncoding, CharEncoding errEncoding) {
        StreamWriter sw = new StreamWriter(openStdout(), errEncoding);
        // Auto-flush pushes each write out to System.out at once instead of leaving it in the
        // writer's buffer.
        sw.setAutoFlush(true);
        outLogger = TextWriter.synchronizedWriter(sw);
        sw = new StreamWriter(openStdout(), errEncoding);
        sw.setAutoFlush(true);
        errLogger = TextWriter.synchronizedWriter(sw);
        stdinReader = new StreamReader3(openStdin(), outEncoding);
        Disposer.register(outLogger);
        Disposer.register(errLogger);
        Disposer.register(stdinReader);
    }


}
