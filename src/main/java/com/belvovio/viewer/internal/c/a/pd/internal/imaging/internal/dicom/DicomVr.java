/*
 * Describes one value representation: a two-character name, the type its values are held in,
 * whether several values may occur, and a numeric code derived from the name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;

public class DicomVr {

    public final int code;
    public final String name;
    public final TypeDescriptor valueType;
    public final boolean multiple;

    public DicomVr(String name, TypeDescriptor valueType, boolean multiple) {
        if (StringUtils.isNullOrEmpty(name)) {
            throw new ArgumentException("name");
        }
        // Null, empty and any name other than exactly two characters are rejected before code is
        // computed, since code reads both charAt(0) and charAt(1).
        if (name.length() != 2) {
            throw new ArgumentException("Expected 2 chars", "name");
        }
        if (valueType == null) {
            throw new ArgumentNullException("valueType");
        }
        // The first char goes in the high byte: "AE" gives 65 * 256 + 69 = 16709.
        this.code = (name.charAt(0) << 8) + name.charAt(1);
        this.name = name;
        this.valueType = valueType;
        this.multiple = multiple;
    }
}
