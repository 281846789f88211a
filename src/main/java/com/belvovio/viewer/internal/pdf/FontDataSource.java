/*
 * Abstract supplier of font programs; the package-private constructor keeps subclasses inside this
 * package.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;

public abstract class FontDataSource {
    FontDataSource() {
    }

    abstract FontProgram2[] getFontPrograms();
}
