/*
 * Rebuilds a Region as a DefaultGraphics by replaying its items as commands: getLength picks the
 * command and getValue holds its argument. convertPath seeds the result from the first item and
 * feeds each later item through applyPathCommand. applyPathCommand calls back into convertPath
 * when an argument is itself a Region. Two commands replace the target instead of changing it, so
 * callers must keep the value applyPathCommand returns.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.core.imaging.codepages.engine.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionItem;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;

public final class PathConverter {
    /**
     * A null region gives null. A non-null region always gives a non-null result, even when it has
     * no items.
     */
    public static DefaultGraphics convertPath(Region region) {
        DefaultGraphics graphics = null;
        if (region != null) {
            RegionItem[] items = region.getItems();
            // the first item may seed the result with a path or a rectangle
            if (items.length > 0) {
                if (items[0].getLength() == 3) {
                    GraphicsPath path = (GraphicsPath) items[0].getValue();
                    graphics = new DefaultGraphics(ShapeConverter2.convertPage(path));
                } else if (items[0].getLength() == 4) {
                    RectangleF2 rect = TypeHelper.castTo(items[0].getValue(), RectangleF2.class);
                    graphics = new DefaultGraphics(RectangleConverter.toRectF(rect));
                }
            }

            // With no items, or a first item coded other than 3 or 4, the result starts as an
            // empty DefaultGraphics.
            if (graphics == null) {
                graphics = new DefaultGraphics();
            }

            // The loop starts at 1 because the seeding step has already handled item 0.
            // Reassigning graphics keeps any replacement made by codes 3 and 4. Example: items
            // coded 4, 0, 11 build the graphics from the rectangle, add the path, then call
            // beginFigure.
            for (int i = 1; i < items.length; ++i) {
                graphics = applyPathCommand(items[i], graphics);
            }
        }
        return graphics;
    }

    /**
     * Returns the graphics that later items should use. That is the same object for most codes, a
     * fresh one for 3 and 4, and target untouched for a code outside 0 to 19. The value must have
     * the type its code expects; the plain casts throw ClassCastException otherwise.
     */
    public static DefaultGraphics applyPathCommand(RegionItem item, DefaultGraphics target) {
        RectangleF2 rectangleF2;
        RectangleF2 rectF;
        switch (item.getLength()) {
            case 0:
                target.addPath(ShapeConverter2.convertPage((GraphicsPath) item.getValue()));
                break;
            case 1:
                rectF = TypeHelper.castTo(item.getValue(), RectangleF2.class);
                target.addRectangle(RectangleConverter.toRectF(rectF));
                break;
            case 2:
                // Codes 2, 5, 10, 16 and 19 carry a nested Region, which is converted recursively.
                // A null nested region becomes null, and that null is passed on.
                target.addRegion(PathConverter.convertPath((Region) item.getValue()));
                break;
            case 3:
                GraphicsPath graphicsPath = (GraphicsPath) item.getValue();
                target = new DefaultGraphics(ShapeConverter2.convertPage(graphicsPath));
                break;
            case 4:
                rectangleF2 = TypeHelper.castTo(item.getValue(), RectangleF2.class);
                target = new DefaultGraphics(RectangleConverter.toRectF(rectangleF2));
                break;
            case 5:
                target.addPath(PathConverter.convertPath((Region) item.getValue()));
                break;
            case 6:
                target.setBrushPath(ShapeConverter2.convertPage((GraphicsPath) item.getValue()));
                break;
            case 7:
                target.setBrushRect(RectangleConverter.toRectF(TypeHelper.<RectangleF2>castTo(item.getValue(), RectangleF2.class)));
                break;
            case 8:
                target.setPenPath(ShapeConverter2.convertPage((GraphicsPath) item.getValue()));
                break;
            case 9:
                target.setPenRect(RectangleConverter.toRectF(TypeHelper.<RectangleF2>castTo(item.getValue(), RectangleF2.class)));
                break;
            case 10:
                target.setBrushPath(PathConverter.convertPath((Region) item.getValue()));
                break;
            case 11:
                target.beginFigure();
                break;
            case 12:
                target.endFigure();
                break;
            case 13:
                // The value is read as a ColorValue holding six matrix components, which
                // StyleConverter2 turns into an AffineMatrix.
                target.setTransform(StyleConverter2.convertStyle((ColorValue) item.getValue()));
                break;
            case 14:
                target.setClipPath(ShapeConverter2.convertPage((GraphicsPath) item.getValue()));
                break;
            case 15:
                target.setClipRect(RectangleConverter.toRectF(TypeHelper.<RectangleF2>castTo(item.getValue(), RectangleF2.class)));
                break;
            case 16:
                target.setPenPath(PathConverter.convertPath((Region) item.getValue()));
                break;
            case 17:
                target.setTransformPath(ShapeConverter2.convertPage((GraphicsPath) item.getValue()));
                break;
            case 18:
                target.setRect(RectangleConverter.toRectF(TypeHelper.<RectangleF2>castTo(item.getValue(), RectangleF2.class)));
                break;
            case 19:
                target.setClipPath(PathConverter.convertPath((Region) item.getValue()));
                break;
        }
        return target;
    }
}
