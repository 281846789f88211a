/*
 * Models East Asian layout settings for Word XML output. Five private fields are emitted by
 * getAttributes as attributes in a fixed order, and there are no child elements. Two nested
 * EnumBase types supply the values for combine and combineBrackets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WasianLayout implements IXmlWordProperties {

    private WdecimalNumberType id;

    /**
     * Combine modes with ordinals 0 to 2, the last being NullValue. Static initializers run in
     * textual order, so registration sees every constant.
     */
    public static final class WcombineType extends EnumBase<WcombineType> {

        public WcombineType() {
        }

        public WcombineType(int ordinalValue) {
            super(ordinalValue);
        }

        public static final int _Lines = 0;
        public static final WcombineType Lines = new WcombineType(_Lines);
        public static final int _Letters = 1;
        public static final WcombineType Letters = new WcombineType(_Letters);
        public static final int _NullValue = 2;
        public static final WcombineType NullValue = new WcombineType(_NullValue);

        static {
            register(WcombineType.class);
        }
    }

    ;

    /**
     * Defaults to the NullValue constant rather than null, so the attribute always receives an
     * enum instance.
     */
    private WcombineType combine = WasianLayout.WcombineType.NullValue;

    /**
     * Bracket kinds with ordinals 0 to 5: None, Round, Square, Angle and Curly, then NullValue.
     */
    public static final class WcombineBracketsType extends EnumBase<WcombineBracketsType> {

        public WcombineBracketsType() {
        }

        public WcombineBracketsType(int ordinalValue) {
            super(ordinalValue);
        }

        public static final int _None = 0;
        public static final WcombineBracketsType None = new WcombineBracketsType(_None);
        public static final int _Round = 1;
        public static final WcombineBracketsType Round = new WcombineBracketsType(_Round);
        public static final int _Square = 2;
        public static final WcombineBracketsType Square = new WcombineBracketsType(_Square);
        public static final int _Angle = 3;
        public static final WcombineBracketsType Angle = new WcombineBracketsType(_Angle);
        public static final int _Curly = 4;
        public static final WcombineBracketsType Curly = new WcombineBracketsType(_Curly);

        public static final int _NullValue = 5;
        public static final WcombineBracketsType NullValue = new WcombineBracketsType(_NullValue);

        static {
            register(WcombineBracketsType.class);
        }
    }

    ;

    /**
     * Also defaults to the NullValue constant rather than null.
     */
    private WcombineBracketsType combineBrackets = WasianLayout.WcombineBracketsType.NullValue;

    private WonOfType vert;

    private WonOfType vertCompress;

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();

        // All five attributes are added every time, whatever their values, in the order id,
        // combine, combineBrackets, vert, vertCompress.
        list.addItem(new XmlWordAttribute("id", this.id));
        list.addItem(new XmlWordAttribute("combine", this.combine));
        list.addItem(new XmlWordAttribute("combineBrackets", this.combineBrackets));
        list.addItem(new XmlWordAttribute("vert", this.vert));
        list.addItem(new XmlWordAttribute("vertCompress", this.vertCompress));

        // Copies the list by index into an array of its exact size, so the array order matches
        // insertion order.
        XmlWordAttribute[] ret = new XmlWordAttribute[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get_Item(i);
        }
        return ret;
    }

    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }
}
