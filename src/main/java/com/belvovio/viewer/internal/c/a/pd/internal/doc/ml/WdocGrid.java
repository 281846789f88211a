/*
 * Decodes document-grid settings from binary property records into a grid type, a line pitch and a
 * character spacing. It emits them as the attributes "type", "linePitch" and "charSpace", with no
 * child elements. accept is fed one record at a time, and each recognized opcode overwrites only
 * its own field. The nested WdocGridValue supplies the grid type, which stays NullValue until a
 * type record arrives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

public class WdocGrid implements IXmlWordProperties
{
    private WdocGridValue type = WdocGridValue.NullValue;
    private WdecimalNumberType linePitch;
    private WdecimalNumberType charSpace;


    /**
     * Returns false for any other opcode so the caller knows the record was not consumed here.
     */
    public boolean accept(Sprm prl)
    {
        boolean result = true;
        switch (prl.getSprmOperand().getOpcode())
        {
            case 0x5032:
                // Operand codes do not equal the constants' numbers: operand 1 yields
                // Lines_and_chars (2) and operand 2 yields Lines (1). Operands outside 0 to 3
                // leave type unchanged.
                switch ((short)BitConverter2.toInt16(prl.getOperandBytes(), 0))
                {
                    case 0:
                        type = WdocGridValue.Default;
                        break;
                    case 1:
                        type = WdocGridValue.Lines_and_chars;
                        break;
                    case 2:
                        type = WdocGridValue.Lines;
                        break;
                    case 3:
                        type = WdocGridValue.Snap_to_chars;
                        break;
                }
                break;
            case 0x7030:
                // The short cast makes both spacing values signed 16-bit numbers, so operand bytes
                // FF FF store -1.
                charSpace = new WdecimalNumberType((short)BitConverter2.toInt16(prl.getOperandBytes(), 0));
                break;
            case 0x9031:
                linePitch = new WdecimalNumberType((short)BitConverter2.toInt16(prl.getOperandBytes(), 0));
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
        list.addItem(new XmlWordAttribute("type", type));
        list.addItem(new XmlWordAttribute("linePitch", linePitch));
        list.addItem(new XmlWordAttribute("charSpace", charSpace));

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
        return new XmlWordElement[0];
    }

    /**
     * Enumeration of grid types backed by EnumBase. Each constant wraps an int from 0 to 4, with
     * NullValue meaning no type has been set; the static block registers the class with EnumBase.
     */
    public static final class WdocGridValue extends EnumBase<WdocGridValue>
    {
        public static final int _Default = 0;
        public static final WdocGridValue Default = new WdocGridValue(_Default);

        public static final int _Lines = 1;
        public static final WdocGridValue Lines = new WdocGridValue(_Lines);

        public static final int _Lines_and_chars = 2;
        public static final WdocGridValue Lines_and_chars = new WdocGridValue(_Lines_and_chars);

        public static final int _Snap_to_chars = 3;
        public static final WdocGridValue Snap_to_chars = new WdocGridValue(_Snap_to_chars);

        public static final int _NullValue = 4;
        public static final WdocGridValue NullValue = new WdocGridValue(_NullValue);

        static
        {
            register(WdocGridValue.class);
        }

        public WdocGridValue()
        {
        }

        public WdocGridValue(int value)
        {
            super(value);
        }
    }
}
