/*
 * A container node holding bracket, separator and spacing settings, with a flag mask recording
 * which settings were set. Each setter sets bit 1 plus its own bit: 2 for the open bracket, 4 for
 * the close bracket, 8 for show-separator, 16 for the separator and 32 for spacing. Text setters
 * keep only the first character and ignore null or empty input. copyFrom copies the source mask
 * and then replays every value through these setters. Because the stored strings are never empty,
 * the copy ends with all six bits set, and equals compares that mask together with every setting.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.Casts;
import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.StringUtils;

public class ImageNode extends ContainerNode {

    private String openBracket = "(";
    private String closeBracket = ")";
    private boolean showSeparator = false;
    private String separator = "|";
    private int spacing = 0;
    private int flags;

    ImageNode(Workbook2 document, ContainerNode parent, int metadataParam) {
        super(document, parent, metadataParam);
    }

    /**
     * The result is true when any bit of the argument is set.
     */
    boolean isFlagSet(int flag) {
        return (this.flags & flag) != 0;
    }

    void addFlag(int flag) {
        flags |= flag;
    }

    public String getOpenBracket() {
        return openBracket;
    }

    public void setOpenBracket(String value) {
        // Only the first character is kept, so "[[" stores "[".
        if (value != null && value.length() > 0) {
            addFlag(1);
            addFlag(2);
            openBracket = Character.toString(value.charAt(0));
        }
    }

    public String getCloseBracket() {
        return closeBracket;
    }

    public void setCloseBracket(String value) {
        if (value != null && value.length() > 0) {
            addFlag(1);
            addFlag(4);
            closeBracket = Character.toString(value.charAt(0));
        }
    }

    public boolean isShowSeparator() {
        return this.showSeparator;
    }

    public void setShowSeparator(boolean show) {
        addFlag(1);
        addFlag(8);
        this.showSeparator = show;
    }

    public String getSeparator() {
        return this.separator;
    }

    public void setSeparator(String value) {
        if (value != null && value.length() > 0) {
            addFlag(1);
            addFlag(16);
            this.separator = Character.toString(value.charAt(0));
        }
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setSpacing(int value) {
        addFlag(1);
        addFlag(32);
        this.spacing = value;
    }

    @Override
    void copyFrom(ContainerNode source, CopyContext context) {
        // A source that is not an ImageNode throws ClassCastException here.
        ImageNode other = (ImageNode) source;
        this.flags = other.flags;
        setOpenBracket(other.getOpenBracket());
        setCloseBracket(other.getCloseBracket());
        setShowSeparator(other.isShowSeparator());
        setSeparator(other.getSeparator());
        setSpacing(other.getSpacing());

        // The base state is copied after this node's own settings.
        super.copyFrom(source, context);
    }

    @Override
    public boolean equals(Object entity) {
        ImageNode other = Casts.<ImageNode>tryCast(entity, ImageNode.class);
        // A null from tryCast means unequal. Otherwise the base fields, the flag mask and each
        // setting must all match.
        if (other == null) {
            return false;
        }

        return super.equals((ContainerNode) entity) &&
                this.flags == other.flags &&
                StringUtils.equalsNullable(this.openBracket, other.openBracket) &&
                StringUtils.equalsNullable(this.closeBracket, other.closeBracket) &&
                this.showSeparator == other.showSeparator &&
                StringUtils.equalsNullable(this.separator, other.separator) &&
                this.spacing == other.spacing;
    }

}
