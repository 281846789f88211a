package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ImageResourceBase;

/// <summary>A callback to be issued when there is a parse error.</summary>
public abstract class ErrorListener extends ImageResourceBase
{
    /// <summary>Issue a parse error. Implement this to have control over the exception thrown.</summary>
    /// <param name="exception">The exception to throw on the error.</param>
    /// <param name="value">The value being parsed.</param>
    public abstract void onError(PositionedException exception, String value);
}
