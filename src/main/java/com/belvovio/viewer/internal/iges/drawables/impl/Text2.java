/*
 * Text drawable that turns an origin, angle, width and height into four corner points and reads
 * the corners back by index. The public constructor always sets horizontal orientation and no
 * mirroring. The private constructors copy text, orientation and mirroring from another Text2
 * while taking new points or new properties. Transformed copies keep the entity UID; copies with
 * new properties do not.
 */
package com.belvovio.viewer.internal.iges.drawables.impl;

import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.IText;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.TextMirrioring;
import com.belvovio.viewer.internal.bundled.engine.cad.fileformats.iges.drawables.TextOrientation;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.drawing.visitor.DrawableVisitor;

public class Text2 extends DrawableBase implements IText
{

    private TextOrientation orientation;
    private TextMirrioring mirrioring;
    private String text;

    public TextOrientation getOrientation()
    {
        return orientation;
    }

    public TextMirrioring getMirrioring()
    {
        return mirrioring;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Index 0 is the origin as passed, 1 adds the height vector, 2 adds both vectors, and 3 adds
     * only the width vector.
     */
    public Point3D getOrigin()
    {
        return getAllPoints()[0];
    }

    public Point3D getEndBottomLine()
    {
        return getAllPoints()[3];
    }

    public Point3D getUpperLeft()
    {
        return getAllPoints()[1];
    }

    public Point3D getUpperRight()
    {
        return getAllPoints()[2];
    }

    @Override
    public IDrawable getTransformedDrawable(Point3D[] pointList)
    {
        IDrawable newDrawable = new Text2(this, pointList);
        newDrawable.setEntityUID(getEntityUID());
        return newDrawable;
    }

    @Override
    public IDrawable getNewPropsDrawable(IDrawableProperties parameters)
    {
        return new Text2(parameters, this);
    }

    public Text2(String _text, Point3D origin, double orAngle, double width, double height,
                 IDrawableProperties parameters)
    {
        // The base gets null points, which are filled in below; properties is assigned again even
        // though the base already stored it.
        super(parameters, null);
        text = _text;
        orientation = TextOrientation.Horizontal;
        mirrioring = TextMirrioring.None;
        properties = parameters;
        // the height runs at a right angle (pi / 2) to the text direction
        double HeightX = height * MathOps.cos(orAngle + 1.5707963267948966);
        // Example: angle 0, width 10, height 2 gives a height vector of about (0, 2) and a width
        // vector of (10, 0). The corners are then origin, origin+(0,2), origin+(10,2) and
        // origin+(10,0).
        double HeightY = height * MathOps.sin(orAngle + 1.5707963267948966);
        double WidthX = width * MathOps.cos(orAngle);
        double WidthY = width * MathOps.sin(orAngle);
        // The origin object itself becomes point 0, and all four points take its Z. A null origin
        // throws here.
        points = new Point3D[]{origin, new Point3D(origin.X + HeightX, origin.Y + HeightY, origin.Z),
                new Point3D(HeightX + WidthX + origin.X, HeightY + WidthY + origin.Y, origin.Z),
                new Point3D(origin.X + WidthX, origin.Y + WidthY, origin.Z)
        };
    }

    private Text2(Text2 source, Point3D[] pointList)
    {
        // The points array must hold four entries, since the corner getters read indexes 0 to 3
        // and nothing checks the length.
        super(source.getProperties(), pointList);
        text = source.getText();
        orientation = source.getOrientation();
        mirrioring = source.getMirrioring();
    }

    private Text2(IDrawableProperties parameters, Text2 source)
    {
        // This base constructor shares the source's point array by reference, so both texts use
        // one array.
        super(source, parameters);
        text = source.getText();
        orientation = source.getOrientation();
        mirrioring = source.getMirrioring();
    }

    @Override
    public void accept(DrawableVisitor visitor)
    {
        visitor.visitText(this);
    }
}
