/*
 * Builds a clip geometry from a list of linked region nodes. The first node whose index matches
 * one of four values decides the result: a rectangle from document settings, a path from
 * PathFactory, an empty region or an infinite region. With a non-identity matrix, the rectangle or
 * path is transformed first; a null or identity matrix uses the geometry as it is. A list with no
 * matching node yields a new default DefaultGraphics, and an empty list yields null.
 */
package com.belvovio.viewer.internal.metafile.emfplus;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.nodes.Content2;
import com.belvovio.viewer.internal.drawing.nodes.DocumentSettings;
import com.belvovio.viewer.internal.drawing.nodes.ItemList;
import com.belvovio.viewer.internal.drawing.nodes.Link;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.pathing.GeometryConverter;

public final class RegionConverter {
    public static DefaultGraphics convertRegion(ItemList itemList, Matrix2 matrix) {
        // A null list throws with the parameter name "region", while an empty node array returns
        // null rather than a default geometry.
        if (itemList == null) {
            throw new ArgumentNullException2("region");
        }
        Link[] links = itemList.getItems();
        if (links.length == 0) {
            return null;
        }
        // Both loops below handle the same four cases, so a case added or changed in one must also
        // be made in the other.
        if (matrix != null) {
            if (!matrix.isIdentity()) {
                // the first node of a known type decides the region
                for (int i = 0; i < links.length; i++) {
                    switch (links[i].getIndex()) {
                        case 268435456:
                            // The settings rectangle is converted to a float rectangle, and that
                            // rectangle goes through matrix.transform before being wrapped.
                            FloatRectangle rect1 = GeometryConverter.toRectGeometry(((DocumentSettings) links[i].getTarget()).getSettings());
                            return new DefaultGraphics(matrix.transform(rect1));
                        case 268435457:
                            GraphicsPath graphicsPath = PathFactory.createPath(((Content2) links[i].getTarget()).getContent());
                            // A null path skips the transform, and the null is passed on to
                            // toClipGeometry.
                            if (graphicsPath != null) {
                                graphicsPath.transform(matrix);
                            }
                            return GeometryConverter.toClipGeometry(graphicsPath);
                        case 268435458:
                            // This index produces an explicitly empty region, unlike the plain
                            // default returned when nothing matches.
                            DefaultGraphics defaultGraphics = new DefaultGraphics();
                            defaultGraphics.setEmpty();
                            return defaultGraphics;
                        case 268435459:
                            DefaultGraphics defaultGraphics2 = new DefaultGraphics();
                            defaultGraphics2.setInfinite();
                            return defaultGraphics2;
                        default:
                            break;
                    }
                }
                // Nodes with unmatched indexes are skipped; when none match, a default
                // DefaultGraphics is returned.
                return new DefaultGraphics();
            }
        }
        // A null or identity matrix: the same four cases build geometry without any transform.
        for (int i = 0; i < links.length; i++) {
            switch (links[i].getIndex()) {
                case 268435456:
                    DocumentSettings documentSettings = (DocumentSettings) links[i].getTarget();
                    return new DefaultGraphics(GeometryConverter.toRectGeometry(documentSettings.getSettings()));
                case 268435457:
                    return GeometryConverter.toClipGeometry(PathFactory.createPath(((Content2) links[i].getTarget()).getContent()));
                case 268435458:
                    DefaultGraphics defaultGraphics3 = new DefaultGraphics();
                    defaultGraphics3.setEmpty();
                    return defaultGraphics3;
                case 268435459:
                    DefaultGraphics defaultGraphics4 = new DefaultGraphics();
                    defaultGraphics4.setInfinite();
                    return defaultGraphics4;
                default:
                    break;
            }
        }
        return new DefaultGraphics();
    }
}
