/*
 * Defines the four text rendering modes as byte constants and registers the same four names and
 * values with EnumBase, using Byte as the value type. The private constructor means the class is
 * used only through its constants and that registration.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SerializableAttribute;

@SerializableAttribute
@MarkerAttribute
final class TextRenderingMode extends EnumBase {
    /** 0: Undefined text */
    public final static byte UNDEFINED_TEXT = 0;

    /**
     * 1: Fill text.
     */
    public final static byte FILL_TEXT = 1;

    /**
     * 2: Stroke text.
     */
    public final static byte STROKE_TEXT = 2;

    /**
     * 3: Fill and stroke text.
     */
    public final static byte FILL_STROKE_TEXT = 3;

    static {
        // The names and numbers here must stay in step with the byte constants above, since each
        // constant's value is repeated as a literal.
        register(new EnumBase.EnumEntry(TextRenderingMode.class, Byte.class) {
            {
                addValue("UndefinedText", 0L); //$NON-NLS-1$
                addValue("FillText", 1L); //$NON-NLS-1$
                addValue("StrokeText", 2L); //$NON-NLS-1$
                addValue("FillStrokeText", 3L); //$NON-NLS-1$
            }
        });
    }

    private TextRenderingMode() {
    }
}
