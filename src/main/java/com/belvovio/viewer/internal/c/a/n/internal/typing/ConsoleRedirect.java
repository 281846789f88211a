/*
 * Supplies out and err print streams whose text reaches ConsoleSink through a filtering buffer.
 * Buffered bytes are passed on only when the buffer fills, when a marker taken from
 * PlatformInfo.version completes, or on close. Other flush requests are ignored. When ConsoleSink
 * asks for it, a shutdown hook closes both streams to push out whatever remains.
 */
package com.belvovio.viewer.internal.c.a.n.internal.typing;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.c.a.n.internal.console.ConsoleSink;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirect
{
	private static class MarkerFilterStream extends BufferedOutputStream
	{
		private char[] marker = PlatformInfo.version.toCharArray();
		private int markerLast = marker.length - 1;
		
		private int matched = -1;
		private boolean pending = false;
		
		public MarkerFilterStream(OutputStream output)
		{
			super(output);
		}
		
		/**
		 * Example: with a three-character marker, the first two characters are buffered as
		 * ordinary output, while the third is dropped and forces a flush.
		 */
		@Override
		public synchronized void write(int value) throws IOException
		{
			// Use custom matching logic
			match(value);
			
			// When the whole marker is matched, its last character is not written
			if (matched == markerLast)
			{
				// Reset matching and allow flushing
				matched = -1;
				pending = true;
				
				// Flush immediately
				flush();
			}
			// Perform buffered writing
			else
				super.write(value);
		}
		
		private void match(int value)
		{
			// matched is the index of the last marker character seen, or -1 for none. A mismatch
			// resets it without trying that character as the start of a new match.
			matched = (value == marker[matched + 1]) ? matched + 1 : -1;
		}
		
		@Override
		public synchronized void write(byte[] buffer, int offset, int length) 
				throws IOException
		{
			while (--length >= 0)
				write(buffer[offset++]);
		}

		@Override
		public synchronized void flush() throws IOException
		{
			// pending is set only by a completed marker or by close, so autoflush calls from the
			// print streams have no effect.
			if (pending)
			{
				pending = false;
				super.flush();
			}
		}

		@Override
		public void close() throws IOException
		{
			// Allow the final flush
			pending = true;
			// The inherited close flushes before closing, and the pending flag set above lets that
			// flush through.
			super.close();
		}
	}

	private static class ConsoleOutputStream extends OutputStream
	{
		@Override
		public synchronized void write(int value) throws IOException
		{
			ConsoleSink.write(String.valueOf(value));
		}

		@Override
		public void write(byte[] buffer) throws IOException
		{
			ConsoleSink.write(new String(buffer));
		}

		@Override
		public synchronized void write(byte[] buffer, int offset, int length) 
				throws IOException
		{
			ConsoleSink.write(new String(buffer, offset, length));
		}
	}
	
	public static final PrintStream out = new PrintStream(
			new MarkerFilterStream(new ConsoleOutputStream()), true);
	public static final PrintStream err = new PrintStream(
			new MarkerFilterStream(new ConsoleOutputStream()), true);

    static
    {
    	// Close the streams on shutdown when required
    	if (ConsoleSink.needsShutdownHook())
    	{
    		try
    		{
        		// Any failure to register the hook is ignored.
        		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
        		{
        			@Override
        			public void run()
        			{
        				out.close();
        				err.close();
        			}
        		}, "hook"));
			}
    		catch (Exception e)
    		{
			}
    	}
    }
}
