/*
 * Builds default-styled text content: a default text style, run settings derived from it, a
 * paragraph element holding one RichText, and a positioned OutlineContainer for a message. The
 * container's size comes from measuring the text itself. Its left edge centers it in the available
 * width, with a lower limit.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;

class RichTextFactory
{
    public static TextStyle2 createDefaultProperties() {
        // Defaults are the highlight color, the DefaultStyleFactory font name, size 12 and the
        // use-defaults flag set.
        final TextStyle2 textStyle2 = new TextStyle2();
        textStyle2.setColor(ArgbColor.highlight().copy());
        textStyle2.setFontName(DefaultStyleFactory.getFontName());
        textStyle2.setFontSize(12);
        textStyle2.setUseDefaults(true);
        return textStyle2;
    }
    
    public static FontSettings createDefaultRunInfo() {
        return FontSettings.copyFrom(createDefaultProperties());
    }
    
    public static OutlineContainer createTextBlock(final com.belvovio.viewer.internal.layout4.Document document, final SizeF2 availableSize, final String text) {
        int minimumOffset = 36;
        final TextStyle2 textStyle2 = new TextStyle2();
        textStyle2.setColor(ArgbColor.highlight());
        textStyle2.setFontName(DefaultStyleFactory.getFontName());
        textStyle2.setFontSize(12);
        textStyle2.setUseDefaults(true);
        final RichText richText = new RichText();
        richText.setProperties(textStyle2);
        richText.appendRun(text, FontSettings.copyFrom(textStyle2));
        // Measured with an unbounded width so the available size does not constrain the text. The
        // result sets both the container width and its maximum height.
        final SizeF2 textSize = richText.calculateInnerSize(new SizeF2(Float.MAX_VALUE, 0.0f)).copy();
        // Centers horizontally but never closer than 36 to the left. Example: available 600 and
        // text width 200 give 200; text width 560 gives 20, which is raised to 36.
        final float left = MathUtils.max(36.0f, (availableSize.getWidth() - textSize.getWidth()) / 2.0f);
        final OutlineContainer outlineContainer = new OutlineContainer();
        outlineContainer.setLeft(left);
        outlineContainer.setWidth(textSize.getWidth());
        outlineContainer.setMaxHeight(textSize.getHeight());
        final OutlineElement outlineElement = new OutlineElement();
        outlineElement.appendChildLast(richText);
        outlineContainer.appendChildLast(outlineElement);
        return outlineContainer;
    }
    
    public static OutlineContainer createTextBlock(final com.belvovio.viewer.internal.layout4.Document document, final SizeF2 availableSize, final String s, final LayoutNode... array) {
        final OutlineContainer textBlock = createTextBlock(document, availableSize.copy(), s);
        // The block starts below the lowest bottom edge of the given nodes, skipping null entries;
        // with no nodes the top is 0. Example: nodes at y 100 with height 50 and y 20 with height
        // 200 give 220, to which the container's top margin and top offset are added.
        float n = -Float.MAX_VALUE;
        if (array == null || array.length == 0) {
            n = 0.0f;
        }
        else {
            for (final LayoutNode layoutNode : array) {
                if (layoutNode != null) {
                    n = MathUtils.max(n, layoutNode.getPosition().getY() + layoutNode.getOuterSize().getHeight());
                }
            }
        }
        textBlock.setTop(n + textBlock.getMargins().getTop() + textBlock.getTopOffset());
        return textBlock;
    }
    
    public static OutlineElement createParagraph(final String text) {
        final RichText e = new RichText();
        e.setProperties(createDefaultProperties());
        e.appendRun(text, createDefaultRunInfo());
        final OutlineElement outlineElement = new OutlineElement();
        outlineElement.appendChildLast(e);
        return outlineElement;
    }
}
