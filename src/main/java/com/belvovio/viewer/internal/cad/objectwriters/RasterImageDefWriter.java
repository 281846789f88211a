/*
 * Serializes a raster image definition object. write emits the XData, resets the stream writer
 * position, and writes the reactor count. It then sets the writer flag, writes the image size,
 * file name, resolution units and pixel sizes, and finishes with beforeWrite. linkReferences adds
 * soft pointer entries for the soft owner and for each reactor handle.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.lib.graphics.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.lang.TypeOps;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.lib.graphics.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

import java.util.Iterator;

public class RasterImageDefWriter extends EntityWriterBase
{
    /**
     * Typed reference kept here because the base constructor receives null as its entity.
     */
    protected final CadRasterImageDef rasterImageDef;


    public RasterImageDefWriter(BitBuffer stream, CadRasterImageDef entity, DrawingHeader header)
    {
        // Passing null means the base holds no entity for this writer; every value below is read
        // from rasterImageDef.
        super(stream, null, 93, header);

        rasterImageDef = entity;
    }


    @Override
    public void write()
    {
        writeXData(rasterImageDef.getXdataContainer());
        // The position is set to 0 after the XData, before the reactor count.
        getStreamWriter().setPosition(0);

        // The count comes from getNumreactors, not from the size of the getReactorList used in
        // linkReferences.
        writeModularInt(rasterImageDef.getNumreactors());
        getStreamWriter().setFlag(true);

        // Here writeProperties always returns true, so beforeWrite runs unless a subclass returns
        // false.
        if (writeProperties())
        {
            beforeWrite();
        }
    }

    @Override
    protected boolean writeProperties()
    {
        writeModularInt(0);
        writeRawDouble(rasterImageDef.getImageSizeU());
        writeRawDouble(rasterImageDef.getImageSizeV());
        // Goes through the override below, so the file name is written with writeTextEntry.
        writeString(rasterImageDef.getFileName());
        writeBitBoolean(false);
        // The cast keeps only the low 8 bits; for example, a value of 300 would be written as 44.
        writeByte((byte)rasterImageDef.getResolutionUnits());
        // A missing pixel size is written as 0.0 instead of failing on null.
        writeRawDouble(Coalescer.coalesce(rasterImageDef.getDefaultSize1PixelU(), 0.0).doubleValue());
        writeRawDouble(Coalescer.coalesce(rasterImageDef.getDefaultSize1PixelV(), 0.0).doubleValue());

        return true;
    }


    /**
     * Unlike LeaderWriter, this does not call the base linkReferences, so only the entries added
     * below are recorded.
     */
    @Override
    public void linkReferences(HandleEntityCollection entityCollection)
    {
        if (!Strings.isNullOrEmpty(rasterImageDef.getSoftOwner()))
        {
            // The owner handle is hexadecimal text; for example, "2F" becomes 47.
            long handle = HandleConverter.parseLong(rasterImageDef.getSoftOwner(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(handle));
            indexEntry.setOffset(handle);
            handleReferences.addItem(indexEntry);
        }

        // Each reactor string adds one soft pointer in list order, and duplicates are not
        // filtered.
        Iterator iterator = rasterImageDef.getReactorList().iterator();
        try
        {
            while (iterator.hasNext())
            {
                long handle = HandleConverter.parseLong((String) iterator.next(), 16);
                IndexEntry indexEntry = new IndexEntry();
                indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                indexEntry.setCount(countHandleBytes(handle));
                indexEntry.setOffset(handle);
                handleReferences.addItem(indexEntry);
            }
        }
        finally
        {
            if (TypeOps.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void writeString(String value)
    {
        writeTextEntry(value);
    }
}
