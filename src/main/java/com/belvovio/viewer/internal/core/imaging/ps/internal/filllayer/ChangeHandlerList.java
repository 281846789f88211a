package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.platform.MulticastDelegate;

class ChangeHandlerList extends MulticastDelegate<Binding> {
    /// <summary>
    /// Owning fill format.
    /// </summary>
    final FillFormatBase fillFormat;

    /// <summary>
    /// Initializes a new instance of the <see cref="ChangeHandlerList" /> class.
    /// </summary>
    /// <param name="ff">The Fill object.</param>
    ChangeHandlerList(FillFormatBase ff) {
        super();
        // Registers a notifier on the owning fill, so the fill's raiseChanged reaches every
        // handler in this list.
        this.fillFormat = ff;
        ((FillFormatBase) (fillFormat)).changeHandler =
                new ChangeNotifier(this);
    }

}
