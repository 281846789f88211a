/*
 * Wraps a Lines dictionary. The default constructor stores an empty Children list. The flags field
 * exists only on this Java object and is never written to the attributes; the dictionary
 * constructor leaves it at its default of 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.text;

import com.belvovio.viewer.internal.pdf.serialization.AttributedObject;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

class TextChildren extends AttributedObject {
    private int flags;

    public final int getFlags() {
        return flags;
    }

    private void setFlags(int value) {
        flags = value;
    }


    public TextChildren(Dictionary2<String, Object> attributes) {
        super(attributes);
    }

    public TextChildren() {
        setFlags(0);
        setValue("Children", new EntryIterable<Object>());
    }
}
