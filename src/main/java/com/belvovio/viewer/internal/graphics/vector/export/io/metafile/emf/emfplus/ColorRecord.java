/*
 * Wraps a color as a 4-byte object payload of kind 0 that holds its packed ARGB value, and writes
 * no record header of its own.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.Color;
import java.io.IOException;

public class ColorRecord extends ObjectRecord
{
	private int argb;

	public ColorRecord(Color argbColor)
	{
		// getRGB packs alpha into the top byte, so the color's alpha is kept in the written DWord.
		this.argb = argbColor.getRGB();
	}

	@Override
	public int getKind()
	{
		return 0;
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeDWord(this.argb);
		return 4;
	}
}
