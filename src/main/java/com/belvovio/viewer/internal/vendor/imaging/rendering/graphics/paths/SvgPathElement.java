/*
 * Represents a path element whose geometry is held in its "d" attribute: getPathData and
 * setPathData read and write that attribute, getSegments parses it with PathParser, and getBounds
 * measures those segments with PathBounds. Each getSegments call parses the current attribute
 * again, so a setPathData change shows up in the next getSegments or getBounds.
 */
package com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.paths;

import com.belvovio.viewer.internal.vendor.imaging.rendering.connector.collections.ItemCollection3;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathParser;
import com.belvovio.viewer.internal.fetch.PathSegment;
import com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.render.PathBounds;
import com.belvovio.viewer.internal.svg.style2.ShapeFactory;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;

public class SvgPathElement extends SvgGraphicStyle implements PathSegmentsProvider , ShapeFactory {
    public SvgPathElement()

    {
        this.tagName = "path";

    }

    public final String getPathData() {
        return this.attributes.getAttribute("d");

    }

    public final void setPathData(String value) {
        this.attributes.setAttribute("d", value);

    }


    @Override
    public final ItemCollection3<PathSegment> getSegments(LengthConverter converter, SizeF2 size) {
        // The size argument is not used; the segments depend only on the "d" string and the
        // converter.
        return PathParser.parse(getPathData(), converter);
    }


    @Override
    public final RectangleF2 getBounds(LengthConverter converter, SizeF2 context) {
        return PathBounds.calculate(this.getSegments(converter, context.duplicate())).toRectangleF();
    }
}
