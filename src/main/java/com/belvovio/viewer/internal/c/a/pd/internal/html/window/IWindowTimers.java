package com.belvovio.viewer.internal.c.a.pd.internal.html.window;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Timers that run a function or evaluate an expression once after a delay (timeouts)
 * or repeatedly with a fixed delay (intervals).
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface IWindowTimers {
    /**
     * Sets a timer which executes a function or evaluates an expression after a given number of milliseconds.
     */
    int setTimeout(Object func, int delay, Object... params);

    /**
     * Sets a timer which executes a function or evaluates an expression.
     */
    int setTimeout(Object func);

    /**
     * Sets a timer which evaluates an expression after a given number of milliseconds.
     */
    int setTimeout(String func, int delay);

    /**
     * Sets a timer which evaluates an expression.
     */
    int setTimeout(String func);

    /**
     * Clears a timer set with setTimeout, identified by the returned ID.
     */
    @DOMNameAttribute(name = "clearTimeout")
    void clearTimeout(int id);

    /**
     * Repeatedly calls a function, with a fixed time delay between each call.
     */
    int setInterval(Object func, int delay, Object... params);

    /**
     * Repeatedly calls a function.
     */
    int setInterval(Object func);

    /**
     * Repeatedly evaluates an expression, with a fixed time delay between each evaluation.
     */
    int setInterval(String func, int delay);

    /**
     * Repeatedly evaluates an expression.
     */
    int setInterval(String func);

    /**
     * Clears a timer set with setInterval, identified by the returned ID.
     */
    @DOMNameAttribute(name = "clearInterval")
    void clearInterval(int id);
}
