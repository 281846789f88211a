/*
 * Parses an absolute character size command into a width and a height, then applies them to the
 * plotter's font and text style when composed. measureString fills both fields from the text after
 * the two-letter tag and sets the inherited enabled flag, and compose reads those fields, so
 * parsing or the setters must run first. Both fields start at -32769, just below the range compose
 * accepts, which marks them as unset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.util.StringTokenizer;

//#Command: Absolute Character Size
public class AbsoluteCharacterSizeCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SI";
    /**
     * Sentinel default: compose applies width only inside the open range -32769 to 32768, so this
     * value is skipped.
     */
    private float width = -32769.0f;
    private float height = -32769.0f;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Commas, spaces and plus signs all act as separators, so "SI0.2,+0.3" yields width
            // 0.2 and height 0.3. Fewer than two numbers makes nextToken throw
            // NoSuchElementException.
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", +");
            width = Float.parseFloat(tk.nextToken());
            height = Float.parseFloat(tk.nextToken());
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {

        // 1. switch off relative sizing
        composer.getPlotter().getTextStyle().setRelativeSize(false);

        // Defaults are reset only when enabled is false, which is the case for a bare command or
        // one built through the setters. The reset runs before steps 5 and 6, so a height or width
        // given through the setters still overrides it.
        if (!enabled) {
            // 2. set font size to the default of 11.5
            composer.getPlotter().getFont().setSize(11.5f,
                    composer.getPlotter().getResolution());

            // 3. reset slant
            composer.getPlotter().getTextStyle().setSlant(1.0f);

            // 4. reset stroke weight to default 0
            composer.getPlotter().getTextStyle().setStrokeWeight(0.0f);
        }

        // 5. set new font size if the parameter was defined.
        if (height > -32769.0f && height < 32768.0f) {
            float pointSize = PCLCalculator.toPoints(height);
            composer.getPlotter().getFont().setSize(pointSize,
                    composer.getPlotter().getResolution());
        }

        // 6. set stroke weight
        if (width > -32769.0f && width < 32768.0f) {
            float pixelSize = PCLCalculator.toPoints(width);
            composer.getPlotter().getTextStyle().setStrokeWeight(pixelSize);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        if (enabled) {
            if (width > -32769.0f) {
                result.append(width);
                result.append(',');
            }
            if (height > -32769.0f) {
                result.append(height);
            }
            if (result.charAt(result.length() - 1) == ',') {
                result.deleteCharAt(result.length() - 1);
            }
        }
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
