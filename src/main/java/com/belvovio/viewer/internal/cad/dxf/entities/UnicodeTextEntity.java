/*
 * Decodes a TEXT_UN record: after the three ExtendedEntity points it reads a name with
 * readUnicodeString, a code, three values, an anchor point and a label, and skips two ints whose
 * values are not kept.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.imaging.core.CharCursorState;

public class UnicodeTextEntity extends ExtendedEntity {

    private final CharCursorState reader;

    private Point3d anchor;
    private int code;

    /**
     * Initializes a new instance of the UnicodeTextEntity class.
     *
     * @param buffer Buffer to read from.
     * @param reader Reader.
     */
    public UnicodeTextEntity(byte[] buffer, CharCursorState reader) {
        super(buffer);
        this.reader = reader;
        setValue(EntityType.TEXT_UN);
        // The anchor uses codes 10, 20 and 30 so getData() is non-null when skip() writes its Z
        // value.
        anchor = Point3d.create(10, 20, 30);
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int value) {
        code = value;
    }

    public final Point3d getAnchor() {
        return anchor;
    }

    public final void setAnchor(Point3d value) {
        anchor = value;
    }

    @Override
    public void skip() {
        super.skip();

        setName(readUnicodeString(reader));
        readInt();
        code = readInt();
        setValueA(readDouble());
        setValueB(readDouble());
        setValueC(readDouble());

        anchor.getXHandle().setValue(readDouble());
        anchor.getYHandle().setValue(readDouble());
        anchor.getData().setValue(readDouble());

        // Read and dropped to keep the label aligned.
        readInt();

        setLabel(readUnicodeString(reader));
    }

}
