/*
 * Builds the list of PathElements that cover a rectangle with a two-colour gradient, chosen by a
 * shape type and a direction code. Each branch makes LinearGradients whose end points sit on
 * corners, edge midpoints or the diagonal of bounds. It attaches each gradient with setPaint to a
 * rectangle or triangle from PathElement's factory methods and appends the result to the list. Two
 * diagonal splits also add a line between their halves. Zero-sized bounds, or a type or direction
 * with no matching case, give an empty list.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.shapes.ArgbColor;
import java.util.ArrayList;

public class ShapeFactory
{
    /**
     * typeShape 0 to 5 selects the layout. gradientDirection is read as 1 to 3 for types 0, 1, 4
     * and 5, as 1 to 4 for type 3, and is ignored for type 2. Elements come back in the order they
     * were added.
     */
    public static ArrayList buildShapes(ArgbColor from, ArgbColor to, RectangleF2 bounds, int typeShape, int gradientDirection)
    {
        ArrayList shapes = new ArrayList();

        // Only an exact zero width or height stops here; any other value reaches the switch.
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0)
            return shapes;

        LinearGradient gradient = null;
        PathElement shape = null;

        switch (typeShape)
        {
            case 0:
                // Type 0: direction 1 shades the whole rectangle vertically, from top-right down
                // to bottom-right. Direction 2 shades it diagonally from the bottom-left to the
                // top-right corner. Direction 3 splits it along the top-left to bottom-right
                // diagonal.
                switch (gradientDirection)
                {
                    case 1:
                        gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getBottom()), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 2:
                        gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getRight(), bounds.getTop()), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 3:
                        {
                            // Split along the diagonal; each half gets a gradient perpendicular to it
                            double radial = Math.atan2(bounds.getHeight(), bounds.getWidth());
                            // radial is the diagonal's angle, and width*sin²(radial) and that
                            // value times tan(radial) are the offsets from a corner to the foot of
                            // its perpendicular on the diagonal. Example with left 0, top 0, width
                            // 4, height 3: sin is 0.6, so radialWidth = 4*0.36 = 1.44 and
                            // radialHeight = 1.44*0.75 = 1.08.
                            float radialWidth = (float)(bounds.getWidth() * Math.sin(radial) * Math.sin(radial));
                            float radialHeight = (float)(radialWidth * Math
                                .tan(radial));

                            // In that example the gradient runs from (4,0) to (2.56,1.92), the
                            // point on the diagonal from (0,0) to (4,3) nearest the top-right
                            // corner, and it fills the upper-right triangle.
                            gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getRight() - radialWidth, bounds.getBottom() - radialHeight), from, to, 1f);
                            shape = PathElement.createTriangle(bounds.getLocation(), new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getRight(), bounds.getBottom()));
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            // The diagonal itself is added as a separate line element that gets
                            // TextState(to) through setPath instead of a gradient paint, and it
                            // sits in the list between the two triangles.
                            shape = PathElement.createLine(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getTop()));
                            shape.setPath(new TextState(to));
                            ListUtils.add(shapes, shape);

                            // Mirrors the first half: from (0,3) to (1.44,1.08) in the example,
                            // which is the perpendicular foot from the bottom-left corner, filling
                            // the lower-left triangle.
                            gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getLeft() + radialWidth, bounds.getTop() + radialHeight), from, to, 1f);
                            shape = PathElement.createTriangle(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getBottom()), bounds.getLocation());
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                        }
                }
                break;
            case 1:
                // Type 1 uses the other diagonal. Direction 1 shades the whole rectangle from
                // top-left to bottom-right, direction 2 the reverse, and direction 3 splits it
                // along the bottom-left to top-right diagonal.
                switch (gradientDirection)
                {
                    case 1:
                        gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getRight(), bounds.getBottom()), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 2:
                        gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getBottom()), bounds.getLocation(), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 3:
                        {
                            // Split along the diagonal; each half gets a gradient perpendicular to it
                            double radial = Math.atan2(bounds.getHeight(), bounds.getWidth());
                            float radialWidth = (float)(bounds.getWidth() * Math.sin(radial) * Math.sin(radial));
                            float radialHeight = (float)(radialWidth * Math
                                .tan(radial));

                            // Uses the same offsets as type 0 on the other diagonal. With left 0,
                            // top 0, width 4, height 3 the gradient goes from (0,0) to
                            // (1.44,1.92), the nearest point on the line from (0,3) to (4,0), over
                            // the upper-left triangle.
                            gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getLeft() + radialWidth, bounds.getBottom() - radialHeight), from, to, 1f);
                            shape = PathElement.createTriangle(bounds.getLocation(), new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getLeft(), bounds.getBottom()));
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            // The split line from bottom-left to top-right gets TextState(to), as
                            // in type 0.
                            shape = PathElement.createLine(new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getRight(), bounds.getTop()));
                            shape.setPath(new TextState(to));
                            ListUtils.add(shapes, shape);

                            // Runs from the bottom-right corner (4,3) to its foot (2.56,1.08) on
                            // the same diagonal, over the lower-right triangle.
                            gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getRight() - radialWidth, bounds.getTop() + radialHeight), from, to, 1f);
                            shape = PathElement.createTriangle(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getLeft(), bounds.getBottom()));
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                        }
                }
                break;
            case 2:
                {
                    // Type 2 ignores the direction. Four triangles meet at the centre, one per
                    // side, and each is shaded from its outer edge toward the centre, starting at
                    // the to colour and ending at the from colour. Example: bounds 0,0,4,2 give
                    // centre (2,1).
                    PointF2 center = new PointF2((bounds.getLeft() + bounds.getRight()) / 2f, (bounds.getTop() + bounds.getBottom()) / 2f);
                    PointF2 leftTop = new PointF2(bounds.getLeft(), bounds.getTop());
                    PointF2 rightTop = new PointF2(bounds.getRight(), bounds.getTop());
                    PointF2 rightBottom = new PointF2(bounds.getRight(), bounds.getBottom());
                    PointF2 leftBottom = new PointF2(bounds.getLeft(), bounds.getBottom());

                    // Left triangle: shaded horizontally, from x 0 to the centre x of 2 in the
                    // example.
                    gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getTop()), new PointF2(center.getX(), bounds.getTop()), to, from, 1f);

                    shape = PathElement.createTriangle(leftTop, center, leftBottom);
                    shape.setPaint(gradient);
                    ListUtils.add(shapes, shape);

                    // Top triangle: shaded vertically, from the top edge down to the centre y.
                    gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getTop()), new PointF2(bounds.getLeft(), center.getY()), to, from, 1f);

                    shape = PathElement.createTriangle(leftTop, center, rightTop);
                    shape.setPaint(gradient);
                    ListUtils.add(shapes, shape);

                    // Right triangle: shaded horizontally, from the right edge back toward the
                    // centre x.
                    gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(center.getX(), bounds.getTop()), to, from, 1f);

                    shape = PathElement.createTriangle(rightTop, center, rightBottom);
                    shape.setPaint(gradient);
                    ListUtils.add(shapes, shape);

                    // Bottom triangle: shaded vertically, from the bottom edge back toward the
                    // centre y.
                    gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getBottom()), new PointF2(bounds.getRight(), center.getY()), to, from, 1f);

                    shape = PathElement.createTriangle(rightBottom, center, leftBottom);
                    shape.setPaint(gradient);
                    ListUtils.add(shapes, shape);
                    break;
                }
            case 3:
                {
                    PointF2 leftTop = new PointF2(bounds.getLeft(), bounds.getTop());
                    PointF2 rightTop = new PointF2(bounds.getRight(), bounds.getTop());
                    PointF2 rightBottom = new PointF2(bounds.getRight(), bounds.getBottom());
                    PointF2 leftBottom = new PointF2(bounds.getLeft(), bounds.getBottom());
                    // Type 3 splits the rectangle into two triangles along a diagonal, with no
                    // separating line, and shades each half along one edge. Directions 1 and 4
                    // split from top-left to bottom-right; directions 2 and 3 split from top-right
                    // to bottom-left.
                    switch (gradientDirection)
                    {
                        case 1:
                            // Direction 1: the upper-right half shades left to right along the top
                            // edge and the lower-left half shades top to bottom, both from the
                            // from colour to the to colour.
                            gradient = new LinearGradient(leftTop, rightTop, from, to, 1f);

                            shape = PathElement.createTriangle(leftTop, rightTop, rightBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            gradient = new LinearGradient(leftTop, leftBottom, from, to, 1f);

                            shape = PathElement.createTriangle(leftTop, leftBottom, rightBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                        case 2:
                            // Direction 2: the upper-left half shades along the top edge with the
                            // colours swapped, and the lower-right half shades top to bottom with
                            // the colours in order.
                            gradient = new LinearGradient(leftTop, rightTop, to, from, 1f);

                            shape = PathElement.createTriangle(leftTop, rightTop, leftBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            gradient = new LinearGradient(leftTop, leftBottom, from, to, 1f);

                            shape = PathElement.createTriangle(rightTop, leftBottom, rightBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                        case 3:
                            // Direction 3: the upper-left half shades bottom to top, and the
                            // lower-right half shades left to right along the bottom edge.
                            gradient = new LinearGradient(leftBottom, leftTop, from, to, 1f);

                            shape = PathElement.createTriangle(leftTop, rightTop, leftBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            gradient = new LinearGradient(leftBottom, rightBottom, from, to, 1f);
                            shape = PathElement.createTriangle(rightTop, leftBottom, rightBottom);

                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                        case 4:
                            // Direction 4: both halves use swapped colours, the upper-right one
                            // top to bottom along the right edge and the lower-left one left to
                            // right along the bottom edge.
                            gradient = new LinearGradient(rightTop, rightBottom, to, from, 1f);

                            shape = PathElement.createTriangle(leftTop, rightTop, rightBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);

                            gradient = new LinearGradient(leftBottom, rightBottom, to, from, 1f);

                            shape = PathElement.createTriangle(leftTop, leftBottom, rightBottom);
                            shape.setPaint(gradient);
                            ListUtils.add(shapes, shape);
                            break;
                    }
                    break;
                }
            case 4:
                // Type 4 shades vertically along the left edge: direction 1 top to bottom,
                // direction 2 bottom to top, direction 3 in two halves.
                switch (gradientDirection)
                {
                    case 1:
                        gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getLeft(), bounds.getBottom()), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 2:
                        gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getBottom()), bounds.getLocation(), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 3:
                        // Top half: a full-width, half-height rectangle shaded from the top edge
                        // to the midline. Example: top 0 and height 10 give a midline at 5, with
                        // halves 0 to 5 and 5 to 10.
                        gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2f), from, to, 1f);
                        shape = PathElement.createFromRect(new RectangleF2(bounds.getLocation(), new TextSize(bounds.getWidth(), bounds.getHeight() / 2f)));
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);

                        gradient = new LinearGradient(new PointF2(bounds.getLeft(), bounds.getBottom()), new PointF2(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2f), from, to, 1f);
                        // The bottom half starts at the midline and is shaded from the bottom edge
                        // up to it, so the from colour sits at both outer edges and the to colour
                        // meets in the middle.
                        shape = PathElement.createFromRect(new RectangleF2(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2f, bounds.getWidth(), bounds.getHeight() / 2f));
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                }
                break;
            case 5:
                // Type 5 is the horizontal form of type 4, shading along the top edge: direction 1
                // left to right, direction 2 right to left, direction 3 in two halves.
                switch (gradientDirection)
                {
                    case 1:
                        gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getRight(), bounds.getTop()), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 2:
                        gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getTop()), bounds.getLocation(), from, to, 1f);
                        shape = PathElement.createFromRect(bounds);
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                    case 3:
                        // getRight() minus half the width is the centre x. With left 0 and width
                        // 8, the left half spans 0 to 4 and is shaded from x 0 to x 4.
                        gradient = new LinearGradient(bounds.getLocation(), new PointF2(bounds.getRight() - bounds.getWidth() / 2f, bounds.getTop()), from, to, 1f);
                        shape = PathElement.createFromRect(new RectangleF2(bounds.getLeft(), bounds.getTop(), bounds.getWidth() / 2f, bounds.getHeight()));

                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);

                        // In that example the right half spans 4 to 8 and is shaded from the right
                        // edge back to the centre, mirroring the left half.
                        gradient = new LinearGradient(new PointF2(bounds.getRight(), bounds.getTop()), new PointF2(bounds.getRight() - bounds.getWidth() / 2f, bounds.getTop()), from, to, 1f);
                        shape = PathElement.createFromRect(new RectangleF2(bounds.getLeft() + bounds.getWidth() / 2f, bounds.getTop(), bounds.getWidth() / 2f, bounds.getHeight()));
                        shape.setPaint(gradient);
                        ListUtils.add(shapes, shape);
                        break;
                }
                break;
        }
        // The list is returned even when nothing was added, so unhandled combinations yield an
        // empty list rather than null.
        return shapes;
    }
}
