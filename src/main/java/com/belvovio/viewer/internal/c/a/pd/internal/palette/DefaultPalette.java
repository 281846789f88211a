/*
 * Supplies a fixed 256-slot color table as the starting colors of a palette built on the
 * PclPalette base type. A static initializer fills one shared table when the class loads. Each new
 * instance copies that table into its own array, which holds the same Color2 objects, and stores a
 * bit depth of 8 that getColorCount reports. getColors and setColors hand out and take in the
 * instance's array by reference, with no copying either way. clone first builds a fresh default
 * instance and then lets the inherited copyTo move this palette's state onto it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

/**
 * Each instance holds two pieces of state, the slot array and the bit depth, and the constructor
 * sets up both before any accessor can run.
 */
public class DefaultPalette extends PclPalette {

    /**
     * The table is shared by the whole class and is not final, so code in this package can replace
     * slots or the array itself. Palettes built after such a change pick it up in resetColors,
     * while palettes built earlier keep their own arrays.
     */
    static Color2[] defaultColors = new Color2[256];

    // Entries 216..255 are left unset (null).
    static {
        // Indices 0 to 215 are filled, mostly with values drawn from the six levels 0, 51, 102,
        // 153, 204 and 255. The entries do not follow a plain counting order over the three
        // arguments: index 0 is (255, 255, 204), not (0, 0, 0).
        defaultColors[0] = new Color2(255, 255, 204);
        defaultColors[1] = new Color2(255, 255, 153);
        defaultColors[2] = new Color2(255, 255, 102);
        defaultColors[3] = new Color2(255, 255, 51);
        defaultColors[4] = new Color2(255, 255, 0);
        defaultColors[5] = new Color2(204, 204, 0);
        defaultColors[6] = new Color2(255, 204, 102);
        defaultColors[7] = new Color2(255, 204, 0);
        defaultColors[8] = new Color2(255, 204, 51);
        defaultColors[9] = new Color2(204, 153, 0);
        defaultColors[10] = new Color2(204, 153, 51);
        defaultColors[11] = new Color2(153, 102, 0);
        defaultColors[12] = new Color2(255, 153, 0);
        defaultColors[13] = new Color2(255, 153, 51);
        defaultColors[14] = new Color2(204, 153, 102);
        defaultColors[15] = new Color2(204, 102, 0);
        defaultColors[16] = new Color2(153, 102, 51);
        defaultColors[17] = new Color2(102, 51, 0);
        defaultColors[18] = new Color2(255, 204, 153);
        defaultColors[19] = new Color2(255, 153, 102);
        defaultColors[20] = new Color2(255, 102, 0);
        defaultColors[21] = new Color2(204, 102, 51);
        defaultColors[22] = new Color2(153, 51, 0);
        defaultColors[23] = new Color2(102, 0, 0);
        defaultColors[24] = new Color2(255, 102, 51);
        defaultColors[25] = new Color2(204, 51, 0);
        defaultColors[26] = new Color2(255, 51, 0);
        defaultColors[27] = new Color2(255, 0, 0);
        defaultColors[28] = new Color2(204, 0, 0);
        defaultColors[29] = new Color2(153, 0, 0);
        defaultColors[30] = new Color2(255, 204, 204);
        defaultColors[31] = new Color2(255, 153, 153);
        defaultColors[32] = new Color2(255, 102, 102);
        defaultColors[33] = new Color2(255, 51, 51);
        defaultColors[34] = new Color2(255, 0, 51);
        defaultColors[35] = new Color2(204, 0, 51);
        defaultColors[36] = new Color2(204, 153, 153);
        defaultColors[37] = new Color2(204, 102, 102);
        defaultColors[38] = new Color2(204, 51, 51);
        defaultColors[39] = new Color2(153, 51, 51);
        defaultColors[40] = new Color2(153, 0, 51);
        defaultColors[41] = new Color2(51, 0, 0);
        defaultColors[42] = new Color2(255, 102, 153);
        defaultColors[43] = new Color2(255, 51, 102);
        defaultColors[44] = new Color2(255, 0, 102);
        defaultColors[45] = new Color2(204, 51, 102);
        defaultColors[46] = new Color2(153, 102, 102);
        defaultColors[47] = new Color2(102, 51, 51);
        defaultColors[48] = new Color2(255, 153, 204);
        defaultColors[49] = new Color2(255, 51, 153);
        defaultColors[50] = new Color2(255, 0, 153);
        defaultColors[51] = new Color2(204, 0, 102);
        defaultColors[52] = new Color2(153, 51, 102);
        defaultColors[53] = new Color2(102, 0, 51);
        defaultColors[54] = new Color2(255, 102, 204);
        defaultColors[55] = new Color2(255, 0, 204);
        defaultColors[56] = new Color2(255, 51, 204);
        defaultColors[57] = new Color2(204, 102, 153);
        defaultColors[58] = new Color2(204, 0, 153);
        defaultColors[59] = new Color2(153, 0, 102);
        defaultColors[60] = new Color2(255, 204, 255);
        defaultColors[61] = new Color2(255, 153, 255);
        defaultColors[62] = new Color2(255, 102, 255);
        defaultColors[63] = new Color2(255, 51, 255);
        defaultColors[64] = new Color2(255, 0, 255);
        defaultColors[65] = new Color2(204, 51, 153);
        defaultColors[66] = new Color2(204, 153, 204);
        defaultColors[67] = new Color2(204, 102, 204);
        defaultColors[68] = new Color2(204, 0, 204);
        defaultColors[69] = new Color2(204, 51, 204);
        defaultColors[70] = new Color2(153, 0, 153);
        defaultColors[71] = new Color2(153, 51, 153);
        defaultColors[72] = new Color2(204, 102, 255);
        defaultColors[73] = new Color2(204, 51, 255);
        defaultColors[74] = new Color2(204, 0, 255);
        defaultColors[75] = new Color2(153, 0, 204);
        defaultColors[76] = new Color2(153, 102, 153);
        defaultColors[77] = new Color2(102, 0, 102);
        defaultColors[78] = new Color2(204, 153, 255);
        defaultColors[79] = new Color2(153, 51, 204);
        defaultColors[80] = new Color2(153, 51, 255);
        defaultColors[81] = new Color2(153, 0, 255);
        defaultColors[82] = new Color2(102, 0, 153);
        defaultColors[83] = new Color2(102, 51, 102);
        defaultColors[84] = new Color2(153, 102, 204);
        defaultColors[85] = new Color2(153, 102, 255);
        defaultColors[86] = new Color2(102, 0, 204);
        defaultColors[87] = new Color2(102, 51, 204);
        defaultColors[88] = new Color2(102, 51, 153);
        defaultColors[89] = new Color2(102, 51, 102);
        defaultColors[90] = new Color2(204, 204, 255);
        defaultColors[91] = new Color2(153, 153, 255);
        defaultColors[92] = new Color2(102, 51, 255);
        defaultColors[93] = new Color2(102, 0, 255);
        defaultColors[94] = new Color2(51, 0, 153);
        defaultColors[95] = new Color2(51, 0, 102);
        defaultColors[96] = new Color2(153, 153, 204);
        defaultColors[97] = new Color2(102, 102, 255);
        defaultColors[98] = new Color2(102, 102, 204);
        defaultColors[99] = new Color2(102, 102, 153);
        defaultColors[100] = new Color2(51, 51, 153);
        defaultColors[101] = new Color2(51, 51, 102);
        defaultColors[102] = new Color2(51, 51, 255);
        defaultColors[103] = new Color2(51, 0, 255);
        defaultColors[104] = new Color2(51, 0, 204);
        defaultColors[105] = new Color2(51, 51, 204);
        defaultColors[106] = new Color2(0, 0, 153);
        defaultColors[107] = new Color2(0, 0, 102);
        defaultColors[108] = new Color2(102, 153, 255);
        defaultColors[109] = new Color2(51, 102, 255);
        defaultColors[110] = new Color2(0, 0, 255);
        defaultColors[111] = new Color2(0, 0, 204);
        defaultColors[112] = new Color2(0, 51, 204);
        defaultColors[113] = new Color2(0, 0, 51);
        defaultColors[114] = new Color2(0, 102, 255);
        defaultColors[115] = new Color2(0, 102, 204);
        defaultColors[116] = new Color2(51, 102, 204);
        defaultColors[117] = new Color2(0, 51, 255);
        defaultColors[118] = new Color2(0, 51, 153);
        defaultColors[119] = new Color2(0, 51, 102);
        defaultColors[120] = new Color2(153, 204, 255);
        defaultColors[121] = new Color2(51, 153, 255);
        defaultColors[122] = new Color2(0, 153, 255);
        defaultColors[123] = new Color2(102, 153, 204);
        defaultColors[124] = new Color2(51, 102, 153);
        defaultColors[125] = new Color2(0, 102, 153);
        defaultColors[126] = new Color2(102, 204, 255);
        defaultColors[127] = new Color2(51, 204, 255);
        defaultColors[128] = new Color2(0, 204, 255);
        defaultColors[129] = new Color2(51, 153, 204);
        defaultColors[130] = new Color2(0, 153, 204);
        defaultColors[131] = new Color2(0, 51, 51);
        defaultColors[132] = new Color2(153, 204, 204);
        defaultColors[133] = new Color2(102, 204, 204);
        defaultColors[134] = new Color2(51, 153, 153);
        defaultColors[135] = new Color2(102, 153, 153);
        defaultColors[136] = new Color2(0, 102, 102);
        defaultColors[137] = new Color2(51, 102, 102);
        defaultColors[138] = new Color2(204, 255, 255);
        defaultColors[139] = new Color2(153, 255, 255);
        defaultColors[140] = new Color2(102, 255, 255);
        defaultColors[141] = new Color2(51, 255, 255);
        defaultColors[142] = new Color2(0, 255, 255);
        defaultColors[143] = new Color2(0, 204, 204);
        defaultColors[144] = new Color2(153, 255, 204);
        defaultColors[145] = new Color2(102, 255, 204);
        defaultColors[146] = new Color2(51, 255, 204);
        defaultColors[147] = new Color2(0, 255, 204);
        defaultColors[148] = new Color2(51, 204, 204);
        defaultColors[149] = new Color2(0, 153, 153);
        defaultColors[150] = new Color2(102, 204, 153);
        defaultColors[151] = new Color2(51, 204, 153);
        defaultColors[152] = new Color2(0, 204, 153);
        defaultColors[153] = new Color2(51, 153, 102);
        defaultColors[154] = new Color2(0, 153, 102);
        defaultColors[155] = new Color2(0, 102, 51);
        defaultColors[156] = new Color2(102, 255, 153);
        defaultColors[157] = new Color2(51, 255, 153);
        defaultColors[158] = new Color2(0, 255, 153);
        defaultColors[159] = new Color2(51, 204, 102);
        defaultColors[160] = new Color2(0, 204, 102);
        defaultColors[161] = new Color2(0, 153, 51);
        defaultColors[162] = new Color2(153, 255, 153);
        defaultColors[163] = new Color2(102, 255, 102);
        defaultColors[164] = new Color2(51, 255, 102);
        defaultColors[165] = new Color2(0, 255, 102);
        defaultColors[166] = new Color2(51, 153, 51);
        defaultColors[167] = new Color2(0, 102, 0);
        defaultColors[168] = new Color2(204, 255, 204);
        defaultColors[169] = new Color2(153, 204, 153);
        defaultColors[170] = new Color2(102, 204, 102);
        defaultColors[171] = new Color2(102, 153, 102);
        defaultColors[172] = new Color2(51, 102, 51);
        defaultColors[173] = new Color2(0, 51, 0);
        defaultColors[174] = new Color2(51, 255, 51);
        defaultColors[175] = new Color2(0, 255, 51);
        defaultColors[176] = new Color2(0, 255, 0);
        defaultColors[177] = new Color2(0, 204, 0);
        defaultColors[178] = new Color2(51, 204, 51);
        defaultColors[179] = new Color2(0, 204, 51);
        defaultColors[180] = new Color2(102, 255, 0);
        defaultColors[181] = new Color2(102, 255, 51);
        defaultColors[182] = new Color2(51, 255, 0);
        defaultColors[183] = new Color2(51, 204, 0);
        defaultColors[184] = new Color2(51, 153, 0);
        defaultColors[185] = new Color2(0, 153, 0);
        defaultColors[186] = new Color2(204, 255, 153);
        defaultColors[187] = new Color2(253, 255, 102);
        defaultColors[188] = new Color2(102, 204, 0);
        defaultColors[189] = new Color2(102, 204, 51);
        defaultColors[190] = new Color2(102, 153, 51);
        defaultColors[191] = new Color2(51, 102, 0);
        defaultColors[192] = new Color2(153, 255, 0);
        defaultColors[193] = new Color2(153, 255, 51);
        defaultColors[194] = new Color2(153, 204, 102);
        defaultColors[195] = new Color2(153, 204, 0);
        defaultColors[196] = new Color2(153, 204, 51);
        defaultColors[197] = new Color2(102, 153, 0);
        defaultColors[198] = new Color2(204, 255, 102);
        defaultColors[199] = new Color2(204, 255, 0);
        defaultColors[200] = new Color2(204, 255, 51);
        defaultColors[201] = new Color2(204, 204, 153);
        defaultColors[202] = new Color2(102, 102, 51);
        defaultColors[203] = new Color2(51, 51, 0);
        defaultColors[204] = new Color2(204, 204, 102);
        defaultColors[205] = new Color2(204, 204, 51);
        defaultColors[206] = new Color2(153, 153, 51);
        defaultColors[207] = new Color2(153, 153, 102);
        defaultColors[208] = new Color2(153, 153, 0);
        defaultColors[209] = new Color2(102, 102, 0);
        // Indices 210 to 215 hold three equal values that fall from 255 to 0 in steps of 51, so
        // index 210 is (255, 255, 255) and index 215 is (0, 0, 0).
        defaultColors[210] = new Color2(255, 255, 255);
        defaultColors[211] = new Color2(204, 204, 204);
        defaultColors[212] = new Color2(153, 153, 153);
        defaultColors[213] = new Color2(102, 102, 102);
        defaultColors[214] = new Color2(51, 51, 51);
        defaultColors[215] = new Color2(0, 0, 0);
    }

    /**
     * This is the instance's own slot array and has length 256 after construction. setColors can
     * swap in any array in its place, including null or an array of another length.
     */
    private Color2[] colors;

    /**
     * The constructor sets this to 8 and no shown member changes it. getColorCount returns it as
     * is.
     */
    private int bitDepth;

    /**
     * Each call allocates a fresh 256-slot array, so no two newly built palettes share an array,
     * though the Color2 objects inside are shared. Setting bitDepth before resetColors has no
     * effect on the copy, because resetColors does not read it.
     */
    public DefaultPalette() {
        bitDepth = 8;

        resetColors();
    }

    /**
     * Only the constructor calls this. It replaces the array reference rather than clearing the
     * old array, so an array a caller got earlier from getColors would stay unchanged.
     */
    private void resetColors() {
        colors = new Color2[256];
        // The copy is shallow. Each palette gets its own 256-slot array, but the slots point at
        // the same Color2 objects as the static table and every other palette. The unset slots
        // (216..255) come through as null, so readers of getColors must allow for null
        // entries. Both arrays are 256 long. If the table were made shorter, this copy would throw
        // IndexOutOfBoundsException.
        System.arraycopy(defaultColors, 0, colors, 0, colors.length);
    }

    @Override
    public Color2[] getColors() {
        // Returns the live array, not a copy. Writing to a slot of the result changes this
        // palette's color at that index, and entries 216 to 255 are null unless someone sets them.
        return colors;
    }

    @Override
    public void setColors(Color2[] colors) {
        // Keeps the caller's array by reference, with no length or null check. Later writes the
        // caller makes to that array show through getColors, and a null argument makes getColors
        // return null.
        this.colors = colors;
    }

    @Override
    public int getColorCount() {
        // Returns bitDepth, which is 8 for every instance, rather than the length of the slot
        // array. For example, a fresh palette reports 8 here while getColors().length is 256.
        return bitDepth;
    }


    @Override
    public Object clone() {
        // The copy is built through the constructor rather than super.clone, so it starts with its
        // own default table and a bit depth of 8. The inherited copyTo then carries this palette's
        // state across, and anything it does not copy keeps those defaults.
        DefaultPalette color = new DefaultPalette();
        this.copyTo(color);
        // The result is typed as Object, so callers must cast it back to DefaultPalette or
        // PclPalette before using its palette methods.
        return color;
    }
}
