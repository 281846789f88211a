/*
 * Holds one child value of a field object: a fixed value marker, several integer flag sets, texts,
 * a scale number and a byte block, each in a wrapper created with its number. readFields fills
 * them from a CodeReader in one fixed order, each at most once, and returns the first value it
 * leaves unread. The byte block is rebuilt by a BlockDecoder from the bytes already held plus the
 * matching value. Getters return the wrappers themselves and setters replace them, except for the
 * value marker, which is final and has no setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.field;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.BlockDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.CodeReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.TypedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.OtherByteValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;

public class FieldData {
    private StringValue text;
    private DoubleValue scale;
    private StringValue description;
    private StringValue formatLabel;
    private StringValue unitLabel;
    private OtherByteValue dataBlob;
    private IntegerValue count;
    private StringValue handleRef;
    private IntegerValue lengthFlags;
    private IntegerValue typeFlags;
    private IntegerValue fieldFlags;
    private IntegerValue precisionFlags;
    private StringValue startCode;
    /**
     * Final and given its text in the constructor; readFields passes over a 7 value without
     * touching it.
     */
    private final StringValue valueMarker;

    public FieldData() {
        this.startCode = new StringValue(6);
        this.valueMarker = new StringValue(7);
        this.fieldFlags = new IntegerValue(93);
        this.precisionFlags = new IntegerValue(94);
        this.typeFlags = new IntegerValue(90);
        this.lengthFlags = new IntegerValue(91);
        this.scale = new DoubleValue(140);
        this.handleRef = new StringValue(330);
        this.description = new StringValue(300);
        this.formatLabel = new StringValue(302);
        this.unitLabel = new StringValue(304);
        this.count = new IntegerValue(92);
        this.dataBlob = new OtherByteValue(310);
        this.text = new StringValue(1);
        this.valueMarker.setValueObject("ACFD_FIELD_VALUE");
        // Sets up empty starting bytes, which readFields passes to BlockDecoder on the first 310
        // value unless setDataBlob has replaced the wrapper first.
        this.dataBlob.setBytes(new byte[0]);
    }

    public final StringValue getText() {
        return this.text;
    }

    public final void setText(StringValue value) {
        this.text = value;
    }

    public final StringValue getDescription() {
        return this.description;
    }

    public final void setDescription(StringValue value) {
        this.description = value;
    }

    public final StringValue getFormatLabel() {
        return this.formatLabel;
    }

    public final void setFormatLabel(StringValue value) {
        this.formatLabel = value;
    }

    public final StringValue getUnitLabel() {
        return this.unitLabel;
    }

    public final void setUnitLabel(StringValue value) {
        this.unitLabel = value;
    }

    public final StringValue getValueMarker() {
        return this.valueMarker;
    }

    public final OtherByteValue getDataBlob() {
        return this.dataBlob;
    }

    /**
     * Replacing the wrapper also replaces the earlier bytes that readFields hands to the decoder.
     */
    public final void setDataBlob(OtherByteValue value) {
        this.dataBlob = value;
    }

    public final IntegerValue getCount() {
        return this.count;
    }

    public final void setCount(IntegerValue value) {
        this.count = value;
    }

    public final StringValue getHandleRef() {
        return this.handleRef;
    }

    public final void setHandleRef(StringValue value) {
        this.handleRef = value;
    }

    public final DoubleValue getScale() {
        return this.scale;
    }

    public final void setScale(DoubleValue value) {
        this.scale = value;
    }

    public final IntegerValue getLengthFlags() {
        return this.lengthFlags;
    }

    public final void setLengthFlags(IntegerValue value) {
        this.lengthFlags = value;
    }

    public final IntegerValue getTypeFlags() {
        return this.typeFlags;
    }

    public final void setTypeFlags(IntegerValue value) {
        this.typeFlags = value;
    }

    public final IntegerValue getFieldFlags() {
        return this.fieldFlags;
    }

    public final void setFieldFlags(IntegerValue value) {
        this.fieldFlags = value;
    }

    public final IntegerValue getPrecisionFlags() {
        return this.precisionFlags;
    }

    public final void setPrecisionFlags(IntegerValue value) {
        this.precisionFlags = value;
    }

    public final StringValue getStartCode() {
        return this.startCode;
    }

    public final void setStartCode(StringValue value) {
        this.startCode = value;
    }

    /**
     * Unlike OsnapPointRef.readFields, there is no leading check: testing starts at the given
     * value, and if nothing matches, that same value is returned with nothing read. Worked case:
     * values 6, 93, 1, 0 fill startCode, fieldFlags and text; then 0 matches no test and is
     * returned.
     */
    public final TypedValue readFields(TypedValue value, CodeReader reader) {
        if (value.getLength() == 6) {
            this.startCode.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 7) {
            // the value marker keeps its fixed text; the read value is skipped
            value = reader.readNext();
        }
        if (value.getLength() == 93) {
            this.fieldFlags.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 90) {
            this.typeFlags.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 1) {
            this.text.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 91) {
            this.lengthFlags.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 140) {
            this.scale.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 330) {
            this.handleRef.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 92) {
            this.count.readFrom(value);
            value = reader.readNext();
        }
        // Only one 310 value is taken. decode receives the bytes held so far and the current
        // value, and its result replaces the blob, so a second 310 right after it is not read but
        // returned to the caller.
        if (value.getLength() == 310) {
            final BlockDecoder decoder = new BlockDecoder();
            this.dataBlob.setBytes(decoder.decode(this.dataBlob.getBytes(), value));
            value = reader.readNext();
        }
        if (value.getLength() == 94) {
            this.precisionFlags.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 300) {
            this.description.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 302) {
            this.formatLabel.readFrom(value);
            value = reader.readNext();
        }
        if (value.getLength() == 304) {
            this.unitLabel.readFrom(value);
            value = reader.readNext();
        }
        // The returned value is the first one not matched, and the caller resumes from it. Any
        // value out of the fixed order, such as 90 after 1, ends the run at that point.
        return value;

    }


}
