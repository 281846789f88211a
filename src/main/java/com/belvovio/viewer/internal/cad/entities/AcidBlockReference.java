/*
 * Reads the insertion point of a block-reference entity and, once all objects are loaded, links
 * that entity to the objects its handle references point at. isDeferred fills the insertion point
 * from the stream. populateReferences runs later over the loaded object collection and depends on
 * the handle references gathered while reading.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.reflection.EntityCodec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.system.Disposable;

import java.util.Iterator;

public class AcidBlockReference extends CadReferencedEntity
{
    /**
     * The same object passed to the base constructor, kept with its concrete type so its insertion
     * point and handles can be set.
     */
    private CadAcidBlockReferenceEntity entity;

    public AcidBlockReference(CadAcidBlockReferenceEntity entity, int commonFlags, DrawingHeader header)
    {
        super(entity, commonFlags, header);
        this.entity = entity;
    }

    @Override
    public boolean isDeferred() {
        readPoint3D(this.entity.getInsertionPoint());
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection instance)
    {
        super.populateReferences(instance);

        Iterator iterator = getHandleRefs().iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Each reference is resolved through its offset. One object may match neither
                // check, one or both, and when several references hit the same type the later one
                // overwrites the earlier handle.
                CadObjectLoader baseItem = instance.getObject(((IndexEntry) iterator.next()).getOffset());
                if (EntityCodec.isInstance(baseItem, BlockHeaderRecord.class))
                {
                    this.entity.setBlockHeaderHandle(CadHandleFactory.createHandle(baseItem.getBaseHandle(), "X"));
                }

                if (EntityCodec.isInstance(baseItem, ViewportBaseWriter.class))
                {
                    this.entity.setViewPortHandle(CadHandleFactory.createHandle(baseItem.getBaseHandle(), "X"));
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable, and this runs whether
            // or not the loop threw.
            if (EntityCodec.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override 
	public String readString() { return readText(); }
}
