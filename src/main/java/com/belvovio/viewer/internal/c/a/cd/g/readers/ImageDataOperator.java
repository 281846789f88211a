/*
 * Reads an ImageDataElement holding a length-prefixed byte block and, when the record finishes,
 * sets it as the image data of the top layer's attributes. Unlike the level readers, finishRecord
 * here does not call the base finishing step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.ImageDataElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ImageDataOperator extends BaseReader
{

    @Override
    public StyleElement createElement()
    {
        return new ImageDataElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        ImageDataElement el = TypeHelper.castAs(record, ImageDataElement.class);
        if (el == null) {
            return false;
        }
        if (parser.getReader() == null) {
            return false;
        }

        try {
            // a length byte of 255 or 254 announces a wider length field
            int val = parser.getReader().readBytes(1)[0];
            // Once unsigned, values 0 to 253 are the length itself. For example, byte 0x10 reads a
            // 16-byte block, 255 reads a 32-bit length and 254 reads an unsigned 16-bit length.
            val = (val & 0xff);
            if (val == 255) {
                val = parser.getReader().readInt32();
            } else if (val == 254) {
                // Masking with 65535 keeps a 16-bit length in the range 0..65535.
                val = (parser.getReader().readInt16() & 65535);

            }
            // If any read fails with a RuntimeException, parse returns false and this call stores
            // no data on the element.
            byte[] data = parser.getReader().readBlock(val);
            el.setData(data);

        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        ImageDataElement data = TypeHelper.castAs(record, ImageDataElement.class);
        if (data == null) {
            return false;
        }
        // With an empty layer stack the image data is dropped, but the method still reports
        // success.
        if (parser.getLayerStack().size() > 0) {
            ((LayerNode) parser.getLayerStack().peek()).getAttributes().setImageData(data);
        }

        return true;
    }
}
