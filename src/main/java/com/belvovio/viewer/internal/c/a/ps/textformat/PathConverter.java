/*
 * Builds a RectLayout from a list of segments held in an ArrayStorage, where each segment has an
 * integer type and a value. The first segment may seed the layout. Each later segment with a known
 * type is dispatched, in list order, to an add, append, prepend, insert, wrap, grouping or
 * transform call. Path, rectangle and matrix values go through their shared converters, and values
 * that are themselves ArrayStorage are converted by recursive calls to this method.
 */
package com.belvovio.viewer.internal.c.a.ps.textformat;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.Matrix;
import com.belvovio.viewer.internal.drawing7.RectangleF;
import com.belvovio.viewer.internal.drawing7.internal.binary.PathDataSegment;
import com.belvovio.viewer.internal.drawing7.internal.graphics.RectLayout;
import com.belvovio.viewer.internal.drawing7.internal.graphics2.GraphicsPathConverter;
import com.belvovio.viewer.internal.drawing7.internal.graphics2.MatrixTransformConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.RectangleConverter;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;

/**
 * Path converter.
 *
 */
public final class PathConverter {

    /**
     * Convert low level graphics path to inner format path.
     *
     * @param path Graphics path in low level representation.
     * @return Path in internal format.
     */
    public static RectLayout convert(ArrayStorage path) {
        // A null storage returns null, while a non-null one always yields a layout, at least an
        // empty one.
        RectLayout layout = null;
        if (path != null) {
            PathDataSegment[] segments = path.getSegments();
            if (segments.length > 0) {
                // The first segment may seed the layout with a path (3) or a rectangle (4).
                if (segments[0].getType() == 3) {
                    GraphicsPath gp = (GraphicsPath) segments[0].getValue();
                    layout = new RectLayout(GraphicsPathConverter.convertPath(gp));
                } else if (segments[0].getType() == 4) {
                    RectangleF rect = TypeHelper.unbox(segments[0].getValue(), RectangleF.class);
                    layout = new RectLayout(RectangleConverter.convertRectangleF(rect));
                }
            }

            // Reached with an empty segment list, or with a first segment whose type is neither 3
            // nor 4, and gives an empty layout.
            if (layout == null) {
                layout = new RectLayout();
            }

            // Starts at 1 because index 0 was only considered as the seed above.
            for (int i = 1; i < segments.length; i++) {
                PathDataSegment segment = segments[i];
                // The direct casts below throw ClassCastException when a segment's value is not of
                // the class its type expects.
                switch (segment.getType()) {
                    case 0:
                        layout.add(GraphicsPathConverter.convertPath(
                                (GraphicsPath) segment.getValue()));
                        break;

                    case 1:
                        layout.add(RectangleConverter.convertRectangleF(
                                TypeHelper.unbox(segment.getValue(), RectangleF.class)));
                        break;

                    case 2:
                        // Nested storage is converted recursively, so the nesting depth of the
                        // source sets the recursion depth; a null nested value converts to null
                        // before it is passed on.
                        layout.add(convert((ArrayStorage) segment.getValue()));
                        break;

                    case 5:
                        layout.append(convert((ArrayStorage) segment.getValue()));
                        break;

                    case 6:
                        layout.append(GraphicsPathConverter.convertPath(
                                (GraphicsPath) segment.getValue()));
                        break;

                    case 7:
                        layout.append(RectangleConverter.convertRectangleF(
                                TypeHelper.unbox(segment.getValue(), RectangleF.class)));
                        break;

                    case 8:
                        layout.prepend(GraphicsPathConverter.convertPath(
                                (GraphicsPath) segment.getValue()));
                        break;

                    case 9:
                        layout.prepend(RectangleConverter.convertRectangleF(
                                TypeHelper.unbox(segment.getValue(), RectangleF.class)));
                        break;

                    case 10:
                        layout.prepend(convert((ArrayStorage) segment.getValue()));
                        break;

                    case 11:
                        // Group markers are forwarded in sequence order, so groups open and close
                        // at the positions where the source lists them.
                        layout.startGroup();
                        break;

                    case 12:
                        layout.endGroup();
                        break;

                    case 13:
                        // The transform is applied at its place in the sequence, between the
                        // segments before it and those after it.
                        layout.transform(MatrixTransformConverter.convertMatrix((Matrix) segment.getValue()));
                        break;

                    case 14:
                        layout.insertPath(GraphicsPathConverter.convertPath(
                                (GraphicsPath) segment.getValue()));
                        break;

                    case 15:
                        layout.insertRectangle(RectangleConverter.convertRectangleF(
                                TypeHelper.unbox(segment.getValue(), RectangleF.class)));
                        break;

                    case 16:
                        layout.insertLayout(convert((ArrayStorage) segment.getValue()));
                        break;

                    case 17:
                        layout.wrapPath(GraphicsPathConverter.convertPath(
                                (GraphicsPath) segment.getValue()));
                        break;

                    case 18:
                        layout.wrapRectangle(RectangleConverter.convertRectangleF(
                                TypeHelper.unbox(segment.getValue(), RectangleF.class)));
                        break;

                    case 19:
                        layout.wrapLayout(convert((ArrayStorage) segment.getValue()));
                        break;

                    // Segments of unknown types are skipped without error.
                    default:
                        break;
                }
            }
        }
        return layout;
    }
}
