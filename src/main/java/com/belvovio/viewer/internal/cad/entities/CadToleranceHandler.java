/*
 * Reads and writes a tolerance entity: insertion point, direction vector, extrusion direction and
 * tolerance string. isDeferred reads these after the readHeader hook, and writesExtraData writes
 * them after the applyColor hook. Both hooks are empty here, so subclasses can add a header that
 * is read and written ahead of the points. Strings pass through readString and setName4, which
 * subclasses override to change the string encoding. populateReferences uses the first hard
 * pointer that resolves to a DimStyleBase to set the dimension style name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Tolerance drawing handler.
 */
public class CadToleranceHandler extends CadReferencedEntity {

    /**
     * The same object given to the base constructor, kept with its tolerance type so its fields
     * can be reached.
     */
    private CadTolerance tolerance;

    public CadToleranceHandler(CadTolerance tolerence, int handle, DrawingHeader header) {
        super(tolerence, handle, header);
        this.tolerance = tolerence;
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjects) {
        // Base references are resolved first; only hard pointers are then checked for a dimension
        // style.
        super.populateReferences(cadObjects);
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() != HandleCodes.HARD_POINTER_REFERENCE) {
                    continue;
                }

                // Missing targets and targets of another type come back null and are skipped, so a
                // later hard pointer can still match.
                DimStyleBase item = TypeHelper.cast(cadObjects.getObject(entry.getOffset()), DimStyleBase.class);
                if (item == null) {
                    continue;
                }

                this.tolerance.setDimensionStyleName(item.getDimStyleName());
                // The first matching style wins and the loop ends.
                break;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    protected void readHeader() {
    }

    protected void applyColor() {
    }

    @Override
    public boolean isDeferred() {
        // The header hook runs first so that a subclass's header fields are consumed before the
        // three points.
        this.readHeader();
        readPoint3D(tolerance.getInsertionPoint());
        readPoint3D(tolerance.getDirectionVector());
        readPoint3D(tolerance.getExtrusionDirection());
        tolerance.setToleranceString(readString());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer xdataStream) {
        // Writes the header fields in the same position that readHeader reads them.
        this.applyColor();
        writer.writePoint3D(tolerance.getInsertionPoint());
        writer.writePoint3D(tolerance.getDirectionVector());
        writer.writePoint3D(tolerance.getExtrusionDirection());
        // setName4 must use the same encoding that readString reads, or the string will not read
        // back.
        this.setName4(tolerance.getToleranceString());
        return true;
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }
}
