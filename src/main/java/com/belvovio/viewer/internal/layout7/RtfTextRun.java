/*
 * Exposes a field's parsed result: argument 0 is the text, switches \b and \i are read as flags,
 * and \f, \r, \t and \y are read as values. resolveId sorts those switch names into flags and
 * switches that take an argument. Link support checks where the field sits among its ancestors,
 * checks the separator in the text, and looks up a named item in the document by link name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.StringUtil;

public class RtfTextRun extends Field2 implements NameResolver2
{
    final boolean isLinkValid(TextStyle2 textStyle)
    {
        return isValid()
                && isRelativeUri(textStyle);
    }

    /**
     * Climbs the type-0 ancestors of the table format. An ancestor of type 1 gives true, types 17
     * and 18 are passed over, and any other type or running out of ancestors gives false.
     */
    private boolean isValid()
    {
        var headerNode = getTableFormat();
        while(null != (headerNode = headerNode.getAncestorOfType(0)))
            switch (headerNode.getNodeType())
            {
                case 1:
                    return true;
                case 17:
                case 18:
                    break;
                default:
                    return false;
            }
        return false;
    }

    /**
     * False for null text or text with no separator; otherwise true unless the separator found is
     * a colon.
     */
    private static boolean isRelativeUri(TextStyle2 textStyle)
    {
        final String h;
        if (((h = textStyle.getText()) == null))
            return false;
        final int s;
        if ((s = StringUtil.indexOfSeparator((h))) == -1)
            return false;
        if (h.charAt(s) != ':')
            return true;
        return false;
    }

    final NodeListItem resolveLink(TextStyle2 textStyle) throws Exception
    {
        // Uses the given style's link, and falls back to the \r switch value only when textStyle
        // is null; a name without text gives null.
        final var n = textStyle != null ? textStyle.getLink() : getColorName();
        if (!StringUtil.hasText(n))
            return null;
        // A null lookup result is returned as is; otherwise the nearest type-0 ancestors of the
        // target's node and of the table format must have the same node type.
        final var r = getTableFormat().getDocument().getNamedItems().getByName(n);
        // A target whose first child type differs from this field's is rejected.
        if (r == null || firstChildNodeType(r.getNode()) == firstChildNodeType(getTableFormat()))
            return r;
        return null;
    }

    private static int firstChildNodeType(Node2 node)
    {
        return node.getAncestorOfType(0).getNodeType();
    }

    /**
     * Formats the index with the number style of the nearest type-2 ancestor, which is cast to
     * ColumnNode2.
     */
    final String getFontNameByIndex(int index)
    {
        final ColumnNode2 s = (ColumnNode2) getTableFormat().getAncestorByType(2);
        return NumberFormatter.formatSimple(index, s.getSettings().getNumberStyle(), false);
    }

    private static final NameIndex controlWords = new NameIndex("\\b", "\\i", "\\f", "\\r", "\\t", "\\y");

    // Flag switches resolve to 1, switches with an argument to 2, anything else to 0.
    @Deprecated
    @Override
    public int resolveId(String name)
    {
        switch (controlWords.indexOf(name))
        {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
                return 2;
        }
        return 0;
    }

    public String getText()
    {
        return getResultInfo().getArgument(0);
    }
    
    final ContentRange2 getTextNode() { return getResultInfo().getArgumentNode(0); }

    public boolean isBold()
    {
        return getResultInfo().hasSwitch("\\b");
    }

    public String getFontFamily()
    {
        return getResultInfo().getSwitchValue("\\f", false);
    }

    public boolean isItalic()
    {
        return getResultInfo().hasSwitch("\\i");
    }

    public String getColorName()
    {
        return getResultInfo().getSwitchValue("\\r", false);
    }
    
    public String getTabValue() { return getResultInfo().getSwitchValue("\\t", false); }
    
    final ContentRange2 getTabNode() { return getResultInfo().getSwitchNode("\\t"); }

    public String getStyleName()
    {
        return getResultInfo().getSwitchValue("\\y", false);
    }

    public RtfTextRun()
    {
    }
}
