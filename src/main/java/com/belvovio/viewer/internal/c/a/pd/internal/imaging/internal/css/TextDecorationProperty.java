/*
 * Expands the text-decoration shorthand into its three longhands. applyDeclarations first fetches
 * the keyword tables of the color, style and line properties from the resolver. It then sorts each
 * component value into a color, style or line list by node type and, for identifiers, by which
 * table knows the text. Finally it writes text-decoration-color, then -style, then -line. The
 * resolver's entries for those three kinds must be castable to IdentifierValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextDecorationProperty extends CssCommandProperty
{
    @Override
    public String getName()
    {
        return "text-decoration";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textDecoration;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public void applyDeclarations(StyleResolver r, CssOutputWriter declWrite, CssNode decl, boolean fromStylesheet)
    {
        // Each cast throws ClassCastException if the registered entry is not an
        // IdentifierValueParser.
        KeywordMap<CssValue> colors = ((IdentifierValueParser) r.getEntryByKey(CssPropertyKind.textDecorationColor)).getValueCache();
        KeywordMap<CssValue> styles = ((IdentifierValueParser) r.getEntryByKey(CssPropertyKind.textDecorationStyle)).getValueCache();
        KeywordMap<CssValue> lines = ((IdentifierValueParser) r.getEntryByKey(CssPropertyKind.textDecorationLine)).getValueCache();

        ItemList<CssNode> colorList = new ItemList<CssNode>();
        ItemList<CssNode> styleList = new ItemList<CssNode>();
        ItemList<CssNode> lineList = new ItemList<CssNode>();

        // Node types are compared as raw numbers. Type 12 is copied into all three lists, type 27
        // only into the color list, and type 35 is sorted by its text. Any other type is ignored.
        for (CssNode item : ComponentValues.of(decl))
        {
            switch (item.getType())
            {
                case 12:
                {
                    colorList.addItem(item);
                    styleList.addItem(item);
                    lineList.addItem(item);
                    break;
                }
                case 27:
                {
                    colorList.addItem(item);
                    break;
                }
                case 35:
                {
                    String text = StringUtils.normalize(item.getText());
                    // The order of tests matters: a word known to more than one table lands only
                    // in the first one checked, which is color, then style, then line. For
                    // example, wavy goes to the style list and underline to the line list.
                    if (colors.get(text) != null)
                    {
                        colorList.addItem(item);
                    }
                    else if (styles.get(text) != null)
                    {
                        styleList.addItem(item);
                    }
                    else if (lines.get(text) != null)
                    {
                        lineList.addItem(item);
                    }
                    else
                    {
                        // An identifier that none of the three tables knows aborts the whole
                        // shorthand before any longhand is written.
                        throw newUnknownValueError(text);
                    }
                    break;
                }
            }
        }

        // All three longhands are written even when a list is empty; what an empty list produces
        // is decided by applyDeclaration.
        applyDeclaration(declWrite, "text-decoration-color", colorList, fromStylesheet);
        applyDeclaration(declWrite, "text-decoration-style", styleList, fromStylesheet);
        applyDeclaration(declWrite, "text-decoration-line", lineList, fromStylesheet);
    }
}
