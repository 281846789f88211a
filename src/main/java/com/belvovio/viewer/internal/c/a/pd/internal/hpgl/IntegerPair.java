/*
 * Keeps a command of one required and one optional integer. measureString parses them after the
 * tag and marks the command enabled, and compose passes both to the renderer's setIntegerPair.
 * toString writes them only when enabled, giving "CF;" otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class IntegerPair extends TextCommand {
    public static final String OPERATOR_TAG = "CF";

    private int primary = -1;
    /**
     * Sits exactly at the bound toString compares against, so an unchanged value is never written.
     */
    private int secondary = -1073741825; // int.MinValue / 2 - 1

    @Override
    public int measureString(String name) {

        if (name.length() > OPERATOR_TAG.length()) {
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");

            // parseInt rejects decimals, so "CF1.5" throws NumberFormatException before enabled is
            // set.
            primary = Integer.parseInt(st.nextToken());
            enabled = true;

            // For "CF3" primary becomes 3 and secondary keeps its current value.
            if (st.hasMoreTokens())
                secondary = Integer.parseInt(st.nextToken());
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // enabled is not consulted here, so the stored values, starting values included, always
        // reach the renderer.
        composer.getRenderer().setIntegerPair(primary, secondary);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);

        if (enabled) {

            // Primary is always written when enabled; with secondary at its starting value "CF3"
            // prints as "CF3;".
            sb.append(primary);

            // the secondary value is written only when it differs from its default
            if (secondary > Integer.MIN_VALUE / 2 - 1) {
                sb.append(',');
                sb.append(secondary);
            }
        }

        sb.append(';');

        return sb.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    // region Properties -----------------------------------------------------------------------------------------------

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int aValue) {
        primary = aValue;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(int aValue) {
        secondary = aValue;
    }

    // endregion
}
