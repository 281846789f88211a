/*
 * Reads a StyleProperties record whose field-presence bits are split across two masks, kind and
 * index. Each mask starts as one byte and can widen to 16, then 32 bits. Most fields need their
 * bit set in both masks, but the dash, pattern and trailing groups test kind alone. The state's
 * depth decides how the dash byte splits and whether bottom margin and italic follow it.
 * finishRecord applies the result to the first layer's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleProperties;

public class LargeRecordParser extends BaseReader {
    /**
     * Dash and pattern arrays each hold two entries.
     */
    final int getFirstPairCount() {
        return 2;
    }

    final int getSecondPairCount() {
        return 2;
    }

    @Override
    public StyleElement createElement() {
        return new StyleProperties();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement style) {
        if (parser == null) {
            return false;
        }
        StyleProperties data = TypeHelper.castTo(style, StyleProperties.class);
        if (data == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try
        {
            // The low bytes of kind and index are read back to back, before any extension bytes.
            data.setKind(parser.getColorSpace().readBytes(1)[0] & 0xFF);
            data.setIndex(parser.getColorSpace().readBytes(1)[0] & 0xFF);
            // Bit 7 of kind alone decides whether both masks get a second byte, read kind first,
            // then index. Example: kind 0x81, index 0x03, then two zero bytes give kind 0x0081 and
            // index 0x0003; bit 15 is clear so no shorts follow, and kind & index is 0x01, so only
            // the label is read.
            if ((((data.getKind() & 128L) & 0xFFFFFFFFL) != 0))
                data.setKind(data.getKind() | ((parser.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
            if ((((data.getKind() & 128L) & 0xFFFFFFFFL) != 0))
                data.setIndex(data.getIndex() | ((parser.getColorSpace().readBytes(1)[0] & 0xFF) << 8));
            // Bit 15 can only be set by the second byte, so the 16-bit high halves appear only
            // after both masks were widened once.
            if ((((data.getKind() & 32768L) & 0xFFFFFFFFL) != 0))
                data.setKind(data.getKind() | ((parser.getColorSpace().readUnsignedShort() & 0xFFFF) << 16));
            if ((((data.getKind() & 32768L) & 0xFFFFFFFFL) != 0))
                data.setIndex(data.getIndex() | ((parser.getColorSpace().readUnsignedShort() & 0xFFFF) << 16));
            // The label length is one byte, kept in flags, and has no wider form.
            if ((((data.getKind() & data.getIndex() & 1L) & 0xFFFFFFFFL) != 0)) {
                data.setFlags(parser.getColorSpace().readBytes(1)[0] & 0xFF);
                data.setLabel(parser.getColorSpace().readAnsiString(data.getFlags()));
            }
            if ((((data.getKind() & data.getIndex() & 2L) & 0xFFFFFFFFL) != 0))
                data.setWidth(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 2L) & 0xFFFFFFFFL) != 0))
                data.setAlignment(parser.getColorSpace().readBytes(1)[0]);
            if ((((data.getKind() & data.getIndex() & 4L) & 0xFFFFFFFFL) != 0)) {
                data.setHeight(parser.getColorSpace().readFloat());
                data.setWrap(parser.getColorSpace().readBytes(1)[0]);
            }
            if ((((data.getKind() & data.getIndex() & 8L) & 0xFFFFFFFFL) != 0))
                data.setBold(parser.getColorSpace().readBytes(1)[0]);
            if ((((data.getKind() & data.getIndex() & 16L) & 0xFFFFFFFFL) != 0))
                data.setOffsetX(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 32L) & 0xFFFFFFFFL) != 0))
                data.setOffsetY(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 64L) & 0xFFFFFFFFL) != 0))
                data.setSpacing(parser.getColorSpace().readFloat());
            // Bit 8 in both masks brings a left-margin float followed by an underline byte.
            if ((((data.getKind() & data.getIndex() & 256L) & 0xFFFFFFFFL) != 0))
                data.setMarginLeft(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 256L) & 0xFFFFFFFFL) != 0))
                data.setUnderline(parser.getColorSpace().readBytes(1)[0]);
            if ((((data.getKind() & data.getIndex() & 512L) & 0xFFFFFFFFL) != 0))
                data.setMarginTop(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 65536L) & 0xFFFFFFFFL) != 0))
                data.setMarginRight(parser.getColorSpace().readFloat());
            if ((((data.getKind() & data.getIndex() & 65536L) & 0xFFFFFFFFL) != 0))
                data.setStrike(parser.getColorSpace().readBytes(1)[0]);
            // 2097152 is bit 21, tested on both masks.
            if ((((data.getKind() & data.getIndex() & 2097152L) & 0xFFFFFFFFL) != 0))
                data.setCaps(parser.getColorSpace().readBytes(1)[0]);
            // Bit 20 (1048576) is tested on kind alone.
            if ((((data.getKind() & 1048576L) & 0xFFFFFFFFL) != 0)) {
                data.setDashes(new int[getFirstPairCount()]);
                byte token = parser.getColorSpace().readBytes(1)[0];
                // Below depth 1325 the whole byte goes to both entries; from 1325 each nibble
                // fills one entry, so token 0xF3 gives [3, -1].
                if (parser.getDepth() < 1325) {
                    data.getDashes()[1] = token & 0xFF;
                    data.getDashes()[0] = token & 0xFF;
                } else {
                    // each nibble holds one value; 15 means unset
                    int k = (token & 0xFF & 15);
                    data.getDashes()[0] = k;
                    if (data.getDashes()[0] == 15)
                        data.getDashes()[0] = -1;
                    k = (((token & 0xFF) >> 4) & 15);
                    data.getDashes()[1] = k;
                    if (data.getDashes()[1] == 15)
                        data.getDashes()[1] = -1;
                }
            }
            // Bottom margin and italic follow the dash byte only from depth 1325, matching the
            // nibble-split form.
            if ((((data.getKind() & 1048576L) & 0xFFFFFFFFL) != 0) && parser.getDepth() >= 1325)
                data.setMarginBottom(parser.getColorSpace().readFloat());
            if ((((data.getKind() & 1048576L) & 0xFFFFFFFFL) != 0) && parser.getDepth() >= 1325)
                data.setItalic(parser.getColorSpace().readBytes(1)[0]);
            // Bit 22 of kind brings a pattern byte that is always nibble-split whatever the depth,
            // then an opacity float and a hidden byte.
            if ((((data.getKind() & 4194304L) & 0xFFFFFFFFL) != 0)) {
                data.setPattern(new int[getSecondPairCount()]);
                byte token = parser.getColorSpace().readBytes(1)[0];
                int k = (token & 0xFF & 15);
                data.getPattern()[0] = k;
                if (data.getPattern()[0] == 15)
                    data.getPattern()[0] = -1;
                k = (((token & 0xFF) >> 4) & 15);
                data.getPattern()[1] = k;
                if (data.getPattern()[1] == 15)
                    data.getPattern()[1] = -1;
            }
            if ((((data.getKind() & 4194304L) & 0xFFFFFFFFL) != 0))
                data.setOpacity(parser.getColorSpace().readFloat());
            if ((((data.getKind() & 4194304L) & 0xFFFFFFFFL) != 0))
                data.setHidden(parser.getColorSpace().readBytes(1)[0]);

            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement record) {
        if (state == null) {
            return false;
        }
        StyleProperties data = TypeHelper.castTo(record, StyleProperties.class);
        if (data == null) {
            return false;
        }
        // With no layers nothing is applied, but the base finishRecord still runs.
        if (state.getLayers().size() > 0) {
            state.getLayers().first().getStyle().applyStyleProperties(data);
        }
        return super.finishRecord(state, data);
    }
}
