/*
 * Models an abstract numbering definition for Word XML output. abstractNumId is its one attribute.
 * The nsid, the multi-level type, the template, the name, both style links and the Wlvl levels
 * become child elements. Callers fill the fields through the setters and add levels to the list
 * from getLvls; getAttributes and getElements then expose everything in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WabstractNum implements IXmlWordProperties {

    private WdecimalNumberType abstractNumId;

    public WdecimalNumberType getAbstractNumId() {
        return abstractNumId;
    }

    public void setAbstractNumId(WdecimalNumberType value) {
        this.abstractNumId = value;
    }

    /**
     * Nested enum of numbering kinds with ordinals 0 to 2, registered with EnumBase after its
     * constants are built.
     */
    public static final class MultiLevelType extends EnumBase<MultiLevelType> {

        public MultiLevelType() {
        }

        public MultiLevelType(int ordinalValue) {
            super(ordinalValue);
        }

        public static final int _SingleLevel = 0;
        public static final MultiLevelType SingleLevel = new MultiLevelType(_SingleLevel);
        public static final int _Multilevel = 1;
        public static final MultiLevelType Multilevel = new MultiLevelType(_Multilevel);
        public static final int _HybridMultilevel = 2;
        public static final MultiLevelType HybridMultilevel = new MultiLevelType(_HybridMultilevel);

        static {
            register(MultiLevelType.class);
        }
    }

    ;

    /**
     * Built with the no-argument constructor rather than one of the named constants, so its
     * ordinal is whatever EnumBase gives by default until setMultiLevel replaces it.
     */
    private MultiLevelType multiLevel = new MultiLevelType();

    public MultiLevelType getMultiLevel() {
        return multiLevel;
    }

    public void setMultiLevel(MultiLevelType value) {
        this.multiLevel = value;
    }

    private WlongHexNumberType tmpl;

    public WlongHexNumberType getTmpl() {
        return tmpl;
    }

    public void setTmpl(WlongHexNumberType value) {
        this.tmpl = value;
    }

    private Wstring name;

    public Wstring getName() {
        return name;
    }

    public void setName(Wstring value) {
        this.name = value;
    }

    private Wstring styleLink;

    public Wstring getStyleLink() {
        return styleLink;
    }

    public void setStyleLink(Wstring value) {
        this.styleLink = value;
    }

    private Wstring numStyleLink;

    public Wstring getNumStyleLink() {
        return numStyleLink;
    }

    public void setNumStyleLink(Wstring value) {
        this.numStyleLink = value;
    }

    private WlongHexNumberType nsid;

    public WlongHexNumberType getNsid() {
        return nsid;
    }

    public void setNsid(WlongHexNumberType value) {
        this.nsid = value;
    }

    /**
     * No setter exists. The list is created once here, and levels are added through the live list
     * that getLvls returns.
     */
    private GenericList<Wlvl> lvls = new GenericList<Wlvl>();

    public GenericList<Wlvl> getLvls() {
        return lvls;
    }

    public XmlWordAttribute[] getAttributes() {
        GenericList<XmlWordAttribute> list = new GenericList<XmlWordAttribute>();
        // Only one attribute is emitted, and the decimal-number wrapper is passed on as it is,
        // whether set or not.
        list.addItem(new XmlWordAttribute("abstractNumId", this.abstractNumId));

        return list.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> list = new GenericList<XmlWordElement>();
        // Children come in a fixed order: six single elements, then one lvl element per level in
        // list order. For example, two levels give eight elements. Fields that were never set are
        // still added.
        list.addItem(new XmlWordElement("nsid", this.nsid));
        list.addItem(new XmlWordElement("multiLevelType", this.multiLevel));
        list.addItem(new XmlWordElement("tmpl", this.tmpl));
        list.addItem(new XmlWordElement("name", this.name));
        list.addItem(new XmlWordElement("styleLink", this.styleLink));
        list.addItem(new XmlWordElement("numStyleLink", this.numStyleLink));

        for (Wlvl lvl : this.lvls) {
            list.addItem(new XmlWordElement("lvl", lvl));
        }

        return list.toArray(new XmlWordElement[0]);
    }
}
