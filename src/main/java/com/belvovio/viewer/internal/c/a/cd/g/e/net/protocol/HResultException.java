/*
 * A FormattedException whose message comes from its integer result code; the no-argument form uses
 * -2147467259, and getMessage just returns the parent's formatted text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.net.protocol;

import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.FormattedException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class HResultException extends FormattedException {
    public HResultException() {
        super(-2147467259);
    }

    public HResultException(int result) {
        super(result);
    }

    public HResultException(int result, String message) {
        super(result, message);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
