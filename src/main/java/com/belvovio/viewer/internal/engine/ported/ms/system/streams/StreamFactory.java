/*
 * Reads a whole source stream, in 64 KB chunks, into either a caller-supplied or a new in-memory
 * ByteArrayStream, then rewinds it to position 0 so callers can read it from the start.
 */
package com.belvovio.viewer.internal.engine.ported.ms.system.streams;

import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class StreamFactory {
	
	private static Field cachedField = null;
	
	
/**
 Copies data from source to destination stream


 @param srcStream Source stream.
 @param buffer Destination stream.
*/
public static void copyTo(InputStream srcStream, ByteArrayStream buffer)
{
if (srcStream == null)
{
throw new NullPointerException("srcStream");
}

if (buffer == null)
{
throw new NullPointerException("srcStream");
}


// Reading stops at the first read that returns zero or less, so an empty source adds no bytes to
// the buffer.
byte[] readBuffer = new byte[65536];

while (true)
{
int read;

try
{read = srcStream.read(readBuffer, 0, readBuffer.length);
}
catch (IOException x)
{
// The checked IOException is rethrown wrapped in IoException, with the original exception passed
// along.
throw new IoException("exception", x);
}


if (read > 0)
{
buffer.write(readBuffer, 0, read);
}
else
{
break;
}
}


buffer.setPosition(0L);
}

public static ByteArrayStream toByteArrayStream(final Stream2 srcStream)
{
if (srcStream == null)
{
throw new NullPointerException("srcStream");
}


final ByteArrayStream buffer = new ByteArrayStream();

byte[] readBuffer = new byte[65536];

while (true)
{
int read;

// Stream2.read is called without a try block, unlike the InputStream overload above.
read = srcStream.read(readBuffer, 0, readBuffer.length);


if (read > 0)
{
buffer.write(readBuffer, 0, read);
}
else
{
break;
}
}


buffer.setPosition(0L);

return buffer;
}
}
