/*
 * A layout token that writes "<sup>" and "</sup>" and checks whether a property set holds the
 * Integer 1 under key 210. Null props or a missing value count as not matching, and the
 * constructor stores the starting result in previousFlag.
 */
package com.belvovio.viewer.internal.layout7;

final class SuperscriptMark extends LayoutToken {
    SuperscriptMark(IndentBuffer ctx, IndexedStore props) {
        super(ctx);
        this.previousFlag = isSuperscript(props);
    }

    @Override
    protected final boolean matches(IndexedStore props) {
        return isSuperscript(props);
    }

    private static boolean isSuperscript(IndexedStore props) {
        if (props == null) {
            return false;
        } else {
            Object value;
            return (value = props.fetch(210)) != null && ((Integer) value).intValue() == 1;
        }
    }

    @Override
    protected final String getText() {
        return "<sup>";
    }

    @Override
    protected final String getAlternateText() {
        return "</sup>";
    }
}
