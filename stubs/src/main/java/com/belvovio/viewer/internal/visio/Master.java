// Stand-in for a class of the bundled engine that cannot compile here: a master (stencil figure) of a diagram (POI's XDGF master).
package com.belvovio.viewer.internal.visio;

import org.apache.poi.xdgf.usermodel.XDGFMaster;
import org.apache.poi.xdgf.usermodel.XDGFShape;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * A master.
 */
public class Master {
    private final String name;
    private final ShapeList shapes;

    Master(final XDGFMaster master) {
        this.name = master.getName();
        List<Shape> list = new ArrayList<>();
        for (XDGFShape shape : master.getContent().getTopLevelShapes()) {
            list.add(new Shape(shape, new AffineTransform()));
        }
        this.shapes = new ShapeList(list);
    }

    /** The master name. */
    public String getName() {
        return this.name;
    }

    /** The top-level shapes of the master. */
    public ShapeList getShapes() {
        return this.shapes;
    }
}
