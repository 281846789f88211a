/*
 * Collects a paragraph's frame properties from binary property modifiers and writes them out as
 * XML word attributes. accept is called once per modifier: it decodes the operand of each opcode
 * it knows into one field and reports whether it took the modifier, so a caller can pass the rest
 * elsewhere. A later modifier with the same opcode overwrites the earlier value. getAttributes
 * then emits a fixed list of fifteen attributes in one order, whatever has been set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.records2.Sprm;

public class WframePr implements IXmlWordProperties {
    /**
     * A field left null or at NullValue means the property was never set. accept assigns only
     * wrap, the two anchors, the four sizes and spacings, and the two positions, so the remaining
     * fields keep these initial values.
     */
    private WdropCapValue dropCap = WdropCapValue.NullValue;
    private WdecimalNumberType lines;
    private WtwipsMeasureType width;
    private WtwipsMeasureType height;
    private WtwipsMeasureType vSpace;
    private WtwipsMeasureType hSpace;
    private WwrapValue wrap = WwrapValue.NullValue;
    private WAnchorValue hAnchor = WAnchorValue.NullValue;
    private WAnchorValue vAnchor = WAnchorValue.NullValue;
    private WsignedTwipsMeasureType xPosition;
    private WxAlignType xAlign = WxAlignType.NullValue;
    private WsignedTwipsMeasureType yPosition;
    private WyAlignType yAlign = WyAlignType.NullValue;
    private WheightRuleType hRule = WheightRuleType.NullValue;
    private WheightRuleType secondaryHRule = WheightRuleType.NullValue;
    private WonOfType anchorLock;

    /**
     * Gets the height as {@link WtwipsMeasureType}.
     */
    public WtwipsMeasureType getH() {
        // Null until accept handles opcode 17451.
        return height;
    }

    /**
     * Gets the width as {@link WtwipsMeasureType}.
     */
    public WtwipsMeasureType getW() {
        // Null until accept handles opcode 33818.
        return width;
    }

    /**
     * Get Frame/text box X-position as {@link WsignedTwipsMeasureType}.
     */
    public WsignedTwipsMeasureType getX() {
        // Null until accept handles opcode 33816.
        return xPosition;
    }

    /**
     * Get Frame/text box Y-position as {@link WsignedTwipsMeasureType}.
     */
    public WsignedTwipsMeasureType getY() {
        // Null until accept handles opcode 33817.
        return yPosition;
    }

    /**
     * Returns true for each opcode listed below, even when the operand matches no case and the
     * field is left unchanged. Returns false for any other opcode without touching any state.
     */
    public boolean accept(Sprm sprm) {
        boolean acceptedSource = true;
        switch (sprm.getSprmOperand().getOpcode()) {
            case 9251:
                // Operand bytes map to wrap values by case, not by enum value: byte 3 gives None,
                // whose enum value is 5, and byte 4 gives Tight, whose enum value is 3. Bytes
                // outside 0 to 5 keep the previous wrap.
                switch (sprm.getOperandBytes()[0]) {
                    case 0:
                        wrap = WwrapValue.Auto;
                        break;
                    case 1:
                        wrap = WwrapValue.Not_beside;
                        break;
                    case 2:
                        wrap = WwrapValue.Around;
                        break;
                    case 3:
                        wrap = WwrapValue.None;
                        break;
                    case 4:
                        wrap = WwrapValue.Tight;
                        break;
                    case 5:
                        wrap = WwrapValue.Through;
                        break;
                    default:
                        break;
                }
                break;
            case 9755:
                int x = sprm.getOperandBytes()[0];
                // Masking keeps the operand in 0 to 255. Bits 4 and 5 select the horizontal anchor
                // and bits 6 and 7 the vertical one. For 0x90 (144), 144 >> 4 is 9 and 9 & 3 is 1,
                // giving Page; 144 >> 6 is 2, which also gives Page.
                int rel = x & 0xFF;
                int hAnchorValue = rel >> 4;
                hAnchorValue &= 0x03;
                // A field value of 3 matches no case, so the previous horizontal anchor is kept;
                // the vertical switch below behaves the same way.
                switch (hAnchorValue) {
                    case 0:
                        hAnchor = WAnchorValue.Margin;
                        break;
                    case 1:
                        hAnchor = WAnchorValue.Page;
                        break;
                    case 2:
                        hAnchor = WAnchorValue.Text;
                        break;
                }

                int vAnchorValue = rel >> 6;
                vAnchorValue &= 0x03;
                // The vertical field is ordered differently from the horizontal one: 0 is Text, 1
                // is Margin and 2 is Page.
                switch (vAnchorValue) {
                    case 0:
                        vAnchor = WAnchorValue.Text;
                        break;
                    case 1:
                        vAnchor = WAnchorValue.Margin;
                        break;
                    case 2:
                        vAnchor = WAnchorValue.Page;
                        break;
                }
                break;
            case 17451:
                // Sizes and spacings are read as unsigned 16-bit values from the first two operand
                // bytes, so they are never negative.
                height = new WtwipsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0));
                break;
            case 33818:
                width = new WtwipsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0));
                break;
            case 33838:
                vSpace = new WtwipsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0));
                break;
            case 33839:
                hSpace = new WtwipsMeasureType(BitConverter.toUInt16(sprm.getOperandBytes(), 0));
                break;
            case 33816:
                // Positions are read as signed 16-bit values, so unlike the sizes above they can
                // be negative.
                xPosition = new WsignedTwipsMeasureType((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                break;
            case 33817:
                yPosition = new WsignedTwipsMeasureType((short) BitConverter.toInt16(sprm.getOperandBytes(), 0));
                break;
            default:
                acceptedSource = false;
                break;
        }
        return acceptedSource;
    }


    @Override
    public XmlWordAttribute[] getAttributes() {
        // Every attribute is added, even when its field is null or NullValue. The insertion order
        // here is the order copied into the returned array.
        GenericList<XmlWordAttribute> res = new GenericList<>();
        res.addItem(new XmlWordAttribute("dropCap", dropCap));
        res.addItem(new XmlWordAttribute("lines", lines));
        res.addItem(new XmlWordAttribute("w", width));
        res.addItem(new XmlWordAttribute("h", height));
        res.addItem(new XmlWordAttribute("vSpace", vSpace));
        res.addItem(new XmlWordAttribute("hSpace", hSpace));
        res.addItem(new XmlWordAttribute("wrap", wrap));
        res.addItem(new XmlWordAttribute("hAnchor", hAnchor));
        res.addItem(new XmlWordAttribute("vAnchor", vAnchor));
        res.addItem(new XmlWordAttribute("x", xPosition));
        res.addItem(new XmlWordAttribute("xAlign", xAlign));
        res.addItem(new XmlWordAttribute("y", yPosition));
        res.addItem(new XmlWordAttribute("yAlign", yAlign));
        res.addItem(new XmlWordAttribute("hRule", hRule));
        res.addItem(new XmlWordAttribute("anchorLock", anchorLock));

        XmlWordAttribute[] arr = new XmlWordAttribute[res.size()];
        for (int i = 0; i < res.size(); i++) {
            arr[i] = res.get_Item(i);
        }
        return arr;
    }


    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }

    /**
     * Drop cap kinds, with NullValue (3) standing for not set, which is the field's default. The
     * int constants repeat the instance values so they can be used as switch labels.
     */
    public static final class WdropCapValue extends EnumBase<WdropCapValue> {
        public static final WdropCapValue None = new WdropCapValue(0);
        public static final WdropCapValue Drop = new WdropCapValue(1);
        public static final WdropCapValue Margin = new WdropCapValue(2);
        public static final WdropCapValue NullValue = new WdropCapValue(3);
        public static final int _None = 0;

        public static final int _Drop = 1;

        public static final int _Margin = 2;

        public static final int _NullValue = 3;

        static {
            register(WdropCapValue.class);
        }

        public WdropCapValue() {
        }

        public WdropCapValue(int v) {
            super(v);
        }

    }

    /**
     * Wrap kinds, valued in declaration order rather than by the operand bytes decoded in accept.
     * NullValue (6) means not set.
     */
    public static final class WwrapValue extends EnumBase<WwrapValue> {
        public static final WwrapValue Auto = new WwrapValue(0);
        public static final WwrapValue Not_beside = new WwrapValue(1);
        public static final WwrapValue Around = new WwrapValue(2);
        public static final WwrapValue Tight = new WwrapValue(3);
        public static final WwrapValue Through = new WwrapValue(4);
        public static final WwrapValue None = new WwrapValue(5);
        public static final WwrapValue NullValue = new WwrapValue(6);
        public static final int _Auto = 0;

        public static final int _Not_beside = 1;

        public static final int _Around = 2;

        public static final int _Tight = 3;

        public static final int _Through = 4;

        public static final int _None = 5;

        public static final int _NullValue = 6;

        static {
            register(WwrapValue.class);
        }

        public WwrapValue() {
        }

        public WwrapValue(int v) {
            super(v);
        }

    }
}
