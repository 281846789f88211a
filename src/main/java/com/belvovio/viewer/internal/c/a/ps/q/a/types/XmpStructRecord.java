/*
 * Serializes an XMP structure into two child elements, each followed by a newline: first the typed
 * descriptor, then the count.
 */
package com.belvovio.viewer.internal.c.a.ps.q.a.types;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.core.engine.ps.internal.xmpkeys.XmpTypeKeys;
import com.belvovio.viewer.internal.core.engine.ps.xmp.values.XmpStructure;
import com.belvovio.viewer.internal.core.engine.ps.xmp.values.primitives.XmpTypedValue;

/**
 * XMP structure record.
 */
public final class XmpStructRecord extends XmpStructure {
    /**
	 * The descriptor.
	 */
    private XmpTypedValue descriptor;
    /**
	 * The count.
	 */
    private int count;

    /**
	 * Serializes the type to XMP.
	 * 
	 * @return The XMP text.
	 */
    @Override
    public String toXml() {
        CharBuffer2 builder = new CharBuffer2();

        // The descriptor's own toXml output is nested as the element text, so the descriptor must
        // be set before serializing or the call throws NullPointerException. The count is turned
        // into text through IntFormatter.
        builder.appendFormat("<{0}>{1}</{0}>{2}",
                new Object[] { XmpTypeKeys.DESCRIPTOR, descriptor.toXml(), Character.valueOf('\n') });
        builder.appendFormat("<{0}>{1}</{0}>{2}",
                new Object[] { XmpTypeKeys.COUNT, IntFormatter.format(count), Character.valueOf('\n') });

        return builder.toString();
    }
}
