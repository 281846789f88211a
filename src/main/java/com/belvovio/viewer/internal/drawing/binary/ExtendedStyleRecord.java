/*
 * Style record extended with a PointRecord3D shadow and an extra byte array, built only by copying
 * an existing style.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PointRecord3D;

public class ExtendedStyleRecord extends StyleRecord2 {
    private PointRecord3D shadow = new PointRecord3D();
    private byte[] extraBytes;

    /**
     * Copies only the base style fields, so shadow stays a fresh PointRecord3D and extraBytes
     * stays null.
     */
    public ExtendedStyleRecord(StyleRecord2 record) {
        super(record);
    }

    /**
     * Java picks this overload only when the argument's static type is ExtendedStyleRecord. The
     * shadow and extraBytes are shared with the source, not cloned.
     */
    public ExtendedStyleRecord(ExtendedStyleRecord record) {
        super(record);
        shadow = record.shadow;
        extraBytes = record.getExtraBytes();
    }

    public PointRecord3D getShadow() {
        return shadow;
    }

    public void setShadow(PointRecord3D value) {
        shadow = value;
    }

    public byte[] getExtraBytes() {
        return extraBytes;
    }
}
