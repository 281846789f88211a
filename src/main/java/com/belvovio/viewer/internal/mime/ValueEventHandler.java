package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.ImageResourceBase;

/**
 * Handler for events that carry a sender and event arguments.
 */
public abstract class ValueEventHandler extends ImageResourceBase
{
    /// <summary>
    ///     Handles the event.
    /// </summary>
    /// <param name="sender">The event source.</param>
    /// <param name="e">The event arguments.</param>
    public abstract void handleEvent(Object sender, EventArgs e);
}
