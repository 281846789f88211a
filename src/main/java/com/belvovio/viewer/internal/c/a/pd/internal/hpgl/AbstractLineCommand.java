/*
 * Holds the seven numbered line parameters that concrete line commands share, fills them from a
 * command string and applies them to the composer's line style. measureString drops the
 * two-character command name and feeds id/value pairs into setParam. appendParams writes the set
 * parameters back in id order, and compose turns them into calls on
 * processor.getState().getLineStyle(). Every field starts at -10, which appendParams treats as not
 * set. Setting the cap or join, by parsing or by setter, can also switch roundCap or roundJoin on.
 * Subclasses supply the name, the text form and isFilled, which every line-style call in compose
 * receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public abstract class AbstractLineCommand extends TextCommand {
    /**
     * Each id field keeps -10 until a value arrives; appendParams leaves out any field still equal
     * to -10.
     */
    private int penNumber = -10;          // 1
    private int lineType = -10;           // 2
    private float penWidth = -10;         // 3
    private float lineLength = -10;        // 4
    private int lineCap = -10;            // 5
    private int lineJoin = -10;           // 6
    private int miterLimit = -10;         // 7
    /**
     * These flags are switched on only by updateRoundCap and updateRoundJoin, so a later non-round
     * cap or join does not switch them off; only setRoundCap(false) and setRoundJoin(false) do
     * that.
     */
    private boolean roundCap = false;
    private boolean roundJoin = false;

    /**
     * Parses the command parameters and sets properties when data is present.
     *
     * @param data string with command data
     * @return always 0
     */
    @Override
    public int measureString(String data) {
        int len = 0;
        // A string of two characters or fewer leaves every field untouched and enabled false.
        // Tokens split on spaces and commas are read in id/value pairs, so "xx1,2,3,0.35" sets
        // penNumber 2 and penWidth 0.35, and ids outside 1..7 are ignored. An odd token count
        // makes the second nextToken throw NoSuchElementException, and a non-numeric token throws
        // NumberFormatException.
        if (data.length() > 2) {
            StringTokenizer st = new StringTokenizer(data.substring(2), " ,");
            while (st.hasMoreTokens()) {
                this.setParam(Integer.parseInt(st.nextToken()), Float.parseFloat(st.nextToken()));
            }
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        // i is a bit mask: 1 when lineLength is in 0..32767.9999, 2 when either round flag is set,
        // 4 when miterLimit is in 0..65535. The chain below picks exactly one line-style call from
        // it, and a mask of 0 calls none of them.
        int i = 0;
        if ((this.lineLength >= 0.0) && (this.lineLength <= 32767.9999)) {
            i += 1;
        }
        if (this.roundCap || this.roundJoin) {
            i += 2;
        }
        if ((this.miterLimit > -1) && (this.miterLimit < 65536)) {
            i += 4;
        }
        boolean flag = true; // solid
        // Only line type 1 counts as not solid, so the -10 default and every other value give a
        // solid line.
        if (this.lineType == 1) {
            flag = false;
        }
        // Masks 5, 6 and 7 all take the full setAttributes call. For example, round cap plus miter
        // limit 10 gives 2 + 4 = 6; mask 3 takes the shorter setAttributes with the length, and
        // mask 1 sets only the length.
        if (i > 4) {
            processor.getState().getLineStyle().setAttributes(FontTables.getTypefaceName(this.miterLimit), this.roundJoin, this.roundCap, (int) this.lineLength, flag, this.isFilled());
        } else if (i == 4) {
            processor.getState().getLineStyle().setMiterLimit(FontTables.getTypefaceName(this.miterLimit), this.isFilled());
        } else if (i == 3) {
            processor.getState().getLineStyle().setAttributes(this.roundCap, this.roundJoin, this.lineLength, this.isFilled());
        } else if (i == 2) {
            processor.getState().getLineStyle().setAttributes(this.roundCap, this.roundJoin, this.isFilled());
        } else if (i == 1) {
            processor.getState().getLineStyle().setLineLength(this.lineLength, this.isFilled());
        }
        // setSolid runs on every compose, whatever the mask.
        processor.getState().getLineStyle().setSolid(flag, this.isFilled());
        // Only widths from 0.1 to 576 are applied, so the -10 default is skipped.
        if ((this.penWidth >= 0.1) && (this.penWidth <= 576)) {
            processor.getState().getLineStyle().setPenWidth(this.penWidth, this.isFilled());
        }
        // Only joins from -7 to 7 are applied; the -10 default falls outside that range.
        if ((this.lineJoin > -8) && (this.lineJoin < 8)) {
            processor.getState().getLineStyle().setLineJoin(this.lineJoin, this.isFilled());
        }
    }

    @Override
    public abstract String getName();

    /**
     * Appends "id,value," for each field that differs from -10, in id order 1..7, then ends with
     * ';'. For example, data "xx" with penNumber 2 and lineJoin 1 gives "xx1,2,6,1;". When enabled
     * is false, only ';' is added to data.
     */
    public String appendParams(String data) {
        StringBuilder sb = new StringBuilder(data);
        if (this.enabled) {
            if (penNumber != -10) {
                sb.append(1);
                sb.append(',');
                sb.append(this.penNumber);
                sb.append(',');
            }
            if (lineType != -10) {
                sb.append(2);
                sb.append(',');
                sb.append(this.lineType);
                sb.append(',');
            }
            if (penWidth != -10) {
                sb.append(3);
                sb.append(',');
                sb.append(formatFloat(this.penWidth, FOUR_DEC_FORMAT));
                sb.append(',');
            }
            if (lineLength != -10) {
                sb.append(4);
                sb.append(',');
                sb.append(formatFloat(this.lineLength, FOUR_DEC_FORMAT));
                sb.append(',');
            }
            if (lineCap != -10) {
                sb.append(5);
                sb.append(',');
                sb.append(this.lineCap);
                sb.append(',');
            }
            if (lineJoin != -10) {
                sb.append(6);
                sb.append(',');
                sb.append(lineJoin);
                sb.append(',');
            }
            if (miterLimit != -10) {
                sb.append(7);
                sb.append(',');
                sb.append(miterLimit);
            }
            // Every field except miterLimit writes a trailing comma, so the last one has to be
            // removed before the terminator.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * Integer fields truncate the float toward zero, so 2.7 becomes 2. Cap and join also refresh
     * their round flags.
     */
    private void setParam(int paramId, float value) {
        switch (paramId) {
            case 1:
                this.penNumber = (int) value;
                break;
            case 2:
                this.lineType = (int) value;
                break;
            case 3:
                this.penWidth = value;
                break;
            case 4:
                this.lineLength = value;
                break;
            case 5:
                this.lineCap = (int) value;
                updateRoundCap();
                break;
            case 6:
                this.lineJoin = (int) value;
                updateRoundJoin();
                break;
            case 7:
                this.miterLimit = (int) value;
                break;
            default:
                break;
        }
    }

    public abstract boolean isFilled();

    @Override
    public abstract String toString();

    private void updateRoundCap() {
        // Only cap 1 counts as round; any other cap leaves roundCap as it was.
        if (this.lineCap == 1) {
            this.roundCap = true;
        }
    }

    private void updateRoundJoin() {
        // Any join from 1 to 7 sets roundJoin; 0 and negative joins leave it as it was.
        if ((this.lineJoin > 0) && (this.lineJoin < 8)) {
            this.roundJoin = true;
        }
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int value) {
        this.lineType = value;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float value) {
        this.penWidth = value;
    }

    public float getLineLength() {
        return lineLength;
    }

    public void setLineLength(float value) {
        this.lineLength = value;
    }

    public int getPenNumber() {
        return penNumber;
    }

    public void setPenNumber(int value) {
        this.penNumber = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        // Passes through updateRoundCap, which can turn roundCap on but never off.
        this.lineCap = value;
        updateRoundCap();
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        // Passes through updateRoundJoin, which can turn roundJoin on but never off.
        this.lineJoin = value;
        updateRoundJoin();
    }

    public int getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(int value) {
        this.miterLimit = value;
    }

    public boolean isRoundCap() {
        return roundCap;
    }

    public void setRoundCap(boolean value) {
        // Keeps lineCap in step with the flag: true writes cap 1, the value updateRoundCap treats
        // as round, and false writes 0.
        this.roundCap = value;
        if (value)
            this.lineCap = 1;
        else
            this.lineCap = 0;
    }

    public boolean isRoundJoin() {
        return roundJoin;
    }

    public void setRoundJoin(boolean value) {
        // true writes join 3, inside the 1..7 range updateRoundJoin accepts, and false writes 0.
        this.roundJoin = value;
        if (value)
            this.lineJoin = 3;
        else
            this.lineJoin = 0;
    }
}
