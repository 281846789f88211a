/*
 * Contract for a holder of a CAD code value that can be reset, reports its current and default
 * values, and takes a code page for decoding text.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;

public interface CadValueHolder {
    void reset();

    CadCodeValue getValue();

    CadCodeValue getDefaultValue();

    void setEncoding(CodePage encoding);
}
