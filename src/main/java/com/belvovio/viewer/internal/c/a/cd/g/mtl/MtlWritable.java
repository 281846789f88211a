package com.belvovio.viewer.internal.c.a.cd.g.mtl;

import com.belvovio.viewer.internal.c.a.cd.io.file.LineWriter;

/// <summary>
/// Represents an element that can be saved in MTL format.
/// </summary>
public interface MtlWritable
{

	/**
	 The name of the object.
	*/
	String getName();

	/**
	 Generate textual presentation and writes it to the writer.
	
	 @param writer The writer to write to.
	*/
	void writeTo(LineWriter writer);
}
