/*
 * Turns an EMF+ region, a tree of nodes, into a RectLayout by recursion. Leaf nodes become a
 * rectangle, a path geometry from TextureConverter, or an emptied layout. Each branch node
 * converts its left child, then combines the right child into that same result in place. Type
 * codes 1 to 5 use intersectWith, unionWith, xorWith, excludeWith and complementWith in that
 * order. Top-level nodes are then unioned together.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegion;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegionNode;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegionNodeChildNodes;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegionNodeData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegionNodePath;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusRegionNodeRect;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusutil.RectangleHelper;

/**
 * <p>
 * Converter from EMF+ Region to RectLayout
 * </p>
 */
public class PathConverter
{
    /**
     * Starts from a fresh layout and unions in each top-level node in array order. With no nodes,
     * the layout is returned as constructed.
     */
    public static RectLayout convertPath(EmfPlusRegion path)
    {
        RectLayout result = new RectLayout();
        final EmfPlusRegionNode[] elements = path.getNodes();
        for (final EmfPlusRegionNode element : elements)
        {
            result.unionWith(convertPathElement(element));
        }

        return result;
    }

    /**
     * Recurses once per tree level, so the depth of the region tree sets the depth of the call
     * stack.
     */
    private static RectLayout convertPathElement(EmfPlusRegionNode element)
    {
        final int type = element.getType();
        final EmfPlusRegionNodeData data = element.getData();

        switch (type)
        {
            // Rectangle leaf: the data is cast to rectangle node data. A mismatched data class
            // raises ClassCastException.
            case 0x10000000:
                final EmfPlusRegionNodeRect colorData = (EmfPlusRegionNodeRect) data;
                return new RectLayout(RectangleHelper.convertRectangle(colorData.getRect()));

            // Path leaf: the path is converted to a geometry by TextureConverter.
            case 0x10000001:
                final EmfPlusRegionNodePath textureData = (EmfPlusRegionNodePath) data;
                return new RectLayout(TextureConverter.convertTexture(textureData.getPath()));

            // This code yields a layout on which makeEmpty has been called, not the
            // default-constructed one.
            case 0x10000002:
                final RectLayout result = new RectLayout();
                result.makeEmpty();
                return result;

            // Codes 1 to 5 expect child-node data holding a left and a right node.
            case 1:
                return convertPathCompose((EmfPlusRegionNodeChildNodes) data);

            case 2:
                return convertPathUnion((EmfPlusRegionNodeChildNodes) data);

            case 3:
                return convertPathIntersection((EmfPlusRegionNodeChildNodes) data);

            case 4:
                return convertPathDifference((EmfPlusRegionNodeChildNodes) data);

            case 5:
                return convertPathExclusion((EmfPlusRegionNodeChildNodes) data);
        }

        // Any other type code gives a default-constructed layout, with no error.
        return new RectLayout();
    }

    /**
     * The left result is changed in place by intersectWith with the right result and then
     * returned.
     */
    private static RectLayout convertPathCompose(EmfPlusRegionNodeChildNodes pair)
    {
        final EmfPlusRegionNode first = pair.getLeft();
        final EmfPlusRegionNode second = pair.getRight();

        final RectLayout result = convertPathElement(first);
        result.intersectWith(convertPathElement(second));
        return result;
    }

    /**
     * The left result is changed in place by unionWith with the right result.
     */
    private static RectLayout convertPathUnion(EmfPlusRegionNodeChildNodes pair)
    {
        final EmfPlusRegionNode first = pair.getLeft();
        final EmfPlusRegionNode second = pair.getRight();

        final RectLayout result = convertPathElement(first);
        result.unionWith(convertPathElement(second));
        return result;
    }

    /**
     * The left result is changed in place by xorWith with the right result.
     */
    private static RectLayout convertPathIntersection(EmfPlusRegionNodeChildNodes pair)
    {
        final EmfPlusRegionNode first = pair.getLeft();
        final EmfPlusRegionNode second = pair.getRight();

        final RectLayout result = convertPathElement(first);
        result.xorWith(convertPathElement(second));
        return result;
    }

    /**
     * The left result is changed in place by excludeWith with the right result, so the order of
     * the two children matters.
     */
    private static RectLayout convertPathDifference(EmfPlusRegionNodeChildNodes pair)
    {
        final EmfPlusRegionNode first = pair.getLeft();
        final EmfPlusRegionNode second = pair.getRight();

        final RectLayout result = convertPathElement(first);
        result.excludeWith(convertPathElement(second));
        return result;
    }

    /**
     * The left result is changed in place by complementWith with the right result, so the order of
     * the two children matters.
     */
    private static RectLayout convertPathExclusion(EmfPlusRegionNodeChildNodes pair)
    {
        final EmfPlusRegionNode first = pair.getLeft();
        final EmfPlusRegionNode second = pair.getRight();

        final RectLayout result = convertPathElement(first);
        result.complementWith(convertPathElement(second));
        return result;
    }
}
