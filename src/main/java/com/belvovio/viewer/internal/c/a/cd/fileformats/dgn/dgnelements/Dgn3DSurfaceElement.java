/*
 * Parses a 3D surface header and gathers its child elements from the element source, reusing the
 * compound element's storage, bounds and scaling. The header gives the total length at byte 32,
 * the child count at 34, the creation method at 36 and the bound element count at 37. Instances
 * are built only through create, which wraps the private constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnSurface3DType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnSurfaceCreationMethod;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnElementSource;

public class Dgn3DSurfaceElement extends DgnCompoundElement {

    private DgnSurface3DType surfaceType;
    private DgnSurfaceCreationMethod creationMethod;
    private int boundElementsCount;

    private Dgn3DSurfaceElement(byte[] data, DgnSurface3DType surfaceType, DgnElementSource elementSource, boolean is3D) {
        this.setSurfaceType(surfaceType);
        this.setTotalLength(DgnBinaryReader.readUInt16(data, 32));
        this.setElementsCount(DgnBinaryReader.readUInt16(data, 34));
        byte SeventhByte = data[36];
        // Byte 36 is used directly as an enum ordinal; Java bytes are signed, so a value of 0x80
        // or above, or one past the last constant, throws ArrayIndexOutOfBoundsException.
        this.setCreationMethod(DgnSurfaceCreationMethod.values()[SeventhByte]);
        // The byte is masked to 0..255 and then incremented, so a stored 0 gives 1 and a stored
        // 255 gives 256.
        this.setBoundElementsCount((int) ((data[37] & 0xff) + 1));
        // Each getElement call takes the next element from the source, so the source must sit just
        // after this header; a count of 3 takes the next three elements in order.
        for (int i = 0; i < (((int) getElementsCount()) & 0xffff); i++) {
            this.addElement(elementSource.getElement());
        }
    }

    public static Dgn3DSurfaceElement create(byte[] data, DgnSurface3DType surfaceType, DgnElementSource elementSource, boolean is3D) {
        return new Dgn3DSurfaceElement(data, surfaceType, elementSource, is3D);
    }

    public DgnSurface3DType getSurfaceType() {
        return surfaceType;
    }

    private void setSurfaceType(DgnSurface3DType value) {
        surfaceType = value;
    }

    public DgnSurfaceCreationMethod getCreationMethod() {
        return creationMethod;
    }

    private void setCreationMethod(DgnSurfaceCreationMethod value) {
        creationMethod = value;
    }

    public int getBoundElementsCount() {
        return boundElementsCount;
    }

    private void setBoundElementsCount(int value) {
        boundElementsCount = value;
    }
}
