/*
 * Handles the qualified-name type with the same parse steps as NotationType but no child check:
 * parseAndValidate rejects empty text, applies VALIDATOR to the string, resolves it into an
 * XmlQualifiedName with nsResolver and applies VALIDATOR again to the result, returning the first
 * error and leaving null in o[0].
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.base.system.exceptions.InvalidControlException;
import com.belvovio.viewer.internal.core.base.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.base.system.exceptions.RenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class QNameType extends AtomicType {

    private static final ClrType QNAME_TYPE = TypeUtil.<XmlQualifiedName>typeOf(XmlQualifiedName.class);
    private static final ClrType QNAME_ARRAY_TYPE = TypeUtil.<XmlQualifiedName[]>typeOf(XmlQualifiedName[].class);

    @Override
    public ValueConverter3 getConverter(TypeContent schemaType) {
        return ConditionalOperand.create(schemaType);
    }

    @Override
    public Validator getValidator() {
        return VALIDATOR;
    }

    @Override
    public int getTypeCode() {
        return 29;
    }

    @Override
    public int getPrimitiveFlags() {
        return 10;
    }

    @Override
    public int getAllowedFacets() {
        return 63;
    }

    @Override
    public ClrType getPrimitiveType() {
        return QNAME_TYPE;
    }

    @Override
    public ClrType getArrayType() {
        return QNAME_ARRAY_TYPE;
    }

    @Override
    public int getWhiteSpace() {
        return 2;
    }

    @Override 
    public RuntimeException parseAndValidate(String s, KeywordSource errorHandler, GraphicsState nsResolver, Object[] o) {
        // Cleared first so o[0] is null whenever an error is returned.
        o[0] = null;
        if (s == null || s.length() == 0)
            return new RenderState("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
        String[] _s = { s };
        // May rewrite s through the one-element array before parsing.
        RuntimeException ex = VALIDATOR.validate(_s, this);
        s = _s[0];
        if (ex != null) {
            return ex;
        }
        Object parsedValue = null;
        XmlQualifiedName qname;
        try {
            String[] prefixOut = new String[1];
            String prefix = prefixOut[0];
            // Only ArgumentException2 and InvalidControlException become returned errors; other
            // runtime exceptions from parse propagate.
            qname = XmlQualifiedName.parse(s, nsResolver, prefixOut);
            prefix = prefixOut[0];
            parsedValue = qname;
        } catch (ArgumentException2 ex2) {
            return ex2;
        } catch (InvalidControlException ex3) {
            return ex3;
        }
        // The resolved name is checked a second time, so text can pass the string check and still
        // fail here.
        InvalidStateException ex4 = VALIDATOR.validate(qname, this);
        if (ex4 != null) {
            return ex4;
        }
        // Success is signalled by a null return with the parsed name stored in o[0].
        o[0] = parsedValue;
        return null;
    }

}
