/*
 * Describes one XML node for the XmlNode interface: usage name, text, label, value text, fixed
 * usage, position, depth, prefix, namespace and several flags. The interface getters delegate to
 * plain accessors. isNillable returns the hasText flag, hasText returns hasChildren, and
 * isSkippable returns the nillable value given to the constructor. setText and setValueText both
 * set the hasText flag, so whichever is called last decides it.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlNode;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public final class XmlNodeInfo implements XmlNode {
    private XmlQualifiedName usage;
    private String text;
    private String label;
    private String valueText;
    /**
     * Starts as Empty, so hasFixedUsage stays false until a non-empty name is set.
     */
    private XmlQualifiedName fixedUsage = XmlQualifiedName.Empty;
    private int position;
    private int depth;
    private boolean nillable;
    private boolean hasText;
    private boolean skipped;
    private boolean hasChildren;
    private String prefix;
    private String namespace;

    /**
     * hasText, hasChildren and skipped start false, and prefix and namespace start null.
     */
    public XmlNodeInfo(XmlQualifiedName usage, boolean nillable) {
        this.usage = usage;
        this.nillable = nillable;

    }

    @Override
    public final String getName() {
        // Reads the name from the usage, so the constructor's usage must be non-null for this to
        // work.
        return getUsage().getName();
    }

    @Override
    public final boolean isNillable() {
        return getHasText();
    }

    @Override
    public final boolean hasText() {
        return getHasChildren();
    }

    @Override
    public final boolean hasFixedUsage() {
        return !getFixedUsage().isEmpty();
    }

    @Override
    public final boolean isSkippable() {
        return nillable;
    }

    @Override
    public final String getPrefix() {
        return getNamespaceOrPrefix();
    }

    @Override
    public final String getNamespace() {
        return getNamespaceValue();
    }

    @Override
    public final String getText() {
        return getTextValue();
    }

    @Override
    public final String getLabel() {
        return getLabelValue();
    }

    @Override
    public final String getValueText() {
        return getValueTextValue();
    }

    @Override
    public final int getPosition() {
        return getPositionValue();
    }

    @Override
    public final int getDepth() {
        return getDepthValue();
    }

    public static boolean isPredefinedEntity(String name) {
        // Matches exactly the five names lt, gt, amp, apos and quot, case-sensitively. Null
        // returns false because equals is called on the literals.
        return "lt".equals(name) || "gt".equals(name) || "amp".equals(name) || "apos".equals(name) || "quot".equals(name);
    }

    public final XmlQualifiedName getUsage() {
        return usage;
    }

    public final String getTextValue() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        // Setting text marks the node as having text, which isNillable then reports as true.
        hasText = true;
    }

    public final String getLabelValue() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean getHasText() {
        return hasText;
    }

    public final void setHasText(boolean hasText) {
        this.hasText = hasText;
    }

    public final boolean getHasChildren() {
        return hasChildren;
    }

    public final void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public final XmlQualifiedName getFixedUsage() {
        return fixedUsage;
    }

    public final void setFixedUsage(XmlQualifiedName value) {
        fixedUsage = value;
    }

    public final String getValueTextValue() {
        return valueText;
    }

    public final void setValueText(String valueText) {
        this.valueText = valueText;
        // Setting the value text clears the hasText flag, so after setText and then setValueText,
        // isNillable reports false.
        hasText = false;
    }

    public final int getPositionValue() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getDepthValue() {
        return depth;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final String getNamespaceOrPrefix() {
        // A null prefix reads back as the StringUtil.DEFAULT_FONT constant instead of null, and
        // getNamespaceValue does the same for a null namespace.
        return (prefix == null) ? StringUtil.DEFAULT_FONT: prefix;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final boolean getSkipped() {
        return skipped;
    }

    public final void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public final String getNamespaceValue() {
        return (namespace == null) ? StringUtil.DEFAULT_FONT : namespace;
    }

    public final void setNamespace(String value) {
        this.namespace = value;
    }
}
