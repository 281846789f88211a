/*
 * Reads a run of PrcData items followed by one closing PlcPcd tail, and writes them back in the
 * same order. Reading keeps taking items while PrcData.isTypeOne accepts the upcoming data. At the
 * first other case it reads the tail and stops, so the tail always ends the structure.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StructureRecord extends AbstractMlWriter {
    public final List<PrcData> items = new ArrayList<PrcData>();
    public PlcPcd tail = new PlcPcd();

    @Override
    protected void writeText(BinaryReader reader)
    {
        while (true)
        {
            // A fresh PrcData is created for each test, so a rejected candidate is dropped and
            // only accepted ones enter items.
            PrcData item = new PrcData();
            if (item.isTypeOne(reader))
            {
                item.read(reader);
                items.add(item);
            }
            else
            {
                tail.read(reader);
                break;
            }
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        // check tail item
        if (tail == null)
        {
            throw new ArgumentException2("'pcdt' structure is not valid");
        }

        // write all items
        for (PrcData item : items)
        {
            item.write(writer);
        }
        // write tail
        tail.write(writer);
    }
    @Override
    public boolean equals(Object obj)
    {
        StructureRecord o = TypeHelper.cast(obj, StructureRecord.class);

        if (o == null)
        {
            return false;
        }

        // Items are compared by count only. The tail is compared by cp offset, then the pcd
        // entry's value count, code and block count, then each block pair's compressed flag and
        // prm. The method returns false at the first difference.
        if (this.items.size() != o.items.size())
        {
            return false;
        }

        if (this.tail.getCpOffset() != o.tail.getCpOffset())
        {
            return false;
        }

        if (this.tail.getPcdEntry().getValues().size() != o.tail.getPcdEntry().getValues().size())
        {
            return false;
        }

        if (this.tail.getPcdEntry().getCode() != o.tail.getPcdEntry().getCode())
        {
            return false;
        }

        if (this.tail.getPcdEntry().getBlocks().size() != o.tail.getPcdEntry().getBlocks().size())
        {
            return false;
        }

        for (int i = 0; i < this.tail.getPcdEntry().getBlocks().size(); i++)
        {
            // Each block is cast to PropertyBlock, so a block of another type throws
            // ClassCastException here.
            PropertyBlock propertyBlock = (PropertyBlock) this.tail.getPcdEntry().getBlocks().get(i);
            PropertyBlock propertyBlock2 = (PropertyBlock) o.tail.getPcdEntry().getBlocks().get(i);

            if (propertyBlock.getTextPosition().isCompressed() != propertyBlock2.getTextPosition().isCompressed())
            {
                return false;
            }

            if (!Objects.equals(propertyBlock.getPrm(), propertyBlock2.getPrm()))
            {
                return false;
            }
        }

        return true;
    }
}
