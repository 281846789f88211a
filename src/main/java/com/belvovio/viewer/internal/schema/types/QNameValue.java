/*
 * Parses text into an XmlQualifiedName, throwing on failure instead of returning the error, after
 * running the text through StringUtil.normalize and resolving it with the supplied namespace
 * resolver.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.base.system.exceptions.RenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.TextField;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public class QNameValue extends AtomicType {

    private static final ClrType QNAME_TYPE = TypeUtil.<XmlQualifiedName>typeOf(XmlQualifiedName.class);
    private static final ClrType QNAME_ARRAY_TYPE = TypeUtil.<XmlQualifiedName[]>typeOf(XmlQualifiedName[].class);

    @Override
    public int getPrimitiveFlags() {
        return 10;
    }

    @Override
    public Object parse(String s, KeywordSource errorHandler, GraphicsState nsResolver) {
        // Emptiness is checked before the resolver, so empty text with a null resolver reports the
        // empty-value error.
        if (s == null || s.length() == 0)
            throw new RenderState("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
        if (nsResolver == null) {
            throw new ArgumentNullException3("nsmgr");
        }
        try {
            String[] prefixOut = new String[1];
            String prefix = prefixOut[0];
            XmlQualifiedName qname;
            // Parsing uses the normalized text, while the wrapped error message below quotes the
            // original input.
            qname = XmlQualifiedName.parse(StringUtil.normalize(s), nsResolver, prefixOut);
            prefix = prefixOut[0];
            return qname;
        } catch (RenderState ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw new RenderState(TextField.format("The value '{0}' is invalid according to its data type.", s), e);
        }
    }

    @Override
    public ClrType getPrimitiveType() {
        return QNAME_TYPE;
    }

    @Override
    public ClrType getArrayType() {
        return QNAME_ARRAY_TYPE;
    }
}
