/*
 * Stores an ink annotation's strokes in the dictionary's InkList entry as flat x,y number arrays
 * and reads them back as arrays of DoublePoint. Every call to getInkList parses the dictionary
 * again and builds new point arrays. createAppearanceOperators turns the strokes into move/line
 * path operators inside a save/restore pair. buildAppearance then sizes the appearance stream to
 * the strokes' extent, padded by the border width and joined with the current rect. When the
 * annotation moves to another page, onPageChanged resets the rect to the new media box, shifts
 * every point and regenerates the appearance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.operators.LineCapOperator;
import com.belvovio.viewer.internal.pdf.operators.LineJoinOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Annotation drawn as free-form ink strokes, each stroke being a list of points.
 */
final public class InkAnnotation extends MarkupAnnotation {
    /**
     * Cap style, starting at 1; value 2 makes createAppearanceOperators emit round cap and join,
     * and any other value emits neither.
     */
    private int lineCap=1;

    /**
     * Reads the cap style from a custom numeric dictionary key and caches it in lineCap; without a
     * dictionary, the key or a numeric value, it returns the last cached value.
     */
    public int getLineCap() {
        if (getDictionary() == null) {
            return lineCap;
        }

        if (getDictionary().hasKey("Aspose_CapStyle")) {
            PdfNumber num = getDictionary().get("Aspose_CapStyle").toNumber();
            if (num != null) {
                lineCap = num.toInt();
            }
        }

        return lineCap;
    }

    InkAnnotation(PdfReference reference, Document2 document) {
        super(reference, document);
        
    }

    /**
     * Seeds all four extremes from the first point, so no sentinel values are needed; for points
     * (3,5) and (1,8) it yields (1,5)-(3,8). With no points it returns (0,0)-(0,0). The InkList
     * entry must exist, since getInkList returns null without it.
     */
    private Rectangle3 calculateBounds() {
        //Ink annotation is a "free form shape", unlike other annotation shapes, so we need to find it's rect ourself
        double minX = 0, minY = 0, maxX = 0, maxY = 0;
        boolean isFirstPoint = true;
        for (DoublePoint[] dots : getInkList()) {
            for (DoublePoint p : dots) {
                if (isFirstPoint) {
                    minX = p.getX();
                    minY = p.getY();
                    maxX = p.getX();
                    maxY = p.getY();
                    isFirstPoint = false;
                } else {
                    minX = MathHelper.min(minX, p.getX());
                    minY = MathHelper.min(minY, p.getY());
                    maxX = MathHelper.max(maxX, p.getX());
                    maxY = MathHelper.max(maxY, p.getY());
                }
            }
        }
        return new Rectangle3(minX, minY, maxX, maxY);
    }

    @Override
    void onPageChanged(Page2 value, Rectangle3 oldMediaBox) {
        // The rect becomes the whole new media box before the points move; buildAppearance later
        // joins the stroke extent with this rect.
        setRect(new Rectangle3(value.getMediaBox().getLowerLeftX(), value.getMediaBox().getLowerLeftY(), value.getMediaBox().getUpperRightX(), value.getMediaBox().getUpperRightY()));
        if (getInkList() == null) {
            refreshAppearance();
            return;
        }
        Rectangle3 bounds = calculateBounds();
        // The offset moves the strokes' lowest corner onto the old media box's lower-left corner:
        // with old corner (0,0) and stroke corner (100,50), every point shifts by (-100,-50).
        double deltX = oldMediaBox.getLowerLeftX() - bounds.getLowerLeftX();
        double deltY = oldMediaBox.getLowerLeftY() - bounds.getLowerLeftY();

        List<DoublePoint[]> points = new GenericList<DoublePoint[]>();
        for (DoublePoint[] dots : getInkList()) {
            DoublePoint[] newDots = new DoublePoint[dots.length];
            int i = 0;
            for (DoublePoint p : dots) {
                newDots[i++] = new DoublePoint(p.getX() + deltX, p.getY() + deltY);
            }
            points.add(newDots);
        }
        // Replaces the stored InkList, so the appearance is then rebuilt from the shifted points.
        setInkList(points);
        refreshAppearance();
    }

    /**
     * Reads the stroke point lists from the InkList entry.
     *
     * @return the strokes, or null when the entry is missing
     */
    public List<DoublePoint[]> getInkList() {
        // A missing entry yields null, and the other methods of this class check for that before
        // iterating.
        if (!getDictionary().hasKey("InkList")) {
            return null;
        }

        List<DoublePoint[]> ret = new ArrayList<DoublePoint[]>();

        PdfObject reference = getDictionary().getEntry("InkList");
        for (PdfObject pointsArrayBase : reference.toArray()) {
            PdfArray pointsArray = pointsArrayBase.toArray();
            // Integer division drops an unpaired trailing number: five numbers give two points and
            // the fifth is ignored.
            int pointCount = pointsArray.size() / 2;

            DoublePoint[] points = new DoublePoint[pointCount];
            for (int i = 0; i < pointCount; i++) {
                points[i] = new DoublePoint(pointsArray.get(2 * i).toNumber().toDouble(),
                        pointsArray.get(2 * i + 1).toNumber().toDouble());
            }
            ret.add(points);
        }
        return ret;
    }

    /**
     * Writes the stroke point lists to the InkList entry; a null list is ignored.
     */
    public void setInkList(List<DoublePoint[]> list) {
        if (list == null) {
            return;
        }

        // Builds one inner array per stroke with x and y alternating, so stroke (1,2),(3,4)
        // becomes [1 2 3 4]; putting it replaces any existing InkList.
        PdfArray reference = new PdfArrayWrapper(getDictionary());
        for (DoublePoint[] points : list) {
            PdfArray pointsArr = new PdfArrayWrapper(getDictionary());
            for (DoublePoint dots : points) {
                pointsArr.add(new PdfReal(dots.getX()));
                pointsArr.add(new PdfReal(dots.getY()));
            }
            reference.add(pointsArr);
        }

        getDictionary().put("InkList", reference);
    }

    @Override
    boolean isAppearanceRequired() {
        // Always true, so an appearance stream is always generated for ink annotations.
        return true;
    }

    @Override
    List<AppearanceElement> createAppearanceOperators(AnnotationBase.AppearanceKey key, AnnotationBase annot) {
        List<AppearanceElement> operatorCollection = new ArrayList<AppearanceElement>();

        // The save/restore pair keeps the colour, width, opacity and cap settings from affecting
        // content drawn after this annotation.
        operatorCollection.add(new SaveStateOperator());

        operatorCollection.add(new RgbColorOperator3(getColor().toRgb()));
        // A width operator is added only when BS is a dictionary whose W is numeric; otherwise the
        // stroke keeps the inherited line width.
        if (getDictionary().hasKey("BS")) {
            if (getDictionary().get("BS").toDictionary() != null) {
                if (getDictionary().get("BS").toDictionary().hasKey("W")) {
                    if (getDictionary().get("BS").toDictionary().get("W").toNumber() != null) {
                        operatorCollection.add(
                                new LineWidthOperator2(
                                        getDictionary().get("BS").toDictionary().get("W").toNumber().toDouble()));
                    }
                }
            }
        }

        if (getOpacity() < 1.0) {
            // Only opacity below 1 selects the graphics state named "opacity"; fully opaque ink
            // adds no state change.
            operatorCollection.add(new SetGraphicsStateOperator("opacity"));
        }

        // Operand 1 means round in the PDF line cap and line join operators, so style 2 gives
        // round ends and corners.
        switch (getLineCap()) {
            case 2:
                operatorCollection.add(new LineCapOperator(1));
                operatorCollection.add(new LineJoinOperator(1));
                break;
            case 1:
            default:
                break;
        }

        if (getInkList() != null) {
            for (DoublePoint[] dots : getInkList()) {
                // A stroke with several points becomes one subpath: a move to the first point,
                // then a line to each later point. An empty stroke adds nothing.
                if (dots.length > 1) {
                    operatorCollection.add(new MoveToOperator(dots[0].getX(), dots[0].getY()));
                    for (long i = 1; i < dots.length; i++) {
                        operatorCollection.add(new LineToOperator(dots[(int) i].getX(), dots[(int) i].getY()));
                    }
                } else if (dots.length == 1) {
                    //if there is a line, containing only one dot, we should represent it as a small line which is hardly visible 
                    //(instead of a point) to be able to see it's form.
                    operatorCollection.add(new MoveToOperator(dots[0].getX(), dots[0].getY()));
                    // A single dot at (10,20) becomes a segment to (11,21), so the stroke still
                    // leaves a mark.
                    operatorCollection.add(new LineToOperator(dots[0].getX() + 1, dots[0].getY() + 1));
                }
            }
        }


        // One stroke operator paints every subpath built above, and it is emitted even when there
        // are no strokes.
        operatorCollection.add(new StrokeOperator());

        operatorCollection.add(new RestoreStateOperator());

        return operatorCollection;
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Ink;
    }

    @Override
    AppearanceStream buildAppearance(String state, AnnotationBase annot) {
        // Starts from the base appearance, then overrides its bounding box and matrix when points
        // exist.
        AppearanceStream result = super.buildAppearance(state, annot);

        // Grows one rectangle point by point, updating its corners in place.
        Rectangle3 boundingBox = null;
        if (getInkList() != null) {
            for (DoublePoint[] dots : getInkList()) {
                for (DoublePoint d : dots) {
                    if (boundingBox == null) {
                        boundingBox = new Rectangle3(d.getX(), d.getY(), d.getX(), d.getY());
                    } else {
                        double lowerLeftX = MathHelper.min(boundingBox.getLowerLeftX(), d.getX());
                        double lowerLeftY = MathHelper.min(boundingBox.getLowerLeftY(), d.getY());
                        double upperRightX = MathHelper.max(boundingBox.getUpperRightX(), d.getX());
                        double upperRightY = MathHelper.max(boundingBox.getUpperRightY(), d.getY());
                        boundingBox.setLowerLeftX(lowerLeftX);
                        boundingBox.setLowerLeftY(lowerLeftY);
                        boundingBox.setUpperRightX(upperRightX);
                        boundingBox.setUpperRightY(upperRightY);
                    }
                }
            }
            // The ink list exists but holds no points, so the base appearance is returned
            // unchanged.
            if (boundingBox == null) {
                return result;
            }

            // Pads each side by the border width so thick strokes are not clipped: points spanning
            // (10,10)-(50,40) with width 2 give (8,8)-(52,42).
            if (getBorderStyle() != null) {
                boundingBox = new Rectangle3(boundingBox.getLowerLeftX() - getBorderStyle().getWidth(),
                        boundingBox.getLowerLeftY() - getBorderStyle().getWidth(),
                        boundingBox.getUpperRightX() + getBorderStyle().getWidth(),
                        boundingBox.getUpperRightY() + getBorderStyle().getWidth());
            }

            // Joining with the current rect means the box never shrinks below it; the result
            // becomes both the stream's BBox and the annotation's rect.
            Rectangle3 bbox = new Rectangle3(MathHelper.min(boundingBox.getLowerLeftX(), getRect().getLowerLeftX()),
                    MathHelper.min(boundingBox.getLowerLeftY(), getRect().getLowerLeftY()),
                    MathHelper.max(boundingBox.getUpperRightX(), getRect().getUpperRightX()),
                    MathHelper.max(boundingBox.getUpperRightY(), getRect().getUpperRightY()));
            result.setBBox(bbox);

            setRect(bbox);

            // Translates the drawing so the box's lower-left corner is the origin: a box starting
            // at (8,8) gives the matrix [1 0 0 1 -8 -8].
            result.setMatrix(new Matrix2(1, 0, 0, 1, -bbox.getLowerLeftX(), -bbox.getLowerLeftY()));
        }
        return result;
    }
}
