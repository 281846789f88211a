/*
 * Abstract base that adds one on/off state to the shared image options and exposes it through the
 * Toggleable interface; subclasses copy it by passing themselves to the protected copy
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.c.a.cd.g.predicates.Toggleable;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;

public abstract class FlaggedElement extends ImageOptionsBase implements Toggleable {
    private boolean toggled;

    protected FlaggedElement() {
    }

    protected FlaggedElement(FlaggedElement rasterOptions) {
        super(rasterOptions);
        this.toggled = rasterOptions.toggled;
    }

    @Override
    public final boolean isToggled() {
        return this.toggled;
    }

    public final void setToggled(boolean value) {
        this.toggled = value;
    }
}
