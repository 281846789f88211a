/*
 * Draws a run of text with optional per-character spacing. compose turns the TextData attribute
 * into chars and the X and Y spacing attributes into int arrays, then calls drawText on the
 * composer, which must be a GraphicsRenderContext. It differs from TextDataRecord only in passing
 * true as drawText's last argument and in its opcode. writeTo emits text, X spacing and Y spacing,
 * then the opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class SpacedTextRecord extends PclCommand {
    public static final int OPCODE = 169;
    private Attribute2 textData;
    private Attribute2 xSpacingData;
    private Attribute2 ySpacingData;

    @Override
    public void compose(PclComposer composer) {
        // Without TextData nothing is drawn, even when spacing attributes are set.
        if (this.textData != null) {
            int[] data = this.toIntArray(this.textData);
            char[] ch = new char[data.length];
            for(int i = 0; i < data.length; ++i) {
                // Narrowing to char keeps the low 16 bits of each code, so 0x10041 becomes 'A'
                // (0x41).
                ch[i] = (char)data[i];
            }
            // A missing spacing attribute reaches drawText as null, not as an empty array.
            int[] xSpacingData = null;
            if (this.xSpacingData != null) {
                xSpacingData = this.toIntArray(this.xSpacingData);
            }

            int[] ySpacingData = null;
            if (this.ySpacingData != null) {
                ySpacingData = this.toIntArray(this.ySpacingData);
            }

            ((GraphicsRenderContext)composer).drawText(ch, xSpacingData, ySpacingData, true);
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(169);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        this.writeAttribute(this.textData, output);
        this.writeAttribute(this.xSpacingData, output);
        this.writeAttribute(this.ySpacingData, output);
        // writeByte keeps only the low 8 bits, so -87 writes the same byte as OPCODE 169 (169 -
        // 256 = -87).
        output.writeByte(-87);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Ids other than the three text attributes are ignored, and a repeated id replaces the
        // earlier value.
        if (attribute.getId().equals(AttributeId.TextData)) {
            this.textData = attribute;
        } else if (attribute.getId().equals(AttributeId.XSpacingData)) {
            this.xSpacingData = attribute;
        } else if (attribute.getId().equals(AttributeId.YSpacingData)) {
            this.ySpacingData = attribute;
        }

    }

    public Attribute2 getTextData() {
        return this.textData;
    }

    public void setTextData(Attribute2 textData) {
        this.textData = textData;
    }

    public Attribute2 getXSpacingData() {
        return this.xSpacingData;
    }

    public void setXSpacingData(Attribute2 xSpacingData) {
        this.xSpacingData = xSpacingData;
    }

    public Attribute2 getYSpacingData() {
        return this.ySpacingData;
    }

    public void setYSpacingData(Attribute2 ySpacingData) {
        this.ySpacingData = ySpacingData;
    }
}
