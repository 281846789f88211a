/*
 * Parses a combined font selection command in which each number is ended by a letter, and keeps
 * each value with -10 meaning not given. In compose, it turns the given values into font writer
 * calls on the composer. measureString fills the fields, compose checks their ranges and picks one
 * writeFont variant from a bit mask, and toString rebuilds the command from the fields still set.
 * Bold and italic are derived from stroke weight and style, both while parsing and in the setters,
 * and only setItalic and setBold can turn them off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;

/**
 * Font Selection Command
 * <p/>
 * This class is used when composer meets on the font selection command from PCL code.
 */
public class FontSelection extends EscapeCommand {
    /**
     * The command's code
     */
    public static final String CODE = "()";

    /**
     * Marks a field that the command did not supply; toString skips fields equal to it, and the
     * fields below start at the same value.
     */
    private final static int UNSET = -10;

    private final static float MIN_HEIGHT = 0.25f;
    private final static float MAX_HEIGHT = 999.75f;
    private final static int ZERO = 0;

    private final static int MAX_UINT16 = 0xFFFF;

    private final static float MIN_PITCH = 0.1f;
    private final static float MAX_PITCH = 576f;
    private final static int MIN_STROKE_WEIGHT = -7;
    private final static int MAX_STROKE_WEIGHT = 7;

    private int proportionalSpacing = -10;
    private float pitch = -10f;
    private float height = -10f;

    private int style = -10;
    private int strokeWeight = -10;
    private int typeface = -10;

    private boolean italic = false;
    private boolean bold = false;

    @Override
    public int measureString(String text) {
        parseMode(text);

        text = text.substring(2);

        StringBuilder sb = new StringBuilder();

        // Digits, signs and dots build the current number, a letter ends it and names the field it
        // sets, and any other character is skipped. For "(s1p12v3b5T" the loop sees "1p12v3b5T"
        // and sets spacing 1, height 12, stroke weight 3 and typeface 5.
        for (char c : text.toCharArray()) {
            if (Character.isLetter(c)) {
                parseToken(c, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(c) || c == '-' || c == '+' || c == '.') {
                sb.append(c);
            }
        }

        return ZERO;
    }

    @Override
    public void compose(PclComposer composer) {
        boolean isFixedSpaced;
        // unknown typefaces fall back to a default fixed or proportional one
        if (typeface >= 0 && typeface <= 65535) {
            // A typeface number with no known name is replaced by one of two fixed numbers, chosen
            // by whether spacing is 0. The field itself is changed, so toString then shows the
            // replacement.
            String typefaceName = FontTables.getTypefaceName(typeface);
            if (typefaceName == null) {
                if (proportionalSpacing == 0) {
                    typeface = 4099;
                } else {
                    typeface = 16901;
                }
            }
        }

        // bit mask of the parts to write: 1 = height, 2 = style/weight, 4 = typeface
        int parts = 0;
        if (height >= MIN_HEIGHT && height <= MAX_HEIGHT) {
            parts++;
        }

        if (italic || bold) {
            parts += 2;
        } else {
            if (style == ZERO) {
                if (composer.stateOf(primary).isStyleSet()) {
                    parts += 2;
                }
            }
            if (strokeWeight == ZERO) {
                // The (parts & 2) test stops a weight from adding 2 when a style already did,
                // which would carry into the typeface bit.
                if (composer.stateOf(primary).isWeightSet() && (parts & 2) == 0) {
                    parts += 2;
                }
            }
        }

        // Only spacing 1 counts as proportional, so an unset spacing is treated as fixed.
        isFixedSpaced = proportionalSpacing != 1;

        if (typeface > -1 && typeface < MAX_UINT16) {
            parts += 4;
        }

        // A value above 4 means a typeface plus a height, a style or both. For example, height 12,
        // bold and typeface 5 give 1 + 2 + 4 = 7 and take the full call, which truncates the
        // height to an int, so 10.5 is passed as 10.
        if (parts > 4) {
            composer.fonts().writeFont(
                            FontTables.getTypefaceName(typeface),
                            bold,
                            italic,
                            (int) height,
                            isFixedSpaced,
                    isEnabled());
        } else if (parts == 4) {
            composer.fonts().writeFont(FontTables.getTypefaceName(typeface), isEnabled());
        } else if (parts == 3) {
            composer.fonts().writeFont(italic, bold, height, isEnabled());
        } else if (parts == 2) {
            composer.fonts().writeFont(italic, bold, isEnabled());
        } else if (parts == 1) {
            composer.fonts().writeHeight(height, isEnabled());
        }

        // Spacing is written on every compose, even when the command gave none.
        composer.fonts().writeSpacing(isFixedSpaced, isEnabled());
        if (pitch >= MIN_PITCH && pitch <= MAX_PITCH) {
            composer.fonts().writePitch(pitch, isEnabled());
        }

        // Both bounds are exclusive, so only weights -6 to 6 are written and the unset -10 is
        // skipped.
        if (strokeWeight > MIN_STROKE_WEIGHT && strokeWeight < MAX_STROKE_WEIGHT) {
            composer.fonts().writeStrokeWeight(strokeWeight, isEnabled());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(TextCommand.escapeTag);
        // The group prefix comes from the inherited primary flag; each set field is then appended
        // with a lowercase letter.
        sb.append(primary ? "(s" : ")s");

        if (proportionalSpacing != UNSET) {
            sb.append(proportionalSpacing).append("p");
        }
        if (pitch != UNSET) {
            sb.append(formatFloat(pitch, twoDecimalFormat)).append("h");
        }
        if (height != UNSET) {
            sb.append(formatFloat(height, twoDecimalFormat)).append("v");
        }
        if (style != UNSET) {
            sb.append(style).append("s");
        }
        if (strokeWeight != UNSET) {
            sb.append(strokeWeight).append("b");
        }
        if (typeface != UNSET) {
            sb.append(typeface).append("T");
        }

        // The last letter is made uppercase to close the command, so when no field is set the
        // lowercase s of the prefix gives "(S" or ")S".
        char ch = sb.charAt(sb.length() - 1);
        if (Character.isLowerCase(ch)) {
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(ch)));
        }

        return sb.toString();
    }

    private void parseToken(char c, StringBuilder sb) {
        // A letter with no number before it changes nothing; an int field given a decimal such as
        // "1.5" throws NumberFormatException.
        if (sb.length() == ZERO) {
            return;
        }
        switch (c) {
            case 'P':
            case 'p':
                proportionalSpacing = Integer.parseInt(sb.toString());
                break;
            case 'H':
            case 'h':
                pitch = Float.parseFloat(sb.toString());
                break;
            case 'V':
            case 'v':
                height = Float.parseFloat(sb.toString());
                break;
            case 'S':
            case 's':
                style = Integer.parseInt(sb.toString());
                updateItalic();
                break;
            case 'B':
            case 'b':
                strokeWeight = Integer.parseInt(sb.toString());
                // Weights 1 to 7 set bold, but a later zero or negative weight does not clear it.
                if (strokeWeight > 0 && strokeWeight < 8) {
                    bold = true;
                }
                break;
            case 'T':
            case 't':
                typeface = Integer.parseInt(sb.toString());
                break;
        }
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Updates italic flag for specified style.
     */
    private void updateItalic() {
        // Styles 1 and 5 set italic; any other style leaves the flag as it was.
        switch (style) {
            case 1:
            case 5:
                italic = true;
                break;
        }
    }

    public int getProportionalSpacing() {
        return proportionalSpacing;
    }

    public void setProportionalSpacing(int proportionalSpacing) {
        this.proportionalSpacing = proportionalSpacing;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        updateItalic();
    }

    public int getStrokeWeight() {
        return strokeWeight;
    }

    public void setStrokeWeight(int strokeWeight) {
        this.strokeWeight = strokeWeight;

        if (strokeWeight > 0 && strokeWeight < 8) {
            bold = true;
        }
    }

    public int getTypeface() {
        return typeface;
    }

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Unlike setStyle, this can clear italic, and it overwrites style with 1 or 0.
     */
    public void setItalic(boolean italic) {
        this.italic = italic;

        if (italic) {
            style = 1;
        } else {
            style = 0;
        }
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
