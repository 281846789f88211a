/*
 * Reads and writes an attribute that may carry an embedded multiline text. A marker byte chooses
 * the layout. A marker of 1 means a plain attribute. Any other marker means a full MText record
 * and a length-prefixed block come first, followed by the plain attribute fields. readMText and
 * writeMText walk the same field sequence, and the writer puts fixed placeholder values wherever
 * the reader discards data.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.CodeTables;
import com.belvovio.viewer.internal.core.lib.cad.engine.colors.ColorIndex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class AttribMTextEntity extends AttribEntity {
    public AttribMTextEntity(CadAttrib attrib, int streamOffset, DrawingHeader header) {
        super(attrib, streamOffset, header);
    }

    @Override
    protected void writeAttribFields() {
        // Marker 1 skips the MText branch. Any other value, such as the 2 that writeBody produces,
        // attaches a new CadMText before the shared fields are read.
        byte marker = readByteCompact();
        if ((marker & 255) == 1) {
            super.writeAttribFields();
            return;
        }

        CadMText mText = new CadMText();
        attrib.setMultiText(mText);
        readMText(mText, this);
        skipMTextData(this);
        super.writeAttribFields();
    }

    @Override
    protected void writeBody(BitBuffer builder) {
        // The marker is chosen by whether a multitext is attached: none gives 1, one gives 2.
        byte marker = (byte) (attrib.getMultiText() == null ? 1 : 2);
        this.builder.writeByte(marker);
        if ((marker & 255) == 1) {
            super.writeBody(builder);
            return;
        }

        writeMText(builder, attrib.getMultiText(), this);
        writeEmptyMText(builder, this);
        super.writeBody(builder);
    }

    static void readMText(CadMText mText, CadReferencedEntity entity) {
        // The leading byte, long and flags are read only to advance the stream. The no-links flag
        // is kept because readLinetypeFlags needs it.
        entity.readByte();
        entity.readBitLong();
        entity.getXdataHandler().readXdicMissingFlag();
        entity.getXdataHandler().readBinaryDataFlag();
        boolean isLess = entity.getXdataHandler().readNoLinksFlag();
        entity.getXdataHandler().readEntityLinks();

        ColorIndex color = entity.readTypedRef();
        // Either the color value or the color id is set, never both, depending on isEnabledA.
        if (color.isEnabledA()) {
            mText.setColorValue(color.getMaxCount());
        } else {
            mText.setColorId((short) color.getMinCount());
        }

        double lineScale = entity.readDouble();
        entity.getXdataHandler().readLinetypeFlags(isLess);
        entity.getXdataHandler().readPlotStyleFlags();
        entity.getXdataHandler().readMaterialFlags();

        short visible = entity.readBitShort();
        // A visibility above 60 ends the read early: the line scale read above is never stored and
        // no later fields are read. writeMText writes 61 for hidden text and stops at the same
        // point.
        if (visible > 60) {
            return;
        }

        // Any other non-zero value is normalised to 1, so the stored visibility is always 0 or 1.
        if (visible != 0) {
            visible = (short) 1;
        }

        byte lineWeight = entity.getXdataHandler().readLineWeight();

        mText.setLineScale(lineScale);
        // The byte is masked to 0..255 before the lookup, so a stored 0xFF becomes index 255, not
        // -1.
        mText.setLineWeight(CodeTables.indexToSignedValue((short) (lineWeight & 255)));
        mText.setVisible(visible);

        entity.readPoint3D(mText.getInsertionPoint());
        entity.readPoint3D(mText.getExtrusionDirection());
        entity.readPoint3D(mText.getDirectionVector());

        mText.setReferenceRectangleWidth(entity.readDouble());
        // This double and the two read after the drawing direction are discarded; writeMText
        // writes 0.0 in each of those slots.
        entity.readDouble();
        mText.setInitialTextHeight(entity.readDouble());
        mText.setAttachmentPoint(entity.readBitShort());
        mText.setDrawingDirection(entity.readBitShort());

        entity.readDouble();
        entity.readDouble();
        mText.setText(entity.readString());
        mText.setLineSpacingStyle(entity.readBitShort());
        mText.setSpacingFactor(entity.readDouble());

        // This bit is discarded; the writer emits false in its place.
        entity.readBit();
        mText.setBackgroundFillSetting(entity.readBitLong());
        // The fill fields follow only when bit 1 or bit 2 of the setting is on: settings 1, 2 and
        // 3 read them, while 4 does not.
        if ((mText.getBackgroundFillSetting() & 1) == 1 || (mText.getBackgroundFillSetting() & 2) == 2) {
            mText.setFillBoxScale(entity.readDouble());
            mText.setFillColor(entity.readShort());
            mText.setBackgroundTransparency(entity.readBitLong());
        }
        MTextReader.readColumns(mText, entity);
    }

    static void writeMText(BitBuffer builder, CadMText mText, CadReferencedEntity entity) {
        // These header values are placeholders that readMText reads and discards, so zeros and
        // false flags fill their slots.
        entity.builder.writeUnsignedByte((short) (0 & 255));
        entity.builder.writeBitLong(0);
        entity.getXdataWriter().writeXdicMissingFlag(false);
        entity.getXdataWriter().writeBinaryDataFlag(false);
        boolean isLess = false;
        entity.getXdataWriter().writeNoLinksFlag(isLess);
        entity.getXdataWriter().writeEntityLinks(false);
        // The color value is written only when present; otherwise 0 is written with the flag
        // false.
        entity.builder.writeColor(mText.getColorId(), mText.getColorValue() != null ? mText.getColorValue().intValue() : 0, mText.getColorValue() != null);

        double lineScale = mText.getLineScale();
        entity.builder.writeBitDouble(lineScale);
        entity.getXdataWriter().writeLinetypeFlags(isLess, (byte) 0);
        entity.getXdataWriter().writePlotStyleFlags((byte) 0);
        entity.getXdataWriter().writeMaterialFlags(0, (byte) 0, false, false, false);

        // Hidden text (0) is written as 61, and any other value as 1. After 61 nothing more is
        // written, matching the early return in readMText.
        short visible = mText.getVisible();
        if (visible == 0) {
            visible = (short) 61;
        } else if (visible != 0) {
            visible = (short) 1;
        }
        entity.builder.writeBitShort(visible);
        if (visible > 60) {
            return;
        }

        byte lineWeight = CodeTables.signedValueToIndex(mText.getLineWeight());
        entity.getXdataWriter().writeLineWeight(lineWeight);
        entity.builder.writePoint3D(mText.getInsertionPoint());
        entity.builder.writePoint3D(mText.getExtrusionDirection());
        entity.builder.writePoint3D(mText.getDirectionVector());
        entity.builder.writeBitDouble(mText.getReferenceRectangleWidth());
        entity.builder.writeBitDouble(0.0);
        entity.builder.writeBitDouble(mText.getInitialTextHeight());
        entity.builder.writeBitShort((short)mText.getAttachmentPoint());
        entity.builder.writeBitShort((short)mText.getDrawingDirection());
        entity.builder.writeBitDouble(0.0);
        entity.builder.writeBitDouble(0.0);
        entity.setName4(mText.getText());
        entity.builder.writeBitShort((short)mText.getLineSpacingStyle());
        entity.builder.writeBitDouble(mText.getSpacingFactor());
        entity.builder.writeBit(false);
        entity.builder.writeBitLong(mText.getBackgroundFillSetting());
        if ((mText.getBackgroundFillSetting() & 1) == 1 || (mText.getBackgroundFillSetting() & 2) == 2) {
            // A null fill scale or transparency falls back to 0, so the reader still finds the
            // number of fields it expects.
            entity.builder.writeBitDouble(mText.getFillBoxScale() == null ? 0.0 : mText.getFillBoxScale());
            entity.builder.writeColorValue(mText.getFillColor());
            entity.builder.writeBitLong(mText.getBackgroundTransparency() == null ? 0 : mText.getBackgroundTransparency());
        }
        MTextReader.readFlags(mText, entity);
    }

    static void skipMTextData(CadReferencedEntity entity) {
        // A length prefix: zero or negative means no block follows. Otherwise that many compact
        // bytes are consumed, followed by one more short.
        short mTextUnknownLength = entity.readBitShort();
        if (mTextUnknownLength <= 0) {
            return;
        }

        byte[] buffer = new byte[(int) mTextUnknownLength];
        for (short i = 0; i < mTextUnknownLength; i = (short) (i + 1)) {
            buffer[i] = entity.readByteCompact();
        }
        entity.readBitShort();
    }

    static void writeEmptyMText(BitBuffer builder, CadReferencedEntity entity) {
        // A zero length, so skipMTextData returns right after reading it.
        entity.builder.writeBitShort((short)0);
    }
}
