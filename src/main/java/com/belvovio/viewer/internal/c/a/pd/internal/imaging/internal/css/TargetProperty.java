/*
 * Implements the target shorthand. It splits its component values among target-name, target-new
 * and target-position, then emits each group through applyTarget. The keyword tables come from the
 * sub-property entries registered in the resolver, so a keyword is routed purely by which tables
 * contain its normalized text. The three applyTarget calls always run, in name, new, position
 * order, even when a group is empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssOutputWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

import java.util.Iterator;

public class TargetProperty extends CssCommandProperty
{
    @Override public String getName()
    {
        return "target";
    }

    @Override public CssPropertyKind getKind()
    {
        return CssPropertyKind.TARGET;
    }

    @Override public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyTargets(StyleResolver resolver, CssOutputWriter output, CssNode value, boolean important)
    {
        // Each lookup expects the resolver entry for that kind to be castable to
        // IdentifierValueParser, and a null entry throws at getValueCache.
        KeywordMap targetNameValues = ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.TARGET_NAME)).getValueCache();
        KeywordMap targetNewValues = ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.TARGET_NEW)).getValueCache();
        KeywordMap targetPositionValues = ((IdentifierValueParser) resolver.getEntryByKey(CssPropertyKind.TARGET_POSITION)).getValueCache();

        // The lists keep the nodes themselves, not their text, in declaration order.
        ItemList<CssNode> targetNameNodes = new ItemList<CssNode>();
        ItemList<CssNode> targetNewNodes = new ItemList<CssNode>();
        ItemList<CssNode> targetPositionNodes = new ItemList<CssNode>();

        Iterator iterator = ComponentValues.of(value).iterator();
        while (iterator.hasNext())
        {
            CssNode node = (CssNode) iterator.next();
            switch (node.getType())
            {
                // a keyword goes to each sub-property that knows it
                case 35:
                {
                    // The lookups use the normalized text, while the original node is what gets
                    // stored. For target: new window above, new goes to target-name, window to
                    // target-new and above to target-position.
                    String ident = StringUtils.normalize(node.getValue());

                    if (targetNameValues.get(ident) != null)
                        targetNameNodes.addItem(node);

                    if (targetNewValues.get(ident) != null)
                        targetNewNodes.addItem(node);

                    if (targetPositionValues.get(ident) != null)
                        targetPositionNodes.addItem(node);

                    break;
                }

                // Type 36 nodes skip the tables and always go to target-name. Node types other
                // than 35 and 36 are dropped without error.
                case 36:
                {
                    targetNameNodes.addItem(node);
                    break;
                }
            }
        }

        // important is passed unchanged to all three calls, so the sub-properties share the
        // shorthand's priority.
        applyTarget(output, "target-name", targetNameNodes, important);
        applyTarget(output, "target-new", targetNewNodes, important);
        applyTarget(output, "target-position", targetPositionNodes, important);
    }
}
