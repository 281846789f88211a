package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/// <summary>
/// Defines network operations
/// </summary>
public interface INetwork extends Disposable {
    /// <summary>
    /// Send the request
    /// </summary>
    ResponseMessage send(RequestMessage requestMessage);
    
}
