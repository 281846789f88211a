/*
 * Defines an abstract flow-object block that accepts only XSL-FO namespace attributes, snapshots
 * its style into fields, and stands in its owner's text as a single placeholder character.
 * readAttributes copies computed style values into fields that the getters later return unchanged.
 * startNode relies on those fields, so readAttributes has to run first. The block never splits at
 * any level, and it keeps a ParentContext that only setBackground assigns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow;

import com.belvovio.viewer.internal.c.a.pd.internal.codes.CharSink;
import com.belvovio.viewer.internal.c.a.pd.internal.context.ParentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.values.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.LinkableNode;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.BorderOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public abstract class AbstractFoBlock extends ConverterPolicy implements LinkableNode, BorderOwner {
    private ContentValue properties;
    private BorderStyle textState;
    private Border width;
    private int spaceBefore;
    private Border margin;
    private int order;
    private ParentContext background;
    private Border padding;
    private String referenceId;
    private BorderSpec borders;
    private Color2 idList = new Color2();

    public AbstractFoBlock(CssValue parentNode) {
        super(parentNode);
    }

    @Override
    public void processAttribute(ElementHandler h, String attrNS, String a) {
        // Attributes from any other namespace are ignored without any report. Only XSL-FO ones
        // reach handleAttribute.
        if (StringHelper.isEqual("http://www.w3.org/1999/XSL/Format", attrNS)) {
            handleAttribute(h, attrNS, a);
        }
    }

    @Override
    public void startNode(String e, ElementHandler h, StyleNode l) {
        super.startNode(e, h, l);
        // The check reads referenceId, which only readAttributes sets. An unreferenced block with
        // no value there is reported through reportUnsupported but is still started.
        if (!isReferenced()) {
            if (StringHelper.isEmpty(referenceId)) {
                reportUnsupported("ref-id");
            }
        }
    }

    @Override
    public boolean isSplittable(int level) {
        // The block is never split, whatever level is asked for.
        return false;
    }

    @Override
    public void readAttributes(StyleNode style) {
        // The superclass reads first. The fields below are then filled from this same style node,
        // and idList is filled from the value found under this block's selector.
        super.readAttributes(style);
        properties = ContentValue.parse(style);
        textState = new BorderStyle(style);
        width = style.getComputedValue(1).asBorder();
        spaceBefore = style.getComputedValue(2).asInt();
        margin = style.getComputedValue(8).asBorder();
        order = style.getComputedValue(63).asInt();
        padding = style.getComputedValue(112).asBorder();
        referenceId = style.getComputedValue(158).asString();
        borders = BorderSpec.create(style);
        style.getComputedValue(51).lookup(getSelector()).fill(idList);
    }


    @Override
    public ParentContext getBackground() {
        return background;
    }

    @Override
    public void setBackground(ParentContext background) {
        this.background = background;
    }

    @Override
    protected ObjectList<CharSink> appendMarker(ObjectList<CharSink> subtree, CharSink owner) {
        // With a null owner nothing is written. In both cases the subtree comes back exactly as it
        // was passed in.
        if (owner != null) {
            // object replacement character stands for this block in the owner's text
            owner.accept('\uFFFC', this);
        }
        return subtree;
    }


    public Border getWidth() {
        return width;
    }


    public int getSpaceBefore() {
        return spaceBefore;
    }


    public Border getMargin() {
        return margin;
    }


    public int getOrder() {
        return order;
    }


    public Border getPadding() {
        return padding;
    }


    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public ContentValue getProperties() {
        return properties;
    }

    public BorderStyle getTextState() {
        return textState;
    }


    public Color2 getIdList() {
        return idList;
    }


    public BorderSpec getBorders() {
        return borders;
    }
}
