package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;

import java.util.ArrayList;

/**
 * Path transform that pairs each path segment with a copy set to the negated depth.
 */
final class MirrorPathTransform extends PathTransformBase {
    @Override
    public final MatrixItem[] transform(MatrixItem[] source, float depth, Content2 path, Node3 encoder,
                                        int flattening) {
        // The capacity comes from flattening, but only the result array is added.
        ArrayList<MatrixItem> items = new ArrayList<MatrixItem>(flattening);
        // Processing each shape segment:
        MatrixItem[] result = new MatrixItem[source.length];
        // The output keeps one shape per source shape, in the same order.
        for (int i = 0; i < source.length; i++) {
            final MatrixItem sourceShape = source[i];
            // Creating a new shape segment:
            MatrixItem shape = new MatrixItem(new Matrix2(), 8, sourceShape.getLevel(), sourceShape.getContent(),
                    sourceShape.getTarget());
            // Processing each contour:
            for (int j = 0; j < sourceShape.getCount(); j++) {
                // Retrieving a contour:
                Item sourceContour = sourceShape.getSegment(j);
                // Every segment becomes its own two-segment contour. A shape with 2 contours of 3
                // segments gives 6 contours.
                for (int k = 0; k < sourceContour.getCount(); k++) {
                    // Copying a line segment:
                    FontFamily2 sourceLine = (FontFamily2) sourceContour.getSegment(k).getPoint();
                    // Creating a mirror path segment:
                    FontFamily2 line = (FontFamily2) sourceLine.getPoint();
                    // The copy's X is set to the negated depth whatever its original X was.
                    line.setX(-depth);
                    // Pairing both segments in a new contour:
                    Item contour = new Item();
                    contour.add(sourceLine);
                    contour.add(line);
                    shape.add(contour);
                }
            }
            result[i] = shape;
        }
        ListUtil.add(items, result);
        return items.toArray(new MatrixItem[0]);
    }
}
