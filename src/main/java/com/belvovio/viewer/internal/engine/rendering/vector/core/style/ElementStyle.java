/*
 * Builds an element style from the declaration block of a FontStyle. parse reads declarations by
 * numeric id into a name, a position, a z-index and a list of SelectorInfo items built from URL
 * values. A missing declaration leaves the name null, the position at fourHundredNumber and the
 * z-index at 0. The item list is always created, possibly empty.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.style;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.stylevalues.FixedValue;
import com.belvovio.viewer.internal.c.a.s.c.css.DeclarationBlock;
import com.belvovio.viewer.internal.c.a.s.c.lookup.HandlerRegistry;
import com.belvovio.viewer.internal.engine.rendering.vector.core.options.StyleOption;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.engine.rendering.vector.core.svgstyle.FontStyle;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.value2.UrlValue;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ElementStyle implements IElementStyle
{
    private FixedValue position;
    private int zIndex = 0;
    private String name;
    private IList2<SelectorInfo> items;


    public static ElementStyle parse(FontStyle value)
    {
        // The cast assumes getAttributes returns a DeclarationBlock; any other type throws
        // ClassCastException.
        DeclarationBlock decl = (DeclarationBlock) value.getAttributes();
        ElementStyle style = new ElementStyle();

        Node2 node = decl.getValueById(114);
        if (node != null)
        {
            style.name = node.format();
        }

        // normalizeValue returns null for an absent declaration, which falls through to the
        // default branch below.
        node = normalizeValue(decl.getValueById(127));
        if (node != null)
        {
            style.position = new FixedValue(node);
        }
        else
        {
            style.position = new FixedValue(CssConstants.Values.fourHundredNumber);
        }

        node = decl.getValueById(119);
        if (node != null)
        {
            // HandlerRegistry.findIndex looks up the formatted text among the StyleOption names,
            // and the index it returns becomes zIndex.
            style.zIndex = HandlerRegistry.findIndex(TypeUtil.handleOf(StyleOption.class), node.format());
        }
        else
        {
            style.zIndex = 0;
        }

        style.items = new ItemList<SelectorInfo>();

        node = decl.getValueById(298);
        if (node != null)
        {
            // The declaration must be a ValueList. Children that are not UrlValue are skipped, and
            // each URL becomes the name of a new SelectorInfo.
            Iterator<Node2> en = ((ValueList) node).enumerate();

            try
            {
                while (en.hasNext())
                {
                    Node2 child = en.next();

                    if (TypeUtil.isInstance(child, UrlValue.class))
                    {
                        SelectorInfo info = new SelectorInfo();
                        info.setName(((UrlValue) child).getUrl());

                        style.items.addItem(info);
                    }
                }
            }
            finally
            {
                // The iterator is disposed even if the loop throws, but only when it implements
                // Disposable.
                if (TypeUtil.isAssignable(en, Disposable.class))
                {
                    ((Disposable) en).dispose();
                }
            }
        }

        return style;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final IList2<SelectorInfo> getItems()
    {
        // Returns the list held by this style itself, so changes made through it show up in later
        // calls.
        return items;
    }

    // Maps relative and keyword values onto their numeric counterparts
    private static Node2 normalizeValue(Node2 value)
    {
        // Comparison is by reference, so only the shared keyword constants match. For example,
        // bold maps to sevenHundredNumber, and normal, bolder and lighter map to
        // fourHundredNumber. Any other value, including null, passes through unchanged.
        if (value == CssConstants.Values.normal)
        {
            return CssConstants.Values.fourHundredNumber;
        }

        if (value == CssConstants.Values.bold)
        {
            return CssConstants.Values.sevenHundredNumber;
        }

        if (value == CssConstants.Values.bolder)
        {
            return CssConstants.Values.fourHundredNumber;
        }

        if (value == CssConstants.Values.lighter)
        {
            return CssConstants.Values.fourHundredNumber;
        }

        return value;
    }
}
