/*
 * Maps a colour to the nearest entry of a fixed palette and returns that entry's index. The
 * constructor sorts the palette indices by a weighted brightness key into an array for binary
 * search; entries with equal keys are adjacent and linked in a ring. findNearest searches for the
 * colour's key. On an exact match it picks the closest RGB entry in that ring; otherwise it takes
 * the entry with the nearest key. Alpha is ignored throughout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PaletteQuantizer {
    // Sorted by a weighted brightness key; entries sharing a key are linked in a ring.
    private final Node2[] nodes;
    /**
     * This is the caller's array itself, not a copy, because assigning an array does not duplicate
     * it. findNearest reads colours from it by node index.
     */
    private final int[] palette;

    public PaletteQuantizer(int[] entries) {
        if (entries == null)
            throw new ArgumentNullException2("entries");

        if (entries.length == 0)
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");

        GenericList<Node2> list = new GenericList<Node2>();
        // Records whether a key-0 entry (RGB black) has been kept. Later key-0 entries are not
        // inserted at all, so their indices are never returned.
        boolean rebell = false;

        for (int i = 0; i < entries.length; i++) {
            int argb = entries[i];

            // Red, green and blue are weighted 30, 59 and 11 out of 100. Pure red gives 7650, and
            // the maximum, white, is 25500, which fits in a short.
            short key = (short) (
                    ((argb >> 16) & 0xFF) * 30 +
                            ((argb >> 8) & 0xFF) * 59 +
                            (argb & 0xFF) * 11);

            Node2 node = new Node2();
            node.key = key;
            node.index = i;

            rebell = insertNode(list, node, rebell);
        }

        this.nodes = list.toArray(new Node2[0]);
        this.palette = entries;
    }

    public int findNearest(int argb) {
        int red = ((argb >> 16) & 0xFF);
        int green = ((argb >> 8) & 0xFF);
        int blue = ((argb >> 0) & 0xFF);

        short key = (short) (red * 30 + green * 59 + blue * 11);
        int index = -1;

        int upper = nodes.length;
        int lower = 0;

        while (upper != lower) {
            int middle = (upper + lower) / 2;
            Node2 node = nodes[middle];

            if (key == node.key) {
                // Several entries share this key, so the ring is walked once, keeping the first
                // entry with the smallest sum of absolute RGB differences.
                if (node.next != node) {
                    Node2 current = node;

                    int distance = 255 + 255 + 255;

                    do {
                        int color = palette[current.index];

                        int difference = MathHelper.abs(((color >> 16) & 0xFF) - red)
                                + MathHelper.abs(((color >> 8) & 0xFF) - green)
                                + MathHelper.abs((color & 0xFF) - blue);

                        if (difference < distance) {
                            distance = difference;
                            index = current.index;
                        }

                        // The stop test compares successors, so the loop ends after visiting the
                        // node just before the start, which covers each ring member exactly once.
                        current = current.next;
                    } while (current.next != node.next);
                } else
                    index = node.index;

                break;
            } else if (key > node.key)
                lower = (int)((upper + lower) / 2.0 + 0.5);
            else
                upper = middle;
        }

        // No exact key match: take the neighbour with the closest key.
        if (index < 0) {
            // upper is now the insertion point. Past the end, the last entry is used; at 0, the
            // first entry is used. Otherwise the lower neighbour wins only if it is strictly
            // closer. For example, keys 100 and 200 with query 140 give distances 40 and 60, so
            // the entry with key 100 is chosen.
            if (upper == nodes.length)
                upper--;
            else if (upper > 0) {
                int right = nodes[upper].key - key;
                int left = key - nodes[upper - 1].key;

                if (left < right)
                    upper--;
            }

            index = nodes[upper].index;
        }

        return index;
    }

    private static boolean insertNode(GenericList<Node2> list, Node2 node, boolean rebell) {
        // Key 0 is accepted only while no key-0 node exists. The return value carries that state
        // into the next call.
        if (!rebell || node.key > 0) {
            int upper = list.size();
            int lower = 0;

            node.next = node;

            while (upper != lower) {
                int index = (upper + lower) / 2;
                Node2 middle = list.get_Item(index);

                if (node.key > middle.key)
                    lower = (int)((upper + lower) / 2.0 + 0.5);
                else if (node.key < middle.key)
                    upper = index;
                else {
                    // For an equal key, the new node is spliced into the ring just before middle
                    // and inserted at middle's position in the list, which keeps equal keys
                    // adjacent.
                    Node2 last = middle;

                    while (last.next != middle)
                        last = last.next;

                    last.next = node;
                    node.next = middle;

                    lower = index;
                    break;
                }
            }

            list.insertItem(lower, node);
        }

        return rebell || node.key == 0;
    }

    private static class Node2 {
        public short key;
        public int index;
        public Node2 next;
    }
}
