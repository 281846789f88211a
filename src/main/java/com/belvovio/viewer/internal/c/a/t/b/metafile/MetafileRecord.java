package com.belvovio.viewer.internal.c.a.t.b.metafile;

import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

/**
 * Represents one record in a metafile.
 */
public interface MetafileRecord
{
	/**
	 * EmfMetafile.getRecords returns iterators over this type, and play hands each element to
	 * playRecordSafely.
	 */
	public int getRecordCount();
	/**
	 * Plays this record.
	 * @param renderer GraphicsRenderer to use.
	 * @param metafile The metafile to play.
	 * @param index The index of this record inside the metafile.
	 */
	public void playRecord(GraphicsRenderer renderer, Metafile2 metafile, int index) throws ImageException2;
}
