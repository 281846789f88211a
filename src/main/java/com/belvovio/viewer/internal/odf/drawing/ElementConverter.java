/*
 * Applies the styling step shared by drawing elements before a subclass fills in shape data.
 * convertContent gathers the element's graphic and text styles, applies them to a copy of the
 * context's current style, and installs the result on the shape and in the context. It then adds
 * markers, a transform and bounds before calling convertShape. ShapeConverter.convert runs
 * convertContent, applyStyle and finish in that order, so the new style is current while
 * applyStyle adds items and is replaced again in finish.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.LineShape;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.PageShape;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.StyledShape;
import com.belvovio.viewer.internal.core.api.graphics.internal.collections.ObjectCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.path.StyleParser;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

abstract class ElementConverter extends ShapeConverter {
    /**
     * One saved style per converter instance. If convertContent returned early, finish restores
     * whatever an earlier call saved, or null on a fresh instance.
     */
    private TextStyle savedStyle;

    @Override
    protected void convertContent(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        StyledShape styledShape = TypeHelper.tryCast(node, StyledShape.class);
        if (styledShape == null)
            return;

        if (childNode == null)
            return;

        String styleName = SvgParser.getAttributeValue(childNode.getElement(), "draw:style-name");
        String textStyleName = SvgParser.getAttributeValue(childNode.getElement(), "draw:text-style-name");
        // An empty draw:text-style-name falls back to text:style-name.
        if (StringHelper.isNullOrEmpty(textStyleName))
            textStyleName = SvgParser.getAttributeValue(childNode.getElement(), "text:style-name");

        ObjectList styles = new ObjectList<>();

        if (!StringHelper.isNullOrEmpty(styleName))
        {
            // Line shapes collect their graphic style with a different kind argument than other
            // shapes. The text style, collected afterwards into the same list, uses a third.
            if (TypeHelper.isInstance(styledShape, LineShape.class))
                context.collectStyle(styleName, styles, 2);
            else
                context.collectStyle(styleName, styles, 0);
        }

        if (!StringHelper.isNullOrEmpty(textStyleName))
            context.collectStyle(textStyleName, styles, 1);

        // The copy is taken before setCurrentStyle replaces the current style, so finish can
        // restore the surrounding style.
        savedStyle = context.getCurrentStyle().copy();

        // Span text is a text node in a namespace starting with "text" whose shape's parent is not
        // a page shape. The flag is passed to copyWithAlign for the base style.
        boolean isSpanText =
            TypeHelper.tryCast(styledShape.getParent(), PageShape.class) == null &&
            childNode.isText() &&
            StringHelper.startsWith(childNode.getTextInfo().getNamespace(), "text");

        TextStyle style =
            StyleParser.applyStyle(
                styles,
                context.getCurrentStyle().copyWithAlign(isSpanText),
                context);

        styledShape.setTextStyle(style);
        context.setCurrentStyle(style);

        // Markers are looked up in the collected style list, not on the element itself.
        String endMarker = SvgParser.getStyleAttributeValue((ObjectCollection) styles, "draw:marker-end");

        if (!StringHelper.isNullOrEmpty(endMarker))
            styledShape.getTextStyle().setEndEffect(context.findMarker(endMarker));

        String startMarker = SvgParser.getStyleAttributeValue((ObjectCollection) styles, "draw:marker-start");

        if (!StringHelper.isNullOrEmpty(startMarker))
            styledShape.getTextStyle().setStartEffect(context.findMarker(startMarker));

        String transform = SvgParser.getAttributeValue(childNode.getElement(), "draw:transform");

        if (!StringHelper.isNullOrEmpty(transform))
            SvgParser.applyTransform(transform, styledShape.getTextStyle().getTransform());

        // Bounds are set before convertShape so subclasses can scale against them.
        styledShape.setBounds(SvgParser.readBounds(childNode.getElement()));

        convertShape(context, node, childNode);
    }

    @Override
    protected void finish(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        finishShape(context, node, childNode);
        // This runs after finishShape, so any finishShape override still sees the element's own
        // style.
        context.setCurrentStyle(savedStyle);
    }

    protected abstract void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode);

    protected void finishShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
    }
}
