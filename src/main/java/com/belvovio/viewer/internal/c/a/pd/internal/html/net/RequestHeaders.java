package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebHeaderCollection2;

/// <summary>
/// Represents request headers collection
/// </summary>
public class RequestHeaders extends WebHeaderCollection2 {
    /**
     * Creates new instance of <see cref="RequestHeaders"/>
     */
    public RequestHeaders() {
    }
}
