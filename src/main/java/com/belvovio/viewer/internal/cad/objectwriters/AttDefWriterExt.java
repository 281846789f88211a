/*
 * Supplies AttDefWriter2's alignment hook with a compact layout. A flag byte records which fields
 * hold default values, and only the fields whose bit is clear are written after it. The first
 * alignment point, thickness, text height and default string are written every time. linkHandles
 * adds, after the base references, a hard pointer to the first text-style writer whose style name
 * equals the definition's. Angles are converted from degrees to radians before they are written.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class AttDefWriterExt extends AttDefWriter2 {

    public AttDefWriterExt(BitBuffer stm, CadAttDef cadAttDef, DrawingHeader drawingHead) {
        super(stm, cadAttDef, drawingHead);
    }

    @Override

    public void linkHandles(HandleEntityCollection dic) {
        // The base references come first, and the style entry is appended after them.
        super.linkHandles(dic);
        ItemList<TextStyleEntity> styles = dic.getOfType(TextStyleEntity.class);
        // With no text-style writers in the collection, no style reference is added.
        if (styles.size() <= 0) {
            return;
        }
        Iterator<TextStyleEntity> iterator = styles.iterator();
        try {
            while (iterator.hasNext()) {
                TextStyleEntity textStyleEntity = iterator.next();
                // Only the first matching style is linked; the return inside the loop ends the
                // search, and the finally block still runs.
                if (!Strings.equals(textStyleEntity.getStyleTable().getStyleName(), this.attDef.getStyleName())) {
                    continue;
                }
                IndexEntry stilEntry = new IndexEntry();
                stilEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                // The byte count comes from the style writer's handle, the same value stored as
                // the offset.
                stilEntry.setCount(this.countHandleBytes(textStyleEntity.getHandle()));
                stilEntry.setOffset(textStyleEntity.getHandle());
                this.handleReferences.addItem(stilEntry);
                return;
            }
        } finally {
            // Dispose is called only when the iterator implements Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }

    @Override
    protected void writeAlignments() {

        // A set bit means the matching field is left out of the output below.
        short alignmentFlags = 0;

        // Always set
        if (0d == 0) {
            alignmentFlags |= 1;
        }

        // Second alignment point is 0
        if (this.attDef.getSecondAlignment().getX() == 0 && this.attDef.getSecondAlignment().getY() == 0) {
            alignmentFlags |= 1 << 1;
        }

        // Oblique angle is 0
        if (this.attDef.getObliqueAngle() == 0) {
            alignmentFlags |= 1 << 2;
        }

        // Rotation angle is 0
        if (this.attDef.getRotationAngle() == 0) {
            alignmentFlags |= 1 << 3;
        }

        // ScaleX value is equal to 1.0
        if (this.attDef.getScaleX() == 1) {
            alignmentFlags |= 1 << 4;
        }

        // Generation flag is 0
        if (this.attDef.getGenerationFlag() == 0) {
            alignmentFlags |= 1 << 5;
        }

        // Horizontal justification is 0
        if (this.attDef.getHorizontalAlignment() == 0) {
            alignmentFlags |= 1 << 6;
        }

        // Vertical justification is 0
        if (this.attDef.getVerticalJustification() == 0) {
            alignmentFlags |= 1 << 7;
        }

        // Alignment flags
        this.writeByte((byte) alignmentFlags);

        // The first alignment point is always written, as two raw doubles.
        this.writeRawDouble(this.attDef.getFirstAlignment().getX());
        this.writeRawDouble(this.attDef.getFirstAlignment().getY());

        // Write second alignment point coordinates if are specified
        if ((alignmentFlags & 0xFF & 1 << 1) == 0) {
            // Reached when either coordinate of the second point is non-zero; each coordinate is
            // passed together with the matching first-alignment coordinate.
            this.writeRawDouble2D(this.attDef.getSecondAlignment().getX(), this.attDef.getFirstAlignment().getX());
            this.writeRawDouble2D(this.attDef.getSecondAlignment().getY(), this.attDef.getFirstAlignment().getY());
        }

        // Extrusion vector
        this.writeSpecialPoint3D(new Cad3DPoint());

        // Thickness and height values
        this.writeBitDouble(this.attDef.getThickness());
        if ((alignmentFlags & 0xFF & 1 << 2) == 0) {
            // Example: an oblique angle of 45 degrees is written as about 0.7854.
            this.writeRawDouble(AngleConverter.degreesToRadians(this.attDef.getObliqueAngle()));
        }

        if ((alignmentFlags & 0xFF & 1 << 3) == 0) {
            this.writeRawDouble(AngleConverter.degreesToRadians(this.attDef.getRotationAngle()));
        }

        // The text height is written whatever the flags say.
        this.writeRawDouble(this.attDef.getTextHeight());
        // Width factor (ScaleX value)
        if ((alignmentFlags & 0xFF & 1 << 4) == 0) {
            this.writeRawDouble(this.attDef.getScaleX());
        }

        // Goes through the inherited writeString, which uses writeTextEntry.
        this.writeString(this.attDef.getDefaultString());

        // Writing only specified flags
        if ((alignmentFlags & 0xFF & 1 << 5) == 0) {
            // The generation flag and both justifications are written only when non-zero, since a
            // zero sets their skip bits.
            this.writeRawShort(this.attDef.getGenerationFlag());

        }

        if ((alignmentFlags & 0xFF & 1 << 6) == 0) {
            this.writeRawShort(this.attDef.getHorizontalAlignment());
        }

        if ((alignmentFlags & 0xFF & 1 << 7) == 0) {
            this.writeRawShort(this.attDef.getVerticalJustification());
        }

    }
}
