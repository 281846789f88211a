/*
 * Datatype handler for 16-bit short values whose facet block bounds values to -32768 through
 * 32767, the full short range. tryParseValue applies lexical facets to the string, parses it as a
 * short and then checks value facets. It returns the first exception it meets and leaves value[0]
 * null on any failure.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.ported.lib.xml.core.base.Comparison;
import com.belvovio.viewer.internal.ported.lib.xml.core.base.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ShortHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;

public class ShortTypeHandler extends ParagraphElement {

    private static final SystemType shortType = CharFactory.typeOf(short.class);


    private static final SystemType shortArrayType = CharFactory.typeOf(short[].class);

    private static final PropertyBlock shortRange = new RangePropertyBlock(
            CharFactory.box((short) -32768, 7).cloneValue(),
            CharFactory.box((short) 32767, 7).cloneValue()
    );

    @Override
    public PropertyBlock getFacetBlock() {
        return shortRange;
    }

    @Override
    public int getTypeCode() {
        return 45;
    }

    @Override
    public int compare(Object value1, Object value2) {
        // Unboxes the first value as a short and delegates the ordering to ShortHelper.
        return ShortHelper.compareShort(
                CharFactory.castTo(value1, short.class).shortValue(), value2);
    }

    @Override
    public SystemType getValueType() {
        return shortType;
    }

    @Override
    public SystemType getListValueType() {
        return shortArrayType;
    }

    @Override
    public RuntimeException tryParseValue(String input, Comparison comparison, FieldFormatter formatter, Object[] value) {
        // set default value
        value[0] = null;

        // extract facets
        String[] lexical = {input};
        // The one-element array lets the lexical facet check hand back an adjusted string, and
        // that string is what gets parsed.
        RuntimeException exception = shortRange.checkLexicalFacets(lexical, this);
        String s = lexical[0];
        if (exception != null) {
            return exception;
        }

        // tryToShort writes its result into parsed and returns a non-null exception when the text
        // is not a valid short.
        short[] parsed = {0};
        ExceptionBase parseException = Trace.tryToShort(s, parsed);
        short h = parsed[0];
        if (parseException != null) {
            return parseException;
        }

        // check facets
        exception = shortRange.checkValueFacets(h, this);
        if (exception != null) {
            return exception;
        }

        // return value
        value[0] = h;

        return null;
    }
}
