/*
 * Reads a title string with a variable-size length prefix and stores it on a TitleText record;
 * finishRecord is inherited unchanged. Failures, including a RuntimeException while reading, make
 * parse return false.
 */
package com.belvovio.viewer.internal.libs.vendor.cad.core.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.TitleText;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/// <summary>
/// Title text
/// </summary>
public class TitleTextReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new TitleText();
    }

    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        TitleText record = TypeHelper.cast(element, TitleText.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }

        try {

            int titleLength = state.getColorSpace().readBytes(1)[0] & 0xff;

            // 0xff means a 32-bit length follows and 0xfe an unsigned 16-bit one; any other byte
            // is the length itself, so 0x0c reads 12, and 0xfe followed by 0x0100 reads 256.
            if (titleLength == 0xff) {

                titleLength = state.getColorSpace().readInt();

            } else if (titleLength == 0xfe) {

                titleLength = state.getColorSpace().readShort() & 0xffff;

            }

            record.setTitle(state.getColorSpace().readString(titleLength));

            return true;

        } catch (RuntimeException e) {
            return false;
        }
    }
}
