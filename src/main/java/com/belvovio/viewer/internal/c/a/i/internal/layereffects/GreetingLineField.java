/*
 * Carries an opaque byte payload under a signature and an id fixed at construction. getLength()
 * returns the payload length, or 0 when no data is set. writeData() writes a header, whose form is
 * chosen by isPsbSpecific(), followed by the payload bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;

public class GreetingLineField extends PsdBlock
{
    private final int signature;
    private final int id;
    private byte[] data;

    public byte[] getData()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    @Override
    public int getSignature()
    {
        return this.signature;
    }

    @Override
    public int getId()
    {
        return this.id;
    }

 
    @Override
    public int getLength()
    {
        int len = 0;
        if (this.data != null)
        {
            len += this.data.length;
        }

        return len;
    }

    @Override
    public int getVersion2()
    {
        return 0;
    }

    @Override
    public void writeData(OffsetStream stream, int version)
    {
        if (isPsbSpecific())
        {
            writeWithHeader(stream, version);
        }
        else
        {
            writeDefault(stream);
        }

        stream.write(this.data);
    }

    private void writeWithHeader(OffsetStream stream, int version)
    {
        // Version 2 selects one header signature, and any other version selects the other.
        writeHeader(stream, version == 2 ? 943863348 : 943868237);
    }

    public GreetingLineField(int signature, int id)
    {
        this.signature = signature;
        this.id = id;
        // The kind is derived from the id only here; because id is final, it never needs updating
        // later.
        updateKind(id);
    }
}
