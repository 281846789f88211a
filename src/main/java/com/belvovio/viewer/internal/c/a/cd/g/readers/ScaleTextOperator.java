/*
 * Reads the bytes up to a line feed into a ScaleTextElement and, if the parser has no version yet,
 * derives one from that text. The text must start with versionPrefix, and the five characters
 * after the seven-character prefix are parsed as a number and multiplied by 100. The result is
 * accepted only between 0 and the parser's maximum version. A parser whose version is already set
 * keeps it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.converters.drawing.formats.hoops.elements.ScaleTextElement;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

public class ScaleTextOperator extends BaseReader
{

    /**
     * This is seven characters long, which is why parseScale starts its substring at index 7.
     */
    private final String versionPrefix = "; hsf v";

    @Override
    public StyleElement createElement()
    {
        return new ScaleTextElement();
    }

    @Override
    public boolean parse(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            return false;
        }
        ScaleTextElement st = TypeHelper.castAs(record, ScaleTextElement.class);
        if (st == null) {
            return false;
        }
        if (parser.getReader() == null) {
            return false;
        }
        try {
            // reads up to the line feed terminator
            byte[] data = parser.getReader().readUntil(new byte[]
                    {
                            HandleConverter.toByte(10)
                    });
            st.setTextBytes(data);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean finishRecord(RenderState parser, StyleElement record)
    {
        if (parser == null) {
            throw new BaseException("Null hoops parser.");
        }
        ScaleTextElement st = TypeHelper.castAs(record, ScaleTextElement.class);
        if (st == null) {
            return false;
        }
        // Any value other than -1 means a version is already set, so this record does not change
        // it.
        if (parser.getVersion() != -1) {
            return true;
        }
        int[] scale = new int[]
                {
                        0
                };
        // A parseScale failure becomes a non-zero code and the record is reported as unhandled.
        int errCode = parseScale(st, scale) ? 0 : 1;
        if (errCode != 0) {
            return false;
        }
        // An out-of-range result is rejected and the parser's version stays unset.
        if ((scale[0] < 0) || (scale[0] > parser.getMaxVersion())) {
            return false;
        }
        parser.setVersion(scale[0]);
        return true;
    }

    /**
     * Writes -1 into value[0] first, so the caller sees -1 on every false return. The one-element
     * array is how the result gets back to the caller.
     */
    final boolean parseScale(ScaleTextElement st, int[] value)
    {
        value[0] = -1;
        if ((st == null) || Strings.isNullOrEmpty(st.getText())) {
            return false;
        }
        try {
            String text = st.getText();

            if (!Strings.startsWith(text, versionPrefix, (short) 3)) {
                return false;
            }

            // five characters of the version number follow the seven-character prefix
            text = Strings.substring(st.getText(), 7, 5);
            double[] scale = new double[]
                    {
                            0.0D
                    };
            // If the number cannot be parsed, false is returned and value[0] stays -1.
            boolean result = DoubleUtils.tryParse(text, 167, new NumberFormatInfo2(), scale);
            if (!result) {
                return false;
            }
            // The parsed number is scaled by 100, so a parsed 1.5 becomes 150.
            value[0] = TypeHelper.toInt(Double.valueOf(scale[0] * 100.0D), 14);
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }
}
