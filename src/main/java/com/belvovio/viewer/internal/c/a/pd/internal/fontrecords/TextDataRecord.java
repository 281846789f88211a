/*
 * Draws a run of text with optional X and Y spacing, like SpacedTextRecord but passing false as
 * drawText's last argument and using opcode 168. compose converts TextData codes to chars, passes
 * absent spacing as null and requires the composer to be a GraphicsRenderContext. writeTo emits
 * the three attributes in order and then the opcode byte. toString rebuilds the text and also
 * prints each code to standard output, and printByteEncodings prints a few little-endian byte
 * conversions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrecords;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextDataRecord extends PclCommand {
    public static final int OPCODE = 168;
    private Attribute2 textData;
    private Attribute2 xSpacingData;
    private Attribute2 ySpacingData;

    @Override
    public void compose(PclComposer composer) {
        // Without TextData nothing is drawn, and spacing attributes alone have no effect.
        if (this.textData != null) {
            int[] data = this.toIntArray(this.textData);
            char[] ch = new char[data.length];
            for(int i = 0; i < data.length; ++i) {
                // Each int is narrowed to its low 16 bits, so 0x10041 gives 'A'.
                ch[i] = (char)data[i];
            }
            // Absent spacing stays null, so drawText receives null rather than an empty array.
            int[] xSpacingData = null;
            if (this.xSpacingData != null) {
                xSpacingData = this.toIntArray(this.xSpacingData);
            }

            int[] ySpacingData = null;
            if (this.ySpacingData != null) {
                ySpacingData = this.toIntArray(this.ySpacingData);
            }

            ((GraphicsRenderContext)composer).drawText(ch, xSpacingData, ySpacingData, false);
        }

    }

    @Override
    public String getHexCode() {
        return this.toHex(168);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        this.writeAttribute(this.textData, output);
        this.writeAttribute(this.xSpacingData, output);
        this.writeAttribute(this.ySpacingData, output);
        // -88 and OPCODE 168 produce the same byte, since writeByte writes only the low 8 bits
        // (168 - 256 = -88).
        output.writeByte(-88);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Only TextData, XSpacingData and YSpacingData are kept, and a repeated id overwrites the
        // earlier attribute.
        if (attribute.getId().equals(AttributeId.TextData)) {
            this.textData = attribute;
        } else if (attribute.getId().equals(AttributeId.XSpacingData)) {
            this.xSpacingData = attribute;
        } else if (attribute.getId().equals(AttributeId.YSpacingData)) {
            this.ySpacingData = attribute;
        }

    }

    @Override
    public String toString() {
        // Returns the text decoded the same way compose does, or an empty string when there is no
        // TextData. As a side effect it writes a rule line, then each code followed by '|' on its
        // own line, then a blank line and another rule to System.out. Every call therefore
        // produces console output, including implicit calls from string concatenation.
        if (this.textData != null) {
            int[] data = this.toIntArray(this.textData);
            char[] ch = new char[data.length];

            System.out.println("-----------------------------------------------------------------------------------------------------");
            for(int i = 0; i < data.length; ++i) {
                System.out.println(data[i] + "|");
                ch[i] = (char)data[i];
            }
            System.out.println();
            System.out.println("-----------------------------------------------------------------------------------------------------");
            return new String(ch);
        } else {
            return "";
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

    public void setXSpacingData(Attribute2 xSpacing) {
        this.xSpacingData = xSpacing;
    }

    public Attribute2 getYSpacingData() {
        return this.ySpacingData;
    }

    public void setYSpacingData(Attribute2 ySpacingData) {
        this.ySpacingData = ySpacingData;
    }

    /**
     * Prints fixed conversions: two bytes read as a little-endian short, a short written back into
     * two bytes, four bytes read as a little-endian float, a float written back into four bytes,
     * and hex forms of a few constants.
     */
    public static void printByteEncodings(String[] args) {
        byte[] b1 = new byte[]{62, 1};
        ByteBuffer bb1 = ByteBuffer.wrap(b1);
        // order returns the same buffer with little-endian order set, so the first array byte is
        // the least significant.
        bb1 = bb1.order(ByteOrder.LITTLE_ENDIAN);
        short n1 = bb1.getShort();
        System.out.println(n1);
        bb1 = ByteBuffer.wrap(new byte[2]);
        bb1 = bb1.order(ByteOrder.LITTLE_ENDIAN);
        bb1.putShort((short)181);
        b1 = bb1.array();
        // Integer.toHexString widens each byte to int with sign extension, so a byte of 0x80 or
        // above prints as eight hex digits starting with ffffff.
        System.out.println(Integer.toHexString(b1[0]) + " " + Integer.toHexString(b1[1]));
        System.out.println(Integer.toHexString(1200));
        b1 = new byte[]{0, 0, -56, 66};
        bb1 = ByteBuffer.wrap(b1);
        bb1 = bb1.order(ByteOrder.LITTLE_ENDIAN);
        float n3 = bb1.getFloat();
        System.out.println(n3);
        bb1 = ByteBuffer.wrap(new byte[4]);
        bb1 = bb1.order(ByteOrder.LITTLE_ENDIAN);
        bb1.putFloat(3000.0F);
        b1 = bb1.array();
        System.out.println(Integer.toHexString(b1[0]) + " " + Integer.toHexString(b1[1]) + " " + Integer.toHexString(b1[2]) + " " + Integer.toHexString(b1[3]));
        System.out.println(Float.toHexString(133.33F));
        System.out.println(Integer.toHexString(196));
    }
}
