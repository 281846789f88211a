/*
 * Parses a combined cursor sequence whose parameters each end in a letter, stores them in fields
 * that start at sentinel values, applies them to a PclComposer and prints them back. parse splits
 * the text into value-plus-letter tokens and hands each one to applyToken. applyToken fills the
 * matching field and, for the four move parameters, the shared relative flags. compose applies
 * only the fields that left their sentinels and pass range checks, in a fixed order: rotation,
 * margins, vertical moves, then horizontal moves. toString reads the same sentinels, so a field
 * set through a setter prints as if it had been parsed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Cursor positioning command (&a) that may carry several parameters in one sequence.
 */
public class CursorPosition extends ParameterizedCommand {
    public final static String CODE = "&a";
    public static final float MIN_LIMIT = -32767.0F;
    public static final float MAX_LIMIT = 32767.0F;

    /**
     * -10 marks rotation, column and row as not given, and toString compares against exactly this
     * value.
     */
    private int rotation = -10;
    private int column = -10;
    private int row = -10;
    private float xPosition = -32768.0F;
    private float yPosition = -32768.0F;
    private float xOffset = -32768.0F;
    private float yOffset = -32768.0F;
    /**
     * relativeY is shared by the 'r' and 'v' parameters and relativeX by 'c' and 'h', so an
     * unsigned value on one makes the other relative too; for example, "5r+2v" leaves both
     * relative.
     */
    boolean relativeX = false;
    boolean relativeY = false;

    @Override
    public int parse(String pclText) {
        // Drops the two-character code prefix; the loop then keeps only digits, signs and dots, so
        // any other symbol inside a value is silently removed.
        String data = pclText.substring(2);
        StringBuilder sb = new StringBuilder();
        for (char ch : data.toCharArray()) {
            if (Character.isLetter(ch)) {
                // Each letter closes the current token: "+12.5r3C" gives xPosition 12.5 with
                // relativeY unchanged, then xOffset 3 with relativeX set. A fresh buffer follows
                // so that values never run together.
                applyToken(ch, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(ch) || ch == '-' || ch == '+' || ch == '.') {
                sb.append(ch);
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // With the default -10 the remainder is -10, so an unset rotation is skipped; 0, 90, 180
        // and 270 pass, as do negative multiples of 90.
        if (rotation % 90 == 0)
            pcl.setRotation(rotation);
        if (column > -1)
            pcl.getPageSettings().setLeftMargin(column);
        if (row > -1)
            pcl.getPageSettings().setRightMargin(row);
        // A zero is applied only when relativeY is set, and the value is converted to units
        // through the page row height before the vertical move.
        if (xPosition > MIN_LIMIT && xPosition < MAX_LIMIT && (xPosition != 0 || relativeY)) {
            pcl.moveCursorVertically(PCLCalculator.rowsToUnits(xPosition, pcl.getPageSettings().getRowHeight()), relativeY);
        }
        if (yPosition > MIN_LIMIT && yPosition < MAX_LIMIT && (yPosition != 0 || relativeY))
            pcl.moveCursorVertically(PCLCalculator.decipointsToUnits((int) yPosition), relativeY);
        if (xOffset > MIN_LIMIT && (xOffset != 0 || relativeX)) {
            // The width comes from the current paint object, replaced by the width derived from
            // its pitch when it has one; xOffset 3 with width 10 and no pitch moves by 30.
            PaintObject po = pcl.getPaintObject(pcl.getCurrentPaintObjectId());
            float value = xOffset * po.getWidth();
            if (po.hasPitch()) {
                value = xOffset * PCLCalculator.pitchToWidth(po.getPitch());
            }
            pcl.moveCursorHorizontally(value, relativeX);
        }

        if (yOffset > MIN_LIMIT && (yOffset != 0 || relativeX))
            pcl.moveCursorHorizontally(PCLCalculator.decipointsToUnits(yOffset), relativeX);
    }

    public String toString() {
        // Parameters are always written in the order p, l, m, r, v, c, h, whatever order they were
        // parsed in, with lower-case letters until the last one is raised below.
        StringBuilder sb = new StringBuilder(escapeTag);
        sb.append(CODE);
        if (rotation != -10) {
            sb.append(rotation);
            sb.append("p");
        }
        if (column != -10) {
            sb.append(column);
            sb.append("l");
        }
        if (row != -10) {
            sb.append(row);
            sb.append("m");
        }
        if (xPosition > -32768.0F) {
            // A '+' marks an absolute positive value, so parsing the output again leaves the
            // relative flag alone; relative and negative values are written bare.
            if (!relativeY && xPosition > 0)
                sb.append('+');
            sb.append(formatFloat(xPosition, fourDecimalFormat));
            sb.append("r");
        }
        if (yPosition > -32768.0F) {
            if (!relativeY && yPosition > 0)
                sb.append('+');
            sb.append(formatFloat(yPosition, twoDecimalFormat));
            sb.append("v");
        }
        if (xOffset != -32768.0F) {
            if (!relativeX && xOffset > 0)
                sb.append('+');
            sb.append(formatFloat(xOffset, fourDecimalFormat));
            sb.append("c");
        }
        if (yOffset != -32768.0F) {
            if (!relativeX && yOffset > 0)
                sb.append('+');
            sb.append(formatFloat(yOffset, twoDecimalFormat));
            sb.append("h");
        }
        // Raising the final letter ends the sequence: rotation 90 and column 5 give "&a90p5L"
        // after the escape tag. With nothing set, the 'a' of the code itself becomes 'A'.
        final char lastSymbol = sb.charAt(sb.length() - 1);
        if (Character.isLowerCase(lastSymbol))
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(lastSymbol)));

        return sb.toString();
    }

    private void applyToken(char token, StringBuilder params) {
        // An empty value before a letter counts as "0", so a bare "r" sets xPosition to 0 and sets
        // relativeY.
        String sValue = "0";
        if (params.length() > 0)
            sValue = params.toString();
        // Letters other than these are ignored, though parse still discards their value buffer.
        switch (token) {
            case 'p':
            case 'P':
                // Integer.parseInt throws NumberFormatException on a decimal such as "1.5", and
                // that exception leaves parse.
                rotation = Integer.parseInt(sValue);
                break;
            case 'l':
            case 'L':
                column = Integer.parseInt(sValue);
                break;
            case 'm':
            case 'M':
                row = Integer.parseInt(sValue);
                break;
            case 'r':
            case 'R':
                // The '+' is expected first; it leaves the flag as it was, while an unsigned value,
                // zero included, sets relativeY.
                if (sValue.indexOf('+') > -1) {
                    xPosition = Float.parseFloat(sValue.substring(1));
                } else {
                    xPosition = Float.parseFloat(sValue);
                    if (xPosition >= 0)
                        relativeY = true;
                }
                break;
            case 'v':
            case 'V':
                // As with 'r', an unsigned zero here sets relativeY.
                if (sValue.indexOf('+') > -1) {
                    yPosition = Float.parseFloat(sValue.substring(1));
                } else {
                    yPosition = Float.parseFloat(sValue);
                    if (yPosition >= 0)
                        relativeY = true;
                }
                break;
            case 'c':
            case 'C':
                // An unsigned value, zero included, sets relativeX.
                if (sValue.indexOf('+') > -1) {
                    xOffset = Float.parseFloat(sValue.substring(1));
                } else {
                    xOffset = Float.parseFloat(sValue);
                    if (xOffset >= 0)
                        relativeX = true;
                }
                break;
            case 'H':
            case 'h':
                // As with 'c', an unsigned zero here sets relativeX.
                if (sValue.indexOf('+') > -1) {
                    yOffset = Float.parseFloat(sValue.substring(1));
                } else {
                    yOffset = Float.parseFloat(sValue);
                    if (yOffset >= 0)
                        relativeX = true;
                }
                break;
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getXPosition() {
        return xPosition;
    }

    public void setXPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    public float getYPosition() {
        return yPosition;
    }

    public void setYPosition(float yPosition) {
        this.yPosition = yPosition;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public boolean isRelativeX() {
        return relativeX;
    }

    public void setRelativeX(boolean relativeX) {
        this.relativeX = relativeX;
    }

    public boolean isRelativeY() {
        return relativeY;
    }

    public void setRelativeY(boolean relativeY) {
        this.relativeY = relativeY;
    }
}
