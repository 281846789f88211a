/*
 * Builds a section's column settings from binary property records and exposes them as attributes
 * plus child "col" elements, or as XSL-FO column attributes. accept is called once per record. The
 * count record (0x500B) allocates the columns array. The per-column width (0xF203) and spacing
 * (0xF204) records then index into that array, so the count record has to be accepted before
 * either of them. getElements emits no columns until a count has been accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class Wcols implements IXmlWordProperties
{
    private WonOfType equalWidth;
    private WtwipsMeasureType space;
    private WdecimalNumberType columnCount;
    private WonOfType separator = new WonOfType(0);

    private Wcol[] columns;

    /**
     * Returns true when the opcode is handled here and false otherwise, so the caller can pass the
     * record on.
     */
    public boolean accept(Sprm prl)
    {
        boolean result = true;
        switch (prl.getSprmOperand().getOpcode())
        {
            case 0x500B:
                // The stored 16-bit operand is one less than the column count: an operand of 1
                // gives 2 columns and a two-element array of fresh Wcol entries.
                columnCount = new WdecimalNumberType((short)BitConverter2.toInt16(prl.getOperandBytes(), 0) + 1);
                columns = new Wcol[columnCount.getVal()];
                for (int idx = 0; idx < columns.length; ++idx)
                {
                    columns[idx] = new Wcol();
                }
                break;
            case 0x900C:
                space = new WtwipsMeasureType(BitConverter2.toInt16(prl.getOperandBytes(), 0));
                break;
            case 0xF203:
                // The first operand byte, read as unsigned (0 to 255), picks the column, and the
                // signed 16-bit value starting at byte 1 is its width; byte 0 = 1 sets the second
                // column's width.
                columns[prl.getOperandBytes()[0] & 0xff].setW(new WtwipsMeasureType(BitConverter2.toInt16(prl.getOperandBytes(), 1)));
                break;
            case 0xF204:
                // Same operand layout as the width record, but it sets the space after the chosen
                // column.
                columns[prl.getOperandBytes()[0] & 0xff].setSpace(new WtwipsMeasureType(BitConverter2.toInt16(prl.getOperandBytes(), 1)));
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public XmlWordAttribute[] getAttributes()
    {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        list.addItem(new XmlWordAttribute("equalWidth", equalWidth));
        list.addItem(new XmlWordAttribute("space", space));
        list.addItem(new XmlWordAttribute("num", columnCount));
        list.addItem(new XmlWordAttribute("sep", separator));

        XmlWordAttribute[] array = new XmlWordAttribute[list.size()];
        for (int idx = 0; idx < list.size(); ++idx)
        {
            array[idx] = list.get_Item(idx);
        }

        return array;
    }

    @Override
    public XmlWordElement[] getElements()
    {
        ElementList list = new ElementList();
        if (columns != null)
        {
            for (Wcol col : columns)
            {
                list.addItem(new XmlWordElement("col", col));
            }
        }
        return (XmlWordElement[])ArrayUtil.toArray(list.toArray(TypeHelper.getType(XmlWordElement.class)));
    }

    /**
     * Writes column-count only when a count was accepted. column-gap also needs the spacing
     * record, converted to points and formatted by XslFoMeasurer.toPt.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common)
    {
        if (columnCount != null)
        {
            parent.addAttribute(new XslFoAttribute("column-count", columnCount));
            if (space != null)
            {
                parent.addAttribute(new XslFoAttribute("column-gap", XslFoMeasurer.toPt(space.convertToPoints())));
            }
        }
    }
}
