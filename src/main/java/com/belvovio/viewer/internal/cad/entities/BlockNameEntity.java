/*
 * Reads and writes a block record and, after loading, binds it to a block name record and hands it
 * the objects that follow it. readExtraFields stores the record's own handle as the block handle,
 * adds a hard pointer to the object at the block number's offset, and reads the base point plus an
 * optional name and xref path chosen by bits of common2; writeExtraFields writes those same
 * optional fields. populateReferences makes two passes over the collection: the first claims one
 * matching unclaimed name record, and the second walks the objects after this record until its end
 * handler.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.reflection.EntityCodec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.system.Disposable;
import com.belvovio.viewer.internal.core.drawing.cad.dwg.system.StringHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

public class BlockNameEntity extends CadBlockEntityRecord
{
    /**
     * Looked up through objectLink in readExtraFields to get the offset of the hard pointer this
     * record adds to its handle references.
     */
    private int __blockNumber;
    public final int getBlockNumber() {
        return __blockNumber;
    }
    public final void setBlockNumber(int value) {
        __blockNumber = value;
    }

    public BlockNameEntity(CadBlockNameEntity entity, int common, DrawingHeader header)
    {
        super(entity, common, header);
    }

    @Override public void read() { readReferences(); }

    @Override public void write(BitBuffer bs) { writeEntityData(bs); }

    @Override
    public void populateReferences(CadObjectCollection collection)
    {
        super.populateReferences(collection);

        Iterator iterator = collection.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CadObjectLoader item3 = (CadObjectLoader) iterator.next();
                if (EntityCodec.isInstance(item3, CadBlockNameRecord.class))
                {
                    CadBlockNameRecord nameRecord = EntityCodec.as(item3, CadBlockNameRecord.class);
                    // Only name records with pointer flags -1 that no earlier block has claimed
                    // qualify. Setting the flag below keeps two blocks from taking the same
                    // record.
                    if (nameRecord.getPointerFlags() == -1 && !nameRecord.isNameFlag())
                    {
                        // A block with no name yet takes the first qualifying record. Otherwise
                        // the record's table block name or its name text must equal the current
                        // name, ignoring case, so a block named "Door" matches a record named
                        // "DOOR".
                        if (getBlockEntity().getName() == null || StringHelper.equalsIgnoreCase(nameRecord.getTableObject().getBlockName(), getBlockEntity().getName()) || StringHelper.equalsIgnoreCase(nameRecord.getNameText(), getBlockEntity().getName()))
                        {
                            getBlockEntity().setName(nameRecord.getTableObject().getBlockName());
                            getBlockEntity().setSoftOwner(nameRecord.getTableObject().getObjectHandle());
                            nameRecord.setNameFlag(true);
                            // Stops at the first match, so each block claims at most one record.
                            break;
                        }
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

        // lvl counts block records met after this one minus end handlers met. Only a handler found
        // at depth 0 supplies end-block data, and that handler drops lvl to -1, which ends the
        // walk. For example: a nested block gives 1, its end gives 0, and this block's own end
        // gives -1 and returns.
        int lvl = 0;
        boolean started = false;
        Iterator iterator1 = collection.iterator();
        try
        {
            while (iterator1.hasNext())
            {
                CadObjectLoader item6 = (CadObjectLoader) iterator1.next();
                if (!started)
                {
                    // Every object up to and including this record is skipped.
                    if (item6.getBaseHandle() == getBaseHandle())
                    {
                        started = true;
                    }
                    continue;
                }

                if (started)
                {
                    if (lvl == 0 && EntityCodec.isInstance(item6, BlockNameHandler.class))
                    {
                        BlockNameHandler handler = (BlockNameHandler) item6;
                        getBlockEntity().setEndBlockHandle(handler.getBlockRecord().getObjectHandle());
                        // The end handler's first handle reference is taken as its layer. When
                        // that lookup gives null, the end-block layer name is left unset.
                        LayerTableRecord layer = EntityCodec.as(collection.getObject(((IndexEntry) handler.getHandleRefs().get_Item(0)).getOffset()), LayerTableRecord.class);
                        if (layer != null)
                        {
                            getBlockEntity().setEndBlockLayerName(layer.getLayerTable().getName());
                        }
                    }
                    if (EntityCodec.isInstance(item6, CadBlockEntityRecord.class))
                    {
                        if (lvl == 0)
                        {
                            // A nested block record met at depth 0 is itself handed to this block
                            // and then opens a level.
                            item6.populateBlock(getBlockEntity());
                        }
                        lvl++;
                    }
                    else if (EntityCodec.isInstance(item6, BlockNameHandler.class))
                    {
                        lvl--;
                    }
                    else
                    {
                        // Any other object is handed to this block at any depth.
                        item6.populateBlock(getBlockEntity());
                    }
                    if (lvl == -1)
                    {
                        return;
                    }
                }
            }
        }
        finally
        {
            if (EntityCodec.is(iterator1, Disposable.class))
            {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    @Override
    protected boolean readExtraFields(byte previous, short common2, double codedVertexThickness, double codedVertexBulge)
    {
        // The record's own handle becomes the block handle, and a hard pointer to the object at
        // the block number's offset is appended to the handle references.
        getBlockEntity().setBlockHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        IndexEntry handle = new IndexEntry();
        handle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        handle.setOffset((long) objectLink.findOffset(getBlockNumber(), 0));
        handleRefs.addItem(handle);
        readPoint3DBasic(getBlockEntity().getBasePoint());
        // Whatever Z the base point had is overwritten by codedVertexThickness.
        getBlockEntity().getBasePoint().setZ(codedVertexThickness);

        // The value-4 bit means a name follows and the value-2 bit means an xref path follows.
        // With common2 = 6 both are read, name first.
        if ((common2 & 4) > 0)
        {
            getBlockEntity().setName(readTextRef(getHeader()));
        }
        if ((common2 & 2) > 0)
        {
            getBlockEntity().setXRefPathName(readTextRef(getHeader()));
        }

        return true;
    }

    @Override
    protected boolean writeExtraFields(BitBuffer bs, byte previousObjectType, short common2, double codedVertexThickness, double codedVertexBulge)
    {
        // Follows readExtraFields' field order under the same common2 bits. The handle entries
        // added while reading have no counterpart here.
        cadStreamHelper.writePoint3DBasic(getBlockEntity().getBasePoint());
        if ((common2 & 4) > 0)
        {
            cadStreamHelper.writeString(getBlockEntity().getName());
        }
        if ((common2 & 2) > 0)
        {
            cadStreamHelper.writeString(getBlockEntity().getXRefPathName());
        }
        return true;
    }
}
