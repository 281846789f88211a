/*
 * Exposes a scripting member named "color" whose work is done by one handler shared by every
 * instance.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.jsbinding.ValueMemberBase;

class ColorOperator extends ValueMemberBase {
    private static ColorOperatorHandler operator = new ColorOperatorHandler();

    public ColorOperator() {
        super("color", operator);
    }
}
