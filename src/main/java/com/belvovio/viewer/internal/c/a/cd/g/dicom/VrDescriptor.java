/*
 * Describes a value representation by its two-character name, the type its values map to, and
 * whether one element may hold several values. The constructor rejects a null, empty or
 * non-two-char name and a null type, so every instance holds a valid pair.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicom;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

/**
 * Represents value representation
 */
public class VrDescriptor {

    public VrDescriptor(String name, TypeDescriptor valueType, boolean multiValued) {
        if (Strings.isNullOrEmpty(name)) {
            throw new ArgumentException2("name");
        }

        if (name.length() != 2) {
            throw new ArgumentException2("Expected 2 chars", "name");
        }

        if (valueType == null) {
            throw new ArgumentNullException2("valueType");
        }

        // The first char fills the high byte, e.g. "AE" gives 65 * 256 + 69 = 16709.
        this.nameCode = (name.charAt(0) << 8) + name.charAt(1);
        this.name = name;
        this.valueType = valueType;
        this.multiValued = multiValued;
    }

    public final int nameCode;
    public final String name;
    public final TypeDescriptor valueType;
    public final boolean multiValued;
}
