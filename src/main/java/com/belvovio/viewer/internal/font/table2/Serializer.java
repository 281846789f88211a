/*
 * Lets subclasses write themselves through a ByteOrderWriter; serialize gathers that output into a
 * new in-memory stream and returns it.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public abstract class Serializer
{
	public abstract void writeTo(ByteOrderWriter writer);

	public MemoryStream2 serialize()
	{
		MemoryStream2 stream = new MemoryStream2();
		writeTo(new ByteOrderWriter(stream));
		return stream;
	}
}
