/*
 * Handles the NOTATION type. parseAndValidate rejects empty text, runs VALIDATOR's string-level
 * check, resolves the text into an XmlQualifiedName through nsResolver and then runs the
 * value-level check, returning the first error instead of throwing. validateChild requires that
 * the type, or the nearest ancestor with the flagged facets, lists only names present in the given
 * declarations.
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

public class NotationType extends AtomicType {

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
        return 30;
    }

    @Override
    public int getPrimitiveFlags() {
        return 8;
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
        o[0] = null;
        // Null and empty text are reported before any validator runs.
        if (s == null || s.length() == 0)
            return new RenderState("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
        String[] _s = { s };
        // The string-level check may rewrite s through the array; the rewritten text is what gets
        // parsed.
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
            // Only ArgumentException2 and InvalidControlException are turned into returned errors;
            // any other exception from parsing propagates to the caller.
            qname = XmlQualifiedName.parse(s, nsResolver, prefixOut);
            prefix = prefixOut[0];
            parsedValue = qname;
        } catch (ArgumentException2 ex2) {
            return ex2;
        } catch (InvalidControlException ex3) {
            return ex3;
        }
        // Runs on the resolved name, after the string form has already passed.
        InvalidStateException ex4 = VALIDATOR.validate(qname, this);
        if (ex4 != null) {
            return ex4;
        }
        o[0] = parsedValue;
        return null;
    }

    @Override
    public void validateChild(GroupChild declarations, Attribute2 node) {
        // Walk up the base types until one with enumeration facets is found.
        NotationType t = this;
        // Each step casts getParent() to NotationType, so the chain must hold only NotationType
        // instances; the loop ends when getParent returns null.
        while (t != null) {
            // The first type in the chain with facet flag bit 16 set decides the outcome and the
            // method returns, so ancestors above it are not consulted.
            if (t.getFacets() != null && (t.getFacets().flags & 16) != 0) {
                for (int i = 0; i < t.getFacets().values.size(); i++) {
                    // Every enumeration value must be a key in declarations; one missing name
                    // rejects the whole type.
                    if (!declarations.containsKey((XmlQualifiedName) t.getFacets().values.get_Item(i))) {
                        throw new RenderState("NOTATION cannot be used directly in a Schema; only data types derived from NOTATION by specifying an enumeration value can be used in a Schema. All enumeration facet values must match the name of a notation declared in the current Schema.", node);
                    }
                }
                return;
            }
            t = (NotationType) t.getParent();
        }
        // Reached when no type up the chain has the flag set, so such a type is always rejected.
        throw new RenderState("NOTATION cannot be used directly in a Schema; only data types derived from NOTATION by specifying an enumeration value can be used in a Schema. All enumeration facet values must match the name of a notation declared in the current Schema.", node);
    }

}
