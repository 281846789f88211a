/*
 * Holds three fixed lookup tables, filled once by the static initializer when the class loads, and
 * exposes them through three static read-only lookups. One table gives each integer id from 1 to
 * 170 a rectangle on a sprite sheet, and getSprite returns that rectangle, or Rectangle2.EMPTY for
 * any other id. The other two tables pair 27 ids from the low range with the ids 144 to 170 in
 * both directions. toLargeId and toSmallId translate through these pairs and pass unmapped ids
 * through unchanged. Nothing writes to the tables after initialization, so callers need no call
 * order beyond class loading, and every id either table holds as a value also has a cell that
 * getSprite can return.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.Dictionary;

/**
 * Package-private, so only code in the same package can reach these lookups; it has no instance
 * fields and every member is static, so all state lives in the three tables.
 */
class ProjectionHelper {
    // Cells of a sprite sheet: 16x16 images laid out on an 18-pixel grid.
    private static final Dictionary<Integer, com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2> spriteRects = new Dictionary<Integer, com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2>();
    /**
     * Maps 27 low ids one to one onto 144 to 170, in ascending order of the target: the first pair
     * added is 28 to 144 and the last is 5 to 170. It is final but assigned in the static block
     * rather than at its declaration, which Java allows because the block assigns it exactly once.
     */
    private static final Dictionary<Integer, Integer> smallToLargeIdMap;
    /**
     * Holds 32 pairs. Because five of its keys share the value 55, it is not one to one, so it
     * could not be rebuilt just by inverting smallToLargeIdMap.
     */
    private static final Dictionary<Integer, Integer> largeToSmallIdMap;

    /**
     * Returns the stored rectangle for any id from 1 to 170, and Rectangle2.EMPTY for everything
     * else, including zero, negative ids and ids above 170. For example, getSprite(147) gives the
     * cell at x 180, y 0, while getSprite(171) gives EMPTY.
     */
    public static com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2 getSprite(int id) {
        // The containsKey test runs before get_Item, so get_Item is only asked for a key that is
        // present. The test and the fetch are two separate lookups, but the table never changes
        // after class loading, so the entry cannot vanish between them.
        return spriteRects.containsKey(id) ? spriteRects.get_Item(id) : com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2.EMPTY;
    }

    // Ids without a mapping are returned unchanged.
    public static int toLargeId(int id) {
        // For a mapped id the result always lies in 144 to 170: toLargeId(3) gives 147. An id that
        // is already large, or that has no large partner such as 26, comes back as it is, so
        // toLargeId(147) is 147. No value of the map is also one of its keys, so a second call
        // changes nothing.
        return smallToLargeIdMap.containsKey(id) ? smallToLargeIdMap.get_Item(id) : id;
    }

    // Ids without a mapping are returned unchanged.
    public static int toSmallId(int id) {
        // Undoes toLargeId for the 27 paired ids: toLargeId(12) is 151 and toSmallId(151) is 12
        // again. The reverse trip fails for 89 to 93: toSmallId(91) gives 55, but toLargeId(55)
        // leaves 55 unchanged because 55 is not a key of smallToLargeIdMap. No value of
        // largeToSmallIdMap is also one of its keys, so repeating the call is a no-op.
        return largeToSmallIdMap.containsKey(id) ? largeToSmallIdMap.get_Item(id) : id;
    }

    static {
        // Entries go in sheet order, left to right and then top to bottom, so a cell's position
        // follows from its place in this list and not from its id. Each rectangle is written out
        // in full, so editing one line moves no other cell. A new cell placed in the next free
        // grid slot, x 180, y 144, stays clear of the existing cells.
        spriteRects.addItem(26, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(129, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(134, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(3, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(28, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(144, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(30, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(145, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(32, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(146, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(147, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(35, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(36, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(29, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(31, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(33, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(37, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(34, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(9, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 0.0F, 16.0F, 16.0F));
        spriteRects.addItem(148, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 0.0F, 16.0F, 16.0F));
        // Second row, at y 18: x wraps back to 0 after twenty cells, the last of which sat at x
        // 342. This row holds the large ids 149 to 152, with 149 right next to its partner 97 and
        // 150 two cells after its partner 94.
        spriteRects.addItem(97, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(149, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(14, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(38, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(94, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(150, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(16, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(12, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(151, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(39, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(102, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(40, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(6, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(152, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(41, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(42, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(43, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(44, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(45, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 18.0F, 16.0F, 16.0F));
        spriteRects.addItem(47, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 18.0F, 16.0F, 16.0F));
        // Third row, at y 36. Ids 89 to 92 sit side by side here at x 198 to 252, in the order 92,
        // 91, 89, 90, while 93 sits in the sixth row; largeToSmallIdMap sends all five to 55.
        spriteRects.addItem(46, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(120, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(128, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(107, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(141, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(138, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(24, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(18, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(118, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(137, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(106, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(92, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(91, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(89, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(90, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(113, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(124, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(1, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(48, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 36.0F, 16.0F, 16.0F));
        spriteRects.addItem(153, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 36.0F, 16.0F, 16.0F));
        // Fourth row, at y 54. The large ids 154 to 159 are spread across it between other cells;
        // 154 and 155 each sit one cell after their partners 50 and 52, while 156's partner 1 is
        // in the row above.
        spriteRects.addItem(50, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(154, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(52, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(155, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(156, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(55, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(56, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(49, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(51, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(53, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(57, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(54, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(7, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(157, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(99, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(158, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(58, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(96, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(159, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 54.0F, 16.0F, 16.0F));
        spriteRects.addItem(59, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 54.0F, 16.0F, 16.0F));
        // Fifth row, at y 72. Cell index 80 lands here, at x = 18 * (80 % 20) = 0 and y = 18 * (80
        // / 20) = 72, which matches the rectangle below.
        spriteRects.addItem(10, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(160, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(60, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(103, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(61, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(4, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(161, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(62, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(63, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(64, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(65, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(66, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(68, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(67, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(142, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(17, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(23, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(125, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(114, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 72.0F, 16.0F, 16.0F));
        spriteRects.addItem(126, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 72.0F, 16.0F, 16.0F));
        // Sixth row, at y 90. It holds none of the large ids 144 to 170; 93, one of the five keys
        // that largeToSmallIdMap sends to 55, is at x 108.
        spriteRects.addItem(21, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(140, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(19, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(109, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(122, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(121, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(93, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(133, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(132, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(108, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(104, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(131, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(112, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(136, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(115, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(105, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(127, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(130, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(22, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 90.0F, 16.0F, 16.0F));
        spriteRects.addItem(111, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 90.0F, 16.0F, 16.0F));
        // Seventh row, at y 108, holding the large ids 162 to 164 at x 54, 288 and 324.
        spriteRects.addItem(15, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(123, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(98, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(162, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(100, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(117, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(135, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(119, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(139, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(25, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(143, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(110, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(20, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(116, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(2, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(69, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(163, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(71, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(164, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 108.0F, 16.0F, 16.0F));
        spriteRects.addItem(73, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 108.0F, 16.0F, 16.0F));
        // Eighth row, at y 126, and the last one with all twenty cells. It holds the large ids 165
        // to 169.
        spriteRects.addItem(165, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(166, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(76, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(77, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(70, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(72, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(74, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(78, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(75, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(8, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(167, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(180.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(27, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(198.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(79, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(216.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(95, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(234.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(168, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(252.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(80, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(270.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(11, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(288.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(169, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(306.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(81, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(324.0F, 126.0F, 16.0F, 16.0F));
        spriteRects.addItem(101, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(342.0F, 126.0F, 16.0F, 16.0F));
        // Ninth row, at y 144. It stops after ten cells, at x 162, so the id count of 170 equals 8
        // full rows of 20 plus 10; 170, the highest large id, sits at x 36.
        spriteRects.addItem(13, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(0.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(5, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(18.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(170, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(36.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(82, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(54.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(83, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(72.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(84, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(90.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(85, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(108.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(86, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(126.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(88, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(144.0F, 144.0F, 16.0F, 16.0F));
        spriteRects.addItem(87, new com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2(162.0F, 144.0F, 16.0F, 16.0F));
        // Assigned here, after spriteRects is already filled, and before any addItem call on it,
        // since that would fail on the still-unassigned field.
        smallToLargeIdMap = new Dictionary<>();
        // Each pair's large id is one more than the previous pair's, so the values run from 144 to
        // 170 with no gaps or repeats, while the keys are in no numeric order. Both ids of every
        // pair have their own cell in spriteRects; for example, 28 is at x 72, y 0 and 144 at x
        // 90, y 0.
        smallToLargeIdMap.addItem(28, 144);
        smallToLargeIdMap.addItem(30, 145);
        smallToLargeIdMap.addItem(32, 146);
        smallToLargeIdMap.addItem(3, 147);
        smallToLargeIdMap.addItem(9, 148);
        smallToLargeIdMap.addItem(97, 149);
        smallToLargeIdMap.addItem(94, 150);
        smallToLargeIdMap.addItem(12, 151);
        smallToLargeIdMap.addItem(6, 152);
        smallToLargeIdMap.addItem(48, 153);
        smallToLargeIdMap.addItem(50, 154);
        smallToLargeIdMap.addItem(52, 155);
        smallToLargeIdMap.addItem(1, 156);
        smallToLargeIdMap.addItem(7, 157);
        smallToLargeIdMap.addItem(99, 158);
        smallToLargeIdMap.addItem(96, 159);
        smallToLargeIdMap.addItem(10, 160);
        smallToLargeIdMap.addItem(4, 161);
        smallToLargeIdMap.addItem(98, 162);
        smallToLargeIdMap.addItem(69, 163);
        smallToLargeIdMap.addItem(71, 164);
        smallToLargeIdMap.addItem(73, 165);
        smallToLargeIdMap.addItem(2, 166);
        smallToLargeIdMap.addItem(8, 167);
        smallToLargeIdMap.addItem(95, 168);
        smallToLargeIdMap.addItem(11, 169);
        // Last pair. Adding a pair here also needs the reversed pair in largeToSmallIdMap and a
        // cell in spriteRects for both ids; otherwise toSmallId or getSprite will not line up with
        // toLargeId for the new id.
        smallToLargeIdMap.addItem(5, 170);
        // Inverse of smallToLargeIdMap, plus ids 89-93 which all fall back to 55.
        largeToSmallIdMap = new Dictionary<>();
        // Each of the first 27 lines reverses the matching line of the block above, in the same
        // order, so the two blocks can be checked line by line: 144 to 28 here matches 28 to 144
        // there.
        largeToSmallIdMap.addItem(144, 28);
        largeToSmallIdMap.addItem(145, 30);
        largeToSmallIdMap.addItem(146, 32);
        largeToSmallIdMap.addItem(147, 3);
        largeToSmallIdMap.addItem(148, 9);
        largeToSmallIdMap.addItem(149, 97);
        largeToSmallIdMap.addItem(150, 94);
        largeToSmallIdMap.addItem(151, 12);
        largeToSmallIdMap.addItem(152, 6);
        largeToSmallIdMap.addItem(153, 48);
        largeToSmallIdMap.addItem(154, 50);
        largeToSmallIdMap.addItem(155, 52);
        largeToSmallIdMap.addItem(156, 1);
        largeToSmallIdMap.addItem(157, 7);
        largeToSmallIdMap.addItem(158, 99);
        largeToSmallIdMap.addItem(159, 96);
        largeToSmallIdMap.addItem(160, 10);
        largeToSmallIdMap.addItem(161, 4);
        largeToSmallIdMap.addItem(162, 98);
        largeToSmallIdMap.addItem(163, 69);
        largeToSmallIdMap.addItem(164, 71);
        largeToSmallIdMap.addItem(165, 73);
        largeToSmallIdMap.addItem(166, 2);
        largeToSmallIdMap.addItem(167, 8);
        largeToSmallIdMap.addItem(168, 95);
        largeToSmallIdMap.addItem(169, 11);
        largeToSmallIdMap.addItem(170, 5);
        // None of 89 to 93 is a value of smallToLargeIdMap, so these keys are reached only when a
        // caller passes such an id to toSmallId directly. Each one then resolves to 55, whose cell
        // is at x 90, y 54.
        largeToSmallIdMap.addItem(89, 55);
        largeToSmallIdMap.addItem(92, 55);
        largeToSmallIdMap.addItem(91, 55);
        largeToSmallIdMap.addItem(90, 55);
        // These five keys are added out of numeric order, as 89, 92, 91, 90, 93. The five keys are
        // distinct and all map to 55, so any insertion order gives the same lookups.
        largeToSmallIdMap.addItem(93, 55);
    }
}
