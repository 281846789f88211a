/*
 * Builds the path geometry of an auto shape from either SVG-style path data or a polygon point
 * list, each sized by a view box. Both public entry points first wipe the shape's existing
 * geometry through clearShapeProperties. They then parse the view box into four integers and store
 * at most one PresetPath as the geometry's path array. The path's width comes from the first and
 * third view-box values, and its height from the second and fourth.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPolygon;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape2;
import com.belvovio.viewer.internal.core.formats.slides.system.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class AutoShapeElements
{
    /**
     * Replaces the shape's geometry with one path taken from the element's path data. The builder
     * argument is not read here.
     */
    public static void addPathElement(AutoShape autoShape, Shape2 pathElementData, StyleCollectionBuilder builder)
    {
        if (autoShape == null) throw new ArgumentNullException3("autoShape");
        if (pathElementData == null) throw new ArgumentNullException3("pathElementData");

        // Clearing first means template rows, formulas, connection points and connectors from an
        // earlier geometry cannot survive alongside the new path.
        clearShapeProperties(autoShape);

        String str = pathElementData.getPathData();

        int i = 0;
        int j = 0;
        int k = 0;
        int m = 0;

        int[] refLx = { 0 };
        int[] refLy = { 0 };
        int[] refRx = { 0 };
        int[] refRy = { 0 };

        // parseQuad writes its four results into the one-element arrays, which are then read back
        // into plain ints.
        CssValueConverter.parseQuad(pathElementData.getViewBox(), refLx, refLy, refRx, refRy);
        i = refLx[0];
        j = refLy[0];
        k = refRx[0];
        m = refRy[0];

        ItemList pathList = new ItemList();

        // With empty path data no path is added, so the geometry ends up with an empty path array
        // rather than null.
        if (str.length() > 0) {
            // Width is abs(k - i) and height is abs(j - m); a view box parsed as 0, 0, 100, 50
            // gives a 100 by 50 path.
            pathList.addItem(new PresetPath(
                    StringUtil.convert(str),
                    MathUtils.absInt((k - i) / 1),
                    MathUtils.absInt((j - m) / 1)));
        }
        autoShape.getGeometry().setPaths((PresetPath[])pathList.toArray(new PresetPath[0]));
    }

    /**
     * Unlike the path case, a polygon always produces exactly one path, even when its point list
     * is empty.
     */
    public static void addPolygonElement(AutoShape shape, DrawPolygon polygonElementData) {
        if (shape == null) throw new ArgumentNullException3("autoShape");
        if (polygonElementData == null) throw new ArgumentNullException3("polygonElementData");

        clearShapeProperties(shape);

        ItemList pathList = new ItemList();

        int ax = 0;
        int ay = 0;
        int bx = 0;
        int by = 0;

        int[] refLx = { 0 };
        int[] refLy = { 0 };
        int[] refRx = { 0 };
        int[] refRy = { 0 };
        CssValueConverter.parseQuad(polygonElementData.getViewBox(), refLx, refLy, refRx, refRy);
        ax = refLx[0];
        ay = refLy[0];
        bx = refRx[0];
        by = refRy[0];

        // The point list is parsed into integer pairs, and the path is sized the same way as in
        // addPathElement: abs(bx - ax) wide and abs(ay - by) high.
        pathList.addItem(new PresetPath(
                CssValueConverter.parseIntPairList(polygonElementData.getPoints()),
                MathUtils.absInt(MathUtils.absInt((bx - ax) / 1)),
                MathUtils.absInt((ay - by) / 1)));

        shape.getGeometry().setPaths((PresetPath[])pathList.toArray(new PresetPath[0]));
    }

    /**
     * Resets every geometry part to an empty or null state and sets the template index to 0;
     * callers replace the null paths right afterwards.
     */
    private static void clearShapeProperties(AutoShape autoShape) {
        autoShape.getGeometry().setTemplateIndex(0);
        autoShape.getGeometry().setRows(new AdjustValue2[0]);
        autoShape.getGeometry().setConnectionPoints((GuideEntry[])null);
        autoShape.getGeometry().setStyles(ShapeContainer.emptySections);
        autoShape.getGeometry().setFormulas(new ShapeFormula[0]);

        autoShape.getGeometry().setPaths((PresetPath[])null);
        autoShape.getGeometry().setLeftConnector((Range[])null);
        autoShape.getGeometry().setRightConnector((Range[])null);
    }
}
