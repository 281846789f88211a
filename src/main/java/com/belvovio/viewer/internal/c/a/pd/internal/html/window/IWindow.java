package com.belvovio.viewer.internal.c.a.pd.internal.html.window;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.IEventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IDocumentView;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

/**
 * Represents a window
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public interface IWindow extends IEventTarget, IDocumentView, IWindowTimers, Disposable {
    /**
     * Returns a reference to the window object.
     */
    @DOMNameAttribute(name = "window")
    IWindow getWindow();

    /**
     * Returns a reference to the window object.
     */
    @DOMNameAttribute(name = "self")
    IWindow getSelf();

    /**
     * Read-only
     * Returns a reference to the document contained in the window.
     */
    @DOMNameAttribute(name = "document")
    Document2 getDocument();

    /**
     * Is a string containing the name of the window.
     */
    @DOMNameAttribute(name = "name")
    String getName();

    /**
     * Is a string containing the name of the window.
     */
    @DOMNameAttribute(name = "name")
    void setName(String value);

    /**
     * Read-only
     * Returns the location object of the window.
     */
    @DOMNameAttribute(name = "location")
    Location getLocation();

    /**
     * Read-only
     * Returns a reference to the topmost window in the window hierarchy.
     */
    @DOMNameAttribute(name = "top")
    IWindow getTop();

    /**
     * Read-only
     * Returns the window that opened this window.
     */
    @DOMNameAttribute(name = "opener")
    IWindow getOpener();

    /**
     * Read-only
     * The parent window of the current window.
     */
    @DOMNameAttribute(name = "parent")
    IWindow getParent();

    /**
     * Read-only
     * Returns the element in which the window is embedded.
     */
    @DOMNameAttribute(name = "frameElement")
    Element getFrameElement();

    /**
     * Displays an alert with the given message.
     */
    @DOMNameAttribute(name = "alert")
    void alert(String message);

    /**
     * Displays a confirmation dialog with the given message and returns whether it was confirmed.
     */
    @DOMNameAttribute(name = "confirm")
    boolean confirm(String message);

    /**
     * Displays a prompt with the given message and default text and returns the entered text.
     */
    @DOMNameAttribute(name = "prompt")
    String prompt(String message, String def);
}
