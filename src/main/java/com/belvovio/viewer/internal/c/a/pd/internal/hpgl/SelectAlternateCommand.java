/*
 * Represents a parameterless command whose compose switches the plotter to its alternate font.
 * measureString ignores its input and always returns 0, and toString writes only the tag and a
 * semicolon.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/*Select Alternate Font command
It assumes the next format: SA;
There are no parameters
*/
public class SelectAlternateCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SA";

    @Override
    public int measureString(String s) {
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Nothing from parsing is used, so this call behaves the same for every instance.
        composer.getPlotter().selectAlternateFont();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }
}
