/*
 * Describes a resource whose serialized size is cached in size. recalculate sets that size and
 * runs from the constructor and every setter, so getDataLength matches what writeBody emits.
 * recalculate always rebuilds the style record from title and subtitle. It adds optional records
 * only when they differ from defaults: phase when points is non-empty, scale when not near 100,
 * and align or link when false. writeBody writes the header, the number 16, text, nameString, a
 * record count, and then the present records, padding from the body start. Changing the object
 * returned by getPoints does not update size until a setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.api.imaging.AbstractTextWalker;
import com.belvovio.viewer.internal.core.api.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.core.api.imaging.formats.streams.StreamUtils;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;

public class ShapeOptions extends AbstractResource {
    /**
     * Written as-is by writeBody; the shown code never changes it.
     */
    private String text = "\0";
    private String title;
    private String subtitle;
    /**
     * Written after text and included in size through getSize.
     */
    private ClassId nameString = new ClassId("null");
    private AbstractTextWalker points = new AbstractTextWalker();
    private double scale = 100.0;
    private boolean linked = true;
    private boolean aligned = true;
    private NamedArrayValue styleRecord;
    private NamedArrayValue phaseRecord;
    private NumericPairValue scaleRecord;
    private BooleanValue alignRecord;
    private BooleanValue linkRecord;
    /**
     * Cached byte length, valid only as of the last recalculate call.
     */
    private int size;

    public ShapeOptions(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        recalculate();
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getKey() {
        return 1349797484; // 'PtFl'
    }

    @Override
    public int getDataLength() {
        return size;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
        recalculate();
    }

    public final AbstractTextWalker getPoints() {
        return points;
    }

    public final void copyPointsTo(AbstractTextWalker value) {
        // cloneTo is called on the argument with points as the target, and then size is
        // recomputed.
        value.cloneTo(points);
        recalculate();
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
        recalculate();
    }

    public final void setLinked(boolean value) {
        linked = value;
        recalculate();
    }

    public final boolean isAligned() {
        return aligned;
    }

    public final void setAligned(boolean value) {
        aligned = value;
        recalculate();
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String value) {
        subtitle = value;
        recalculate();
    }

    private void recalculate() {
        styleRecord = GradientConverter.createPattern(title, subtitle);
        // Fixed bytes plus name and style: a name of size 8 and a style of length 40 give 10 + 8 +
        // 4 + 40 = 62 before optional records and alignment.
        size = 10 + nameString.getSize() + 4 + styleRecord.getLength();

        if (!points.isEmpty()) {
            phaseRecord = ShadowOffset.createOffset(
                "phase",
                points.getX(),
                points.getY(),
                true
            );
            size += phaseRecord.getLength();
        } else {
            phaseRecord = null;
        }

        // Uses a tolerance, so a scale of 100.00005 counts as the default and emits no scale
        // record.
        if (MathOps.abs(scale - 100.0) > 0.0001) {
            // An existing record is reused; only its double value is updated.
            if (scaleRecord == null) {
                scaleRecord = new NumericPairValue(new ClassId("Scl "));
                scaleRecord.setDoubleValue(scale);
                scaleRecord.setIntValue(592474723); // '#Prc'
            } else {
                scaleRecord.setDoubleValue(scale);
            }
            size += scaleRecord.getLength();
        } else {
            scaleRecord = null;
        }

        // Align and link records are emitted only when false, so the value they store is always
        // false.
        if (!aligned) {
            alignRecord = new BooleanValue(new ClassId("Algn"));
            alignRecord.setValue(aligned);
            size += alignRecord.getLength();
        } else {
            alignRecord = null;
        }

        if (!linked) {
            linkRecord = new BooleanValue(new ClassId("Lnkd"));
            linkRecord.setValue(linked);
            size += linkRecord.getLength();
        } else {
            linkRecord = null;
        }

        size = Alignment.alignTo4(size);
    }

    @Override
    public void writeBody(StreamContainer r, int ordinal) {
        writeDefaultHeader(r);
        // Position after the header, so the final padding is measured from the start of the body.
        long coordinates = r.getPosition();

        r.write(ByteConverter2.getBytes(16));
        StreamUtils.writeString(r, text);

        nameString.write(r);

        // Record count
        r.write(ByteConverter2.getBytes(countRecords()));

        // Write order differs from the order in recalculate; size is a sum, so order does not
        // change it.
        if (alignRecord != null) {
            alignRecord.write(r);
        }
        if (linkRecord != null) {
            linkRecord.write(r);
        }
        if (phaseRecord != null) {
            phaseRecord.write(r);
        }
        if (scaleRecord != null) {
            scaleRecord.write(r);
        }
        // Always written, which is why countRecords starts at 1.
        styleRecord.write(r);

        Alignment.padTo4(r, coordinates);
    }

    private int countRecords() {
        // Must match the records written in writeBody: the one style record plus each optional
        // record that is not null.
        int count = 1;
        if (linkRecord != null)
            count++;
        if (alignRecord != null)
            count++;
        if (scaleRecord != null)
            count++;
        if (phaseRecord != null)
            count++;
        return count;
    }
}
