package com.belvovio.viewer.internal.core.shared.imaging.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

import java.util.Iterator;

/**
 * Matches a color to the nearest ARGB-entry in a pre-passed set of entries, by consecutively
 * comparing color components of each entry with partial ones in a tree structure.
 */
public class ConditionalOperand {

  private final PaletteTree tree;

  /**
   * Instantiates a new color matching instance for the specified set of ARGB-entries.
   *
   * @param entries The ARGB-entries which this matcher operates on.
   */
  public ConditionalOperand(int[] entries) {
    if (entries == null) {
      throw new ArgumentNullException("entries");
    }

    // Rejecting an empty palette here guarantees every tree node holds at least one entry.
    if (entries.length == 0) {
      throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
    }

    tree = new PaletteTree();
    tree.build(entries);
  }

  /**
   * Matches the specified ARGB-color to the nearest entry among the entries.
   *
   * @param argb The ARGB-color to be matched with an entry.
   * @return A zero-based index of the nearest ARGB-entry in the entries array.
   */
  public int match(int argb) {
    return tree.nearest(argb);
  }

  // Tree that represent a set of color.
  private static class PaletteTree {

    private final PaletteNode root;

    public PaletteTree() {
      root = new PaletteNode();
    }

    /**
     * Initializes a tree representing the specified entries for searching.
     *
     * @param entries Entries to be searched.
     */
    public void build(int[] entries) {
      for (int ind = 0; ind < entries.length; ind++) {
        root.add(entries[ind], ind, 0);
      }
    }

    /// <summary>
    /// Gets the index of the nearest color for the one passed as the parameter.
    /// </summary>
    /// <param name='argb'>The ARGB color to be matched.</param>
    public int nearest(int argb) {
      int r = (argb >> 16) & 0xFF;
      int g = (argb >> 8) & 0xFF;
      int b = argb & 0xFF;

      Dictionary2 collection = root.collect(argb, 0);
      // This exceeds the largest possible sum, 3 × 255 = 765, so the first candidate always
      // replaces it. Because the collected set is never empty, -1 is never returned.
      int minDistance = 768;
      int minInd = -1;

      Iterator iterator = collection.iterator();
      try {
        while (iterator.hasNext()) {
          DictionaryEntry2 node = (DictionaryEntry2) iterator.next();
          int value = ((Integer) node.getValue()).intValue();
          int d = MathHelper.Abs(r - ((value >> 16) & 0xFF))
              + MathHelper.Abs(g - ((value >> 8) & 0xFF))
              + MathHelper.Abs(b - (value & 0xFF));

          // Strict < keeps the first candidate met among equal distances, in the dictionary's
          // iteration order.
          if (d < minDistance) {
            minDistance = d;
            minInd = (Integer) node.getKey();
          }
        }
      } finally {
        if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
          ((Disposable) iterator).dispose();
        }
      }

      return minInd;
    }

    // Represent dynamic node of the tree.
    private static class PaletteNode {

      /**
       * There is one mask per tree level, from the top bit down. Each use applies & 0xFF because
       * byte -128 widens to int -128; masking turns it into 0x80.
       */
      private static final byte[] MASKS = { -128, 64, 32, 16, 8, 4, 2, 1 };
      private final Dictionary2<Integer, Integer> indices;

      private final PaletteNode[] children;

      public PaletteNode() {
        indices = new Dictionary2<Integer, Integer>();
        children = new PaletteNode[8];
      }

      /**
       * Every node records all entries passing through it, so the root holds the whole palette.
       * Descent stops at depth 8, once all eight bits of each channel are used, so a leaf holds
       * only entries with identical RGB.
       */
      public void add(int color, int index, int depth) {
        indices.addItem(index, color);
        if (depth < 8) {
          int childIndex = childIndex(color, depth);

          if (children[childIndex] == null) {
            children[childIndex] = new PaletteNode();
          }

          children[childIndex].add(color, index, depth + 1);
        }
      }

      /**
       * Follows the color's path as far as nodes exist and returns the deepest node's entries,
       * those sharing the longest top-bit prefix with the color. Only that set is searched, not
       * the whole palette.
       */
      public Dictionary2<Integer, Integer> collect(int color, int depth) {
        Dictionary2<Integer, Integer> result = indices;
        if (depth < 8) {
          int childIndex = childIndex(color, depth);
          if (children[childIndex] != null) {
            result = children[childIndex].collect(color, depth + 1);
          }
        }

        return result;
      }

      /**
       * The red bit gives 4, green 2 and blue 1; alpha is ignored. For example, 0xFF80FF00 at
       * depth 0 has red 0x80 and green 0xFF set and blue unset, giving index 6.
       */
      private static int childIndex(int color, int depth) {
        return (((color >> 16) & (MASKS[depth] & 0xFF)) == (MASKS[depth] & 0xFF) ? 4 : 0)
            | (((color >> 8) & (MASKS[depth] & 0xFF)) == (MASKS[depth] & 0xFF) ? 2 : 0)
            | ((color & (MASKS[depth] & 0xFF)) == (MASKS[depth] & 0xFF) ? 1 : 0);
      }
    }
  }
}
