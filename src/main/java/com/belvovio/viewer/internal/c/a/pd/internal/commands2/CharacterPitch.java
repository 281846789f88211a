/*
 * Parses the numeric argument of a character pitch command, maps three supported codes to fixed
 * pitch values on the composer's font writer, and rebuilds the command text from the stored code.
 * measureString must run before compose, because compose acts only on the code that measureString
 * stores.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * This class is used to process with character pitch code.
 */
public class CharacterPitch extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "&kS";
    public static final String TEMPLATE = "&k#S";

    private int pitchCode;

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getPitchCode() {
        return pitchCode;
    }

    public void setPitchCode(int pitchCode) {
        this.pitchCode = pitchCode;
    }

    @Override
    public int measureString(String text) {
        // Drops the two leading characters and the final letter, so "&k2S" leaves "2"; an argument
        // that is not an integer throws NumberFormatException.
        text = text.substring(2, text.length() - 1);
        pitchCode = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // pitch codes 0, 2 and 4 map to fixed pitch values
        if (pitchCode == 0 || pitchCode == 2 || pitchCode == 4) {
            float height = 10f;
            if (pitchCode == 2) {
                height = 16.66f;
            } else if (pitchCode == 4) {
                height = 12f;
            }
            // The character mode read here is passed back after writePitch, so the composer keeps
            // the mode it had before this command.
            boolean characterMode = composer.isCharacterMode();
            composer.fonts().writePitch(height, characterMode);
            composer.setCharacterMode(characterMode);
        }
    }

    /**
     * Returns the string representation of the current command.
     */
    @Override
    public String toString() {
        // The integer code is widened to float so it can go through the two-decimal format.
        String val = formatFloat(pitchCode, twoDecimalFormat);

        String command = StringHelper.replace(TEMPLATE, "#", val);

        return StringHelper.concat(new String[]{escapeTag, command});
    }
}
