package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.BasicColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.InvertedRgb8Palette;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.MonochromePalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import java.util.StringTokenizer;

/**
 * Command of changing pen color.
 */
public class PaletteColor extends TextCommand {

    /**
     * Code of the command.
     */
    public static final String CODE = "PC";

    /**
     * Index of color in index library.
     */
    int colorIndex = -1;

    /**
     * First component of the color.
     */
    float firstComponent = -1;

    /**
     * Second component of the color.
     */
    float secondComponent = -1;

    /**
     * Third component of the color.
     */
    float thirdComponent = -1;

    /**
     * Parses the command parameters from the string.
     *
     * @param data String with data
     * @return Always 0
     */
    @Override
    public int measureString(String data) {
        if (data.length() > 2) {
            // Only comma and space separate tokens, so a '+' stays in the token; parseInt and
            // parseFloat accept a leading '+'. Each token is optional, and a missing one leaves
            // its field at -1.
            StringTokenizer st = new StringTokenizer(data.substring(2), ", ");

            if (st.hasMoreTokens()) {
                // The index must be an integer; "1.0" throws NumberFormatException.
                this.colorIndex = Integer.parseInt(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.firstComponent = Float.parseFloat(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.secondComponent = Float.parseFloat(st.nextToken());
            }

            if (st.hasMoreTokens()) {
                this.thirdComponent = Float.parseFloat(st.nextToken());
            }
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
        // With the index and all three components, the given components are stored as the color at
        // that index. A component of -1 or less counts as absent, so the next branch is taken
        // instead.
        if (colorIndex > -1 && firstComponent > -1F && secondComponent > -1F
                && thirdComponent > -1F) {
            composer.getSession().getColorSettings().setThreshold1(firstComponent);
            composer.getSession().getColorSettings().setThreshold2(secondComponent);
            composer.getSession().getColorSettings().setThreshold3(thirdComponent);

            composer.getSession().getColorSettings().storeCurrentColor(colorIndex);
        } else if (colorIndex > -1) {
            Object paletteType = null;
            PclPalette palette;
            Color2 color2;
            switch (composer.getSession().getColorSettings().getPalette().getType()) {
                case 1:
                    palette = new MonochromePalette();
                    break;
                case 2:
                    palette = new BasicColorPalette2();
                    break;
                default:
                    palette = new InvertedRgb8Palette();
                    break;
            }
            color2 = palette.getColorAt(colorIndex);

            // If that palette has no color at the index, nothing is stored.
            if (color2 != null) {
                composer.getSession().getColorSettings().setThreshold1(color2.getFirst());
                composer.getSession().getColorSettings().setThreshold2(color2.getSecond());
                composer.getSession().getColorSettings().setThreshold3(color2.getThird());

                composer.getSession().getColorSettings().storeCurrentColor(colorIndex);
            }
        } else {
            Object paletteIndex = null;
            PclPalette palette;
            switch (composer.getSession().getColorSettings().getPalette().getType()) {
                case 1:
                    palette = new MonochromePalette();
                    break;
                case 2:
                    palette = new BasicColorPalette2();
                    break;
                default:
                    palette = new InvertedRgb8Palette();
                    break;
            }
            composer.getSession().getColorSettings().setPalette(palette);
            composer.getSession().getPaletteState().setPalette(palette);
        }
    }

    /**
     * Gets command in HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(CODE);
        // Each part is printed only when present. A component still gets its leading comma when
        // there is no index, and floats print through StringBuilder, so 1 appears as "1.0".
        if (colorIndex > -1) {
            builder.append(colorIndex);
        }
        if (firstComponent > -1) {
            builder.append(',');
            builder.append(firstComponent);
        }
        if (secondComponent > -1) {
            builder.append(',');
            builder.append(secondComponent);
        }
        if (thirdComponent > -1) {
            builder.append(',');
            builder.append(thirdComponent);
        }
        builder.append(';');
        return builder.toString();
    }

    /**
     * Returns command code in HPGL syntax.
     *
     * @return The HPGL command
     */
    @Override
    public String getName() {
        return CODE;
    }

    /**
     * @return the colorIndex
     */
    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * @param colorIndex the colorIndex to set
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Gets first component of color.
     *
     * @return the firstComponent
     */
    public float getFirstComponent() {
        return firstComponent;
    }

    /**
     * Sets first component of color.
     *
     * @param firstComponent the firstComponent to set
     */
    public void setFirstComponent(float firstComponent) {
        this.firstComponent = firstComponent;
    }

    /**
     * Gets second component of color.
     *
     * @return the secondComponent
     */
    public float getSecondComponent() {
        return secondComponent;
    }

    /**
     * Sets second component of color.
     *
     * @param secondComponent the secondComponent to set
     */
    public void setSecondComponent(float secondComponent) {
        this.secondComponent = secondComponent;
    }

    /**
     * Gets third component of color.
     *
     * @return the thirdComponent
     */
    public float getThirdComponent() {
        return thirdComponent;
    }

    /**
     * Sets third component of color.
     *
     * @param thirdComponent the thirdComponent to set
     */
    public void setThirdComponent(float thirdComponent) {
        this.thirdComponent = thirdComponent;
    }
}
