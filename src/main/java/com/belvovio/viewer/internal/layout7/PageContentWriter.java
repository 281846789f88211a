/*
 * Turns each region of a finished page into a text annotation carrying its merged bounds, font
 * details and index ranges, and adds it both to the renderer's sink and, wrapped in a
 * DrawingShape, to the canvas. onBegin does nothing, so all work happens in onEnd. Each font name
 * gets a lightened palette color the first time it is seen, remembered for the writer's lifetime
 * so the same font keeps its color.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Page2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.TextAnnotation;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.HashMap;

final class PageContentWriter implements ProcessingListener {
    private PageRenderer context;
    private HashMap<String, DrColor2> fontIndexMap;

    PageContentWriter(PageRenderer renderer) {
        context = renderer;
        fontIndexMap = new HashMap<String, DrColor2>();
    }

    @Override
    public final void onBegin(Page page, DrawingContext d) {
    }

    @Override
    public final void onEnd(Page page, DrawingContext d) throws Exception {
        // The page's BlockInfo index becomes the start of both range strings.
        int index = ((BlockInfo)page.info).getIndex();
        for (RegionLayoutBuilder region : page.getRegions())
        {
            region.getCurrentNode().prepare();
            region.info.reset();

            Page2 regions = region.buildRegions(page);

            // Example: index 3 with font index 7 gives "3-7"; a value of -1 gives an empty string.
            String positions = formatRange(index,
                region.getCurrentNode().getStyle().getProps().getFontIndex());
            String positionends = formatRange(index,
                region.getCurrentNode().getStyle().getProps().getFontEnd());
            String textFontName = region.getCurrentNode().getStyle().getProps().getFontName();

            TextAnnotation ta = new TextAnnotation(
                mergeRanges(regions), regions, textFontName,
                region.getCurrentNode().getStyle().getProps().getFontSize(),
                positions, positionends, fontIndexOf(textFontName),
                region.getCurrentNode().getStyle().getProps().getFontWeight());

            DrawingShape da = new DrawingShape();
            da.setAnnotation(ta);
            context.getSink().add(ta);
            context.getCanvas().addElement((RenderContext2) da);
        }
    }

    private static String formatRange(int start, int length) {
        if (length == -1) {
            return "";
        }
        return StringUtil.format("{0}-{1}", start, length);
    }

    private static BoundsRect mergeRanges(Page2 regions) {
        // Null or empty input yields BoundsRect.EMPTY; otherwise the result is the union of every
        // rectangle.
        if (regions != null && regions.getCount() != 0) {
            BoundsRect rect = regions.getRect(0);
            for (int i = 1; i < regions.getCount(); i++) {
                rect = BoundsRect.union(rect, regions.getRect(i));
            }

            return rect;
        }
        return BoundsRect.EMPTY;
    }

    private DrColor2 fontIndexOf(String textFontName) {
        if (StringUtil.isNullOrEmpty(textFontName)) {
            // Blank names share lightPrimaryColor and are never stored in the map.
            return ColorPalette2.lightPrimaryColor;
        }
        if (fontIndexMap.containsKey(textFontName)) {
            return fontIndexMap.get(textFontName);
        }

        // The map size picks the cyclic color, so the first new font gets color 0, the second
        // color 1, and so on.
        int size = fontIndexMap.size();
        DrColor2 color = ColorPalette2.lighten(ColorPalette2.getCyclicColor(size));
        fontIndexMap.put(textFontName, color);
        return color;
    }
}
