/*
 * Converts CSS display keywords between their text form and integer codes 0 to 23. nameOf goes
 * from code to text, and tryParse goes from text to code. tryParse normalizes the token, finds its
 * position in displayTokens and turns that position into a code. For the first 21 entries the
 * position and the code are equal, but the last three are rotated. Unknown input throws
 * ArgumentException2 in both directions, so the inherited indexOf receives the exception straight
 * from tryParse.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.html.engine.core.exceptions.ArgumentException2;

public class DisplayKeyword extends KeywordMapping {
    /**
     * Only tryParse uses this list, and the switch there matches on its order. The list ends with
     * grid, inline-grid, none, while nameOf numbers none as 21 and the grid pair as 22 and 23, so
     * for those three entries the list position and the code differ.
     */
    private static final StringIndexMap displayTokens = new StringIndexMap("inline", "block", "list-item", "inline-block", "run-in", "compact", "table", "inline-table", "table-row-group", "table-header-group", "table-footer-group", "table-row", "table-column-group", "table-column", "table-cell", "table-caption", "ruby", "ruby-base", "ruby-text", "ruby-base-group", "ruby-text-group", "grid", "inline-grid", "none");


    /**
     * Returns the keyword for a code from 0 to 23. Every code that tryParse produces maps back
     * here to the keyword that was parsed.
     */
    @Override


    public String nameOf(int value) {
        switch (value) {
            case 0:
                return "inline";
            case 1:
                return "block";
            case 2:
                return "list-item";
            case 3:
                return "inline-block";
            case 4:
                return "run-in";
            case 5:
                return "compact";
            case 6:
                return "table";
            case 7:
                return "inline-table";
            case 8:
                return "table-row-group";
            case 9:
                return "table-header-group";
            case 10:
                return "table-footer-group";
            case 11:
                return "table-row";
            case 12:
                return "table-column-group";
            case 13:
                return "table-column";
            case 14:
                return "table-cell";
            case 15:
                return "table-caption";
            case 16:
                return "ruby";
            case 17:
                return "ruby-base";
            case 18:
                return "ruby-text";
            case 19:
                return "ruby-base-group";
            case 20:
                return "ruby-text-group";
            case 21:
                return "none";
            case 22:
                return "grid";
            case 23:
                return "inline-grid";
        }
        // Reached for any code outside 0 to 23, negative values included.
        throw new ArgumentException2("value");
    }

    /**
     * Stores the code in value[0] and returns true, so value needs at least one element. An
     * unknown token throws instead of returning false.
     */
    @Override


    public boolean tryParse(String token, int[] value) {
        // The lookup uses the normalized token, so any spelling that StringUtil.normalize reduces
        // to a listed keyword is accepted.
        switch (displayTokens.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = 0;
                return true;
            case 1:
                value[0] = 1;
                return true;
            case 2:
                value[0] = 2;
                return true;
            case 3:
                value[0] = 3;
                return true;
            case 4:
                value[0] = 4;
                return true;
            case 5:
                value[0] = 5;
                return true;
            case 6:
                value[0] = 6;
                return true;
            case 7:
                value[0] = 7;
                return true;
            case 8:
                value[0] = 8;
                return true;
            case 9:
                value[0] = 9;
                return true;
            case 10:
                value[0] = 10;
                return true;
            case 11:
                value[0] = 11;
                return true;
            case 12:
                value[0] = 12;
                return true;
            case 13:
                value[0] = 13;
                return true;
            case 14:
                value[0] = 14;
                return true;
            case 15:
                value[0] = 15;
                return true;
            case 16:
                value[0] = 16;
                return true;
            case 17:
                value[0] = 17;
                return true;
            case 18:
                value[0] = 18;
                return true;
            case 19:
                value[0] = 19;
                return true;
            case 20:
                value[0] = 20;
                return true;
            // Positions 21 to 23 are rotated: "grid" sits at position 21 and is stored as 22, and
            // nameOf(22) gives back "grid". In the same way inline-grid goes from 22 to 23 and
            // none from 23 to 21.
            case 21:
                value[0] = 22;
                return true;
            case 22:
                value[0] = 23;
                return true;
            case 23:
                value[0] = 21;
                return true;
            // Any position outside 0 to 23 lands here, and value[0] is left as the caller passed
            // it.
            default:
                throw new ArgumentException2("token");
        }
    }
}
