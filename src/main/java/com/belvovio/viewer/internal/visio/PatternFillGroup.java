/*
 * Holds a pattern fill as a named node with two scheme-color styles created under it, plus plain
 * foreground and background colors set through accessors. The node's activity follows the group's
 * isEnabled, which is false here. The node's path carries the group's index in brackets.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.engine.office.visio.dotnet.system.MessageFormatter;

class PatternFillGroup extends FillStyleBase {
    private NamedNode root;
    private SchemeColor foreColorStyle;
    private SchemeColor backColorStyle;
    private Color foreColor;
    private Color backColor;

    public PatternFillGroup(NamedNode parent) {
        // The node must exist before the scheme colors, because each of them is handed getRoot().
        root = new PatternFillNode(this, parent);
        foreColorStyle = new SchemeColor(getRoot());
        backColorStyle = new SchemeColor(getRoot());
    }

    public SchemeColor getForeColorStyle() {
        return foreColorStyle;
    }

    public SchemeColor getBackColorStyle() {
        return backColorStyle;
    }

    public Color getForeColor() {
        return foreColor;
    }

    public void setForeColor(Color foreColor) {
        this.foreColor = foreColor;
    }

    public Color getBackColor() {
        return backColor;
    }

    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }

    @Override
    boolean isEnabled() {
        return false;
    }

    @Override
    NamedNode getRoot() {
        return root;
    }

    String getGroupName() {
        return "pattFill";
    }

    class PatternFillNode extends NamedNode {
        private PatternFillGroup owner;

        PatternFillNode(PatternFillGroup owner, NamedNode parent) {
            super(owner.getGroupName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isActive() {
            return owner.isEnabled();
        }

        /**
         * Appends the owner's index in brackets to the base path, so with index 2 a base path P
         * becomes P[2].
         */
        @Override
        protected String getPath() {
            return super.getPath()
                    + MessageFormatter.format("[{0}]", new Object[]{Integer.valueOf(owner.getIndex())});
        }
    }
}
