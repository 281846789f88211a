/*
 * Builds an AsyncResult region from an EMF+ region tree. The top-level node list is unioned into
 * one result in list order. Each node carries a type tag that marks it as a rectangle, path or
 * empty leaf, or as one of five operations joining two child nodes. Operation nodes convert both
 * children recursively and combine them in place on the left result, so nesting depth sets the
 * recursion depth.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.ConnectionFilter;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.CategoryList;
import com.belvovio.viewer.internal.c.a.a.c.ba.ChunkRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RecordGroup;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.BaseRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ContainerRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.geometry.RectangleConverter;
import com.belvovio.viewer.internal.imaging.engine.core.common.drawing.AsyncResult;

public class EmfPlusRegions {
    public static AsyncResult convertRegion(RecordGroup regions) {
        AsyncResult region = new AsyncResult();

        // Union each region in the node list

        for (ContainerRecord node : regions.getItems()) {
            AsyncResult nodeRegion = convertNode(node);
            // union changes region in place, so each node's area is added to the running result.
            region.union(nodeRegion);
        }
        return region;

    }

    private static AsyncResult convertNode(ContainerRecord node) {
        // The tag comes from getLength. 0x10000000 means a rectangle, 0x10000001 a path and
        // 0x10000002 an empty region, while 1 to 5 are intersect, union, xor, exclude and
        // complement. An unknown tag gives a default-constructed AsyncResult without the setEmpty
        // call.
        int type = node.getLength();
        BaseRecord content = node.getContent();
        switch (type) {
            // Each cast matches its tag. If the content has a different type, a ClassCastException
            // is thrown.
            case 0x10000000:
                CategoryList cPath = (CategoryList) content;
                return new AsyncResult(RectangleConverter.toRectangle(cPath.getValues()));
            case 0x00000001:
                return intersectRegions((ConnectionFilter) content);
            case 0x00000002:
                return unionRegions((ConnectionFilter) content);
            case 0x10000001:
                ChunkRecord eRegion = (ChunkRecord) content;
                return new AsyncResult(EmfPlusPaths.convertPath(eRegion.getHeader()));
            case 0x00000003:
                return xorRegions((ConnectionFilter) content);
            case 0x00000004:
                return excludeRegions((ConnectionFilter) content);
            case 0x00000005:
                return complementRegions((ConnectionFilter) content);
            case 0x10000002:
                AsyncResult regionEmpty = new AsyncResult();
                regionEmpty.setEmpty();
                return regionEmpty;
            default:
                return new AsyncResult();
        }
    }

    private static AsyncResult intersectRegions(ConnectionFilter ic) {
        ContainerRecord left = ic.getFirst();
        ContainerRecord right = ic.getSecond();
        // The left child is converted before the right one. The intersection is then stored into
        // the left result, which is what this method returns. The four operation methods below
        // follow the same pattern.
        AsyncResult lRegion = convertNode(left);
        AsyncResult rRegion = convertNode(right);
        lRegion.intersect(rRegion);
        return lRegion;
    }

    private static AsyncResult unionRegions(ConnectionFilter u) {
        ContainerRecord left = u.getFirst();
        ContainerRecord right = u.getSecond();
        AsyncResult lRegion = convertNode(left);
        AsyncResult rRegion = convertNode(right);
        lRegion.union(rRegion);
        return lRegion;
    }

    private static AsyncResult xorRegions(ConnectionFilter xr) {
        ContainerRecord left = xr.getFirst();
        ContainerRecord right = xr.getSecond();
        AsyncResult lRegion = convertNode(left);
        AsyncResult rRegion = convertNode(right);
        lRegion.xor(rRegion);
        return lRegion;
    }

    private static AsyncResult excludeRegions(ConnectionFilter ec) {
        ContainerRecord left = ec.getFirst();
        ContainerRecord right = ec.getSecond();
        AsyncResult lRegion = convertNode(left);
        AsyncResult rRegion = convertNode(right);
        // For exclude, the right child's area is removed from the left child's area.
        lRegion.exclude(rRegion);
        return lRegion;
    }

    private static AsyncResult complementRegions(ConnectionFilter cr) {
        ContainerRecord left = cr.getFirst();
        ContainerRecord right = cr.getSecond();
        AsyncResult lRegion = convertNode(left);
        AsyncResult rRegion = convertNode(right);
        lRegion.complement(rRegion);
        return lRegion;
    }
}
