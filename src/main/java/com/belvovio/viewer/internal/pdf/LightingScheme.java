/*
 * Defines the lighting schemes as integer-coded constants and parses a scheme from its name. NAMES
 * lists the names in the same order as the codes, so the string constructor sets the type to the
 * name's index. For example, "Night" sits at index 4 and gives type 4, the same code as NIGHT. Any
 * index outside 0 to 11 goes to the default branch and throws ArgumentException3.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class LightingScheme {
    public static final LightingScheme ARTWORK = new LightingScheme(0);
    public static final LightingScheme NONE = new LightingScheme(1);
    public static final LightingScheme WHITE = new LightingScheme(2);
    public static final LightingScheme DAY = new LightingScheme(3);
    public static final LightingScheme NIGHT = new LightingScheme(4);
    public static final LightingScheme HARD = new LightingScheme(5);
    public static final LightingScheme PRIMARY = new LightingScheme(6);
    public static final LightingScheme BLUE = new LightingScheme(7);
    public static final LightingScheme RED = new LightingScheme(8);
    public static final LightingScheme CUBE = new LightingScheme(9);
    public static final LightingScheme CAD = new LightingScheme(10);
    public static final LightingScheme HEADLAMP = new LightingScheme(11);
    /**
     * Holds code 0 to 11 for the predefined constants; the int constructor stores any value
     * without checking it.
     */
    private int type;
    /**
     * This order must match the constant codes above, because the string constructor uses each
     * name's position as its type.
     */
    private static final NameIndex NAMES = new NameIndex(new String[]{"Artwork", "None", "White", "Day", "Night", "Hard", "Primary", "Blue", "Red", "Cube", "CAD", "Headlamp"});

    public int getType() {
        return this.type;
    }

    /**
     * Every constructor call makes a new instance, so a parsed scheme is not the same object as
     * the matching constant; compare schemes with getType, not ==.
     */
    public LightingScheme(int type) {
        this.type = type;
    }

    public LightingScheme(String name) {
        switch(NAMES.indexOf(name)) {
            case 0:
                this.type = 0;
                break;
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8:
                this.type = 8;
                break;
            case 9:
                this.type = 9;
                break;
            case 10:
                this.type = 10;
                break;
            case 11:
                this.type = 11;
                break;
            // Reached for any index outside 0 to 11, including whatever NameIndex returns for a
            // name that is not in the table.
            default:
                throw new ArgumentException3("Unknown lighting scheme type argument");
        }

    }
}
