/*
 * Decodes a list of property entries into page edge and size values and four packed references.
 * The constructor is the only place that sets state. It walks every entry once and matches its
 * opcode. For each match it stores either a float converted through AngleMath from a 32-bit
 * operand or a PackedRecord built from a 16-bit operand. The getters return these values
 * unchanged, and RichTextReader uses left and bottom to place each page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext2;

import com.belvovio.viewer.internal.c.a.pd.internal.records2.EntryList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.PackedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;

public class PageGeometry
{
    /**
     * Edge and size values stay 0 when the entry list holds no matching opcode, and nothing checks
     * them against each other.
     */
    private float left;
    private float bottom;
    private float right;
    private float top;
    private float width;
    private float height;

    /**
     * The references stay null unless their 16-bit opcode appears, so callers of the Ref getters
     * must be ready for null.
     */
    private PackedRecord leftRef;
    private PackedRecord bottomRef;
    private PackedRecord rightRef;
    private PackedRecord topRef;

    public PageGeometry(EntryList posisions)
    {
        // Entries are applied in list order, so when an opcode repeats the last occurrence wins;
        // opcodes not listed in the switch are ignored.
        for (Sprm sprm : posisions.getEntries())
        {
            short val = 0;
            switch (sprm.getSprmOperand().getOpcode() )
            {
                case 28717:
                    // Only the first two operand bytes are read here, as a signed 16-bit value.
                    val = BitConverter2.toInt16(sprm.getOperandBytes(), 0);
                    this.topRef = new PackedRecord(val);
                    break;
                case 28718:
                    val = BitConverter2.toInt16(sprm.getOperandBytes(), 0);
                    this.rightRef = new PackedRecord(val);
                    break;
                case 28716:
                    val = BitConverter2.toInt16(sprm.getOperandBytes(), 0);
                    this.bottomRef = new PackedRecord(val);
                    break;
                case 28715:
                    val = BitConverter2.toInt16(sprm.getOperandBytes(), 0);
                    this.leftRef = new PackedRecord(val);
                    break;
                case 45090:
                    this.top = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
                case 45089:
                    this.right = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
                case 45088:
                    this.bottom = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
                case 45087:
                    this.left = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
                case 36899:
                    this.width = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
                case 36900:
                    this.height = (float)AngleMath.toDouble(BitConverter2.toInt32(sprm.getOperandBytes(), 0));
                    break;
            }
        }
    }


    public float getLeft()
    {
        return this.left;
    }

    public float getBottom()
    {
        return this.bottom;
    }

    public float getRight()
    {
        return this.right;
    }

    public float getTop()
    {
        return this.top;
    }

    public float getWidth()
    {
        return this.width;
    }

    public float getHeight()
    {
        return this.height;
    }

    public PackedRecord getLeftRef()
    {
        return this.leftRef;
    }

    public PackedRecord getBottomRef()
    {
        return this.bottomRef;
    }

    public PackedRecord getRightRef()
    {
        return this.rightRef;
    }

    public PackedRecord getTopRef()
    {
        return this.topRef;
    }

}
