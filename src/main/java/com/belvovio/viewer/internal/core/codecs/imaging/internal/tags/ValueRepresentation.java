/*
 * Holds one value representation: a two-character name, the runtime value type it maps to, a
 * long-length flag and a numeric code packed from the name. The constructor rejects bad input
 * before any field is assigned.
 */
package com.belvovio.viewer.internal.core.codecs.imaging.internal.tags;

import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ValueRepresentation {

    /** The VR name. **/
    public final String name;
    /** <c>true</c> if this instance has long length; otherwise, <c>false</c>. **/
    public final boolean hasLongLength;
    /** The VR value type. **/
    public final RuntimeType valueType;
    /** The VR code. **/
    public final int code;

    public ValueRepresentation(String name, RuntimeType valueType, boolean hasLongLength) {
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException("name");
        }

        // Exactly two characters are needed because the code packs one character per byte.
        if (name.length() != 2) {
            throw new ArgumentException("Expected 2 chars", "name");
        }

        if (valueType == null) {
            throw new ArgumentNullException("valueType");
        }
        // The first character goes in the high byte and the second in the low byte, so "OB" gives
        // 79 * 256 + 66 = 20290.
        this.code = (name.charAt(0) << 8) + name.charAt(1);
        this.name = name;
        this.valueType = valueType;
        this.hasLongLength = hasLongLength;
    }
}
