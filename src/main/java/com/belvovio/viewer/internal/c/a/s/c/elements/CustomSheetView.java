/*
 * Reads and writes a sheet view element with five boolean or window-state attributes and three
 * children: two restored size elements and an optional extension list. Defaults come from
 * initDefaults, and writeTo emits an attribute only when its value differs from that default.
 * writeTo writes restoredLeft and restoredTop with no null check, so the no-argument constructor
 * creates both, while the reading constructor sets them only from matching children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CustomSheetView extends XmlElementBase {
    private boolean showOutlineIcons;
    private boolean snapVertSplitter;
    private int vertBarState;
    private int horzBarState;
    private boolean preferSingleView;
    private SizeAutoAdjustElement restoredLeft;
    private SizeAutoAdjustElement restoredTop;
    private ExtensionList7 extLst;
    /**
     * Both bar-state defaults are the parsed value of "restored", computed once at class load;
     * writeTo compares against them to decide whether to emit the attribute.
     */
    public static final int DEFAULT_VERT_BAR_STATE = WindowStateEnum.parseValue("restored");
    public static final int DEFAULT_HORZ_BAR_STATE = WindowStateEnum.parseValue("restored");
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("showOutlineIcons", "snapVertSplitter", "vertBarState", "horzBarState", "preferSingleView", "restoredLeft", "restoredTop", "extLst");

    public CustomSheetView(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        showOutlineIcons = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        snapVertSplitter = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        vertBarState = WindowStateEnum.parseValue(value);
                        return true;
                    }
                    case 3: {
                        horzBarState = WindowStateEnum.parseValue(value);
                        return true;
                    }
                    case 4: {
                        preferSingleView = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Indexes 0 to 4 are attribute names, so only 5, 6 and 7 are accepted as children.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        restoredLeft = new SizeAutoAdjustElement(reader);
                        break;
                    }
                    case 6: {
                        restoredTop = new SizeAutoAdjustElement(reader);
                        break;
                    }
                    case 7: {
                        extLst = new ExtensionList7(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public CustomSheetView() {
        this.initDefaults();
        // Unlike the reading constructor, this one creates both restored children, which writeTo
        // dereferences without a null check.
        this.restoredLeft = new SizeAutoAdjustElement();
        this.restoredTop = new SizeAutoAdjustElement();
    }

    private void initDefaults() {
        // showOutlineIcons is the only attribute that defaults to true, which is why writeTo tests
        // it the other way round.
        this.showOutlineIcons = true;
        this.snapVertSplitter = false;
        this.vertBarState = DEFAULT_VERT_BAR_STATE;
        this.horzBarState = DEFAULT_HORZ_BAR_STATE;
        this.preferSingleView = false;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // Reached only when the flag is false, so the value written here is always "0".
        if (!this.showOutlineIcons) {
            writer.setAttribute("showOutlineIcons", this.showOutlineIcons ? "1" : "0");
        }
        // Reached only when the flag is true, so the value written is always "1"; the same holds
        // for preferSingleView below.
        if (this.snapVertSplitter) {
            writer.setAttribute("snapVertSplitter", this.snapVertSplitter ? "1" : "0");
        }
        // A state equal to the "restored" default is omitted; any other index is turned back into
        // a name by formatValue.
        if (this.vertBarState != DEFAULT_VERT_BAR_STATE) {
            writer.setAttribute("vertBarState", WindowStateEnum.formatValue(this.vertBarState));
        }
        if (this.horzBarState != DEFAULT_HORZ_BAR_STATE) {
            writer.setAttribute("horzBarState", WindowStateEnum.formatValue(this.horzBarState));
        }
        if (this.preferSingleView) {
            writer.setAttribute("preferSingleView", this.preferSingleView ? "1" : "0");
        }
        // Written in this fixed order, left before top, with the prefix "p"; both fields must be
        // non-null at this point.
        this.restoredLeft.writeTo("p", writer, "restoredLeft");
        this.restoredTop.writeTo("p", writer, "restoredTop");
        if (this.extLst != null) {
            this.extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final boolean isShowOutlineIcons() {
        return showOutlineIcons;
    }

    public final void setShowOutlineIcons(boolean value) {
        showOutlineIcons = value;
    }

    public final boolean isSnapVertSplitter() {
        return snapVertSplitter;
    }

    public final void setSnapVertSplitter(boolean value) {
        snapVertSplitter = value;
    }

    public final int getVertBarState() {
        return vertBarState;
    }

    /**
     * The value is stored as given and only turned into a name by formatValue when written.
     */
    public final void setVertBarState(int value) {
        vertBarState = value;
    }

    public final int getHorzBarState() {
        return horzBarState;
    }

    public final void setHorzBarState(int value) {
        horzBarState = value;
    }

    public final boolean isPreferSingleView() {
        return preferSingleView;
    }

    public final void setPreferSingleView(boolean value) {
        preferSingleView = value;
    }

    /**
     * Returns the field itself, so changes made through it are written by writeTo; it is null
     * after parsing input that had no such child.
     */
    public final SizeAutoAdjustElement getRestoredLeft() {
        return restoredLeft;
    }

    public final SizeAutoAdjustElement getRestoredTop() {
        return restoredTop;
    }

}
