/*
 * Writes one dimension style table record as object type 69 on top of OwnedObjectWriterBase.
 * writeFields runs nine field groups in a fixed order, all empty here so subclasses fill them,
 * then writes a false flag. linkHandles builds the reference list: an optional soft pointer to the
 * owning DimStyleTableWriter, a soft pointer per stored reference handle, an empty hard pointer
 * and a hard pointer to the text style. The record name comes from the style name, and xdata is
 * reported as not allowed.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.core.engines.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.core.engines.cad.impl.runtime.Operators;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Convert;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Disposable;
import com.belvovio.viewer.internal.core.engines.cad.impl.system.Predicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

class DimStyleTableEntry extends OwnedObjectWriterBase
{

    private CadDimensionStyleTable dimStyleTable;
    public final CadDimensionStyleTable getDimStyleTable()
    {
    return dimStyleTable;
    }

    public DimStyleTableEntry(BitBuffer stream, CadDimensionStyleTable dimStyleTable,
                       DrawingHeader header)
    {
        super(stream, dimStyleTable, 69, header);
        this.dimStyleTable = dimStyleTable;
    }

    @Override
    public   boolean writeFields()
    {
        // Groups are called A, B, C, D, G, E, H, I, F; the stream follows this call order, so an
        // override must not assume alphabetical order.
        writeFieldsA();
        writeFieldsB();
        writeFieldsC();
        writeFieldsD();
        writeFieldsG();
        writeFieldsE();
        writeFieldsH();
        writeFieldsI();
        writeFieldsF();
        // Ends the field data with a false bit boolean; writeFields always returns true.
        writeBitBoolean(false);
        return true;
    }

    @Override
    public void linkHandles(ObjectWriterRegistry controller)
    {
        // soft owner, added only when its writer exists and is not referenced yet
        if (!Strings.isNullOrEmpty(getDimStyleTable().getSoftOwner()))
        {
            // The one-element array gives the anonymous predicate below access to the parsed
            // handle.
            long[] softOwnerHandles = new long[]{Convert.parseHandle(getDimStyleTable().getSoftOwner(),16)};
            DimStyleTableWriter owner = Operators.cast(controller.getByHandle(softOwnerHandles[0]), DimStyleTableWriter.class);
            // Looks for an existing soft pointer to the same handle, so a repeated linkHandles
            // call does not add the owner twice.
            IndexEntry existed = (IndexEntry) getReferences().find(new Predicate<IndexEntry>()
            {
                @Override
                public boolean invoke( IndexEntry obj)
                {
                    return obj.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && obj.getOffset() == softOwnerHandles[0];
                }
            });
            // The owner entry is added only when the lookup yields a non-null DimStyleTableWriter
            // and no matching entry exists yet.
            if (owner != null && existed == null)
            {
                IndexEntry ownerRef = new IndexEntry();
                ownerRef.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                ownerRef.setCount(countHandleBytes(softOwnerHandles[0]));
                ownerRef.setOffset(softOwnerHandles[0]);
                getReferences().addItem(ownerRef);
            }

        }

        // Unlike the owner, these entries are added without a duplicate check, so a second
        // linkHandles call repeats them.
        Iterator iterator = getDimStyleTable().getReferenceHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                long reference = Convert.parseHandle((String) iterator.next(),16);
                IndexEntry refEntry = new IndexEntry();
                refEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                refEntry.setCount(countHandleBytes(reference));
                refEntry.setOffset(reference);
                getReferences().addItem(refEntry);
            }
        }
        finally
        {
            if (Operators.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // empty hard pointer
        IndexEntry layerRef = new IndexEntry();
        // Always added, with the hard pointer code, count 0 and offset 0, between the reference
        // handles and the text style.
        layerRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        layerRef.setCount(0);
        layerRef.setOffset(0L);
        getReferences().addItem(layerRef);

        // textstyle
        long dimtxstyle = 0L;
        // With no text style handle the offset stays 0 and the entry is still added, so the list
        // always ends with a text style hard pointer.
        if (!Strings.isNullOrEmpty(getDimStyleTable().getDimtxsty()))
            dimtxstyle =  Convert.parseHandle(getDimStyleTable().getDimtxsty(),16);
        IndexEntry textStyleRef = new IndexEntry();
        textStyleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        textStyleRef.setCount(countHandleBytes(dimtxstyle));
        textStyleRef.setOffset(dimtxstyle);
        getReferences().addItem(textStyleRef);
    }

    @Override
    public void clearXdataNames()
    {
        // Nothing happens when the container is null or empty; otherwise every xdata item's name
        // is set to null.
        if (getDimStyleTable().getXdataContainer() != null &&
                getDimStyleTable().getXdataContainer().getXdataList().size() > 0) {
            Iterator iterator = getDimStyleTable().getXdataContainer().getXdataList().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ((CadXdata) iterator.next()).setName(null);
                }
            }
            finally
            {
                if (Operators.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    protected  String getRecordName()
    {
        return getDimStyleTable().getStyleName();
    }

    @Override
    protected  boolean isXdataAllowed()
    {
        return false;
    }

    @Override
    protected  boolean isFlagged()
    {
        return true;
    }

    protected void writeFieldsA()
    {

    }

    protected void writeFieldsB()
    {

    }

    protected void writeFieldsC()
    {

    }

    protected void writeFieldsD()
    {

    }

    protected void writeFieldsE()
    {

    }

    protected void writeFieldsF()
    {

    }

    protected void writeFieldsG()
    {

    }

    protected void writeFieldsH()
    {

    }

    protected void writeFieldsI()
    {

    }

    /**
     * Writes a key followed by a zero short and a zero byte, a layout a subclass field group can
     * use for a key whose value is left at zero.
     */
    protected final void writeDefaultPair(short key)
    {
        writeRawShort(key);
        writeRawShort((short) 0);
        writeByte((byte) 0);
    }
}
