/*
 * Holds the shared parse and finish steps for styled-shape records, while each subclass supplies
 * the element type and whether a fill-mode byte is present. parse reads a 3-byte primary value,
 * the optional fill mode and a length-prefixed font name whose encoding follows fill mode. A
 * stroke-mode byte then gates a transform block and a list of Options entries. The state's depth
 * decides whether wide lengths and the stroke byte exist. finishRecord adds the shape to the first
 * layer's effects, then defers to the base class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.model.Options;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.StyledShape;

abstract class FlaggedRecordParser extends BaseReader {
    /**
     * Byte width passed to readValue for the primary value.
     */
    final int getFirstByteCount() {
        return 3;
    }

    /**
     * The transform array always has 12 slots, while the loop fills 3 per render-flags count, so a
     * count above 4 throws ArrayIndexOutOfBoundsException, which parse catches and reports as
     * false.
     */
    final int getFloatCount() {
        return 12;
    }

    protected abstract boolean hasOptionalByte();

    @Override
    public boolean parse(RenderState state, StyleElement record) {
        if (state == null) {
            return false;
        }
        StyledShape data = TypeHelper.castTo(record, StyledShape.class);
        if (data == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            data.setPrimaryValue(state.getColorSpace().readValue(getFirstByteCount()));
            // Without the optional byte, fill mode keeps whatever value the element already holds,
            // and that value still picks the string encoding below.
            if (hasOptionalByte())
                data.setFillMode(state.getColorSpace().readBytes(1)[0]);
            data.setLineCap(state.getColorSpace().readBytes(1)[0] & 0xFF);
            // newer streams mark a wider length with 255 or 254
            if (state.getDepth() > 600) {
                // Above depth 600, 255 means an extended count follows and 254 means an unsigned
                // short follows; at depth 600 or less both are taken as literal lengths.
                if (data.getLineCap() == 255)
                    data.setLineCap(state.getColorSpace().readExtendedCount());
                else if (data.getLineCap() == 254)
                    data.setLineCap(state.getColorSpace().readUnsignedShort() & 0xFFFF);
            }
            // lineCap holds a byte length, so it is divided by the character width: length 8 with
            // fill mode 5 passes 4 to readUnicodeString, and with mode 6 passes 2 to
            // readWideString.
            if ((data.getFillMode() & 0xFF) == 6)
                data.setFontName(state.getColorSpace().readWideString(data.getLineCap() / 4));
            else if ((data.getFillMode() & 0xFF) == 5)
                data.setFontName(state.getColorSpace().readUnicodeString(data.getLineCap() / 2));
            else
                data.setFontName(state.getColorSpace().readAnsiString(data.getLineCap()));
            // Below depth 1002 stroke mode is forced to 0, so neither gated block below reads
            // anything.
            if (state.getDepth() >= 1002)
                data.setStrokeMode(state.getColorSpace().readBytes(1)[0]);
            else
                data.setStrokeMode((byte) 0);
            // Bit 0 gates three reads in this order: blend mode, render flags, then 3 floats per
            // render-flags count.
            if (((data.getStrokeMode() & 0xFF) & 1) != 0)
                data.setBlendMode(state.getColorSpace().readBytes(1)[0]);
            if (((data.getStrokeMode() & 0xFF) & 1) != 0)
                data.setRenderFlags(state.getColorSpace().readBytes(1)[0]);
            if (((data.getStrokeMode() & 0xFF) & 1) != 0) {
                data.setTransform(new float[getFloatCount()]);
                for (int i = 0; i < 3 * (data.getRenderFlags() & 0xFF); i++) {
                    data.getTransform()[i] = state.getColorSpace().readFloat();
                }
            }
            // Bit 1 gates an extended count, an Options array of that size and its entries; a
            // count of 0 gives an empty array.
            if (((data.getStrokeMode() & 0xFF) & 2) != 0)
                data.setZOrder(state.getColorSpace().readExtendedCount());
            if (((data.getStrokeMode() & 0xFF) & 2) != 0) {
                data.setFills(new Options[data.getZOrder()]);
            }
            if (((data.getStrokeMode() & 0xFF) & 2) != 0) {
                for (int i = 0; i < data.getZOrder(); i++) {
                    data.getFills()[i] = new Options();
                    Options rd = data.getFills()[i];
                    // Entry mask: bit 0 brings a title with an extended-count length, bit 1 an
                    // ascent float then a mode byte, bit 2 a descent float then a flags byte, bit
                    // 5 spacing, bit 7 offset and bit 6 margin. Bit 7 is tested before bit 6, so
                    // offset comes before margin in the stream.
                    rd.setCount(state.getColorSpace().readUnsignedShort());
                    if (((rd.getCount() & 0xFFFF) & 1) != 0) {
                        int cnt = state.getColorSpace().readExtendedCount();
                        rd.setTitle(state.getColorSpace().readAnsiString(cnt));
                    }
                    if (((rd.getCount() & 0xFFFF) & 2) != 0) {
                        rd.setAscent(state.getColorSpace().readFloat());
                    }
                    if (((rd.getCount() & 0xFFFF) & 2) != 0) {
                        rd.setMode(state.getColorSpace().readBytes(1)[0]);
                    }
                    if (((rd.getCount() & 0xFFFF) & 4) != 0) {
                        rd.setDescent(state.getColorSpace().readFloat());
                    }
                    if (((rd.getCount() & 0xFFFF) & 4) != 0) {
                        rd.setFlags(state.getColorSpace().readBytes(1)[0]);
                    }
                    if (((rd.getCount() & 0xFFFF) & 32) != 0) {
                        rd.setSpacing(state.getColorSpace().readFloat());
                    }
                    if (((rd.getCount() & 0xFFFF) & 128) != 0) {
                        rd.setOffset(state.getColorSpace().readFloat());
                    }
                    if (((rd.getCount() & 0xFFFF) & 64) != 0) {
                        rd.setMargin(state.getColorSpace().readFloat());
                    }
                }
            }

            return true;
        } catch (RuntimeException e) {
            // Any runtime failure while reading gives false; fields already set on data stay set.
            return false;
        }
    }

    @Override
    public boolean finishRecord(RenderState state, StyleElement record) {
        if (state == null) {
            return false;
        }
        StyledShape data = TypeHelper.castTo(record, StyledShape.class);
        if (data == null) {
            return false;
        }
        // With no layers the shape is attached nowhere, but the base finishRecord still runs.
        if (state.getLayers().size() > 0) {
            state.getLayers().first().getEffects().addItem(data);
        }
        return super.finishRecord(state, data);
    }
}
