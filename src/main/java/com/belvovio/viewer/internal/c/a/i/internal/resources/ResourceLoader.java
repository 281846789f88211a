/*
 * Loads embedded resources named resName plus ".txt", located relative to the ToolMethod type, as
 * text or as raw bytes. Both methods throw AutoShape2 when the resource is not found. They dispose
 * the stream in a finally block even when reading fails.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources;

import com.belvovio.viewer.internal.core.engine.imaging.exceptions.AutoShape2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.ToolMethod;
import com.belvovio.viewer.internal.core.engine.imaging.internal.textio.TextReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.reflection2.Assembly;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.core.engine.imaging.system.io.StreamTextReader;

public final class ResourceLoader
{
    private ResourceLoader()
    {
    }

    public static String readResourceText(String resName)
    {
	Stream2 stream = Assembly.getInstance().loadResourceForType(
	    TypeHelper.toType(ToolMethod.class), StringHelper.concat(new String[]{ resName, ".txt" }));
	if (stream == null)
	{
	    throw new AutoShape2(StringHelper.concat(new String[]{ "The resource ", resName, " is not found!" }));
	}

	try
	{
	    TextReader streamTextReader = new StreamTextReader(stream);
	    try
	    {
		return streamTextReader.readToEnd();
	    }
	    finally
	    {
		// Nested finally blocks dispose the reader before the stream.
		streamTextReader.dispose();
	    }
	}
	finally
	{
	    stream.dispose();
	}
    }

    public static byte[] readResourceBytes(String resName)
    {
	Stream2 stream = Assembly.getInstance().loadResourceForType(
	    TypeHelper.toType(ToolMethod.class), StringHelper.concat(new String[]{ resName, ".txt" }));
	if (stream == null)
	{
	    throw new AutoShape2(StringHelper.concat(new String[]{ "The resource ", resName, " is not found!" }));
	}

	try
	{
	    // The buffer size comes from the stream length cast to int, and the bytes are filled by
	    // one read call.
	    byte[] bytes = new byte[(int) stream.getLength()];
	    stream.read(bytes, 0, bytes.length);
	    return bytes;
	}
	finally
	{
	    stream.dispose();
	}
    }
}
