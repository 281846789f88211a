/*
 * Record storing a single Matrix2 under the name fontRef. The setter and getter pass the same
 * object reference without copying it.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;

public class FontRefRecord extends BaseRecord {
    public FontRefRecord(StyleBase linker) {
        super(linker);
    }

    private Matrix2 fontRef;

    public final Matrix2 getFontRef() {
        return fontRef;
    }

    public final void setFontRef(Matrix2 value) {
        fontRef = value;
    }
}
