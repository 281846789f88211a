/*
 * Brings any AWT Shape into one of the package's path wrappers and back out again. toPathShape is
 * the shared entry point, toOutlinedShape routes through it to rebuild a GraphicsPath from
 * extracted points and segment types, and unwrap peels either wrapper down to its GeneralPath.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import com.belvovio.viewer.internal.c.a.s.c.path.PathData;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ShapeConverter {
    
    
    public static BezierPath toPathShape(Shape shape)
    {
        // A null shape gives null; a shape that is already a BezierPath is returned itself, not
        // copied.
        if(shape == null)
            return null;
        if (shape instanceof BezierPath)
            return (BezierPath) shape;
        else if (shape instanceof com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath)
            return ((com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath) shape).getPath();
        else
            return new BezierPath(shape);
    }

    public static GeneralPath getGeneralPath(BezierPath plainShape)
    {
        return plainShape.getPath();
    }

    public static com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath toOutlinedShape(Shape shape) {
        final BezierPath shape1 = toPathShape(shape);
        PathData data = new PathData(shape1);
        return new com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath(data.getPoints(), data.getTypes());
    }


    public static Shape unwrap(Shape shape){
        if(shape instanceof BezierPath)
            return getGeneralPath((BezierPath) shape);
        else if(shape instanceof com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath)
            return getGeneralPath(((com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath)shape).getPath());
        // Null and every other Shape type fall through here unchanged.
        return shape;

    }
    
}
