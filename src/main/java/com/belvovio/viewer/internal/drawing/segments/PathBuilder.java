/*
 * Assembles PathData by trimming a path twice. The start shape's processor runs on the input
 * items. The end shape's processor then runs on the curve-converted output of that first pass, and
 * its commands are converted back. A shape type with no processor lets the commands pass through
 * unchanged. The stroke, point and offset of each result are copied into the matching PathData
 * fields.
 */
package com.belvovio.viewer.internal.drawing.segments;

import com.belvovio.viewer.internal.core.render.engine.common.errors.ArgumentException;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathReader;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathData;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.paint.PathBrush;

public class PathBuilder {
    public PathData buildPath(PathReader reader, PathItemList items) {
        PathData path = new PathData();

        PathProcessor.Result start = buildStart(reader, items);
        path.setClipBox(start.stroke);

        // This must follow buildStart, because the end pass consumes the commands the start pass
        // produced.
        PathProcessor.Result end = buildEnd(reader, start.commands);
        path.setOrigin(end.stroke);

        path.setPath(end.commands);
        path.setCenter(start.point);
        path.setStartPoint(start.startOffset);
        path.setEndPoint(end.point);
        path.setControlPoint(end.startOffset);
        return path;
    }

    private PathProcessor.Result buildStart(PathReader reader, PathItemList items) {
        PathBrush startBrush = null;
        // The brush is read only for type 255. An ArgumentException leaves it null, so
        // createSegment returns null and the items pass through as they are.
        if (reader.state().startType() == 255) {
            try {
                startBrush = reader.state().startBrush();
            } catch (ArgumentException e) {
            }
        }
        return buildSegment(reader, reader.state().startType(), startBrush, items);
    }

    private PathProcessor.Result buildEnd(PathReader reader, PathItemList items) {
        PathItemList converted = items.convertCurves();
        PathBrush endBrush = null;
        if (reader.state().endType() == 255) {
            try {
                endBrush = reader.state().endBrush();
            } catch (ArgumentException e) {
            }
        }
        PathProcessor.Result result = buildSegment(reader, reader.state().endType(), endBrush, converted);
        result.commands = result.commands.convertCurves();
        // the end segment is processed on the converted path, so its offset is mirrored back
        if (result.startOffset != null) {
            result.startOffset.setX(-result.startOffset.getX());
            result.startOffset.setY(-result.startOffset.getY());
        }
        return result;
    }

    private PathProcessor.Result buildSegment(PathReader reader, int type, PathBrush brush, PathItemList commands) {
        PathProcessor processor = createSegment(reader, type, brush);
        // Unhandled types yield a Result that holds only the given commands.
        if (processor == null) {
            PathProcessor.Result result = new PathProcessor.Result();
            result.commands = commands;
            return result;
        }
        return processor.resolve(commands);
    }

    private PathProcessor createSegment(PathReader reader, int type, PathBrush brush) {
        // Types 17 through 20 build regular polygon segments. Type 255 with a brush builds an
        // ArcSegment when the brush has a stroke path, and a LineStrokeSolver otherwise.
        if (((type == 20) || (type == 19)) || (type == 18)) {
            return new RegularPolygonSegment(reader, type);
        }
        if (type == 17) {
            return new RegularPolygonSegment(reader, 17);
        }
        // 255 selects a shape defined by a brush
        if ((type == 255) && (brush != null)) {
            if (brush.hasStrokePath()) {
                return new ArcSegment(reader, brush);
            }
            return new LineStrokeSolver(reader, brush);
        }
        return null;
    }
}
