package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Flexbox layout defines how space between/around elements will be distributed along the main axis of their container.
 */
public final class JustifyContent extends EnumHelper {

    static {
        // Values run 0 to 5, and FlexStart holds 0, so a zero value packs items toward the start
        // edge. SpaceBetween, 3, leaves no space at the edges, while SpaceAround, 4, leaves half a
        // gap at each edge. With 60 units of free space and three items, SpaceBetween gives two
        // gaps of 30, and SpaceAround gives gaps of 20 and 10 at each edge.
        register(new SimpleEnumInfo(JustifyContent.class, Integer.class) {
            {
                /**
                 * Flex items are packed flush to each other toward the start edge of the alignment container in the main axis.
                 */
                addConstant("FlexStart", 0L);

                /**
                 * Flex items are packed flush to each other toward the end edge of the alignment container in the main axis.
                 */
                addConstant("FlexEnd", 1L);

                /**
                 * Flex items are packed flush to each other toward the center of the alignment container along the main axis.
                 */
                addConstant("Center", 2L);

                /**
                 * Flex items are evenly distributed in the alignment container along the main axis. The spacing between each pair of
                 * adjacent items is the same. The first item is flush with the main-start edge, and the last item is flush with the
                 * main-end edge.
                 */
                addConstant("SpaceBetween", 3L);

                /**
                 * Flex items are evenly distributed in the alignment container along the main axis. The spacing between each pair
                 * of adjacent items is the same. The empty space before the first and after the last item equals half of the space
                 * between each pair of adjacent items.
                 */
                addConstant("SpaceAround", 4L);

                /**
                 * If the combined size of the alignment subjects is less than the size of the alignment container, any auto-sized
                 * alignment subjects along the relevant axis have (roughly) equal sizes such that they are collectively large
                 * enough to fill the container (while observing the min/max constraints).
                 */
                addConstant("Stretch", 5L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link JustifyContent} class.
     */
    private JustifyContent() {
    }
}
