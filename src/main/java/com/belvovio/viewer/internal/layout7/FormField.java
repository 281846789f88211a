package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Represents a form field.
 */
public class FormField extends CharNode {
    private PropertyStore fieldData;
    private Field2 cachedFieldInfo;

    static String emptyMarker = StringUtil.repeat('\u2002', 5);

    private static final NameIndex caseModes = new NameIndex("uppercase", "lowercase", "first capital", "title case");

    FormField(DocumentModel owner, PropertyStore data, AttributeMap baseRunProperties) {
        super(owner, '\u0001', baseRunProperties);

        this.fieldData = data;
    }

    @Override
    @Deprecated
    public void set2(int id, Object value) {
        getRunPropertiesInternal().put(id, value);

        ContentRange2 range = getFieldInfo() != null ? getFieldInfo().getRange(1) : null;
        if (range != null) {
            for (Node2 node : range) {
                IndexedStore entry = ArchiveUtil.as(node, IndexedStore.class);
                if (entry != null)
                    entry.set2(id, value);
            }
        }
    }

    @Override
    final Node2 cloneNode(boolean cloneChildren, CopyContext context) {
        FormField clone = (FormField) super.cloneNode(cloneChildren, context);

        clone.fieldData = (PropertyStore) fieldData.copy();
        clone.cachedFieldInfo = null;

        return clone;
    }

    /**
     * Accepts a visitor.
     *
     * @param visitor The document3 visitor.
     * @return True if the entire document was successfully visited; otherwise, false.
     */
    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        return acceptResult(visitor.visitFieldStart(this));
    }

    private FieldBeginNode findOwningNode() {
        int nesting = 0;

        NodeCursor2 at = NodeCursor2.createAtStart(this);
        do {
            Node2 node = at.getRoot();
            switch (node.getNodeType()) {
                case 22:
                    if (nesting == 0)
                        return (FieldBeginNode) node;

                    nesting--;
                    break;
                case 24:
                    nesting++;
                    break;
            }
        } while (at.moveTo(null, false, true, true, false, false));

        return null;
    }

    // Copies the run properties of the template to this node and to the paragraphs of the field result.
    private void propagateRecord(ParagraphNode2 template) {
        if (template != null) {
            setRunPropertiesInternal((AttributeMap) template.getRunPropertiesInternal().copy());

            ContentRange2 range = getFieldInfo() != null ? getFieldInfo().getRange(1) : null;
            if (range != null) {
                for (Node2 child : range) {
                    ParagraphNode2 paragraph = ArchiveUtil.as(child, ParagraphNode2.class);
                    if (paragraph != null)
                        paragraph.setRunPropertiesInternal((AttributeMap) template.getRunPropertiesInternal().copy());
                }
            }
        }
    }

    /**
     * Returns the type of this node.
     *
     * @return The node type.
     */
    @Override
    public int getNodeType() {
        return 25;
    }

    /**
     * Gets the name of the form field.
     *
     * @return The name.
     */
    public String getName() {
        return fieldData.getLabel();
    }

    /**
     * Sets the name of the form field.
     *
     * @param value The name.
     */
    public void setName(String value) throws Exception {
        ArchiveUtil.requireNonNull(value, "value");

        fieldData.setLabel(value);

        NamedNode actionNode = getActionNode();
        if (actionNode != null) {
            Bookmark synchronizedAction = actionNode.newCursor();
            synchronizedAction.setName(fieldData.getLabel());
        }
    }

    /**
     * Gets the type of form field.
     */
    public int getType() {
        return getFieldInfo() != null ? getFieldInfo().getType() : 0;
    }

    final int getTypeCode() {
        switch (getType()) {
            case 70:
                return 0;
            case 71:
                return 1;
            case 83:
                return 2;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    final Field2 getFieldInfo() {
        if (cachedFieldInfo == null) {
            FieldBeginNode fieldStart = findOwningNode();
            if (fieldStart != null)
                cachedFieldInfo = fieldStart.getField();
        }

        return cachedFieldInfo;
    }

    /**
     * Gets the value of the form field.
     */
    public String getValue() {
        switch (getType()) {
            case 70: {
                if (getFieldInfo() == null)
                    return "";

                String value = getFieldInfo().getCachedText(true);
                return StringUtil.isEqual(value, emptyMarker) ? "" : value;
            }

            case 71:
                return this.getChecked() ? "1" : "0";
            case 83:
                return getSelectedOptionText();
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    /**
     * Sets the value of the form field.
     *
     * @param value The new value of the form field.
     */
    public void setValue(String value) throws Exception {
        switch (getType()) {
            case 70: {
                ParagraphNode2 firstParagraph = findDisplayEntry();

                getFieldInfo().setValue(value != null ? value : getPlaceholder());

                if (firstParagraph != null) {
                    propagateRecord(firstParagraph);
                }

                break;
            }

            case 71: {
                ArchiveUtil.requireNonNull(value, "value");
                setChecked(IntFormatter.parseInt(value) != 0);

                break;
            }

            case 83: {
                ArchiveUtil.requireNonNull(value, "value");
                selectOption(value);

                break;
            }
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    public String getAlternateName() {
        return fieldData.getPattern();
    }

    public boolean isRequired() {
        return fieldData.isRequired();
    }

    public String getFormula() {
        return fieldData.getFormula();
    }

    public boolean isLocked() {
        return fieldData.isLocked();
    }

    public boolean isEnabled() {
        return fieldData.isEnabled();
    }

    public String getTooltip() {
        return fieldData.getTooltip();
    }

    public String getHyperlink() {
        return fieldData.getHyperlink();
    }

    /**
     * Gets a value indicating whether the form field is enabled.
     *
     * @return <b>True</b> if the form field is enabled, otherwise <b>false</b>.
     */
    public boolean getEnabled() {
        return fieldData.isVisible();
    }

    public void setEnabled(boolean value) {
        fieldData.setVisible(value);
    }

    /**
     * Gets/sets the group name for the option button of the form field.
     */
    public String getGroupName() {
        return fieldData.getGroupName();
    }

    public void setGroupName(String value) {
        fieldData.setGroupName(value);
    }

    public int getHeight() {
        return fieldData.getHeight();
    }

    public void setHeight(int value) {
        fieldData.setHeight(value);
    }

    public String getPlaceholder() {
        return fieldData.getPlaceholder();
    }

    public int getMaxLength() {
        return fieldData.getWidth();
    }

    public void setMaxLength(int value) {
        fieldData.setWidth(value);
    }

    public DropDownItems getDropDownItems() {
        return fieldData.getBorder();
    }

    /**
     * Gets the drop down selected index. The z-index is used when it is set explicitly,
     * otherwise the tab index.
     */
    public int getTabOrder() {
        if (fieldData.isPropertySet(21070))
            return fieldData.getZIndex();

        return fieldData.getTabIndex();
    }

    public void setZIndex(int value) {
        fieldData.setZIndex(value);
    }

    final String getSelectedOptionText() {
        int selectedIndex = getTabOrder();
        if (selectedIndex >= 0 && selectedIndex < getDropDownItems().getCount()) {
            return getDropDownItems().get(selectedIndex);
        }

        return "";
    }

    final void selectOption(String value) {
        for (int i = 0; i < getDropDownItems().getCount(); ++i) {
            if (StringUtils.equalsIgnoreCase(getDropDownItems().get(i), value)) {
                setZIndex(i);
                return;
            }
        }
    }

    /**
     * Gets the checked state for the form field.
     */
    public boolean getChecked() {
        if (fieldData.isPropertySet(21010))
            return fieldData.isReadOnly();

        return fieldData.isMultiline();
    }

    public void setChecked(boolean value) {
        fieldData.setReadOnly(value);
    }

    public void setMultiline(boolean value) {
        fieldData.setMultiline(value);
    }

    public boolean isUnchecked() {
        return !fieldData.isChecked();    // mind the inverse semantics!
    }

    public void setUnchecked(boolean value) {
        fieldData.setChecked(!value);
    }

    /**
     * Gets the stored length value divided by two.
     */
    public double getMaxLengthAsDouble() {
        return fieldData.getMaxLength() / 2.0;
    }

    /**
     * Sets the stored length value to twice the given value.
     */
    public void setMaxLengthAsDouble(double value) {
        fieldData.setMaxLength(ArchiveUtil.toInt(value * 2.0));
    }

    final NamedNode getActionNode() {
        if (getFieldInfo() == null)
            return null;

        NamedNode action = ArchiveUtil.as(getFieldInfo().getTableFormat().getPreviousSibling(), NamedNode.class);
        if (action != null)
            return action;

        action = ArchiveUtil.as(getFieldInfo().getTableFormat().getNextSibling(), NamedNode.class);
        if (action != null)
            return action;

        return findActionFor(getFieldInfo().getTableFormat());
    }

    private ParagraphNode2 findDisplayEntry() {
        ContentRange2 range = getFieldInfo() != null ? getFieldInfo().getRange(1) : null;
        if (range != null) {
            for (Node2 child : range) {
                ParagraphNode2 paragraph = ArchiveUtil.as(child, ParagraphNode2.class);
                if (paragraph != null)
                    return paragraph;
            }
        }

        return null;
    }

    private static NamedNode findActionFor(FieldBeginNode fieldStart) {
        if (fieldStart.getParentNode() == null)
            return null;

        if (!fieldStart.isLastChildOfParent())
            return null;

        return ArchiveUtil.as(fieldStart.getParentNode().getNextSibling(), NamedNode.class);
    }

    final PropertyStore getFieldData() {
        return fieldData;
    }
}
