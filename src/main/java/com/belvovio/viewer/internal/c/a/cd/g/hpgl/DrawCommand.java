/*
 * Parses a font-definition command body into seven numbered parameter slots, sends the resulting
 * font settings to the host's drawer, and can rebuild the command text. matchLength reads the text
 * after the two-character mnemonic as pairs of slot number and value. setParameter stores each
 * value and, for slots 5 and 6, also sets the two style flags. applyTo chooses which font setter
 * to call from which slots hold usable values. buildCommand writes back only the slots that differ
 * from the -10 starting value, and the subclass's isClosed result goes to every setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.core.formats.page.pcl.system.IntUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

abstract class DrawCommand extends AbstractToken {
    /**
     * Every slot starts at -10, which buildCommand treats as "not given", so slots never set by
     * the input are left out of the rebuilt text.
     */
    private int paramOne = -10;
    private int paramTwo = -10;
    private float paramThree = -10;
    private float paramFour = -10;
    private int paramFive = -10;
    private int paramSix = -10;
    private int paramSeven = -10;

    /**
     * flagX is set only when slot 5 is exactly 1, and flagY only when slot 6 is in 1..7; nothing
     * in this class clears either flag once it is set.
     */
    private boolean flagX = false;
    private boolean flagY = false;

    public abstract boolean isClosed();

    @Override
    public int matchLength(String str) {
        // Text of two characters or fewer is just the mnemonic, so every slot keeps its earlier
        // value.
        if (str.length() > 2) {
            Tokenizer tokenizer = new Tokenizer(Strings.substring(str, 2), " ,");
            while (tokenizer.hasMoreTokens()) {
                // Each pass consumes two tokens, a slot number parsed as an int and a value parsed
                // as a float; for example the body "4,12 7,3" sets slot 4 to 12.0 and slot 7 to 3.
                setParameter(IntUtils.parseInt(tokenizer.nextToken()), FloatUtils.parseFloat(tokenizer.nextToken(), plainStyle));
            }
        }
        // Always returns 0, whatever was parsed.
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // param works as a bit mask: 1 for a height in slot 4 within 0..32767.998, 2 when either
        // style flag is set, and 4 for a typeface number in slot 7 within 0..65535. For example,
        // slot 4 = 12 and slot 7 = 3 give 1 + 4 = 5, which takes the full setFont branch.
        int param = 0;

        if (paramFour >= 0 && paramFour <= 32767.998f) param++;

        if (flagX || flagY) param += 2;

        if (paramSeven >= 0 && paramSeven <= 65535) param += 4;

        boolean setWeight = true;
        // Only slot 2 equal to 1 turns the weight flag off; every other value, including the -10
        // start value, leaves it true.
        if (paramTwo == 1) setWeight = false;

        // Masks 5, 6 and 7 all combine the typeface bit with height or style, so one setFont call
        // covers them. A mask of 0 skips every setter in this chain.
        if (param > 4) {
            host.getDrawer().getFontSettings().setFont(FontTables.getFontName(paramSeven), flagY, flagX, TypeHelper.toInt(paramFour), setWeight, isClosed());
        } else if (param == 4) {
            host.getDrawer().getFontSettings().setTypeface(FontTables.getFontName(paramSeven), isClosed());
        } else if (param == 3) {
            host.getDrawer().getFontSettings().setStyleAndHeight(flagX, flagY, paramFour, isClosed());
        } else if (param == 2) {
            host.getDrawer().getFontSettings().setStyle(flagX, flagY, isClosed());
        } else if (param == 1) {
            host.getDrawer().getFontSettings().setHeight(paramFour, isClosed());
        }
        // The weight is applied on every call, whichever branch above ran, including none.
        host.getDrawer().getFontSettings().applyWeight(setWeight, isClosed());

        // Pitch from slot 3 is used only when it lies in 0.1..576 and slot 4 does not hold a
        // positive height below 32767.998. A height of exactly 0, or of exactly 32767.998, passes
        // both this test and the height test above, so pitch and height are both set in those
        // cases.
        if (paramThree >= 0.1f && paramThree <= 576 && (paramFour <= 0 || paramFour >= 32767.998f)) {
            host.getDrawer().getFontSettings().setPitch(paramThree, isClosed());
        }

        // Slot 6 sets the stroke weight only within -7..7; the -10 start value falls outside that
        // range, so an unset slot changes nothing.
        if (paramSix >= -7 && paramSix <= 7) {
            host.getDrawer().getFontSettings().setStrokeWeight(paramSix, isClosed());
        }
    }

    /**
     * Each set slot is written as its number, a comma, its value and a comma, in slot order. For
     * example, command "SD" with slot 1 = 21 and slot 2 = 1 builds "SD1,21,2,1," and then ends as
     * "SD1,21,2,1;".
     */
    public final String buildCommand(String command) {
        StringBuilderWrapper result = new StringBuilderWrapper(command);

        if (paramOne != -10) {
            result.appendInt(1);
            result.appendChar(',');
            result.appendInt(paramOne);
            result.appendChar(',');
        }
        if (paramTwo != -10) {
            result.appendInt(2);
            result.appendChar(',');
            result.appendInt(paramTwo);
            result.appendChar(',');
        }
        if (paramThree != -10) {
            result.appendInt(3);
            result.appendChar(',');
            result.appendString(formatNumber(paramThree, fourDigitStyle));
            result.appendChar(',');
        }
        if (paramFour != -10) {
            result.appendInt(4);
            result.appendChar(',');
            result.appendString(formatNumber(paramFour, fourDigitStyle));
            result.appendChar(',');
        }
        if (paramFive != -10) {
            result.appendInt(5);
            result.appendChar(',');
            result.appendInt(paramFive);
            result.appendChar(',');
        }
        if (paramSix != -10) {
            result.appendInt(6);
            result.appendChar(',');
            result.appendInt(paramSix);
            result.appendChar(',');
        }
        if (paramSeven != -10) {
            result.appendInt(7);
            result.appendChar(',');
            result.appendInt(paramSeven);
        }

        // Slots 1 to 6 each leave a trailing comma, so the last one is dropped before the
        // terminating ';'. When no slot is set, the last character belongs to the command itself
        // and is kept.
        if (result.charAt(result.length() - 1) == ',') {
            result.remove(result.length() - 1, 1);
        }
        result.appendChar(';');

        return result.toString();
    }

    /// <param name="p_type">number of param</param>
    /// <param name="p_value">value</param>
    private void setParameter(int p_type, float p_value) {
        // Slots 3 and 4 keep the float value, and the other slots are converted through
        // TypeHelper.toInt. A slot number outside 1..7 matches no case and is ignored.
        switch (p_type) {
            case 1:
                paramOne = TypeHelper.toInt(p_value);
                break;
            case 2:
                paramTwo = TypeHelper.toInt(p_value);
                break;
            case 3:
                paramThree = p_value;
                break;
            case 4:
                paramFour = p_value;
                break;
            case 5:
                paramFive = TypeHelper.toInt(p_value);
                applyParamFive();
                break;
            case 6:
                paramSix = TypeHelper.toInt(p_value);
                applyParamSix();
                break;
            case 7:
                paramSeven = TypeHelper.toInt(p_value);
                break;
        }
    }

    /**
     * Only the value 1 sets flagX; any other value leaves the flag as it already was.
     */
    private void applyParamFive() {
        if (paramFive == 1) {
            flagX = true;
        }
    }

    private void applyParamSix() {
        // Values 1 through 7 set flagY; zero, negative values and values of 8 or more leave it
        // unchanged.
        if (paramSix > 0 && paramSix < 8) {
            flagY = true;
        }
    }
}
