/*
 * Singleton that turns an HTML encoding name into an OutputStream2 by passing it to
 * Collections2.resolveByName; its one instance is created eagerly and returned by getInstance.
 */
package com.belvovio.viewer.internal.codec.lookup;

import com.belvovio.viewer.internal.util.Collections2;
import com.belvovio.viewer.internal.core.lang.system.text.codec.streams.OutputStream2;

public class EncodingResolver {
    private static EncodingResolver instance = new EncodingResolver();

    private EncodingResolver() {
    }

    public OutputStream2 resolve(String htmlName) {
        return Collections2.resolveByName(htmlName);
    }

    public static EncodingResolver getInstance() {
        return instance;
    }
}
