package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;

/**
 Parser of resource items from a stream.
*/
public interface RecordParser
{
	/**
	Checks whether this parser can read the data from the stream.
	*/
	boolean matches(StreamContainer stream);

	/**
	Parses an item from the stream.
	@return The parsed item.
	*/
	KeyedResource parse(StreamContainer stream);
}
