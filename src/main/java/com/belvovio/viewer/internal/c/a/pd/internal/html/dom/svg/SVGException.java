/*
 * Exception that carries one of three numeric SVG error codes, exposed to script both as the code
 * property and as named constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGException")
public class SVGException extends ArgumentException2 {
    @DOMNameAttribute(name = "SVG_WRONG_TYPE_ERR")
    public static final int SVG_WRONG_TYPE_ERR = 0;
    @DOMNameAttribute(name = "SVG_INVALID_VALUE_ERR")
    public static final int SVG_INVALID_VALUE_ERR = 1;
    @DOMNameAttribute(name = "SVG_MATRIX_NOT_INVERTABLE")
    public static final int SVG_MATRIX_NOT_INVERTABLE = 2;

    private int code;

    /**
     * The code is stored through the private setter and is never checked against the three
     * constants, so any int is kept as given.
     */
    public SVGException(int code) {
        this.setCode(code);
    }

    @DOMNameAttribute(name = "code")
    public int getCode() {
        return code;
    }

    @DOMNameAttribute(name = "code")
    private void setCode(int value) {
        code = value;
    }
}
