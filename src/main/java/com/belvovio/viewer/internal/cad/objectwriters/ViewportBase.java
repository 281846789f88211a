/*
 * Writes a viewport as a graphic object with type code 34. layoutViewport writes the center point,
 * width and height, then calls five hooks in a fixed order. The hooks are empty here, so
 * subclasses can add fields at known positions without touching the geometry. Strings go through
 * writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewportBase extends Graphic
{

	/**
	 * Kept with its concrete type so layoutViewport can read viewport geometry; the constructor
	 * sets it.
	 */
	private CadViewport viewport;

	protected final CadViewport getViewport()
	{
		return this.viewport;
	}

	protected final void setViewport(CadViewport value)
	{
		this.viewport = value;
	}

	public ViewportBase(BitBuffer objectStream, CadViewport entity, DrawingHeader header)
	{
		super(objectStream, entity, 34, header);
		setViewport(entity);
	}

	@Override
	protected boolean layoutViewport()
	{
		// The point, width and height always come first, before any hook output.
		writePoint(getViewport().getCenterPoint());
		writeDouble(getViewport().getWidth());
		writeDouble(getViewport().getHeight());
		writeLockFlag();
		writeExtra();
		writeReverse();
		writeBits();
		// Hook order is lock flag, extra, reverse, bits, tail; an override's output lands at that
		// slot.
		writeTail();
		return true;
	}

	protected void writeExtra()
	{
	}

	protected void writeLockFlag()
	{
	}

	protected void writeReverse()
	{
	}

	protected void writeBits()
	{
	}

	protected void writeTail()
	{
	}

	@Override
	public void writeString(java.lang.String value)
	{
		writeTextEntry(value);
	}
}
