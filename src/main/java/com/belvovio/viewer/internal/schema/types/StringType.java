/*
 * Describes the string atomic type: it supplies its converter factory, facet checker and facet
 * mask, and parses text by normalizing it and then checking it against the string facets. Errors
 * from either step are returned rather than thrown, and the typed value is set only when both
 * steps pass.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;

public class StringType extends AtomicType {
    @Override
    public ValueConverter3 createConverter(TypeContent q) {
        return StringValidatorFactory.create(q);
    }

    @Override
    public int getScale() {
        return 0;
    }

    @Override
    public Validator getValidator() {
        return stringFacetsChecker;
    }

    @Override
    public int getSize() {
        return 12;
    }

    @Override
    public int getMinFacets() {
        return 0;
    }

    @Override
    public int getFacetMask() {
        // Bits 1 through 32 together give a mask of 63.
        return 1
                | 2
                | 4
                | 8
                | 16
                | 32;
    }


    @Override
    public RuntimeException parseValue(String value, KeywordSource keywordSource, NamespaceResolver namespaceResolver, Object[] typedvalue) {
        typedvalue[0] = null;

        // The checker may replace the value through the holder
        String[] normalizedHolder = {value};
        RuntimeException ex = stringFacetsChecker.normalizeValue(normalizedHolder, this);
        String normalized = normalizedHolder[0];

        if (ex != null)
            return ex;

        ex = stringFacetsChecker.checkStringValue(normalized, this);
        if (ex != null)
            return ex;

        // The stored value is the normalized text, which may differ from the input.
        typedvalue[0] = normalized;
        return null;
    }

}
