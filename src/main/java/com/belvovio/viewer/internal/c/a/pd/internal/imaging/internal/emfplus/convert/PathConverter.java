/*
 * Converts an EMF+ region record, a tree of nodes, into a Region. Leaf nodes are a rectangle, an
 * outline path or an emptied region. Combining nodes recursively convert their left and right
 * children and join them with union, intersect, xor, exclude or complement. The top-level nodes
 * are intersected one after another into a fresh Region. Recursion goes as deep as the node tree.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionNodeChildren;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionNodePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionNodeRect;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RegionNodeValue;

/**
 * EMF+ region object converter
 */
public class PathConverter {

    /**
     * The nodes are applied in list order, each intersected into the same Region. With an empty
     * node list, the fresh Region is returned untouched.
     */
    public static Region convertPath(RegionData pathData) {
        final Region path = new Region();
        for (RegionNode pathChunk : pathData.getNodes()) {
            path.intersect(convertPathSegment(pathChunk));
        }

        return path;
    }

    private static Region convertPathSegment(RegionNode pathChunk) {
        int type = pathChunk.getType();
        RegionNodeValue data = pathChunk.getData();

        // The data is cast to the class that matches the type code, so a mismatched record throws
        // ClassCastException.
        switch (type) {
            case 0x10000000: {
                RegionNodeRect lstData = (RegionNodeRect) data;
                return new Region(RectangleConverter.convertRectangle(lstData.getRect()));
            }

            case 0x10000001: {
                RegionNodePath pathData = (RegionNodePath) data;
                final GraphicsPath path = OutlineConverter.convertOutline(pathData.getPath());
                return new Region(path);
            }

            case 0x10000002: {
                // Unlike the fallback at the end of this method, this case calls makeEmpty on the
                // new Region before returning it.
                final Region empty = new Region();
                empty.makeEmpty();
                return empty; // empty region
            }

            case 0x00000001:
                return convertPathUnion((RegionNodeChildren) data);
            case 0x00000002:
                return convertPathIntersect((RegionNodeChildren) data);
            case 0x00000003:
                return convertPathXor((RegionNodeChildren) data);
            case 0x00000004:
                return convertPathExclude((RegionNodeChildren) data);
            case 0x00000005:
                return convertPathComplement((RegionNodeChildren) data);
        }

        // An unrecognized type code yields a plain new Region, the same starting state convertPath
        // uses, not an emptied one.
        return new Region();
    }

    /**
     * The left child is converted first and the right one second. The left result is changed in
     * place by union and returned, and the right result is used only as the argument. The four
     * combining helpers below follow the same pattern.
     */
    private static Region convertPathUnion(RegionNodeChildren pathData) {
        RegionNode leftPathChunk = pathData.getLeft();
        RegionNode rightPathChunk = pathData.getRight();

        final Region leftPathSegment = convertPathSegment(leftPathChunk);
        leftPathSegment.union(convertPathSegment(rightPathChunk));

        return leftPathSegment;
    }

    /**
     * Same pattern with intersect: the left region receives the call and the right region is the
     * argument.
     */
    private static Region convertPathIntersect(RegionNodeChildren pathData) {
        RegionNode leftPathChunk = pathData.getLeft();
        RegionNode rightPathChunk = pathData.getRight();

        final Region leftPathSegment = convertPathSegment(leftPathChunk);
        leftPathSegment.intersect(convertPathSegment(rightPathChunk));

        return leftPathSegment;
    }

    /**
     * Same pattern with xor, with the left region as the receiver.
     */
    private static Region convertPathXor(RegionNodeChildren pathData) {
        RegionNode leftPathChunk = pathData.getLeft();
        RegionNode rightPathChunk = pathData.getRight();

        final Region leftPathSegment = convertPathSegment(leftPathChunk);
        leftPathSegment.xor(convertPathSegment(rightPathChunk));

        return leftPathSegment;
    }

    /**
     * Same pattern with exclude. The operand order follows the node's left and right children.
     */
    private static Region convertPathExclude(RegionNodeChildren pathData) {
        RegionNode leftPathChunk = pathData.getLeft();
        RegionNode rightPathChunk = pathData.getRight();

        final Region leftPathSegment = convertPathSegment(leftPathChunk);
        leftPathSegment.exclude(convertPathSegment(rightPathChunk));

        return leftPathSegment;
    }

    /**
     * Same pattern with complement. The left region receives the call and the right region is the
     * argument.
     */
    private static Region convertPathComplement(RegionNodeChildren pathData) {
        RegionNode leftPathChunk = pathData.getLeft();
        RegionNode rightPathChunk = pathData.getRight();

        final Region leftPathSegment = convertPathSegment(leftPathChunk);
        leftPathSegment.complement(convertPathSegment(rightPathChunk));

        return leftPathSegment;
    }
}
