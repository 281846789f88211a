/*
 * Writes an underlay entity. writeBody emits the geometry, three display bytes and a counted list
 * of 2D points. collectOwnerHandles may add a hard pointer to the underlay definition, and
 * beforeWrite writes the gathered handle entries in list order. Handles must be collected before
 * writing, since beforeWrite only reads handleReferences.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class UnderlayWriter extends EntityWriterBase {
    private final CadUnderlay underlay;

    public UnderlayWriter(BitBuffer stream, CadUnderlay obj, int code, DrawingHeader header) {
        super(stream, obj, code, header);
        this.underlay = obj;
    }

    @Override
    protected boolean writeBody() {
        this.writeRawPoint3D(underlay.getExtrusionDirection());
        this.writeRawPoint3D(underlay.getInsertionPoint());


        // The stored angle is in degrees but is written in radians, e.g. 90 becomes about 1.5708.
        this.writeDouble(AngleConverter.degreesToRadians(this.underlay.getRotationAngle()));

        this.writeDouble(underlay.getScaleX());
        this.writeDouble(underlay.getScaleY());
        this.writeDouble(underlay.getScaleZ());

        // Each cast keeps only the low 8 bits, so a value of 300 would be written as 44.
        this.writeByte((byte) this.underlay.getFlags());
        this.writeByte((byte) this.underlay.getContrast());
        this.writeByte((byte) this.underlay.getFade());

        // The count comes before the points so a reader knows how many 2D points follow; an empty
        // list writes just 0.
        this.writeModularInt(this.underlay.b().size());
        Iterator iterator = this.underlay.b().iterator();
        try {
            while (iterator.hasNext()) {
                this.writePoint2D((Cad2DPoint) iterator.next());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return true;
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection references) {
        super.collectOwnerHandles(references);

        // The definition id is a hex string, e.g. "1A" parses to 26; no entry is added when it is
        // null or empty.
        if (!Strings.isNullOrEmpty(this.underlay.getAcDbUnderlayDefinitionObjectId())) {
            long value = HandleConverter.toLong(this.underlay.getAcDbUnderlayDefinitionObjectId(), 16);
            // The entry is added only when that handle resolves to an UnderlayDefinitionWriter in
            // the collection, so a handle to any other writer, or to none, is dropped.
            if (TypeHelper.cast(references.getByHandle(value),UnderlayDefinitionWriter.class) != null) {
                IndexEntry entity = new IndexEntry();
                entity.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                entity.setCount(countHandleBytes(value));
                entity.setOffset(value);
                this.handleReferences.addItem(entity);
            }
        }
    }

    @Override
    protected void beforeWrite() {
        Iterator iterator = this.handleReferences.iterator();
        try {
            while (iterator.hasNext())
            {
                this.writeCadValue((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }
}
