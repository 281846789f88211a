/*
 * Full viewport writer: it wraps VportViewWriterBase output in a record, writes strings raw, adds
 * lighting and trailer fields, writes nothing for reserved values and builds its own reference
 * list. collectOwnerHandles adds a soft pointer to the owning table writer. It then adds six fixed
 * entries in order: a null hard pointer, background, visual style, shade, UCS and UCS base. The
 * order of the written references is set by this method.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class VportWriter extends VportViewWriterBase {
    public VportWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header)  {
        super(buffer, obj, header);
        this.setVport(obj);
        this.included = true;
    }

    @Override
    public void write() {

        this.beginRecord();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {

        // Ends the record before the inherited handle output runs.
        this.finishRecord();
        super.beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection references) {
        // The owner pointer is added only when the hex handle resolves to a VportTableWriter and
        // no soft pointer with that offset exists yet, so repeated calls do not duplicate it.
        if (!Strings.isNullOrEmpty(getVport().getSoftOwner())) {
            final long handle = HandleConverter.toLong(getVport().getSoftOwner(), 16);
            final VportTableWriter portOwner = TypeHelper.cast(references.getByHandle(handle), VportTableWriter.class);

            IndexEntry idx = (getReferences().find(
                    new FuncDelegate<IndexEntry>() {
                        @Override
                        public boolean invoke(IndexEntry p) {
                            return p.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE
                                    && p.getOffset() == handle;
                        }
                    }));
            if (portOwner != null && idx == null) {
                IndexEntry entity = new IndexEntry();
                entity.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                entity.setCount(countHandleBytes(handle));
                entity.setOffset(handle);
                getReferences().addItem(entity);
            }
        }

        {
            // A null hard pointer with count and offset 0 starts the six fixed entries; unlike the
            // owner pointer, they have no duplicate check, so each call appends all six again.
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entity.setCount(0);
            entity.setOffset(0);
            getReferences().addItem(entity);
        }

        // Each optional handle is hex, e.g. "2F" gives 47; a null or empty string becomes 0, and
        // its entry is still added with offset 0.
        long backgroundHandle = (!Strings.isNullOrEmpty(getVport().getBackgroundHandle()))
                ? HandleConverter.toLong(getVport().getBackgroundHandle(), 16) : 0;
        {
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entity.setCount(countHandleBytes(backgroundHandle));
            entity.setOffset(backgroundHandle);
            getReferences().addItem(entity);
        }
        long visualStyleHandle = (!Strings.isNullOrEmpty(getVport().getVisualStyleHandle()))
                ? HandleConverter.toLong(getVport().getVisualStyleHandle(), 16) : 0;
        {
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entity.setCount(countHandleBytes(visualStyleHandle));
            entity.setOffset(visualStyleHandle);
            getReferences().addItem(entity);
        }

        long shadeHandle = (!Strings.isNullOrEmpty(getVport().getShadeHandle()))
                ? HandleConverter.toLong(getVport().getShadeHandle(), 16) : 0;
        {
            IndexEntry entity = new IndexEntry();
            // Shade is the only one of these written as a hard ownership reference; the others are
            // hard pointers, except the background's soft pointer.
            entity.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            entity.setCount(countHandleBytes(shadeHandle));
            entity.setOffset(shadeHandle);
            getReferences().addItem(entity);
        }

        long ucsHandle = (!Strings.isNullOrEmpty(getVport().getUcsHandle()))
                ? HandleConverter.toLong(getVport().getUcsHandle(), 16) : 0;
        {
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entity.setCount(countHandleBytes(ucsHandle));
            entity.setOffset(ucsHandle);
            getReferences().addItem(entity);
        }

        long ucsBaseHandle = (!Strings.isNullOrEmpty(getVport().getUcsBaseHandle()))
                ? HandleConverter.toLong(getVport().getUcsBaseHandle(), 16) : 0;
        {
            IndexEntry entity = new IndexEntry();
            entity.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entity.setCount(countHandleBytes(ucsBaseHandle));
            entity.setOffset(ucsBaseHandle);
            getReferences().addItem(entity);
        }
    }

    @Override
    protected void writeReserved(short value) {

    }

    @Override
    protected void writeLightingFields() {

        // Lighting fields: a default-lights bit, the light type as one byte, brightness and
        // contrast as doubles, then the ambient color through writeEntityType.
        this.writeBitBoolean(getVport().getDefaultLights());
        this.writeByte((byte) getVport().getDefaultLightType());
        this.writeDouble(getVport().getTableBrightness());
        this.writeDouble(getVport().getTableContrast());
        this.writeEntityType(getVport().getAmbientColor1());
    }

    @Override
    protected void writeTrailer() {

        // These come last in writeViewBody, after the UCS fields: flags, then major grid lines,
        // each as a raw short.
        this.writeRawShort(getVport().getFlags());
        this.writeRawShort(getVport().getMajorGridLines());
    }
}
