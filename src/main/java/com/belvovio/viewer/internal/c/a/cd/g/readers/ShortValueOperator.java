/*
 * Reads a Tooltip record holding a length-prefixed byte block and, when the record finishes, sets
 * it as the tooltip of the layer on top of the layer stack. The length prefix uses the same
 * one-byte scheme with 254 and 255 escapes as the image data reader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.Tooltip;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ShortValueOperator extends BaseReader
{
    @Override
    public StyleElement createElement()
    {
        return new Tooltip();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            return false;
        }
        Tooltip tip = TypeHelper.castAs(record, Tooltip.class);
        if (tip == null)
        {
            return false;
        }
        if (parser.getReader() == null)
        {
            return false;
        }
        try
        {
            // a length byte of 255 or 254 announces a wider length field
            int length = parser.getReader().readBytes(1)[0];
            // Once unsigned, values 0 to 253 are the length itself. For example, byte 5 reads a
            // five-byte block, while 255 and 254 switch to a 32-bit or an unsigned 16-bit length.
            length = (length & 255);
            if (length == 255)
            {
                length = parser.getReader().readInt32();
            }
            else if (length == 254)
            {
                length = (parser.getReader().readInt16() & 65535);
            }
            byte[] r = parser.getReader().readBlock(length);

            // The block is kept as raw bytes, and no text decoding happens here.
            tip.setTooltip(r);
            return true;
        }
        catch (RuntimeException x)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null)
        {
            return false;
        }
        Tooltip tip = TypeHelper.castAs(record, Tooltip.class);
        if (tip == null)
        {
            return false;
        }
        // With an empty layer stack the tooltip is dropped but the method still returns true, and
        // the base finishing step is not called.
        if (parser.getLayerStack().size() > 0)
        {
            ((LayerNode) parser.getLayerStack().peek()).setTooltip(tip);
        }
        return true;
    }
}
