/*
 * Extends PointWriter by framing the point record: write emits the entity header before the
 * inherited body and aligns the stream after it, strings go out through writeTextRaw instead of
 * the parent's writeTextEntry, and finishRecord runs ahead of the parent's beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PointEntityWriter extends PointWriter
{
	public PointEntityWriter(BitBuffer cadStream, CadPoint point, DrawingHeader acadVersion)
	{
		super(cadStream, point, acadVersion);
	}


    /**
     * Writes the object.
     */
    @Override
    public void write()
    {
        writeEntityHeader();
        super.write();
        alignStream();
    }


    /**
     * Writes the  string value
     * <p/> <param name="s">The string.</param>
     */
    @Override
    public void writeString(String s)
    {
    	writeTextRaw(s);
    }

    /**
     * Writes the object entry.
     * <p/>
     */
    @Override
    protected void beforeWrite()
    {
        finishRecord();
        super.beforeWrite();
    }

}
