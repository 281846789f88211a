/*
 * Extends ShapeFormatFlags with formatting fields whose defaults are set where they are declared,
 * and overrides three inherited fields in the constructor. It uses two separate bit schemes:
 * bitForCode turns a code into a one-bit mask, while hasFlag and setFlag test and set bits in
 * flags12 through flagBit, which recognises only code 42.
 */
package com.belvovio.viewer.internal.visio;

class FormatFlags extends ShapeFormatFlags {

    int mode;
    byte kind;
    byte code;
    char separator;
    int width;
    /**
     * The non-zero initializers (step, offset, scale, limit, precision, index) run after super()
     * and before the constructor body.
     */
    int step = 1;
    int offset = -1;
    int scale = 1;
    int limit = 8;
    int gap = 0;
    byte precision = 2;
    byte alignment = 0;
    byte wrap = 0;
    byte locked = 0;
    byte pattern;
    String label;
    String caption;
    int flags12;
    int index = -1;

    // Initializes format flags with default values
    FormatFlags() {
        super();
        // These inherited fields are set after super(), so they replace whatever the base
        // constructor left in them.
        this.flags = 746588187;
        this.fillCode = 2;
        this.defaultLimit = -2147483643;
    }

    // Returns flag bit for given code
    static int bitForCode(int code) {
        // Maps a code to a one-bit mask: code 3 gives 1 << 2 = 4, and code 41 gives 1 << 30. Codes
        // without a case, such as 6, 10, 11, 13, 17 to 24, negatives or anything above 41, return
        // 0, which sets nothing when ORed and never matches when ANDed.
        int bitIndex;
        switch (code) {
            case 0:
                bitIndex = 29;
                break;
            case 1:
                bitIndex = 4;
                break;
            case 2:
                bitIndex = 25;
                break;
            case 3:
                bitIndex = 2;
                break;
            case 4:
                bitIndex = 1;
                break;
            case 5:
                bitIndex = 7;
                break;
            case 7:
                bitIndex = 26;
                break;
            case 8:
                bitIndex = 8;
                break;
            case 9:
                bitIndex = 28;
                break;
            case 12:
                bitIndex = 24;
                break;
            case 14:
                bitIndex = 0;
                break;
            case 15:
                bitIndex = 27;
                break;
            case 16:
                bitIndex = 23;
                break;
            case 25:
                bitIndex = 3;
                break;
            case 26:
                bitIndex = 5;
                break;
            case 27:
                bitIndex = 6;
                break;
            case 28:
                bitIndex = 9;
                break;
            case 29:
                bitIndex = 10;
                break;
            case 30:
                bitIndex = 11;
                break;
            case 31:
                bitIndex = 12;
                break;
            case 32:
                bitIndex = 13;
                break;
            case 33:
                bitIndex = 14;
                break;
            case 34:
                bitIndex = 15;
                break;
            case 35:
                bitIndex = 16;
                break;
            case 36:
                bitIndex = 17;
                break;
            case 37:
                bitIndex = 18;
                break;
            case 38:
                bitIndex = 20;
                break;
            case 39:
                bitIndex = 21;
                break;
            case 40:
                bitIndex = 22;
                break;
            case 41:
                bitIndex = 30;
                break;
            default:
                return 0;
        }
        return 1 << bitIndex;
    }

    // Returns flag bit for given code
    private int flagBit(int code) {
        // Only code 42 has a bit here, bit 0 of flags12. Any other code gives 0, so setFlag leaves
        // flags12 unchanged and hasFlag returns false.
        if (code == 42) {
            return 1;
        }
        return 0;
    }

    // Checks if flag is set
    boolean hasFlag(int code) {
        return (flags12 & flagBit(code)) != 0;
    }

    // Sets flag for given code
    void setFlag(int code) {
        flags12 |= flagBit(code);
    }
}
