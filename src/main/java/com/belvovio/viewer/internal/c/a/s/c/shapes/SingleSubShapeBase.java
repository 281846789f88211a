/*
 * Parses a bounding rectangle, a count, two little-endian float scale factors and one embedded
 * ExtTextRecord, then passes the metafile, that sub-record, the count and the scales to
 * mg.drawSubShape. Subclasses choose the sub-record's layout through isCompact, which parse
 * consults.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.drawing.style2.ExtTextRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.Rectangle;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class SingleSubShapeBase extends RecordBase
{
    protected Rectangle bounds;

    protected int count;

    protected float scaleX;
    protected float scaleY;
	
    protected ExtTextRecord subShape;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.bounds = ByteReader.readRectangle(buf, offset); offset += 16;
		
		this.count = ByteReader.readInt(buf, offset); offset += 4;

		// The scale factors follow the 20-byte header and are read from offset as little-endian
		// floats; offset then skips their 8 bytes.
		ByteBuffer bb = ByteBuffer.wrap(buf, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		this.scaleX = bb.getFloat();
		this.scaleY = bb.getFloat(); offset += 8;
		
		this.subShape = new ExtTextRecord();
		// The sub-record parses itself at the current offset and returns the number of bytes it
		// consumed, which is added to offset.
		offset += this.subShape.parse(buf, offset, -8, isCompact());
	}

	/**
	 * Each subclass answers this, and parse passes the answer to the sub-record to pick its
	 * layout.
	 */
	protected abstract boolean isCompact();
	
	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		mg.drawSubShape(wmf, this.subShape, this.count, this.scaleX, this.scaleY);
	}
}
