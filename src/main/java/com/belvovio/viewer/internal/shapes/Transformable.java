/*
 * Models one form control: its size and top position are stored in EMU and exposed in pixels, and
 * a lock flag blocks resizing and moving. The value may be an Integer code, a String or a
 * PivotNameSource; getValueItem turns it into a name source on demand and keeps the result.
 * createRenderInfo combines the control's geometry, styles taken from that name source and the
 * items its ControlState sorts into one RenderInfo. copyFrom copies another control into this
 * document and then queues this control in its state's pending changes, which
 * ControlState.flushChanges later consumes.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Represents a form control.
 */
public class Transformable {
    String classId = "{A8765BA9-456A-4dab-B4F3-ACF838C121DE}";
    String name;
    String source;
    String caption;
    int index;
    boolean visible;
    int columns;
    boolean locked;
    int top;
    int unused;
    int width;
    int height;
    int span;
    int spacing;
    /**
     * Margins are fractions of the DPI: at 96 DPI the horizontal margin is 9.6 px and the vertical
     * margin 2.88 px.
     */
    double horizontalMarginRatio = 0.1;
    double verticalMarginRatio = 0.03;
    /**
     * Holds an Integer code, a String, a PivotNameSource or null; getValueItem replaces it with
     * the resolved name source.
     */
    Object value;
    String format;
    int type;
    FieldCollection2 document;
    ControlState state;
    /**
     * Carries the name, size and lock flags; getName and setName read and write this rather than
     * the name field.
     */
    GroupShape settings;

    /**
     * Sets the default field values.
     */
    private void initDefaults() {
        value = 0;
        visible = true;
        locked = false;
        columns = 1;
        top = 241300;
    }

    /**
     * Uses the supplied settings, whereas the other constructor creates a new GroupShape on the
     * document's rows.
     */
    Transformable(FieldCollection2 document, GroupShape settings) {
        initDefaults();
        this.document = document;
        this.settings = settings;
    }

    Transformable(FieldCollection2 document) {
        initDefaults();
        this.document = document;
        this.settings = new GroupShape(this.document.getDocument().getRows(), this);
    }

    /**
     * Indicates whether or not this form object is locked.
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Indicates whether or not this form object is locked.
     */
    public void setLocked(boolean value) {
        // The field and the two settings flags are kept in step; while locked, the width, height
        // and top setters ignore new values.
        locked = value;
        getSettings().setFlag(6, value);
        getSettings().setFlag(10, value);
    }

    GroupShape getSettings() {
        return settings;
    }

    public ControlState getState() {
        return state;
    }

    public Worksheet2 getDocumentContext() {
        return this.document.getDocument();
    }

    /**
     * Gets the value item.
     */
    PivotNameSource getValueItem() {
        // Resolution order: an existing name source is returned as is. null becomes the item at
        // index 0. A String is looked up by name; if that fails, the text before the first space
        // is parsed as a code, with 0 used when there is no code. An Integer is created by index.
        // Example: "Foo Bar" with no name match and "Foo" unknown ends as index 0. A text with no
        // space, or with a leading space, also ends as 0.
        if (value instanceof PivotNameSource) {
            return (PivotNameSource) value;
        }
        if (value == null) {
            value = document.getFormDocument().getNameIndex().createByIndex(0);
        } else if (value instanceof String) {
            PivotNameSource mi = document.getFormDocument().getNameIndex().findByName((String) value);
            if (mi == null) {
                String text = (String) value;
                // 14 marks a text that is not a known code
                int kind = 14;
                int indexOf = text.indexOf(' ');
                if (indexOf > 0) {
                    kind = DateUtils2.parseCode(text.substring(0, 0 + indexOf));
                }
                if (kind == 14) {
                    kind = 0;
                }
                value = document.getFormDocument().getNameIndex().createByIndex(kind);
            } else {
                value = mi;
            }
        }
        if (value instanceof Integer) {
            value = document.getFormDocument().getNameIndex().createByIndex((int) value);
        }
        return (PivotNameSource) value;
    }

    /**
     * The reverse of setValueText: a String is returned unchanged, an Integer is formatted as its
     * code, and a name source gives its name.
     */
    String getValueText() {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Integer) {
            return DateUtils2.formatCode((int) value);
        }
        return ((PivotNameSource) value).getName();
    }

    /**
     * Recognized codes are stored as Integer; other text is kept as a String, which getValueItem
     * later resolves by name.
     */
    void setValueText(String text) {
        int kind = DateUtils2.parseCode(text);
        if (kind != 14) {
            value = kind;
        } else {
            value = text;
        }
    }

    /**
     * Control name (e.g. check box).
     */
    public String getName() {
        return getSettings().getName();
    }

    /**
     * Control name (e.g. check box).
     */
    public void setName(String value) {
        getSettings().setName(value);
    }

    /**
     * Type specific source content.
     */
    String getSource() {
        return source;
    }

    /**
     * Type specific source content.
     */
    void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets visible caption for <strong>Label</strong> element, or button label.
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Sets visible caption for <strong>Label</strong> element, or button label.
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Fallback used by createRenderInfo when the value item has no style 0.
     */
    private CellStyle createDefaultBorder() {
        CellStyle v = new CellStyle(getDocumentContext().workbook);
        v.setBorderStyle(0, 4, 1, 0.0);
        v.setBorderColor(ArgbColor.white());
        v.setEdge(3, "thin", 4, 4, 0.0);
        v.setEdge(4, "thin", 4, 4, 0.0);
        v.setEdge(5, "thin", 4, 4, 0.0);
        v.setEdge(0, "thin", 4, 4, 0.0);
        return v;
    }

    /**
     * Example: width 200 px at 96 DPI with 2 columns gives columnWidth (200 − 19.2 − 2.88) / 2 =
     * 88.96.
     */
    RenderInfo createRenderInfo() {
        RenderInfo info = new RenderInfo();
        info.width = getWidthPx();
        info.height = getHeightPx();
        info.horizontalMargin = (float) getHorizontalMargin();
        PivotNameSource mi = getValueItem();
        info.border = mi.getStyle(0);
        if (info.border == null) {
            info.border = createDefaultBorder();
        }
        // Caption and fill are set only for visible controls; a missing fill style becomes an
        // empty CellStyle.
        if (visible) {
            info.showCaption = visible;
            info.caption = getCaption();
            info.fill = mi.getStyle(9);
            if (info.fill == null)
                info.fill = new CellStyle(getDocumentContext().workbook);
        }
        info.columnWidth = (float) (getWidthPx() - (getHorizontalMargin() * 2.0) - ((getColumns() - 1) * getVerticalMargin())) / getColumns();
        info.top = getTopPx();
        info.columns = getColumns();
        if (getColumns() > 1)
            info.columnGap = (float) getVerticalMargin();
        // Without a state, or with a state whose items were never created, no list entries are
        // rendered.
        if (state == null)
            return info;
        ListItemCollection items = state.buildSortedItems();
        if (items == null)
            return info;
        int count = items.getCount();
        Object placeholder = null;
        for (int i = 0; i < count; i++) {
            ListItem2 a = items.getItem(i);
            NamedValue2 wd = new NamedValue2();
            wd.name = a.getValue();
            // Alt style index by selection and activity: selected and active 1, selected and
            // inactive 3, unselected and active 0, unselected and inactive 2.
            if (a.getSelected()) {
                wd.value = a.isActive() ? mi.getAltStyle(1) : mi.getAltStyle(3);
            } else {
                wd.value = a.isActive() ? mi.getAltStyle(0) : mi.getAltStyle(2);
            }
            if (wd.value == null)
                wd.value = new CellStyle(getDocumentContext().workbook);
            com.belvovio.viewer.internal.shapes.collections.ListUtils.add(info.items, wd);
        }

        return info;
    }

    double getHorizontalMargin() {
        return horizontalMarginRatio * UnitConverter.getDpi();
    }

    double getVerticalMargin() {
        return verticalMarginRatio * UnitConverter.getDpi();
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Gets the width in pixles.
     */
    public int getWidthPx() {
        return UnitConverter.fromEmu(width, UnitConverter.getDpi());
    }

    /**
     * Sets the width in pixles.
     */
    public void setWidth2(int value) {
        // Stores EMU but passes the pixel value to the settings; it is ignored while locked.
        if (!locked) {
            width = UnitConverter.toEmu(value, UnitConverter.getDpi());
            getSettings().setWidth(value);
        }
    }

    /**
     * Gets the height in pixles.
     */
    public int getHeightPx() {
        return UnitConverter.fromEmu(height, UnitConverter.getDpi());
    }

    /**
     * Sets the height in pixles.
     */
    public void setHeight2(int value) {
        if (!locked) {
            height = UnitConverter.toEmu(value, UnitConverter.getDpi());
            getSettings().setHeight(value);
        }
    }

    int getTop() {
        return top;
    }

    void setTop(int value) {
        // Takes EMU directly, unlike setWidth2 and setHeight2, which convert from pixels.
        if (!locked)
            top = value;
    }

    public int getTopPx() {
        return UnitConverter.fromEmu(top, UnitConverter.getDpi());
    }


    /**
     * Plain fields are assigned. The value is handled separately: value text that parses to 14
     * resets the value to 0. A known code creates a new PivotNameSource here only when the source
     * document has the name and this document has no names or lacks that name; otherwise the value
     * is left unchanged. With no value text, the source's value is taken as is.
     */
    void copyFrom(Transformable other, CopyContext context) {
        classId = other.classId;
        name = other.name;
        source = other.source;
        caption = other.caption;
        index = other.index;
        columns = other.columns;
        visible = other.visible;
        locked = other.locked;
        top = other.top;
        unused = other.unused;
        width = other.width;
        height = other.height;
        span = other.span;
        spacing = other.spacing;
        horizontalMarginRatio = other.horizontalMarginRatio;
        verticalMarginRatio = other.verticalMarginRatio;
        format = other.format;
        type = other.type;

        int kind = DateUtils2.parseCode(other.getValueText());
        if (other.getValueText() != null) {
            if (kind == 14) {
                value = 0;
            } else {
                RenderContext2 ds = other.document.getFormDocument();
                RenderContext2 dd = document.getFormDocument();
                if (ds.getNames().find(other.getValueItem().getName()) != null && ((dd.getNames().getCount() == 0) || (dd.getNames().find(other.getValueItem().getName()) == null))) {
                    value = new PivotNameSource(dd.getNames(), other.getValueItem().getName(), dd.getNameIndex());
                    ((PivotNameSource) value).copyFrom(other.getValueItem(), context);
                    dd.getNameIndex().add((PivotNameSource) value);
                }
            }
        } else {
            value = other.value;
        }

        // Gets or adds the matching state in this document and queues this control in its pending
        // changes, so a later flushChanges removes it.
        state = document.getFormDocument().getElements().getOrAdd(other.state, other.document.getDocument(), context);
        state.getPendingChanges().add(this);
    }
}
