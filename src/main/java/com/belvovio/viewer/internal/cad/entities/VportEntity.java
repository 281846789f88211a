/*
 * Maps a viewport table record between its bit-coded stream layout and a CadVportTableObject, then
 * links it to its owner table and visual style. readData and writeFields walk one fixed field
 * order, with protected hooks for render mode, lighting, UCS data, extras and a tail that
 * subclasses fill. Read hooks pair with write hooks at the same spot, with UCS data read in
 * readUcsSettings but written in writeExtras, and readExtras paired with writeTail. View mode bits
 * and UCS icon values are packed from single stream bits into short fields. populateOwner adds
 * named viewports to the document.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class VportEntity extends CadOwnedEntity {

    /**
     * Same object as the entity passed to the base class, held with its table type for the field
     * accessors.
     */
    private CadVportTableObject viewport;

    protected final CadVportTableObject getViewport() {
        return viewport;
    }

    protected final void setViewport(CadVportTableObject value) {
        viewport = value;
    }

    public VportEntity(CadVportTableObject entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
        setViewport(entity);
    }


    @Override
    public boolean readData() {
        getViewport().setName(getStyleName2());
        getViewport().setViewHeight(readDouble());
        // The stream holds the view width; the aspect ratio is derived from it
        double aspectRatio = readDouble();
        // Width divided by height: 40 wide by 20 high gives 2.0, and a zero height yields infinity
        // or NaN under double division; writeFields multiplies back to recover the width.
        getViewport().setViewAspectRatio(aspectRatio / getViewport().getViewHeight());
        getViewport().setUseAspectRatio(false);
        readPoint2D(getViewport().getCenterPoint());
        readPoint3D(getViewport().getViewTargetPoint());
        readPoint3D(getViewport().getViewDirection());
        // Twist angle here, and snap angle below, are stored as read with no degree conversion,
        // unlike VportDefaultEntity.
        getViewport().setViewTwistAngle(readDouble());
        getViewport().setLensLength(readDouble());
        getViewport().setFrontClipping(readDouble());
        getViewport().setBackClipping(readDouble());
        // Fills view mode bits 0, 1, 2 and 4; bit 3 is ORed in further down, once its bit is
        // reached in the stream.
        setViewModeFlags();
        this.applyRenderMode();
        readLightSettings();
        readPoint2D(getViewport().getLowerLeft());
        readPoint2D(getViewport().getUpperRight());
        // The bit read here becomes view mode bit 3, so 21 from setViewModeFlags plus a set bit
        // gives 29.
        getViewport().setViewMode((short) (getViewport().getViewMode() | (short) (HandleConverter.toByte(readBit()) << 3)));
        getViewport().setCircleSides(readBitShort());
        getViewport().setFastZoom(HandleConverter.toShort(readBit()));
        // Reads two bits into UcsIcon values 1 to 3, as setUcsIconFlags explains.
        setUcsIconFlags();
        getViewport().setGridOnOff(HandleConverter.toShort(readBit()));
        readPoint2D(getViewport().getGridSpacing());
        getViewport().setSnapOnOff(HandleConverter.toShort(readBit()));
        getViewport().setSnapStyle(HandleConverter.toShort(readBit()));
        getViewport().setSnapIsopair(readBitShort());
        getViewport().setSnapRotationAngle(readDouble());
        readPoint2D(getViewport().getSnapPoint());
        readPoint2D(getViewport().getSnapSpacing());

        // Hook order matters: UCS data, then extras, matching writeExtras then writeTail on the
        // write side.
        readUcsSettings();
        readExtras();
        return true;
    }

    @Override
    public boolean writeFields() {
        output.writeDouble(getViewport().getViewHeight());
        // Rebuilds the stored width as ratio times height, the inverse of readData, so ratio 2.0
        // with height 20 writes 40.
        double aspectRatio = getViewport().getViewAspectRatio() * getViewport().getViewHeight();
        output.writeDouble(aspectRatio);
        output.writePoint2D(getViewport().getCenterPoint());
        output.writePoint3D(getViewport().getViewTargetPoint());
        output.writePoint3D(getViewport().getViewDirection());
        output.writeDouble(getViewport().getViewTwistAngle());
        output.writeDouble(getViewport().getLensLength());
        output.writeDouble(getViewport().getFrontClipping());
        output.writeDouble(getViewport().getBackClipping());
        writeViewModeFlags();
        writeRenderMode();
        writeLightSettings();
        output.writePoint2D(getViewport().getLowerLeft());
        output.writePoint2D(getViewport().getUpperRight());
        // Pulls bit 3 back out to write it where readData reads it; a view mode of 29 yields 1.
        int cameraPlottable = (getViewport().getViewMode() & 8) >> 3;
        output.writeBit(cameraPlottable > 0);
        output.writeBitShort(getViewport().getCircleSides());
        output.writeBit(getViewport().getFastZoom() > 0);
        this.writeUcsIcon();
        output.writeBit(getViewport().getGridOnOff() > 0);
        output.writePoint2D(getViewport().getGridSpacing());
        output.writeBit(getViewport().getSnapOnOff() > 0);
        output.writeBit(getViewport().getSnapStyle() > 0);
        output.writeBitShort(getViewport().getSnapIsopair());
        output.writeDouble(getViewport().getSnapRotationAngle());
        output.writePoint2D(getViewport().getSnapPoint());
        output.writePoint2D(getViewport().getSnapSpacing());
        // writeExtras and writeTail take the places of readUcsSettings and readExtras, in that
        // order.
        writeExtras();
        writeTail();
        return true;
    }

    @Override
    public void populateOwner(CadDocument document) {
        // Viewports whose name is null or empty are not added to the document.
        if (Strings.isNullOrEmpty(getViewport().getName()))
            return;

        document.getViewPorts().addItem(getViewport());
    }

    @Override
    public void populateReferences(CadObjectCollection items) {
        super.populateReferences(items);

        // Walks the owned item entries once all objects are loaded; each entry's index gives its
        // pointer kind and its offset picks the target object.
        Iterator iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    VportTableWriterBase wr = TypeHelper.as(items.getObject(entry.getOffset()),
                            VportTableWriterBase.class);
                    // A soft pointer to a viewport table writer sets the soft owner to that
                    // table's handle; targets of other types are skipped.
                    if (wr != null) getViewport().setSoftOwner(wr.getVportTable().getObjectHandle());
                }
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    VisualStyleHandler visualStyleRef = TypeHelper.as(items.getObject(entry.getOffset()),
                            VisualStyleHandler.class);
                    // A hard pointer to a visual style sets the style handle; the loop does not
                    // stop, so with several matches the last one wins.
                    if (visualStyleRef != null)
                        getViewport().setVisualStyleHandle(visualStyleRef.getVisualStyle().getObjectHandle());
                }
            }
        } finally {
            // Disposal runs even when a lookup throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    @Override
    protected String getEntityName() {
        return getViewport().getName();
    }


    @Override
    protected boolean isSupported() {
        return false;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    protected final void setViewModeFlags() {
        // Packs four bits into bits 0, 1, 2 and 4, leaving bit 3 for readData; shifts bind tighter
        // than |, so bits true, false, true, true give 1|4|16 = 21.
        getViewport().setViewMode((short) (HandleConverter.toByte(readBit()) | HandleConverter.toByte(readBit()) << 1
                | HandleConverter.toByte(readBit()) << 2 | HandleConverter.toByte(readBit()) << 4));
    }

    protected final void setUcsIconFlags() {
        // The first bit sets 1 and the second adds 2, so both set gives 3; when the first bit is
        // clear the earlier UcsIcon value stays and the second bit adds 2 to it.
        if (readBit()) getViewport().setUcsIcon((short) 1);
        if (readBit()) getViewport().setUcsIcon((short) (getViewport().getUcsIcon() + 2));
    }

    protected void applyRenderMode() {
    }

    protected void readUcsSettings() {
    }

    /**
     * Reads one compact byte; VportUcsEntity masks it to 0..255 before storing it as render mode.
     */
    protected byte readRenderMode() {
        return readByteCompact();
    }


    protected void readLightSettings() {
    }

    protected void readExtras() {
    }

    protected final void writeViewModeFlags() {
        // Writes the same four bits setViewModeFlags reads, in the same order; bit 3 goes out
        // separately in writeFields.
        short viewode = getViewport().getViewMode();
        output.writeBit((viewode & 1) > 0);
        output.writeBit((viewode & 2) > 0);
        output.writeBit((viewode & 4) > 0);
        output.writeBit((viewode & 16) > 0);
    }

    protected final void writeUcsIcon() {
        short icon = getViewport().getUcsIcon();
        boolean on = icon == 1 || icon == 3;
        boolean noOrigin = icon == 2 || icon == 3;
    }

    protected void writeRenderMode() {
    }


    protected void writeExtras() {
    }

    /**
     * Lets subclasses write one compact byte, the write side of readRenderMode.
     */
    protected void writeRawByte(byte value) {
        output.writeByteCompact(value);
    }

    protected void writeLightSettings() {
    }

    /**
     * Last hook of writeFields, after writeExtras; VportLightingEntity writes its flags and major
     * grid lines here.
     */
    protected void writeTail() {
    }
}
