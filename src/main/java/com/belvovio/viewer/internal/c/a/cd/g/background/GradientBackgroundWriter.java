package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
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
 * Reads a gradient background object: common object header, three colour values, horizon, height
 * and rotation, then the trailing handle references.
 */
public class GradientBackgroundWriter extends ObjectReaderBase
{
    private final CadGradientBackground background;
    private ItemList<IndexEntry> entities;

    /**
      Initializes a new instance of the <see cref="GradientBackgroundWriter" /> class.

      @param background The background object.
      @param objectType The object type.
      @param header The drawing header.
    */
    public GradientBackgroundWriter(CadGradientBackground background, int objectType, DrawingHeader header)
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
        // The object handle is set before anything else, so it is available while the xdata and
        // later fields are parsed.
        this.background.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        super.readXdata(this.background.getXdataContainer());
        // Only the reactor count is read inside the xdata record; markHandles comes after it, so
        // the record closes after that value.
        this.getXdataHandler().beginRecord();
        this.background.setNumreactors(this.readBitLong());
        this.getXdataHandler().markHandles();
        this.getXdataHandler().endRecord();

        // These fields are read in fixed stream order; reordering or skipping one shifts every
        // later value.
        this.background.setExtraValue(this.readBitLong());
        this.background.setColorTopValue(this.readBitLong());
        this.background.setColorMiddleValue(this.readBitLong());
        this.background.setColorBottomValue(this.readBitLong());
        this.background.setHorizon(this.readDouble());
        this.background.setHeight(this.readDouble());
        this.background.setRotation(this.readDouble());
        // Must stay last, because it consumes the rest of the stream as handle references.
        this.beforeRead();
    }

    /**
      Assigns the references to owner entities.

      @param entities A collection with entities read before.
    */
    @Override
    public void populateReferences(CadObjectCollection entities)
    {
        // Entities is filled only by beforeRead, so this must run after read. The first entry that
        // resolves to a known object sets the soft owner, and later entries are skipped.
        // Unresolved handles are ignored, and an empty list leaves the soft owner unchanged.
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
        // Example: in a 200-bit stream the loop stops once the position reaches 176, so the last
        // 24 bits are never read as handles.
        while (this.getBitPosition() < this.getStream().getLength() - margin)
        {
            this.getEntities().addItem(this.readHandleRef());
        }
    }

}
