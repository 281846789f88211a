/*
 * Parses, applies and prints a combined *c escape that can carry several fields in one sequence,
 * each a number followed by a letter. measureString fills the six fields, compose pushes each
 * field that is in range into the composer's rectangle, pattern and fill type, and toString writes
 * the set fields back. A field left at -1 was not given and is skipped by both compose and
 * toString. Because compose applies the dot sizes after the decipoint sizes, a command with both h
 * and a, or both v and b, ends with the dot-based size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.FillType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Raster attributes command (*c)
 */
public class RasterAttributesCommand extends TextCommand {

    public final static String PREFIX = "*c";

    /**
     * h and v hold decipoints, and a and b hold dots at the page resolution.
     */
    private float horizontal = -1;
    private float vertical = -1;
    private float areaWidth = -1;
    private float areaHeight = -1;
    private int fillPattern = -1;
    private int palette = -1;

    @Override
    public int measureString(String command) {
        String commandValue = command.substring(2);

        StringBuilder fieldBuilder = new StringBuilder();
        // Digits and '.' build up a value until a letter closes it, so "*c720h2P" sets horizontal
        // 720 and palette 2. Other characters, such as a minus sign, are dropped.
        for (char symbol : commandValue.toCharArray()) {
            if (Character.isLetter(symbol)) {
                parseField(symbol, fieldBuilder);
                fieldBuilder = new StringBuilder();
            } else if (Character.isDigit(symbol) || symbol == '.') {
                fieldBuilder.append(symbol);
            }
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The bounds exclude -1 and 32768, so a value of 0 is applied here, unlike the
        // single-field raster commands, which need a positive size.
        if (horizontal > -1 && horizontal < 32768) {
            composer.getRectangle().setHorizontalSize(PCLCalculator.fromDecipoints(horizontal));
        }

        if (vertical > -1 && vertical < 32768) {
            composer.getRectangle().setVerticalSize(PCLCalculator.fromDecipoints(vertical));
        }

        if (areaWidth > -1 && areaWidth < 32768) {
            composer.getRectangle().setHorizontalSize(PCLCalculator.fromDots(areaWidth, (int) composer.getPageState().getResolution()));
        }

        if (areaHeight > -1 && areaHeight < 32768) {
            composer.getRectangle().setVerticalSize(PCLCalculator.fromDots(areaHeight, (int) composer.getPageState().getResolution()));
        }

        if (fillPattern > -1 && fillPattern < 32768) {
            composer.getPattern().setPatternId(fillPattern);
        }

        // Only palettes 0 through 5 index the FillType values.
        if (palette > -1 && palette < 6) {
            composer.setFillType(FillType.getValues()[palette]);
        }
    }

    private void parseField(char fieldId, StringBuilder valueBuilder) {
        // An empty value, as in "*ch", counts as 0. "1.5" works for the float fields but makes
        // Integer.parseInt throw NumberFormatException for g or p, and "1.2.3" fails
        // Float.parseFloat.
        String value = "0";
        if (valueBuilder.length() != 0) {
            value = valueBuilder.toString();
        }

        // Letters other than these six are ignored, and their digits are dropped.
        switch (fieldId) {
            case 'h':
            case 'H':
                horizontal = Float.parseFloat(value);
                break;
            case 'v':
            case 'V':
                vertical = Float.parseFloat(value);
                break;
            case 'a':
            case 'A':
                areaWidth = Float.parseFloat(value);
                break;
            case 'b':
            case 'B':
                areaHeight = Float.parseFloat(value);
                break;
            case 'g':
            case 'G':
                fillPattern = Integer.parseInt(value);
                break;
            case 'p':
            case 'P':
                palette = Integer.parseInt(value);
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder commandBuilder = new StringBuilder(TextCommand.ESCAPE_PREFIX);
        commandBuilder.append(PREFIX);

        // Floats print in Java's default form, so 720 is written as "720.0h".
        if (horizontal != -1) {
            commandBuilder.append(horizontal);
            commandBuilder.append("h");
        }

        if (vertical != -1) {
            commandBuilder.append(vertical);
            commandBuilder.append("v");
        }

        if (areaWidth != -1) {
            commandBuilder.append(areaWidth);
            commandBuilder.append("a");
        }

        if (areaHeight != -1) {
            commandBuilder.append(areaHeight);
            commandBuilder.append("b");
        }

        if (fillPattern != -1) {
            commandBuilder.append(fillPattern);
            commandBuilder.append("g");
        }

        if (palette != -1) {
            commandBuilder.append(palette);
            commandBuilder.append("p");
        }

        // Replace last letter by uppercase letter
        char lastSymbol = commandBuilder.charAt(commandBuilder.length() - 1);
        // With horizontal 720 and palette 2, the output is "*c720.0h2P" after the escape prefix.
        commandBuilder.replace(commandBuilder.length() - 1, commandBuilder.length(),
                String.valueOf(Character.toUpperCase(lastSymbol)));

        return commandBuilder.toString();
    }

    @Override
    public String getName() {
        return PREFIX;
    }

    public float getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(float value) {
        horizontal = value;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float value) {
        vertical = value;
    }

    public float getAreaWidth() {
        return areaWidth;
    }

    public void setAreaWidth(float value) {
        areaWidth = value;
    }

    public float getAreaHeight() {
        return areaHeight;
    }

    public void setAreaHeight(float value) {
        areaHeight = value;
    }

    public int getFillPattern() {
        return fillPattern;
    }

    public void setFillPattern(int value) {
        fillPattern = value;
    }

    public int getPalette() {
        return palette;
    }

    public void setPalette(int value) {
        palette = value;
    }
}
