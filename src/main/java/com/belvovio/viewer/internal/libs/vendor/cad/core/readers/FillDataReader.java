/*
 * Reads a fill pattern: a mode byte, a one-byte width and height, then width times height pixels
 * at the byte size the mode selects. A mode outside the lookup table or a failed read throws
 * inside the try block and makes parse return false. finishRecord leaves the state untouched.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.c.a.cd.g.records4.FillData;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Fill data
/// </summary>
public class FillDataReader extends BaseReader {
    /**
     * Bytes per pixel, indexed by mode: mode 0 uses 3 bytes and mode 1 uses 4.
     */
    private final int[] bytesPerPixel = new int[]{3, 4};

    @Override
    public StyleElement createElement() {
        return new FillData();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        FillData record = TypeHelper.cast(element, FillData.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            record.setMode(state.getColorSpace().readBytes(1)[0]);

            int width = state.getColorSpace().readBytes(1)[0] & 0xff;
            int height = state.getColorSpace().readBytes(1)[0] & 0xff;
            // A stored 0 stands for 256, so each side ranges from 1 to 256.
            if (width == 0)
                width = 256;
            if (height == 0)
                height = 256;

            record.setBounds(new IntDimension(width, height));

            // For example, mode 1 with width 0 and height 16 reads 256 times 16 times 4 = 16384
            // bytes.
            int length = width * height * bytesPerPixel[record.getMode() & 0xff];

            record.setData(state.getColorSpace().readBytes(length));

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
