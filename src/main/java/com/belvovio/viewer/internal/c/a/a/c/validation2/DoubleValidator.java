/*
 * Parses text into a finite double for schema validation, turning every failure into a
 * SchemaException.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.system.DoubleChecks;
import com.belvovio.viewer.internal.schema.SchemaException;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.FieldFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.Comparison;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.ValueParser;

public class DoubleValidator extends HyperlinkHolder {
    @Override
    public Object parseValue(String text, Comparison errors, FieldFormatter errorMsg) {
        double d;
        try {
            // Any runtime error from parsing is wrapped in a message that names the offending
            // text, and the cause is kept.
            d = ValueParser.parseDoubleValue(text);
        } catch (RuntimeException ex) {
            throw new SchemaException(MessageFormatter.format("The value '{0}' is invalid according to its data type.", text), ex);
        }

        // Parsing can succeed with an infinite or NaN result, so those values are rejected
        // separately afterwards.
        if (DoubleChecks.isInfinity(d) || DoubleChecks.isNaN(d)) {
            throw new SchemaException("The value '{0}' is invalid according to its data type.", text);
        }

        return d;
    }
}
