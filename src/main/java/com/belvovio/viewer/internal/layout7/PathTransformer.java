/*
 * Copies MatrixItem groups and passes every point of every segment through one Transform3 with
 * offset (0, 0, -height). Each copy gets a new Matrix2(0, 0, -1) and the value 2. Its level,
 * content, target and segment count, and each segment's closed flag, come from the source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.Transform3;

import java.util.ArrayList;

final class PathTransformer {

    static MatrixItem[] transformAll(MatrixItem[] groups, float height) {
        return transformPaths(groups, height);
    }

    private static MatrixItem[] transformPaths(MatrixItem[] groups, float verticalOffset) {
        ArrayList<MatrixItem> output = new ArrayList<>(groups.length);
        Transform3 t = new Transform3();
        // One transform is shared by all groups and segments. With height 12, every point gets
        // offset (0, 0, -12).
        t.setOffset(0.0, 0.0, -verticalOffset);
        for (int i = 0; i < groups.length; ++i) {
            MatrixItem source = groups[i];
            MatrixItem destination = new MatrixItem(new Matrix2(0.0, 0.0, -1.0), 2, source.getLevel(), source.getContent(), source.getTarget(), source.getCount());
            destination.setTarget(source.getTarget());
            for (int j = 0; j < source.getCount(); ++j) {
                Item ls = source.getSegment(j);
                Item ld = new Item(ls.getCount(), ls.isClosed());
                for (int n = 0; n < ls.getCount(); ++n) {
                    ld.add(t.apply(ls.getSegment(n)));
                }
                destination.add(ld);
            }
            ListUtil.add(output, destination);
        }
        return output.toArray(new MatrixItem[0]);
    }
}
