/*
 * Parses a combined font selection command such as "(s12v3T". Each letter ends a number, which is
 * stored in the matching field, and applying the command turns those fields into font selection
 * calls on the side given by the sign. Fields start at -10, meaning not given, so toString writes
 * back only the parameters that appeared. applyTo first substitutes a typeface code when the given
 * one has no font name, then adds up a score that chooses between a full font selection and
 * narrower calls, and finally sets proportional spacing, horizontal size and weight separately.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PageSetupCommand extends SignedCommand {
    /**
     * -10 marks a parameter absent from the command. toString tests for it, and every range check
     * in applyTo rejects it.
     */
    private int pitch = -10;
    private float horizontalSize = -10;
    private float verticalSize = -10;
    private int spacing = -10;
    private int weight = -10;
    private int typeCode = -10;
    /**
     * Set by an 's' parameter of 1 or 5 through applyVariant; when set, it counts as a style in
     * the score.
     */
    private boolean switchFlag = false;
    /**
     * Set when a 'b' value lies between 1 and 7, and never cleared afterwards.
     */
    private boolean hasWeight = false;

    @Override
    public String code() {
        return "()";
    }

    @Override
    public int parse(String commandCode) {
        parseSign(commandCode);
        // Drops the two-character sign prefix; what remains alternates numbers and parameter
        // letters.
        String command = Strings.substringFrom(commandCode, 2);
        StringBuilderWrapper numText = new StringBuilderWrapper();
        // each letter terminates the numeric argument collected before it
        for (char ch : Strings.toCharArray(command)) {
            // Characters that are neither letters, digits, signs nor '.', such as spaces, are
            // dropped.
            if (CharHelper.isLetter(ch)) {
                applyToken(ch, numText);
                // Each letter starts a fresh buffer, so numbers never run together. A letter with
                // nothing before it gets an empty buffer, which applyToken treats as 0, and digits
                // after the final letter are never applied.
                numText = new StringBuilderWrapper();
            } else if (CharHelper.isDecimalDigit(ch) || ch == '-' || ch == '+' || ch == '.')
                numText.appendChar(ch);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost contentHost) {
        // A type code in range but unknown to FontTables is replaced in the field itself: 4099
        // when pitch is 0, otherwise 16901. This happens before scoring.
        if (typeCode >= 0 && typeCode <= 65535)
            if (FontTables.getFontName(typeCode) == null) {
                if (pitch == 0)
                    typeCode = 4099;
                else
                    typeCode = 16901;
            }
        // the score selects which font selection call is made
        int setupScore = 0;
        // The score gives 1 for a usable vertical size, 2 for a style and 4 for a typeface.
        if (verticalSize >= 0.25f && verticalSize <= 999.75f)
            setupScore++;
        // Without a style switch or weight, spacing and weight add 2 each only when they are
        // explicitly 0 and the host font already has that default. Together they add 4, as much as
        // a typeface.
        if (!switchFlag && !hasWeight) {
            if (spacing == 0 && contentHost.getFont(positive).isDefaultSpacing())
                setupScore += 2;
            if (weight == 0 && contentHost.getFont(positive).isDefaultWeight())
                setupScore += 2;
        } else
            setupScore += 2;
        // Only a pitch of 1 turns proportional off; an absent pitch of -10 or a pitch of 0 leaves
        // it on.
        boolean proportional = true;
        if (pitch == 1)
            proportional = false;
        // This test runs after the substitution above, so a replaced code still counts.
        if (typeCode >= 0 && typeCode <= 65535)
            setupScore += 4;
        // Worked scores: "(s12v3T" with a known typeface is 1+4=5 and calls selectFont; "(s3T" is
        // 4 and calls selectTypeface; "(s12v1s" is 1+2=3 and calls selectStyleAndSize; "(s1s" is 2
        // and calls selectStyle; "(s12v" is 1 and calls setVerticalSize.
        if (setupScore > 4)
            contentHost.getFontSelection().selectFont(FontTables.getFontName(typeCode), hasWeight, switchFlag,
                    TypeHelper.convertSize(verticalSize), proportional, isPositive());
        else if (setupScore == 4)
            contentHost.getFontSelection().selectTypeface(FontTables.getFontName(typeCode), isPositive());
        else if (setupScore == 3)
            contentHost.getFontSelection().selectStyleAndSize(switchFlag, hasWeight, verticalSize, isPositive());
        else if (setupScore == 2)
            contentHost.getFontSelection().selectStyle(switchFlag, hasWeight, isPositive());
        else if (setupScore == 1)
            contentHost.getFontSelection().setVerticalSize(verticalSize, isPositive());
        // The proportional setting is applied on every call, whichever branch ran.
        contentHost.getFontSelection().setProportional(proportional, isPositive());
        // Horizontal size and weight are set apart from the score, each only within its own range.
        if (horizontalSize >= 0.1f && horizontalSize <= 576)
            contentHost.getFontSelection().setHorizontalSize(horizontalSize, isPositive());
        if (weight >= -7 && weight <= 7)
            contentHost.getFontSelection().setWeight(weight, isPositive());
    }

    @Override
    public String toString() {
        StringBuilderWrapper str = new StringBuilderWrapper(AbstractToken.emptyText);
        // The prefix follows the sign, so the command keeps its bracket when written back.
        str.append(positive == true ? "(s" : ")s");
        // Parameters are written in the fixed order p, h, v, s, b, T, not in parse order, and
        // typeCode is written as stored, so after applyTo it may show a substituted code.
        if (pitch != -10) {
            str.appendInt(pitch);
            str.append("p");
        }
        if (horizontalSize != -10) {
            str.append(formatNumber(horizontalSize, AbstractToken.twoDigitStyle));
            str.append("h");
        }
        if (verticalSize != -10) {
            str.append((formatNumber(verticalSize, AbstractToken.twoDigitStyle)));
            str.append("v");
        }
        if (spacing != -10) {
            str.appendInt(spacing);
            str.append("s");
        }
        if (weight != -10) {
            str.appendInt(weight);
            str.append("b");
        }
        if (typeCode != -10) {
            str.appendInt(typeCode);
            str.append("T");
        }
        // the terminating parameter letter is written in upper case
        char last = str.charAt(str.length() - 1);
        // For example "(s12v" becomes "(s12V"; with no parameters the text is "(s" and becomes
        // "(S".
        if (CharHelper.isLowercase(last))
            str.replace(last, CharHelper.toUpperCurrent(last), str.length() - 1, 1);
        return str.toString();
    }

    /**
     * Letters are matched in either case, and the number before an unknown letter is dropped.
     */
    private void applyToken(char command, StringBuilderWrapper argString) {
        if (command == 'P' || command == 'p') {
            // An empty argument means 0, not absent, so "(sT" sets typeCode to 0.
            if (argString.length() == 0)
                pitch = 0;
            else
                pitch = IntFormatter.parse(argString.toString());
        } else if (command == 'H' || command == 'h') {
            if (argString.length() == 0)
                horizontalSize = 0;
            else
                horizontalSize = FloatUtils.parseFloat(argString.toString(), plainStyle);
        } else if (command == 'V' || command == 'v') {
            if (argString.length() == 0)
                verticalSize = 0;
            else
                verticalSize = FloatUtils.parseFloat(argString.toString(), plainStyle);
        } else if (command == 'S' || command == 's') {
            if (argString.length() == 0)
                spacing = 0;
            else
                spacing = IntFormatter.parse(argString.toString());
            // Runs after spacing is stored so the variant check sees the new value.
            applyVariant();
        } else if (command == 'B' || command == 'b') {
            if (argString.length() == 0)
                weight = 0;
            else
                weight = IntFormatter.parse(argString.toString());
            // Only 1 to 7 sets hasWeight; 0 and negative values leave it as it was.
            if (weight > 0 && weight < 8)
                hasWeight = true;
        } else if (command == 'T' || command == 't') {
            if (argString.length() == 0)
                typeCode = 0;
            else
                typeCode = IntFormatter.parse(argString.toString());
        }
    }

    /**
     * Spacing values 1 and 5 both set switchFlag; other values leave it unchanged.
     */
    private void applyVariant() {
        switch (spacing) {
            case 1:
                switchFlag = true;
                break;
            case 5:
                switchFlag = true;
                break;
            default:
                break;
        }
    }
}
