/*
 * Pairs an XmlSchemaException with an integer code. Only the constructors assign the two fields,
 * and the one-argument form sets the code to 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Sentinel;
import com.belvovio.viewer.internal.lib.core.base.modules.schema.XmlSchemaException;

public class ValidationError extends Sentinel {
    private XmlSchemaException errorDetail;
    private int errorCode;

    public ValidationError(XmlSchemaException errorDetail) {
        this.errorDetail = errorDetail;
        this.errorCode = 0;
    }

    public ValidationError(XmlSchemaException errorDetail, int errorCode) {
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final XmlSchemaException getErrorDetail() {
        return errorDetail;
    }


}
