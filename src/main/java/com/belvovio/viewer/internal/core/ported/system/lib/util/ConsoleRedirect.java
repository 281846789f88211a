/*
 * Builds two PrintStreams that send console-style output to DebugLog instead of a terminal. Each
 * stream writes through a SentinelFilterStream, which buffers bytes and releases them only after
 * the characters of Platform.name arrive in sequence. From there the bytes go to a
 * LogOutputStream, which hands each chunk to DebugLog.debug. Autoflush on println therefore has no
 * effect until that sequence is seen. When DebugLog is enabled at class load, a shutdown hook
 * closes both streams so anything still buffered gets logged.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.util;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.c.a.t.b.debug.DebugLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirect
{
    // Buffers output and flushes it only once the platform marker sequence has been written
    private static class SentinelFilterStream extends BufferedOutputStream
    {

        private char	marker[] = Platform.name.toCharArray();
        /**
         * This is the index of the last marker character; the marker counts as matched once
         * matchIndex reaches it.
         */
        private int		markerLength = marker.length - 1;
        private int		matchIndex = -1;
        private boolean pendingFlush = false;

        private void advanceMatch(final int input)
        {
            // A mismatching byte resets the match to -1 without being tested as a new start. With
            // marker "ab", the input "aab" never completes the match.
            matchIndex = (input == marker[matchIndex + 1]) ? matchIndex + 1 : -1;
        }

        public synchronized void write(final int input) throws IOException
        {
            advanceMatch(input);
            // The byte that completes the marker is dropped, while the earlier marker bytes stay
            // in the buffer. For marker "xyz", only "xy" reaches the log.
            if (matchIndex == markerLength)
            {
                matchIndex = -1;
                pendingFlush = true;
                flush();
            }
            else
            {
                super.write(input);
            }
        }

        public synchronized void write(final byte[] inputBytes, int offset, int input) throws IOException
        {
            // Each byte goes through write(int), so the marker is detected even when it is split
            // across calls.
            for (--input; input >= 0; --input)
            {
                write(inputBytes[(offset++)]);
            }
        }

        public synchronized void flush() throws IOException
        {
            // Flush requests from PrintStream autoflush are ignored until the marker or close sets
            // pendingFlush.
            if (pendingFlush)
            {
                pendingFlush = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException
        {
            // Set before super.close() so that the flush performed inside close actually pushes
            // the buffer out.
            pendingFlush = true;
            super.close();
        }

        public SentinelFilterStream(final OutputStream input)
        {
            super(input);
        }
    }

    private static class LogOutputStream extends OutputStream
    {

        public synchronized void write(final int input) throws IOException
        {
            // Logs the decimal value of the byte, so byte 65 is logged as "65" rather than "A".
            DebugLog.debug(String.valueOf(input));
        }

        @Override
        public void write(final byte[] input) throws IOException
        {
            DebugLog.debug(new String(input));
        }

        @Override
        public synchronized void write(final byte[] inputBytes, final int inputOffset, final int length)
                throws IOException
        {
            // BufferedOutputStream passes its buffer here as one range, and the bytes are decoded
            // with the default charset.
            DebugLog.debug(new String(inputBytes, inputOffset, length));
        }

        private LogOutputStream()
        {
        }
    }


    public static final PrintStream	outStream	= new PrintStream(new SentinelFilterStream(new LogOutputStream()),
                                                                  true);

    public static final PrintStream	errStream	= new PrintStream(new SentinelFilterStream(new LogOutputStream()),
                                                                  true);

    static
    {
        if (DebugLog.isEnabled())
        {
            try
            {
                // If registering the hook throws, the exception is swallowed and the streams are
                // not closed at exit.
                Runtime.getRuntime()
                       .addShutdownHook(new Thread(new Runnable()
                       {
                           @Override
                           public void run()
                           {
                               outStream.close();
                               errStream.close();
                           }
                       },
                                                   "hook"));
            }
            catch (final Exception ignroe)
            {

            }
        }
    }

}
