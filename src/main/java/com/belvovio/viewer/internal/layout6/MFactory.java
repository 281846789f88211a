/*
 * Factory that returns a new Placement for any context; create delegates to createPlacement, and
 * the context is never read.
 */
package com.belvovio.viewer.internal.layout6;

class MFactory implements com.belvovio.viewer.internal.layout6.ValueHelpers.Factory {
    public final com.belvovio.viewer.internal.layout6.Placement createPlacement(
            Context context) {
        return new Placement();
    }

    @Override
    public Object create(Context context) {
        return createPlacement(context);
    }
}
