package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.DictionaryOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.NameOperand;

/**
 * The group of operators for handling color dictionary and related
 * functions.
 */
public class ColorDictOps extends OperatorBase {
    public static final int COLOR_COUNT = 3;
    public static final int CHANNEL_VALUES = 256;
    /**
     * Equals 256 values per channel raised to the power of COLOR_COUNT: 256 × 256 × 256 =
     * 16777216.
     */
    public static final int COLOR_VALUES_LIMIT = 16777216;

    /**
     * Gets a runnable function to create the color dictionary.
     *
     * @return The runnable function to create a color dictionary.
     */
    public final Runnable createColorSpaceInfo() {
        return new Runnable() {
            public void run() {
                // Builds a fixed dictionary. Every key always gets the same constant, whatever the
                // current state.
                DictionaryOperand dict = new DictionaryOperand();
                // With putNonNull and constant values, all six keys are always present.
                dict.putNonNull("Colors", COLOR_COUNT);
                dict.putNonNull("GrayValues", CHANNEL_VALUES);
                dict.putNonNull("RedValues", CHANNEL_VALUES);
                dict.putNonNull("GreenValues", CHANNEL_VALUES);
                dict.putNonNull("BlueValues", CHANNEL_VALUES);
                dict.putNonNull("ColorValues", COLOR_VALUES_LIMIT);
                getStack().push(dict);
            }
        };
    }

    /**
     * Gets a runnable function that pops the operand stack up to the mark and
     * pushes the quit name if that fails.
     *
     * @return The runnable function that pops the operand stack up to the
     * mark and pushes the quit name if that fails.
     */
    public final Runnable runWithQuitOnError() {
        return new Runnable() {
            public void run() {
                try {
                    // Removes operands down to the mark.
                    getStack().popUntilMark();
                } catch (RuntimeException e) {
                    getStack().push(new NameOperand("quit", true));
                }
            }
        };
    }
}
