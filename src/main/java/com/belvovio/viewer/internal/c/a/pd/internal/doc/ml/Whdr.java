/*
 * Holds a header's paragraphs and its type. getAttributes writes only the type, and getElements
 * writes one p element per paragraph in list order, so the output follows whatever list getPs
 * returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Whdr implements IXmlWordProperties {
    /**
     * Starts as an empty list rather than null, so getElements works before setPs is called. setPs
     * replaces the list object itself and must not be given null, because getElements iterates it.
     */
    private GenericList<Wp> ps = new GenericList<>();
    private WTypeValue val = WTypeValue.NullValue;

    public GenericList<Wp> getPs() {
        return ps;
    }

    public void setPs(GenericList<Wp> value) {
        ps = value;
    }

    public WTypeValue getType() {
        return val;
    }

    public void setType(WTypeValue value) {
        val = value;
    }


    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{
                new XmlWordAttribute("type", getType())
        };
    }


    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> res = new GenericList<>();
        for (Wp textProperty : getPs()) {
            res.addItem(new XmlWordElement("p", textProperty));
        }
        XmlWordElement[] arr = new XmlWordElement[res.size()];
        for (int i = 0; i < res.size(); i++) {
            arr[i] = res.get_Item(i);
        }
        return arr;
    }

    public void convertToXslFo(XslFoProperties parent, final FoCommonContext context) {

    }

    /**
     * Header kinds Even, Odd and First, with NullValue (3) meaning no type was set; NullValue is
     * the default of val.
     */
    public static final class WTypeValue extends EnumBase<WTypeValue> {
        public static final WTypeValue Even = new WTypeValue(0);
        public static final WTypeValue Odd = new WTypeValue(1);
        public static final WTypeValue First = new WTypeValue(2);
        public static final WTypeValue NullValue = new WTypeValue(3);
        public static final int _Even = 0;

        public static final int _Odd = 1;

        public static final int _First = 2;

        public static final int _NullValue = 3;

        static {
            register(WTypeValue.class);
        }

        public WTypeValue() {
        }

        public WTypeValue(int v) {
            super(v);
        }

    }
}
