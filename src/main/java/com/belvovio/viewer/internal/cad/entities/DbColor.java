/*
 * Loads a database color object. read sets the object handle, reads xdata and the reactor count,
 * reads a tracked color value, and then, through beforeRead, collects handle references until near
 * the stream end. populateReferences later resolves the soft pointers among those references to
 * set the soft owner, and populateOwner adds the color to the document's objects.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.bitcodec.StyledEntity;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.reflection.EntityCodec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.system.Disposable;

import java.util.Iterator;

public class DbColor extends CadObjectLoader
{
    protected final CadDbColor getColor() {
        return __color;
    }
    protected final void setColor(CadDbColor value) {
        __color = value;
    }
    private CadDbColor __color;

    public DbColor(CadDbColor dbColor, int commonFlags, DrawingHeader header)
    {
        super(dbColor, commonFlags, header);

        this.setColor(dbColor);
        // The list must exist before read, because beforeRead appends to it.
        setHandles(new ItemList<IndexEntry>());
    }

    public final CadDbColor getColorValue() {
        return this.getColor();
    }

    @Override
    public void read()
    {
        getColor().setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));

        readXdata(getColor().getXdataContainer());

        getXdataHandler().beginReactors();
        getColor().setNumreactors(readCount());
        getXdataHandler().endReactors();
        getXdataHandler().finishXdata();

        StyledEntity flags = readShortTracked();
        getColor().a(Short.valueOf(flags.getColorIndex()));
        getColor().a(flags.getColorValue());
        getColor().a("{rgbColor.BookName}${rgbColor.ColorName}");

        // Runs last because it takes the rest of the stream as handle references.
        beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection list)
    {
        Iterator iterator = getHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IndexEntry item2 = (IndexEntry) iterator.next();
                // Only soft pointers are considered; every other reference kind is ignored.
                if (item2.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE)
                {
                    CadObjectLoader referenceObject = list.getObject(item2.getOffset());
                    // References that resolve to null are passed over. Once a soft owner is set,
                    // later soft pointers are skipped, so the first resolvable one wins.
                    if (referenceObject != null && !getColor().isSoftOwnerSet())
                    {
                        getColor().setSoftOwner(CadHandleFactory.createHandle(referenceObject.getBaseHandle(), "X"));
                    }
                }
            }
        }
        finally
        {
            if (EntityCodec.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument instance)
    {
        instance.getObjects().addItem(getColor());
    }

    private ItemList<IndexEntry> __handles;
    protected final ItemList<IndexEntry> getHandles() {
        return __handles;
    }
    protected final void setHandles(ItemList<IndexEntry> value) {
        __handles = value;
    }

    /**
     * Collects handle references until 24 bits before the end of the stream.
     */
    @Override
    protected void beforeRead()
    {
        int ending = 24;
        // Stops 24 bits short of the end. With a 200-bit stream, reads continue while the position
        // is below 176. The check happens only before each read, so a reference that starts before
        // that mark is read whole.
        while (getBitPosition() < getStream().getBitLength() - ending)
        {
            getHandles().addItem(readHandleRef());
        }
    }
}
