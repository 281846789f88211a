package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ImageColorSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Command of setting pattern.
 */
public class PatternSelection extends TextCommand {

    /**
     * The code of the command.
     */
    public static final String CODE = "NP";

    /**
     * The index of selected pattern.
     */
    int patternIndex = -1;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            // This command never sets enabled. toString and compose test patternIndex instead, so
            // -1, or any explicit negative value, means no index.
            this.patternIndex = Integer.parseInt(String.valueOf(data.substring(2)));
        }
        return 0;
    }

    /**
     * Composes the command command by the PCL generator.
     *
     * @param composer The PCL generator.
     */
    @Override
    public void compose(PclComposer composer) {
        ImageColorSettings colorSettings = composer.getSession().getColorSettings();

        // A non-negative index builds a new palette from the session color settings. Indexes 0 and
        // 1 are raised to 2, so "NP0", "NP1" and "NP2" produce the same palette.
        if (this.patternIndex > -1) {
            int mode = this.patternIndex;
            if (this.patternIndex < 2) {
                mode = 2;
            }
            // The factory takes channel 1's maximum as the last argument, after the channel 2 and
            // 3 ranges. Keep this order if the arguments change.
            PclPalette palette = PaletteFactory.createColorMapper(mode, colorSettings.getChannel1Min(),
                    colorSettings.getChannel2Min(), colorSettings.getChannel2Max(), colorSettings.getChannel3Min(),
                    colorSettings.getChannel3Max(), colorSettings.getChannel1Max());

            // Both the color settings and the palette state receive the same instance, so they
            // agree afterwards.
            colorSettings.setPalette(palette);
            composer.getSession().getPaletteState().setPalette(palette);
        } else {
            // With no index, the palette is rebuilt from the current color settings.
            PclPalette palette = PaletteFactory.copyPalette(colorSettings);
            colorSettings.setPalette(palette);
            composer.getSession().getPaletteState().setPalette(palette);
        }
    }

    /**
     * Gets the command in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        if (patternIndex > -1) {
            return CODE + String.valueOf(patternIndex) + ';';
        }
        return CODE + ';';
    }

    /**
     * Return command code in the HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * Gets the index of selected pattern.
     *
     * @return the patternIndex
     */
    public int getPatternIndex() {
        return patternIndex;
    }

    /**
     * Sets the index of selected pattern.
     *
     * @param patternIndex the patternIndex to set
     */
    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }
}
