/*
 * Returns raw values or values passed through the encoding, with getValue and getResult sharing
 * one rule for when conversion happens.
 */
package com.belvovio.viewer.internal.codec.read;

import com.belvovio.viewer.internal.core.shared.codec.system.Delegate;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public class LazyValueReader extends GraphicsState<Object> {
    public LazyValueReader(ANSI_ENCODING encoding, String token) {
        super(encoding, token);
    }

    public LazyValueReader(ANSI_ENCODING encoding, String token, IndexedTermList<Object> values) {
        super(encoding, token, values);
    }

    public Object getValue() {
        return resolve(new Converter() {
            @Override
            public Object apply(Object value) {
                return encoding.convertValue(value);
            }
        });
    }

    private Object resolve(Converter convertFunc) {
        if (needsConversion()) {
            return convertFunc.apply(getRawValue());
        } else {
            return getRawValue();
        }
    }

    // Converts when forced, or when a single value is present and the threshold allows it.
    private boolean needsConversion() {
        final int valuesCount = getValueCount();
        // For example with alwaysConvert false, one value and threshold 0 the raw value is
        // returned; threshold 1 or more converts it, and two or more values never convert unless
        // forced.
        return alwaysConvert || threshold >= valuesCount && valuesCount == 1;
    }

    @Override
    public Object getResult() {
        return resolve(new Converter() {
            @Override
            public Object apply(Object value) {
                // getResult uses the encoding's result conversion, where getValue uses its plain
                // value conversion.
                return convert(value);
            }
        });
    }

    private Object convert(Object value) {
        return encoding.convertResult(value);
    }

    private static abstract class Converter extends Delegate {
        public abstract Object apply(Object v1);
    }
}
