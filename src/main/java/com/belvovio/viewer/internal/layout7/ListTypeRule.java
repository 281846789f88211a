/*
 * Styles a list item as a block with a default bullet chosen from how many list ancestors enclose
 * it. An explicit type attribute can then override that bullet.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ListTypeRule extends AlignmentRule
{
    private static final NameIndex listTypeNames;
    
    @Override
    protected final void applyStyle(final TableStyleOptions options, final ItemList8 style) {
        style.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
        // Counts ol, ul, dir and menu ancestors starting at the parent, stopping at two because
        // every depth of two or more gets the same bullet. For example, an item whose parent ul
        // sits inside an ol counts 2 and gets square, while an item directly in one ul counts 1
        // and gets circle.
        int listDepth = 0;
        for (XmlNode2 ancestor = options.getParent(); ancestor != null && listDepth < 2; ancestor = ancestor.getParent()) {
            if ("ol".equals(ancestor.getNodeValue()) || "ul".equals(ancestor.getNodeValue()) || "dir".equals(ancestor.getNodeValue()) || "menu".equals(ancestor.getNodeValue())) {
                ++listDepth;
            }
        }
        StyleKeyword defaultListStyle = null;
        switch (listDepth) {
            case 0: {
                defaultListStyle = CssValue.DISC;
                break;
            }
            case 1: {
                defaultListStyle = CssValue.CIRCLE;
                break;
            }
            default: {
                defaultListStyle = CssValue.SQUARE;
                break;
            }
        }
        style.addOrReplace(new NamedStyle2("list-style-type", defaultListStyle));
        style.addOrReplace(new NamedStyle2("-aw-padding-start", new Length2(36.0, 4)));
        // type is normalised, then disc, circle or square replaces the default bullet; any other
        // or empty value keeps the depth-based one.
        switch (ListTypeRule.listTypeNames.indexOf(StringUtil.normalize(options.getAttributeValue("type", "")))) {
            case 0: {
                style.addOrReplace(new NamedStyle2("list-style-type", CssValue.DISC));
                break;
            }
            case 1: {
                style.addOrReplace(new NamedStyle2("list-style-type", CssValue.CIRCLE));
                break;
            }
            case 2: {
                style.addOrReplace(new NamedStyle2("list-style-type", CssValue.SQUARE));
                break;
            }
        }
    }
    
    static {
        listTypeNames = new NameIndex("disc", "circle", "square");
    }
}
