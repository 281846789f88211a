/*
 * Reads one bitmap record from the color-space stream of the render state: a 32-bit stride,
 * exactly that many pixel bytes, then a one-byte terminator. parse returns false when the state or
 * its color-space reader is missing, when the element is not a BitmapData2, or when reading throws
 * a RuntimeException. finishRecord does nothing and reports success, so this reader attaches the
 * record to no layer.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Bitmap data
/// </summary>
public class BitmapDataReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new BitmapData2();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        BitmapData2 record = TypeHelper.cast(element, BitmapData2.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setStride(state.getColorSpace().readInt());
            // The stride doubles as the byte count, so a stride of 12 consumes exactly 12 pixel
            // bytes before the terminator is checked.
            record.setPixels(state.getColorSpace().readBytes(record.getStride()));

            // the user data block must be terminated by ']' (0x5d)
            boolean endOfData = (state.getColorSpace().readBytes(1)[0] & 0xff) == 0x5d;
            if (!endOfData) {
                throw new BaseException("Error user data ends.");
            }

            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        return true;
    }
}
