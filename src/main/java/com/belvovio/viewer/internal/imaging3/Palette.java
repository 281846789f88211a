/*
 * Holds an array of colors and a count. A palette is built as an evenly spaced grayscale ramp, as
 * an empty palette, or around a caller's array. Two static int tables are filled once in the
 * static initializer.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.drawing10.ArgbColor;

public final class Palette {
   private int count;
   private boolean ownsColors = true;
   private ArgbColor[] entries;
   public static final int[] colors16;
   public static final int[] colorTable;

   /**
    * Returns null when size is outside 0 to 256. Otherwise each entry has alpha 255 and equal red,
    * green and blue, spread from 0 to 255. Example: size 4 gives index * 255 / 3, which is 0, 85,
    * 170 and 255. Size 1 gives the single level 0, and size 0 gives an empty array.
    */
   public static Palette createGrayscale(int size) {
      Palette palette = new Palette();
      int index = 0;
      if (size >= 0 && size <= 256) {
         palette.entries = new ArgbColor[size];
         if (palette.entries == null) {
            return null;
         } else {
            palette.count = 0;
            // Size 256 uses the index directly, which equals what the formula gives there (index *
            // 255 / 255).
            if (size == 256) {
               for(index = 0; index < 256; ++index) {
                  palette.entries[index] = ArgbColor.fromArgb(255, index, index, index);
               }
            } else {
               for(index = 0; index < size; ++index) {
                  // Math.max keeps the divisor at least 1, so size 1 does not divide by zero.
                  int level = index * 255 / Math.max(1, size - 1);
                  palette.entries[index] = ArgbColor.fromArgb(255, level, level, level);
               }
            }

            return palette;
         }
      } else {
         return null;
      }
   }

   /**
    * Starts with an empty array, so a palette from createEmpty returns an empty array, not null,
    * from getEntries.
    */
   private Palette() {
      this.entries = new ArgbColor[0];
   }

   private Palette(int count, ArgbColor[] entries) {
      this.count = count;
      this.entries = entries;
   }

   public ArgbColor[] getEntries() {
      return this.entries;
   }

   public int getCount() {
      return this.count;
   }

   /**
    * Only this factory clears ownsColors; the other constructors leave it true.
    */
   public static Palette createEmpty() {
      Palette palette = new Palette();
      palette.ownsColors = false;
      return palette;
   }

   /**
    * Keeps the caller's array and count exactly as given. Nothing checks that count matches the
    * array length or that entries is non-null.
    */
   public static Palette create(int count, ArgbColor[] entries) {
      return new Palette(count, entries);
   }

   static {
      // colors16 holds 16 values. colorTable starts with those same 16 values, followed by a run
      // of zeros and then further entries.
      colors16 = new int[]{-16777216, -8388608, -16744448, -8355840, -16777088, -8388480, -16744320, -8355712,
            -4144960, -65536, -16711936, -256, -16776961, -65281, -16711681, -1};
      colorTable = new int[]{-16777216, -8388608, -16744448, -8355840, -16777088, -8388480, -16744320, -8355712,
            -4144960, -65536, -16711936, -256, -16776961, -65281, -16711681, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16777216, -16777165, -16777114, -16777063, -16777012, -16776961,
            -16764160, -16764109, -16764058, -16764007, -16763956, -16763905, -16751104, -16751053, -16751002,
            -16750951, -16750900, -16750849, -16738048, -16737997, -16737946, -16737895, -16737844, -16737793,
            -16724992, -16724941, -16724890, -16724839, -16724788, -16724737, -16711936, -16711885, -16711834,
            -16711783, -16711732, -16711681, -13434880, -13434829, -13434778, -13434727, -13434676, -13434625,
            -13421824, -13421773, -13421722, -13421671, -13421620, -13421569, -13408768, -13408717, -13408666,
            -13408615, -13408564, -13408513, -13395712, -13395661, -13395610, -13395559, -13395508, -13395457,
            -13382656, -13382605, -13382554, -13382503, -13382452, -13382401, -13369600, -13369549, -13369498,
            -13369447, -13369396, -13369345, -10092544, -10092493, -10092442, -10092391, -10092340, -10092289,
            -10079488, -10079437, -10079386, -10079335, -10079284, -10079233, -10066432, -10066381, -10066330,
            -10066279, -10066228, -10066177, -10053376, -10053325, -10053274, -10053223, -10053172, -10053121,
            -10040320, -10040269, -10040218, -10040167, -10040116, -10040065, -10027264, -10027213, -10027162,
            -10027111, -10027060, -10027009, -6750208, -6750157, -6750106, -6750055, -6750004, -6749953, -6737152,
            -6737101, -6737050, -6736999, -6736948, -6736897, -6724096, -6724045, -6723994, -6723943, -6723892,
            -6723841, -6711040, -6710989, -6710938, -6710887, -6710836, -6710785, -6697984, -6697933, -6697882,
            -6697831, -6697780, -6697729, -6684928, -6684877, -6684826, -6684775, -6684724, -6684673, -3407872,
            -3407821, -3407770, -3407719, -3407668, -3407617, -3394816, -3394765, -3394714, -3394663, -3394612,
            -3394561, -3381760, -3381709, -3381658, -3381607, -3381556, -3381505, -3368704, -3368653, -3368602,
            -3368551, -3368500, -3368449, -3355648, -3355597, -3355546, -3355495, -3355444, -3355393, -3342592,
            -3342541, -3342490, -3342439, -3342388, -3342337, -65536, -65485, -65434, -65383, -65332, -65281, -52480,
            -52429, -52378, -52327, -52276, -52225, -39424, -39373, -39322, -39271, -39220, -39169, -26368, -26317,
            -26266, -26215, -26164, -26113, -13312, -13261, -13210, -13159, -13108, -13057, -256, -205, -154, -103, -52,
            -1};
   }
}
