package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.entities.CadObjectCollection;
import com.belvovio.viewer.internal.c.a.cd.core.entities.ObjectReaderBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Reads a solid background object: common object header, an attribute value and a colour value,
 * then the trailing handle references.
 */
public class SolidBackgroundWriter extends ObjectReaderBase
{
    private final CadSolidBackground background;
    private ItemList<IndexEntry> entities;

    /**
      Initializes a new instance of the <see cref="SolidBackgroundWriter" /> class.

      @param background The background object.
      @param objectType The object type.
      @param header The drawing header.
    */
    public SolidBackgroundWriter(CadSolidBackground background, int objectType, DrawingHeader header)
    {
        super(background, objectType, header);
        this.background = background;
        setEntities(new ItemList<IndexEntry>());
    }

    /**
      Reads this instance.
    */
    @Override
    public void read()
    {
        // Set first, so the handle is known while the xdata is parsed.
        this.background.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        super.readXdata(this.background.getXdataContainer());
        this.getXdataHandler().beginRecord();
        this.background.setNumreactors(this.readBitLong());
        this.getXdataHandler().markHandles();
        this.getXdataHandler().endRecord();
        // Read in fixed order after the reactor record; beforeRead must stay last because it
        // consumes the rest of the stream.
        this.background.setAttributeValue(this.readBitLong());
        this.background.setColorValue(this.readBitLong());
        this.beforeRead();
    }

    /**
      Assigns the references to owner entities.

      @param entities A collection with entities read before.
    */
    @Override
    public void populateReferences(CadObjectCollection entities)
    {
        // Runs on the references collected by read. The first entry that resolves to a known
        // object sets the soft owner, and the rest are skipped. Unresolved handles or an empty
        // list leave it unset.
        Iterator<IndexEntry> iterator = getEntities().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IndexEntry handle = iterator.next();
                long objectHandle = this.resolveHandle(handle);
                if (!this.background.isSoftOwnerSet())
                {
                    ObjectReaderBase entity = entities.getObject(objectHandle);
                    if (entity != null)
                    {
                        this.background.setSoftOwner(CadHandleFactory.createHandle(entity.getBaseHandle(), "X"));
                    }
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, DisposableIterator.class))
            {
                ((DisposableIterator)iterator).dispose();
            }
        }
    }

    /**
      Assigns the owner document were object was read.

      @param document The owner document were object was read.
    */
    @Override
    public void populateOwner(CadDocument document)
    {
        document.getObjects().addItem(this.background);
    }

    protected final ItemList<IndexEntry> getEntities()
    {
        return entities;
    }

    protected final void setEntities(ItemList<IndexEntry> value)
    {
        entities = value;
    }

    /**
      Performs any operations before reading this instance.
    */
    @Override
    protected void beforeRead()
    {
        // Handle references are read up to the last 24 bits of the stream
        int margin = 3 * 8;
        // Leaves the final 24 bits unread; with a 96-bit stream the loop stops at position 72.
        while (this.getBitPosition() < this.getStream().getLength() - margin)
        {
            this.getEntities().addItem(this.readHandleRef());
        }
    }


}
