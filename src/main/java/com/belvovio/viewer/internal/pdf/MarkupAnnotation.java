/*
 * Supplies the shared behaviour of markup annotations: a /CreationDate filled in when a loaded
 * object lacks one, the /T title whose setter regenerates the appearance, rich contents under /RC,
 * /CA opacity, and the path operators for line-ending shapes. createShape maps an integer code to
 * a square, circle, diamond or one of several arrow forms. Every shape is scaled from getBaseSize,
 * which is twice the border width or 2 without a border style, and ends with a stroke. Arrow forms
 * rotate the start-to-end direction by two angles to place their barb tips.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.operators.ClosePath;
import com.belvovio.viewer.internal.pdf.operators.CurveTo;
import com.belvovio.viewer.internal.c.a.pd.operators.LineTo;
import com.belvovio.viewer.internal.c.a.pd.operators.MoveTo;
import com.belvovio.viewer.internal.c.a.pd.operators.SetDash;
import com.belvovio.viewer.internal.c.a.pd.operators.Stroke;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptHost;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;

import java.util.logging.Logger;

/** 
 Represents a markup annotation.
*/
public abstract class MarkupAnnotation extends AnnotationBase implements ScriptHost
{
    
    private static final Logger LOGGER = Diagnostics.createLogger(MarkupAnnotation.class.getName());
		
    /**
     * Only fills a missing key, so a date already in a loaded object is kept; the time is
     * text-encoded before it is wrapped in a PdfString, and a null dictionary is skipped.
     */
    private void ensureCreationDate() {
        // If the dictionary has no creation date yet,
        // set it to the current time.
        if (this.getDictionary() != null && !this.getDictionary().containsKey("CreationDate"))
        {
            String val = ByteStreamHelper.encodeText(DateTime.now().toPdfString());
            this.getDictionary().put("CreationDate", new PdfString(this.getAnnotationObject(), val));
        }
    }
    
    MarkupAnnotation(PdfReference objRef, Document2 container) {
        super(objRef, container);
        ensureCreationDate();
    }
    
    private String text = null;
    
    /**
     * Initializes a new instance of the MarkupAnnotation class.
     */
    public MarkupAnnotation() {
        
    }
    
    @Override
    public String getTitle() {
        return ByteStreamHelper.getString(getDictionary(), "T");
    }
    
    @Override
    public void setTitle(String value) {
        // Null is stored as an empty /T string, so the key stays present.
        value = value == null ? StringHelper.Empty : value;
        getDictionary().set("T", new PdfString(this.getAnnotationObject(), value));
        // The appearance is rebuilt from the new title on every set.
        this.regenerateAppearance(this);
    }
    
    /**
     * Gets the rich-text contents of the annotation.
     * @return the rich-text contents, or null if there are none
     */
    public String getRichContents() {
        // A reference under /RC is read as a string. An array is read through a line reader, and
        // its lines are returned joined by line feeds. Any other type, or no /RC at all, gives null.
        if (getDictionary().containsKey("RC")) {
            if (getDictionary().getOrDefault("RC") instanceof EngineReference) {
                return ByteStreamHelper.getString(getDictionary(), "RC");
            }
            else if (getDictionary().getOrDefault("RC") instanceof Array2) {
                LineReader reader = new LineReader(ByteStreamHelper.getArray(getDictionary(), "RC"));
                try {
                    // The first line seeds the builder so no line feed leads the result; if the
                    // first read returns null, null is returned.
                    String line = reader.readLine();
                    if (line != null) {
                        StringBuilder sb = new StringBuilder(line);
                        String next;
                        while ((next = reader.readLine()) != null) {
                            sb.append('\n').append(next);
                        }
                        line = sb.toString();
                    }
                    return line;
                }
                finally {
                    // The reader is disposed even when reading throws.
                    if (reader != null) {
                        reader.dispose();
                    }
                }
            }
        }
        
        return null;
    }
    
    public double getOpacity() {
        // Defaults to 1.0, fully opaque, when /CA is absent.
        return ByteStreamHelper.getNumber(getDictionary(), "CA", 1.0);
    }
    
    /**
     * Scales the start-to-end direction to 4.5 times the base size, then rotates it clockwise by
     * each angle to get two barb offsets from start. The path runs from the long tip to start to
     * the short tip, and back to the long tip when isWide. Equal start and end make diffn 0 and
     * every offset NaN.
     */
    final Enumerable<AppearanceElement> createArrowShape(DoublePoint start, DoublePoint end, double startAngle, double endAngle, boolean isWide) {
        GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();
        double radStartAngle = Math.PI * startAngle / 180.0;
        double radEndAngle = Math.PI * endAngle / 180.0;
        double diffx = end.getX() - start.getX();
        double diffy  = end.getY() - start.getY(); 
        double diffn = MathHelper.sqrt(diffx * diffx + diffy * diffy);
        // Base size 2 gives barbs 9 long; for start (0,0), end (10,0) and angle 30, the rotated
        // offset is (9 cos 30, -9 sin 30), about (7.79, -4.5).
        double size = getBaseSize() * 4.5;
        double sizex = size * diffx / diffn;
        double sizey = size * diffy / diffn;
        double shortx = sizex * MathHelper.cos(radStartAngle) + sizey * MathHelper.sin(radStartAngle);
        double shorty = -sizex * MathHelper.sin(radStartAngle) + sizey * MathHelper.cos(radStartAngle);
        double longx = sizex * MathHelper.cos(radEndAngle) + sizey * MathHelper.sin(radEndAngle);
        double longy = -sizex * MathHelper.sin(radEndAngle) + sizey * MathHelper.cos(radEndAngle);

        if (getBorderStyle() != null && getBorderStyle().getDash() != null) {
            // The border dash, when set, is applied before the path so the barbs are stroked
            // dashed.
            ops.add(new SetDash(new int[] {getBorderStyle().getDash().getOn(), getBorderStyle().getDash().getOff()}, 0));
        }
        final AppearanceElement pt1 = new MoveTo(start.getX() + longx, start.getY() + longy);
        ops.add(pt1);
        final AppearanceElement pt2 = new LineTo(start.getX(), start.getY());
        ops.add(pt2);
        final AppearanceElement pt3 = new LineTo(start.getX() + shortx, start.getY() + shorty);
        ops.add(pt3);
        if (isWide) {
            final AppearanceElement pt4 = new LineTo(start.getX() + longx, start.getY() + longy);
            ops.add(pt4);			
        }
        ops.add(new Stroke());
        
        return ops;
    }
    
    final Enumerable<AppearanceElement> createOpenArrow(DoublePoint start, DoublePoint end) {
        // Angles -60 and 120 give offsets (4.5, 7.79) and (-4.5, -7.79) in the 9-long example:
        // opposite points, so the path is one straight stroke through start at 60 degrees to the
        // line.
        return createArrowShape(start, end, -60.0, 120.0, false);
    }

    final Enumerable<AppearanceElement> createClosedArrow(DoublePoint start, DoublePoint end) {
        // Angles 90 and -90 give offsets (0, -9) and (0, 9) in the example, a bar across the line
        // through start.
        return createArrowShape(start, end, 90.0, -90.0, false);
    }

    final double getBaseSize() {
        int size = 2;

        if (getBorderStyle() != null) {
            // getWidth is an int here, so the base size is even: border width 3 gives 6.
            size = getBorderStyle().getWidth() * 2;
        }

        return size;
    }

    final Enumerable<AppearanceElement> createWideOpenArrow(DoublePoint start, DoublePoint end, boolean isWide) {
        // Angles 150 and -150 give (-7.79, -4.5) and (-7.79, 4.5) in the example, barbs behind
        // start pointing away from end; isWide joins the tips into a triangle.
        return createArrowShape(start, end, 150.0, -150.0, isWide);
    }

    final Enumerable<AppearanceElement> createNarrowOpenArrow(DoublePoint start, DoublePoint end, boolean isWide) {
        // Angles 30 and -30 give (7.79, -4.5) and (7.79, 4.5) in the example, barbs pointing
        // toward end.
        return createArrowShape(start, end, 30.0, -30.0, isWide);
    }

    final Enumerable<AppearanceElement> createSquare(DoublePoint start) {
        GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();
        
        // The half-side is 1.5 times the base size: base 2 gives a 6-by-6 square centred on start.
        double size = getBaseSize() * 1.5;
        final AppearanceElement pt1 = new MoveTo(start.getX() - size, start.getY() - size);
        ops.add(pt1);
        final AppearanceElement pt2 = new LineTo(start.getX() + size, start.getY() - size);
        ops.add(pt2);
        final AppearanceElement pt3 = new LineTo(start.getX() + size, start.getY() + size);
        ops.add(pt3);
        final AppearanceElement pt4 = new LineTo(start.getX() - size, start.getY() + size);
        ops.add(pt4);
        final AppearanceElement pt5 = new LineTo(start.getX() - size, start.getY() - size);
        ops.add(pt5);
        
        ops.add(new ClosePath());
        ops.add(new Stroke());

        return ops;
    }

    final Enumerable<AppearanceElement> createDiamond(DoublePoint start) {
        GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();
        
        // Vertices lie one base size from start on each axis: base 2 gives a diamond 4 wide and 4
        // high.
        double size = getBaseSize();
        final AppearanceElement pt1 = new MoveTo(start.getX() - size, start.getY());
        ops.add(pt1);
        final AppearanceElement pt2 = new LineTo(start.getX(), start.getY() + size);
        ops.add(pt2);
        final AppearanceElement pt3 = new LineTo(start.getX() + size, start.getY());
        ops.add(pt3);
        final AppearanceElement pt4 = new LineTo(start.getX(), start.getY() - size);
        ops.add(pt4);
        final AppearanceElement pt5 = new LineTo(start.getX() - size, start.getY());
        ops.add(pt5);
        ops.add(new ClosePath());
        ops.add(new Stroke());
        
        return ops;
    }

    final Enumerable<AppearanceElement> createCircle(DoublePoint start) {
        GenericList<AppearanceElement> ops = new GenericList<AppearanceElement>();

        // Bezier control point distance for a quarter circle
        double factor = 4.0 / 3.0 * (MathHelper.sqrt(2.0) - 1.0);
        double x = start.getX();
        double y = start.getY();
        // Radius matches the square's half-side, so base 2 gives a circle 6 across.
        double radius = getBaseSize() * 1.5;
        double deltaX = radius;
        double deltaY = radius;
        double ratio = deltaY / deltaX;
        // Starts at the rightmost point and draws four quarter arcs counter-clockwise through top,
        // left and bottom back to it; each arc's control points sit on the end tangents, factor
        // times the radius from each end.
        final AppearanceElement pt1 = new MoveTo(x + deltaX, y);
        ops.add(pt1);
        double cp1x = x + deltaX;
        double cp1y = y + deltaY * factor;
        double desx = x;
        double desy = y + deltaY;
        double cp2x = desx + deltaX * factor;
        double cp2y = desy;
        ops.add(new CurveTo(cp1x, cp1y, cp2x, cp2y, desx, desy));
        cp1x = desx - deltaX * factor;
        cp1y = desy;
        desx = x - deltaX;
        desy = y;
        cp2x = desx;
        cp2y = desy + deltaY * factor;
        ops.add(new CurveTo(cp1x, cp1y, cp2x, cp2y, desx, desy));
        cp1x = desx;
        cp1y = desy - deltaY * factor;
        desx = x;
        desy = y - deltaY;
        cp2x = desx - deltaX * factor;
        cp2y = desy;
        ops.add(new CurveTo(cp1x, cp1y, cp2x, cp2y, desx, desy));
        cp1x = desx + deltaX * factor;
        cp1y = desy;
        desx = x + deltaX;
        desy = y;
        cp2x = desx;
        cp2y = desy - deltaY * factor;
        ops.add(new CurveTo(cp1x, cp1y, cp2x, cp2y, desx, desy));
        
        ops.add(new ClosePath());
        ops.add(new Stroke());

        return ops;
    }

    /**
     * Creates the operators drawing the given end shape at the start point.
     * @param start the point the shape is drawn at
     * @param end the point giving the direction of arrow shapes
     * @param shape the shape code
     * @return the operators; empty for an unknown shape code
     */
    final Enumerable<AppearanceElement> createShape(DoublePoint start, DoublePoint end, int shape) {
        Enumerable<AppearanceElement> ops = null;

        switch(shape)
        {
            // Codes 4 and 5, and 7 and 8, differ only in whether the arrow tips are joined.
            case 1:
                ops = createSquare(start);
                break;
            case 2:
                ops = createCircle(start);
                break;
            case 3:
                ops = createDiamond(start);
                break;
            case 4:
                ops = createNarrowOpenArrow(start, end, false);
                break;
            case 5:
                ops = createNarrowOpenArrow(start, end, true);
                break;
            case 6:
                ops = createClosedArrow(start, end);
                break;
            case 7:
                ops = createWideOpenArrow(start, end, false);
                break;
            case 8:
                ops = createWideOpenArrow(start, end, true);
                break;
            case 9:
                ops = createOpenArrow(start, end);
                break;
            default:
                // Unknown codes, 0 included, yield an empty list, so the result is never null.
                ops = new GenericList<AppearanceElement>();
                break;
        }

        return ops;
    }
}
