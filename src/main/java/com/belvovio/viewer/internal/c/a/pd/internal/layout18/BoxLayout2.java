/*
 * Builds the box for an inline object and places it on a line. createBox picks a page-info source
 * from two style properties and shifts its bounds by the font factory's spacing. It then wraps the
 * drawing returned by the subclass's createDrawing in a content box that carries the object's
 * style flags, font reference and text. layoutChildren installs that box as the line before the
 * base layout runs, then adds a line item wrapping this layout. createBoxInfo and getMetric derive
 * sizes from the built line and from the object's length values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.AbstractInlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.content.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.boxes.ContentBox;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pageinfo.PageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.pageinfo.PageInfoSource;
import com.belvovio.viewer.internal.c.a.pd.internal.pageinfo.PageInfoWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;

/**
 * Represents layout node of AbstractInlineObject.
 */
public abstract class BoxLayout2 extends AbstractLayout {
    /**
     * The same object handed to the base constructor, kept with its AbstractInlineObject type so
     * its style, length and spacing accessors can be called without casts.
     */
    private AbstractInlineObject context14;

    /**
     * Class constructor.
     *
     * @param element inline object
     */
    protected BoxLayout2(AbstractInlineObject element) {
        super(element);
        context14 = element;
    }

    /* Methods */
    private ContentBox createBox(int i) {
        // create size object
        PageInfoSource pageInfo;
        // When property 69 has kind 95 and property 153 has kind 136 or 110, a PageInfo is built
        // from the element, this layout and i. Otherwise a PageInfoWrapper is sized by the
        // resolved width and height lengths.
        if (context14.getStyles().getProperty(69).getKind() == 95
                && (context14.getStyles().getProperty(153).getKind() == 136
                || context14.getStyles().getProperty(153).getKind() == 110)) {
            pageInfo = new PageInfo(element, this, i);
        } else {
            pageInfo = new PageInfoWrapper(this, element, new Size2(context14.getWidthLength().resolve(this),
                    context14.getHeightLength().resolve(this)));
        }

        // compute bounds
        int flags = context14.getFlags();
        // These bounds are shifted in place below, and a copy is given to the content box at the
        // end.
        Rectangle2 bounds = pageInfo.getLayout().getBounds();
        FontFactory fontFactory = context14.getFontFactory();
        setBorders(fontFactory);
        // X moves by the sum of the plain and fixed spacing at index 0; for example, a spacing of
        // 4 and a fixed spacing of 2 move X by 6.
        int i2 = fontFactory.getSpacing(0, false, this) + fontFactory.getFixedSpacing(0, false);
        bounds.setX(bounds.getX() + i2);
        // Y spacing uses index 2 when flags is -1 or its lowest bit is clear, and index 3 when
        // that bit is set; for example, flags 5 takes index 3 and flags 4 takes index 2.
        if (flags == -1 || (flags & 0x1) == 0) {
            int i3 = fontFactory.getSpacing(2, false, this) + fontFactory.getFixedSpacing(2, false);
            bounds.setY(bounds.getY() + i3);
        } else {
            int i3 = fontFactory.getSpacing(3, false, this) + fontFactory.getFixedSpacing(3, false);
            bounds.setY(bounds.getY() + i3);
        }
        // retrieve drawing
        ContentItem contentItem = createDrawing();
        PdfContentWriter.writeStyleFlags(contentItem, context14.getStyleFlags());
        PdfContentWriter.writeFontReference(contentItem, context14.getNode());
        PdfContentWriter.writeText(contentItem, context14.getTextValue());
        // The cast requires createDrawing to return a ContentNode, or a ClassCastException is
        // thrown here.
        setContent((ContentNode) contentItem);
        // create content box
        ContentBox contentBox = new ContentBox(contentItem, flags);
        PdfContentWriter.writeStyleFlags(contentBox, context14.getParent());
        PdfContentWriter.writeText(contentBox, context14.getTextValue());
        PdfContentWriter.writeStyleFlags(contentBox, context14.getStyleFlags());
        PdfContentWriter.writeFontReference(contentBox, context14.getNode());
        // check display type
        CSSValue value = element.getNode().getComputedStyle().getPropertyValue(PropertyId.DISPLAY);
        // For inline-block, inline-table and inline-flex display, the resolved top box spacing is
        // added to X only when it is positive; zero or negative spacing leaves the bounds
        // unchanged.
        if (CSSValue.op_Equality(value, CssIdentifiers.INLINE_BLOCK)
                || CSSValue.op_Equality(value, CssIdentifiers.INLINE_TABLE)
                || CSSValue.op_Equality(value, CssIdentifiers.INLINE_FLEX)) {
            // for inline block apply top offset
            int spacing = context14.getBoxSpacing().top.resolve(this);
            if (spacing > 0) {
                bounds.setX(bounds.getX() + spacing);
            }
        }
        // The width and height come from the page info, not from the shifted bounds, so the
        // spacing offsets above move the box without resizing it.
        contentBox.setWidth(pageInfo.getWidth());
        contentBox.setHeight(pageInfo.getHeight());
        contentBox.copyBoundsTo(bounds.copy());

        contentBox.setPaddingBox(pageInfo.isRotated());
        contentBox.setOffset(0);

        // maintain extra properties
        PdfContentWriter.writeEdgeBorders(contentBox, fontFactory, false, false, false, false, this);
        PdfContentWriter.writeEdgePadding(contentBox, fontFactory, false, false, false, false, this);
        PdfContentWriter.writeTextObjectDefault(contentBox, fontFactory, this);
        return contentBox;
    }

    /**
     * The layout context's timestamp is divided by 1000 with integer division and passed as the
     * index to createBox. The box is set as the line before the base layout runs, so that layout
     * already sees it.
     */
    @Override
    public GenericList<FlowItem> layoutChildren(LayoutContext layoutContext, int i) {
        // lazy box creation
        setLine(createBox(layoutContext.getTimestamp() / 1000));
        // add item
        GenericList<FlowItem> list = super.layoutChildren(layoutContext, i);
        // This zero-sized item wraps this layout and is added to the first list entry, so the list
        // must hold at least one entry and that entry must be a LineWriter.
        LineItem item = new LineItem(0, 0, 0, new ContainerElement(this, null), false);
        ((LineWriter) list.get_Item(0)).addItem(item);
        return list;
    }

    /**
     * Creates box info from specified context.
     *
     * @param layoutContext Layout context
     */
    @Override
    protected BoxInfo createBoxInfo(LayoutContext layoutContext) {
        // measure line
        int request = buildLine(layoutContext).getWidth();
        // for inline block add vertical offset
        CSSValue value = element.getNode().getComputedStyle().getPropertyValue(PropertyId.DISPLAY);
        // The same three display values as in createBox add the resolved top and bottom box
        // spacing to the line width; for example, a line width of 100 with spacing 5 and 3 gives a
        // request of 108.
        if (CSSValue.op_Equality(value, CssIdentifiers.INLINE_BLOCK) ||
                CSSValue.op_Equality(value, CssIdentifiers.INLINE_TABLE) ||
                CSSValue.op_Equality(value, CssIdentifiers.INLINE_FLEX)) {
            request += context14.getBoxSpacing().top.resolve(this) + context14.getBoxSpacing().bottom.resolve(this);
        }
        // create box info
        return new BoxInfo(request, context14.getLengthProperty(), context14.getSpanCount(), context14.getBaseLength(), context14.getBaseUnit(), layoutContext.getPosition());
    }

    /**
     * Creates drawing implementation of inline object
     */
    protected abstract ContentItem createDrawing();

    /**
     * Retrieves value of specified metric from elements.
     */
    @Override
    public int getMetric(int i, ConverterPolicy policy) {
        int value;
        // Metrics 7 and 8 cast the policy to AbstractInlineObject and resolve its width or height
        // length, metric 12 takes the height of a line built with a null context, and every other
        // metric is taken from the base class.
        switch (i) {
            case 7:
                value = ((AbstractInlineObject) policy).getWidthLength().resolve(this);
                break;
            case 8:
                value = ((AbstractInlineObject) policy).getHeightLength().resolve(this);
                break;
            case 12:
                value = buildLine((LayoutContext) null).getHeight();
                break;
            default:
                value = super.getMetric(i, policy);
                break;
        }
        return value;
    }
}
