/*
 * Fills a LayoutNode from a property context. It attaches a fresh LayoutMetrics placement, sets
 * fixed flag attributes, and adds style values only when their text is present. It then copies
 * several text attributes and assigns an id from a counter kept per builder. The page step, style
 * step and extras step then run in that order. applyPageNumber depends on the placement and the id
 * that buildOptions set first. build is the untyped entry point and casts its item to LayoutNode.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class ViewOptionsBuilder2 extends ElementBuilder {
    /**
     * Shared by every node this builder fills and advanced only in buildOptions, so each node gets
     * the next value in call order, starting from the seed 1.
     */
    private final Counter3 idSequence = new Counter3(1);

    public ViewOptionsBuilder2(LoadContext loadContext, ObjectBuilder objectBuilder, PathExpression pathExpression) {
        super(loadContext, objectBuilder, pathExpression);
    }

    /**
     * Mutates and returns the given node. The placement must be set here before applyPageNumber
     * writes a line count into it.
     */
    public LayoutNode buildOptions(PropertyContext context, LayoutNode item) {
        LayoutNode result = item;
        result.setPlacement(new LayoutMetrics());
        result.setAttribute(FieldTypeCodes.TYPE_34_BOOL.getKey(), true);
        result.setAttribute(FieldTypeCodes.TYPE_101_OBJ.getKey(), new FlagPair(true));
        String rotatePageStyle = LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}));
        // Empty or null text leaves the attribute unset. The parsed style is copied before it is
        // stored.
        if (!StringHelper.isNullOrEmpty(rotatePageStyle)) {
            result.setAttribute(FieldTypeCodes.TYPE_13_DATE.getKey(), parseStyle(rotatePageStyle).copy());
        }

        String layoutStyle = LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(layoutStyle)) {
            result.setAttribute(FieldTypeCodes.TYPE_12_DATE.getKey(), parseStyle(layoutStyle).copy());
        }

        result.setAttribute(FieldTypeCodes.TYPE_4_OBJ.getKey(), new FlagPair(false));
        result.setAttribute(FieldTypeCodes.TYPE_9_STRING.getKey(), LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{})));
        // Keeps the trimmed second piece of the value after splitting at '{' and '}'.
        result.setAttribute(FieldTypeCodes.TYPE_103_STRING.getKey(), StringHelper.trim(StringHelper.split(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{})), '{', '}')[1]));
        result.setAttribute(FieldTypeCodes.TYPE_2_STRING.getKey(), LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{})));
        // Only whether text is present matters, and it is stored as a FlagPair rather than the
        // text itself.
        boolean hasSafetyStyle = LayoutValueReader.hasText(LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{})));
        result.setAttribute(FieldTypeCodes.TYPE_113_OBJ.getKey(), new FlagPair(hasSafetyStyle));
        // Must run before applyPageNumber, whose fallback reads this attribute back as an Integer.
        result.setAttribute(FieldTypeCodes.TYPE_1_INT.getKey(), this.idSequence.next());
        result.setAttribute(FieldTypeCodes.TYPE_0_INT.getKey(), LayoutValueReader.getIntValue(result, context));
        applyPageNumber(context, result);
        applyStyle(result, context);
        applyExtras(result, context);
        return result;
    }

    /**
     * Present text is parsed once, and the same number sets both the scale and the placement line
     * count. Absent text sets only the scale and leaves the line count untouched.
     */
    private static void applyPageNumber(PropertyContext context, LayoutNode item) {
        String pageSizeStyle = LayoutTreeUtils.getTextValue(context, StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(pageSizeStyle)) {
            int pageNum = LayoutTreeUtils.parseInt(pageSizeStyle);
            item.setScale(pageNum);
            item.getPlacement().setLineCount(pageNum);
        } else {
            // Fall back to the generated id assigned in buildOptions.
            item.setScale(((Integer) item.getAttribute(FieldTypeCodes.TYPE_1_INT.getKey())).intValue());
        }
    }

    @Override
    public Object build(PropertyContext context, Object item) {
        // A non-LayoutNode item fails the cast with ClassCastException.
        return buildOptions(context, (LayoutNode) item);
    }
}
