/*
 * Carries a web failure as an invalid-operation exception with a numeric status and, from the
 * four-argument constructor only, a ChannelPlanes response; getters expose both.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.net;

import com.belvovio.viewer.internal.core.platform.framework.system.web.ChannelPlanes;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class WebException2 extends InvalidOperationException2 {
    private ChannelPlanes response;
    /**
     * Defaults to 16, the value WebExceptionStatus registers as UnknownError, for every
     * constructor that takes no status; response stays null except in the four-argument
     * constructor.
     */
    private int status = 16;

    public WebException2() {
    }

    public WebException2(String message) {
        super(message);
    }

    public WebException2(String message, RuntimeException cause) {
        super(message, cause);
    }

    public WebException2(String message, int status) {
        super(message);
        this.status = status;
    }

    public WebException2(String message, RuntimeException cause, int status) {
        super(message, cause);
        this.status = status;
    }

    public WebException2(String message, BaseException inner, int status, ChannelPlanes response) {
        super(message, inner);
        this.status = status;
        this.response = response;
    }

    public ChannelPlanes getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }
}
