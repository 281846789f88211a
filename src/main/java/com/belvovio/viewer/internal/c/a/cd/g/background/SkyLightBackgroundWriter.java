/*
 * Reads a sky-light background object from a bit stream into a CadSkyLightBackGround and later
 * resolves its references. read sets the object handle from the base handle, fills xdata, the
 * reactor count and the background type, then calls beforeRead to collect the handle references
 * that end the record. populateReferences, run once the other objects are in a collection, turns
 * those handles into the soft owner and background name, and populateOwner adds the object to the
 * document's object list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.background;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.entities.CadObjectCollection;
import com.belvovio.viewer.internal.c.a.cd.core.entities.ObjectReaderBase;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.PlainEntityWriter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class SkyLightBackgroundWriter extends ObjectReaderBase
{
    /**
     * The same instance is passed to the base constructor, so both this class and the base fill
     * one object.
     */
    private final CadSkyLightBackGround background;

    /**
     * Holds the handle references collected by beforeRead; it stays empty until read runs, and
     * populateReferences then walks it.
     */
    private ItemList<IndexEntry> entities;

    /**
      Initializes a new instance of the <see cref="SkyLightBackgroundWriter" /> class.
      @param background The background object.
      @param objectType The object type.
      @param header The drawing header.
    */
    public SkyLightBackgroundWriter(CadSkyLightBackGround background, int objectType, DrawingHeader header)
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
        this.background.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        super.readXdata(this.background.getXdataContainer());
        this.getXdataHandler().beginRecord();
        this.background.setNumreactors(this.readBitLong());
        this.getXdataHandler().markHandles();
        this.getXdataHandler().endRecord();
        // Fields are read in stream order, so the background type must come right after the
        // reactor count.
        this.background.setBackgroundType(this.readBitLong());
        // Runs last because the handle references follow all data fields in the stream.
        this.beforeRead();
    }

    /**
      Assigns the references to owner entities.
      @param entities A collection with entities read before.
    */
    @Override
    public void populateReferences(CadObjectCollection entities)
    {
        Iterator<IndexEntry> iterator = getEntities().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IndexEntry entry = iterator.next();
                long handle = this.resolveHandle(entry);
                // The soft owner is taken from the first entry whose handle resolves to a known
                // object, and later entries cannot replace it; with entries resolving to missing,
                // A and B, the owner becomes A.
                if (!this.background.isSoftOwnerSet())
                {
                    ObjectReaderBase entity = entities.getObject(handle);
                    if (entity != null)
                    {
                        this.background.setSoftOwner(CadHandleFactory.createHandle(entity.getBaseHandle(), "X"));
                    }
                }

                // This check is independent of the owner check, so one entry can set both; each
                // hard pointer entry that resolves to a PlainEntityWriter overwrites the name, so
                // the last one wins.
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE)
                {
                    PlainEntityWriter r = TypeHelper.safeCast(entities.getObject(handle), PlainEntityWriter.class);
                    if (r != null)
                    {
                        this.background.setBackgroundName(CadHandleFactory.createHandle(r.getBaseHandle(), "X"));
                    }
                }
            }
        }
        finally
        {
            // Disposal sits in finally so it also happens when resolving a handle throws.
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
        // Stops 24 bits before the end: with a length of 200 the loop keeps reading while the
        // position is below 176, and a reference that starts at 170 is still read whole.
        while (this.getBitPosition() < this.getStream().getLength() - margin)
        {
            this.getEntities().addItem(this.readHandleRef());
        }
    }

}
