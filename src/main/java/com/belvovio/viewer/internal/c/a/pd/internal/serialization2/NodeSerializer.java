/*
 * Holds the stream used for serialization, a boolean flag set through setFinished and read through
 * getSerializers, and an ObjectWriter that getReader creates on its first call; getWriter returns
 * null until then.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class NodeSerializer extends SerializationContext
{
	private boolean serializers;
	
	private ObjectWriter reader;
	private Stream writer;
	
	public NodeSerializer(Stream stream)
	{
		this.writer = stream;
		this.serializers = false;
	}
	
	public boolean getSerializers()
	{
		return this.serializers;
	}
	
	public void setFinished(boolean value)
	{
		this.serializers = value;
	}
	
	public ObjectWriter getWriter()
	{
		return reader;
	}
	
	public ApsTreeWriter getReader()
	{
		if (reader == null) this.reader = new ObjectWriter(this, writer);		
		
		return new ApsTreeWriter(this);
	}
}
