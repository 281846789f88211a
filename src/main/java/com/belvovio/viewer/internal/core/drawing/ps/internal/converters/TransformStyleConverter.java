/*
 * Converts TransformStyle between codes 0 and 1 and the keywords flat and preserve-3d, with toText
 * and the parse table in the same order.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TransformStyle;

@SuppressWarnings("Duplicates")
class TransformStyleConverter extends AbstractKeywordConverter<TransformStyle> {
    /**
     * "flat" is position 0 and "preserve-3d" is position 1, matching tryParse's cases.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "flat",
            "preserve-3d");

    @Override
    public String toText(TransformStyle value) {
        switch (value.getValue()) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
        }
        // Codes other than 0 or 1 throw.
        throw new ArgumentException("value");
    }

    /**
     * Writes result[0] only on a match, so result needs at least one element; otherwise it returns
     * false.
     */
    @Override
    public boolean tryParse(String text, TransformStyle[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TransformStyle.FLAT;
                return true;
            case 1:
                result[0] = TransformStyle.PRESERVE_3D;
                return true;
        }

        return false;
    }
}
