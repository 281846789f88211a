/*
 * Reads one extended fill-style record from the parser's color-space stream into a ColorFillStyle,
 * and relies on the inherited ChildLinkOperator.finishRecord to add it to the style of the top
 * layer. The record starts with a variable-length count and a one- or two-byte flags word. Each
 * set flag bit then pulls in one optional field in a fixed bit order, so the stream position after
 * each field depends on every earlier flag. Each color is either a name or a block of byte
 * components, chosen by its length prefix.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.model.NamedFloatBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ColorFillStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * The Extended attributes stream operator.
 */
public class ExtendedAttributesOperator extends ChildLinkOperator {
    /**
     * Creates the element.
     *
     * @return Return the {@link ColorFillStyle}.
     */
    @Override
    public StyleElement createElement() {
        // Each record gets a fresh ColorFillStyle; parse returns false for any other element type.
        return new ColorFillStyle();
    }

    /**
     * Parses the specified element.
     *
     * @param parser The hoops parser.
     * @param item The record element.
     * @return true if object parsed/serialized successfully.
     */
    @Override
    public boolean parse(RenderState parser, StyleElement item) {
        // A null parser throws before the try block, so it is not turned into a false result the
        // way stream failures are.
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        ColorFillStyle element = TypeHelper.as(item, ColorFillStyle.class);
        if (element == null) {
            return false;
        }
        if (parser.getColorSpace() == null) {
            return false;
        }
        try {
            // The count is built byte by byte into successive 8-bit slots, and the continuation
            // bits stay in the stored value: bytes 0x85, 0x02 give 0x85 | 0x200 = 0x285, and
            // reading stops there because bit 32768 is clear.
            element.setCount(parser.getColorSpace().readBytes(1)[0] & 255);
            if ((element.getCount() & 128) != 0) {
                element.setCount(element.getCount()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 8));
            }

            // A third byte is read only when the second byte had its high bit set, so at most four
            // bytes are consumed.
            if ((element.getCount() & 32768) != 0) {
                element.setCount(element.getCount()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 16));
            }

            if ((element.getCount() & 8388608) != 0) {
                element.setCount(element.getCount()
                        | ((parser.getColorSpace().readBytes(1)[0] & 255) << 24));
            }
            {
                // If bit 128 of the first flags byte is set, a second byte supplies bits 8 to 15,
                // so the fields gated by 256 and 512 can be present only when that byte was read;
                // bit 128 itself selects no field.
                element.setFlags((short) (parser.getColorSpace().readBytes(1)[0] & 255));
                if ((element.getFlags() & 128) != 0) {
                    element.setFlags((short) (element.getFlags()
                            | ((short) (((parser.getColorSpace().readBytes(1)[0] & 255) << 8)))));
                }
            }

            // Optional fields must be read in this bit order (1, 2, 4, 8, 16, 32, 64, 256, 512),
            // because each one advances the stream.
            if ((element.getFlags() & 1) != 0) {
                int len = -1;
                {
                    // len starts at -1, so this check always reads the one-byte length.
                    if (len == -1) {
                        len = parser.getColorSpace().readBytes(1)[0] & 255;
                    }
                    // Only the glow color has this escape: a length byte of 255 is replaced by a
                    // count read with readCount.
                    if (len == 255) {
                        len = parser.getColorSpace().readCount();
                    }
                }

                element.setGlowColor(new NamedFloatBuffer());
                // A nonzero length means the color is given by name; a zero length means
                // getDefaultLength raw component bytes follow instead.
                if (len != 0) {
                    element.getGlowColor().setName(parser.getColorSpace().readString(len));
                } else {
                    // Byte components scaled to the 0..1 range (1 / 255).
                    byte[] pixels = parser.getColorSpace().readBytes(element.getGlowColor().getDefaultLength());
                    // Each byte is masked to 0..255 before scaling, so 255 maps to about 1.0 and 0
                    // maps to 0.
                    for (int i = 0; i < element.getGlowColor().getDefaultLength(); i++) {
                        element.getGlowColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            // The shadow color has the same name-or-bytes layout as the glow color but a plain
            // one-byte length, so 255 here is read as a 255-character name.
            if ((element.getFlags() & 2) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setShadowColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getShadowColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getShadowColor().getDefaultLength());
                    for (int i = 0; i < element.getShadowColor().getDefaultLength(); i++) {
                        element.getShadowColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            // The outline, end and start colors repeat the shadow color's layout in turn.
            if ((element.getFlags() & 4) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setOutlineColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getOutlineColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getOutlineColor().getDefaultLength());
                    for (int i = 0; i < element.getOutlineColor().getDefaultLength(); i++) {
                        element.getOutlineColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            if ((element.getFlags() & 8) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setEndColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getEndColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getEndColor().getDefaultLength());
                    for (int i = 0; i < element.getEndColor().getDefaultLength(); i++) {
                        element.getEndColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            if ((element.getFlags() & 16) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setStartColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getStartColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getStartColor().getDefaultLength());
                    for (int i = 0; i < element.getStartColor().getDefaultLength(); i++) {
                        element.getStartColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            // Ratio and amount are single floats with no prefix, and each is skipped entirely when
            // its bit is clear.
            if ((element.getFlags() & 32) != 0) {
                element.setRatio(parser.getColorSpace().readFloat());
            }

            if ((element.getFlags() & 64) != 0) {
                element.setAmount(parser.getColorSpace().readFloat());
            }

            if ((element.getFlags() & 256) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setLineColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getLineColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getLineColor().getDefaultLength());
                    for (int i = 0; i < element.getLineColor().getDefaultLength(); i++) {
                        element.getLineColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            // The fill color is the last field, so the stream is left just past it.
            if ((element.getFlags() & 512) != 0) {
                int len = parser.getColorSpace().readBytes(1)[0] & 255;
                element.setFillColor(new NamedFloatBuffer());
                if (len != 0) {
                    element.getFillColor().setName(parser.getColorSpace().readString(len));
                } else {
                    byte[] pixels = parser.getColorSpace().readBytes(element.getFillColor().getDefaultLength());
                    for (int i = 0; i < element.getFillColor().getDefaultLength(); i++) {
                        element.getFillColor().getValues()[i] = (pixels[i] & 255) * 0.003921569f;
                    }
                }
            }

            return true;
        } catch (RuntimeException e) {
            // Any runtime failure while reading, such as a short stream, yields false, and the
            // element may keep fields set before the failure.
            return false;
        }
    }
}
