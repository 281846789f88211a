/*
 * Implements the script-visible window for one browsing context. Timers, the active document,
 * location, the parent and top windows, and disposal all go through the BrowsingContext passed to
 * the constructor, and dispose releases that context. The same instance serves as its own window,
 * self, document view and default view. The constructor has the context's EventService build
 * Screen and History once, handing each this window. Most of the class is event pairs: a public
 * fan-out delegate plus a listener list whose add and remove calls register one event type string,
 * with load alone using an options object. The dialog methods return at once and take no user
 * input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.window;

import com.belvovio.viewer.internal.c.a.pd.internal.events.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventListenerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IAbstractView;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.views.IDocumentView;
import com.belvovio.viewer.internal.html.services.EventService;
import com.belvovio.viewer.internal.html.services.IService;
import com.belvovio.viewer.internal.html.services.IServiceProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.History;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IScriptHost;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.IWindow;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.viewer.internal.c.a.pd.internal.html.window.Screen;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Delegate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The class holds four plain fields. Only windowName can be written from outside, and context
 * becomes null once dispose has run with disposing true.
 */
public class DocumentWindow extends EventTarget implements IDocumentView, IServiceProvider, IWindow, IScriptHost, Disposable {
    /**
     * Every delegating member reads this through getContext. It is assigned in the constructor and
     * cleared only by dispose.
     */
    private BrowsingContext context;
    /**
     * Starts as null. getName returns exactly what setName last stored, null included, with no
     * validation or trimming.
     */
    private String windowName;
    /**
     * Built by the EventService during construction and never replaced afterwards, because
     * setHistory is private and only the constructor calls it.
     */
    private History history;
    /**
     * Set once in the constructor from the EventService factory, before history is created. The
     * private setter keeps outside code from swapping it.
     */
    private Screen screen;
    /**
     * Java runs the field initializers before this body, so every xxxHandler delegate below
     * already exists when these statements run. setContext comes first so that getContext already
     * answers when this partly built window is handed to the Screen and History factories.
     */
    public DocumentWindow(BrowsingContext context) {
        setContext(context);
        EventMap.register(EventNameFilter.ELEMENT);
        // Uses the constructor argument directly. After setContext it is the same object that
        // getContext returns.
        EventService service = context.getService(EventService.class);
        // Screen is created before History. Both factories receive this window rather than the
        // context.
        setScreen(service.createScreen(this));
        setHistory(service.createHistory(this));
    }
    public BrowsingContext getContext() {
        return context;
    }
    /**
     * Private, so the only writers are the constructor and dispose, and no caller can rebind the
     * window to another context.
     */
    private void setContext(BrowsingContext value) {
        context = value;
    }
    @Override
    public <TService extends IService> TService getService(Class<TService> serviceType) {
		// Every service request goes to the context, so the window adds no services of its own. A
		// caller holding the window as an IServiceProvider sees the context's registry.
		return getContext().getService(serviceType);
	}
    @Override
    public int setTimeout(Object handler, int timeout, Object... args) {
        // Returns the handle made by the context's timer object, which clearTimeout takes back.
        // args go to the timer service as given.
        return getContext().getTimers().setTimeout(handler, timeout, args);
    }
    @Override
    public int setTimeout(Object handler) {
        // Delegates with a delay of 0. Java takes the lone null as the whole varargs array, so the
        // timer service receives args as null rather than as an empty array.
        return setTimeout(handler, 0, null);
    }
    @Override
    public int setTimeout(String code, int timeout) {
        // Code-string timers use a separate two-argument timer method that takes no args
        // parameter.
        return getContext().getTimers().setTimeout(code, timeout);
    }
    @Override
    public int setTimeout(String code) {
        // Example: setTimeout("f()") becomes setTimeout("f()", 0), which calls
        // getTimers().setTimeout("f()", 0).
        return setTimeout(code, 0);
    }
    @Override
    public void clearTimeout(int handle) {
        // The window keeps no record of handles, so whether a handle is known is decided by the
        // timer service alone.
        getContext().getTimers().clearTimeout(handle);
    }
    @Override
    public int setInterval(Object handler, int timeout, Object... args) {
        // Mirrors setTimeout but calls the timer's setInterval. Cancel it with clearInterval,
        // because each clear method forwards to its own timer call.
        return getContext().getTimers().setInterval(handler, timeout, args);
    }
    @Override
    public int setInterval(Object handler) {
        // As in setTimeout(handler), the null here becomes the varargs array itself, and the delay
        // is 0.
        return setInterval(handler, 0, null);
    }
    @Override
    public int setInterval(String code, int timeout) {
        return getContext().getTimers().setInterval(code, timeout);
    }
    @Override
    public int setInterval(String code) {
        // Example: setInterval("tick()") forwards as setInterval("tick()", 0) and then to the
        // timer service.
        return setInterval(code, 0);
    }
    @Override
    public void clearInterval(int handle) {
        // Goes to the timer's clearInterval, which is separate from clearTimeout.
        getContext().getTimers().clearInterval(handle);
    }
    @Override
    public IWindow getWindow() {
        // getWindow, getSelf, getDocumentView and getDefaultView all return this instance, so
        // reference comparisons among their results hold.
        return this;
    }
    @Override
    public IWindow getSelf() {
        return this;
    }
    @Override
    public Document2 getDocument() {
        // Not cached. Each call asks the context for its active document, so the result follows
        // navigation.
        return getContext().getActiveDocument();
    }
    @Override
    public IDocumentView getDocumentView() {
        return this;
    }
    @Override
    public IAbstractView getDefaultView() {
        return this;
    }
    @Override
    public String getName() {
        // Stored on this object only. It is neither derived from the context nor shared with other
        // windows.
        return windowName;
    }
    @Override
    public void setName(String value) {
        windowName = value;
    }
    @Override
    public Location getLocation() {
        // Builds a new Url and Location from the active document's URI on every call. Two calls
        // therefore give distinct objects, and a change of active document shows on the next call.
        return new Location(new Url(getContext().getActiveDocument().getDocumentURI()));
    }
    @Override
    public History getHistory() {
        return history;
    }
    private void setHistory(History value) {
        history = value;
    }
    @Override
    public Screen getScreen() {
        return screen;
    }
    private void setScreen(Screen value) {
        screen = value;
    }
    @Override
    public IWindow getTop() {
        // Climbs parent links until it reaches a context with no parent, then returns that root's
        // window. Example: for child, then frame, then root, the loop steps twice and returns
        // root.getWindow(). For a context with no parent the loop never runs and the result is
        // getContext().getWindow().
        BrowsingContext topContext = getContext();
        while (topContext.getParentContext() != null) {
            topContext = topContext.getParentContext();
        }
        return topContext.getWindow();
    }
    @Override
    public IWindow getOpener() {
        // Looks up the parent context, as getParent does, and gives null for a context with no
        // parent.
        BrowsingContext parentContext = getContext().getParentContext();
        return parentContext != null ? parentContext.getWindow() : null;
    }
    @Override
    public IWindow getParent() {
        BrowsingContext parentContext = getContext().getParentContext();
        // For a context with no parent this returns null, not this window.
        return parentContext != null ? parentContext.getWindow() : null;
    }
    @Override
    public Element getFrameElement() {
        // Always null, because this class tracks no embedding element.
        return null;
    }
    @Override
    public IWindow open(String url, String target, String features, boolean replace) {
        // A null url falls back to about:blank, and that is the address the new context navigates
        // to. Example: open(null, null, null, false) calls createContext on this window's context,
        // navigates the result to about:blank and returns its window.
        String urlValue = url == null ? "about:blank" : url;
        String targetValue = target == null ? "_blank" : target;
        String featuresValue = features == null ? StringHelper.EMPTY : features;
        // The new window always gets its own context; target and features are not applied.
        BrowsingContext newContext = getContext().createContext();
        // navigate is called before the window is returned, so the caller gets the new window only
        // after navigate has returned.
        newContext.navigate(urlValue);
        return newContext.getWindow();
    }
    @Override
    public void alert(String message) {
    }
    @Override
    public boolean confirm(String message) {
        // Always false, so a script branching on the answer always takes its decline path.
        return false;
    }
    @Override
    public String prompt(String message, String _default) {
        // The message is ignored and no input is read. The result is _default unchanged, or the
        // empty string when _default is null. Example: prompt("q", "x") gives "x", and prompt("q",
        // null) gives "".
        String defaultdefault = _default == null ? StringHelper.EMPTY : _default;
        return defaultdefault;
    }
    @Override
    protected void dispose(boolean disposing) {
        // Acts only when disposing is true and a context is still held, so any call after the
        // first does nothing. The field is cleared before the context's own dispose runs, so a
        // re-entrant call into this method sees null and returns. Afterwards getContext is null,
        // and members that read through it, such as the timer calls, getDocument and getTop, need
        // a window that has not been disposed.
        if (disposing && getContext() != null) {
            BrowsingContext value = getContext();
            setContext(null);
            value.dispose();
        }
    }
    /**
     * Has no initializer of its own. It is filled in by abortListeners' instance initializer,
     * which runs as a field initializer while the window is being constructed.
     */
    public DOMEventHandler abortHandler;
    /** <summary>
    /// Gets window:abort event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> abortListeners = new EventHandlerList<DOMEventHandler>() {
        {
            // Qualified with DocumentWindow.this because inside the anonymous list "this" means
            // the list. The assignment writes the enclosing window's field.
            DocumentWindow.this.abortHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Calls each entry of handlers in iteration order with the same sender and
                        // event. With no entries the call does nothing.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers under the type string "abort" with false as the last argument, the same
            // value removeListener passes, so the two calls name the same registration.
            addEventListener("abort", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("abort", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            // The cast throws ClassCastException for any Delegate that is not a DOMEventHandler,
            // before anything is removed.
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Public and reassignable. It holds the fan-out delegate from the blurListeners initializer
     * from construction onward.
     */
    public DOMEventHandler blurHandler;
    /** <summary>
    /// Gets window:blur event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> blurListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.blurHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A handler that throws ends the loop, so later entries do not run for
                        // that blur event and the exception reaches whoever called invoke.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Only the type string "blur" differs from the abort pair. add and remove must spell
            // it identically to address one registration.
            addEventListener("blur", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("blur", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // The Delegate-typed entry point. It narrows the value to DOMEventHandler and hands it
            // to addListener above.
            addListener((DOMEventHandler) value);
        }
    };
    public DOMEventHandler cancelHandler;
    /** <summary>
    /// Gets window:cancel event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> cancelListeners = new EventHandlerList<DOMEventHandler>() {
        {
            // The anonymous DOMEventHandler is built once per window, when cancelListeners is
            // initialised. Each DocumentWindow therefore gets its own instance.
            DocumentWindow.this.cancelHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // The add and remove for "cancel" both pass false, keeping the pair symmetric.
            addEventListener("cancel", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("cancel", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            // Overrides the base Delegate method, so code that holds only an EventHandlerList
            // reference still reaches this typed removal.
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Holds the canplay fan-out. It needs no setter, because the list's initializer assigns it
     * directly during construction.
     */
    public DOMEventHandler canplayHandler;
    /** <summary>
    /// Gets window:canplay event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> canplayListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.canplayHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        for (DOMEventHandler handler : handlers) {
                            // The same Event object goes to every handler. A change one handler
                            // makes to it is seen by the handlers after it.
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "canplay". A value that is never removed stays registered for
            // the life of the registry behind addEventListener.
            addEventListener("canplay", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("canplay", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned while canplaythroughListeners is being initialised. Because it is declared earlier
     * with no initializer, nothing later resets it to null.
     */
    public DOMEventHandler canplaythroughHandler;
    /** <summary>
    /// Gets window:canplaythrough event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> canplaythroughListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.canplaythroughHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        for (DOMEventHandler handler : handlers) {
                            // sender is passed on as received and is not replaced by this window.
                            // Handlers see whatever object invoked the delegate.
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type string "canplaythrough", flag false. The addHandler override at the end of this
            // list reaches here after its cast.
            addEventListener("canplaythrough", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("canplaythrough", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            // A non-DOMEventHandler Delegate fails at this cast, so removeHandler gives no silent
            // no-op for wrong types.
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for change events. It is available once construction has passed the field
     * initializers, which happens before the constructor body.
     */
    public DOMEventHandler changeHandler;
    /** <summary>
    /// Gets window:change event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> changeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.changeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Iterates handlers in the order it returns them. An empty collection
                        // leaves invoke without effect.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "change" with false. removeListener below must receive the same handler
            // instance for removal to match it.
            addEventListener("change", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("change", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // Forwards Delegate values to the typed addListener after a checked cast.
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Public delegate for click. The clickListeners initializer sets it, so its value never
     * depends on the constructor body.
     */
    public DOMEventHandler clickHandler;
    /** <summary>
    /// Gets window:click event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> clickListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.clickHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // If any click handler throws, the remaining ones are skipped for that
                        // event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "click" using the same unqualified addEventListener call as
            // every other list in this class.
            addEventListener("click", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("click", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // The narrowing cast happens before registration, so a failed cast leaves the click
            // registrations untouched.
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Written by the cuechangeListeners initializer through DocumentWindow.this, the enclosing
     * window.
     */
    public DOMEventHandler cuechangeHandler;
    /** <summary>
    /// Gets window:cuechange event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> cuechangeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.cuechangeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Relays the event to each handler in turn, giving every one the same
                        // sender and event references.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // The "cuechange" type string appears twice in this list, once here and once in
            // removeListener, and both copies must stay the same.
            addEventListener("cuechange", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("cuechange", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * One delegate per window for dblclick, created when dblclickListeners is constructed.
     */
    public DOMEventHandler dblclickHandler;
    /** <summary>
    /// Gets window:dblclick event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> dblclickListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.dblclickHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A handler's exception propagates out of invoke immediately, and no catch
                        // here isolates the other handlers.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers for "dblclick" with false. The matching removal below passes the same
            // false.
            addEventListener("dblclick", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("dblclick", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            // Typed removal behind the Delegate API. The cast is the only check made on value.
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned during field initialization, ahead of the constructor body and its service calls.
     */
    public DOMEventHandler durationchangeHandler;
    /** <summary>
    /// Gets window:durationchange event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> durationchangeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.durationchangeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // The loop has no state of its own, so invoking the delegate twice runs
                        // every handler twice.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // The "durationchange" registration uses false, the same flag removeListener uses.
            addEventListener("durationchange", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("durationchange", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * The emptiedListeners initializer writes this field, so it is non-null once construction has
     * passed the field initializers.
     */
    public DOMEventHandler emptiedHandler;
    /** <summary>
    /// Gets window:emptied event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> emptiedListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.emptiedHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // All handlers receive the identical e object, in the order handlers
                        // yields them.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "emptied". removal needs the same handler instance to match.
            addEventListener("emptied", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("emptied", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // addHandler narrows then delegates, so emptied listeners can be added through either
            // the Delegate or the DOMEventHandler method.
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Public fan-out for ended. It is set by its list's initializer, not in the constructor.
     */
    public DOMEventHandler endedHandler;
    /** <summary>
    /// Gets window:ended event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> endedListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.endedHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // With zero entries the call returns without doing anything, and an
                        // exception from one handler skips the rest.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "ended", flag false, unchanged from the common pattern.
            addEventListener("ended", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("ended", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Holds the error fan-out, created when errorListeners is initialised on the window instance.
     */
    public DOMEventHandler errorHandler;
    /** <summary>
    /// Gets window:error event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> errorListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.errorHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A handler that throws while handling error stops the loop like any
                        // other, so later handlers do not see that event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "error". Keeping the string identical in removeListener keeps
            // add and remove pointed at one registration.
            addEventListener("error", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("error", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set through DocumentWindow.this by the focusListeners initializer during construction.
     */
    public DOMEventHandler focusHandler;
    /** <summary>
    /// Gets window:focus event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> focusListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.focusHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // sender and e pass through untouched. Handlers share the one event
                        // object.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "focus" with false, the same as the paired removal.
            addEventListener("focus", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("focus", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out delegate for input. Each window has its own, built with inputListeners.
     */
    public DOMEventHandler inputHandler;
    /** <summary>
    /// Gets window:input event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> inputListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.inputHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Runs handlers one by one in iteration order, with no check that they are
                        // distinct.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "input". Only the type string separates this list from the
            // others.
            addEventListener("input", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("input", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned by the invalidListeners initializer, which runs before the constructor body.
     */
    public DOMEventHandler invalidHandler;
    /** <summary>
    /// Gets window:invalid event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> invalidListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.invalidHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // An exception from one invalid handler propagates and skips the later
                        // ones.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // "invalid" plus false: the same key shape removeListener uses.
            addEventListener("invalid", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("invalid", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * keydown fan-out, assigned when keydownListeners is created.
     */
    public DOMEventHandler keydownHandler;
    /** <summary>
    /// Gets window:keydown event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> keydownListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.keydownHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Each handler gets the same sender and event, and changes to e carry over
                        // to the next handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers under "keydown". Passing false keeps it symmetric with removeListener.
            addEventListener("keydown", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("keydown", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * The keypressListeners initializer fills this field, which has no initializer of its own.
     */
    public DOMEventHandler keypressHandler;
    /** <summary>
    /// Gets window:keypress event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> keypressListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.keypressHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Loops over every handler entry for keypress. An empty collection makes
                        // invoke a no-op.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // The type string "keypress" must stay in step with the one in removeListener.
            addEventListener("keypress", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("keypress", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * One delegate per window for keyup, set during field initialization.
     */
    public DOMEventHandler keyupHandler;
    /** <summary>
    /// Gets window:keyup event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> keyupListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.keyupHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Handlers after one that throws do not run for that keyup event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds value for "keyup" with false.
            addEventListener("keyup", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("keyup", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by the loadListeners initializer like the other handler fields. Its list registers
     * differently, as below.
     */
    public DOMEventHandler loadHandler;
    /** <summary>
    /// Gets window:load event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> loadListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.loadHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Delivers the load event to every handler entry in order, with the same
                        // sender and event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Only this list registers through an options object instead of a boolean. A fresh
            // EventListenerOptions is built on each call.
            EventListenerOptions options = new EventListenerOptions();
            // Sets the after-native option to true before registration. That option is the only
            // difference from the other lists' add path.
            options.setAfterNative(true);
            addEventListener("load", value, options);
        }

        public void removeListener(DOMEventHandler value) {
            // Removes by the "load" type string and false.
            removeEventListener("load", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // Delegate values go through the cast to the options-based addListener above.
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for loadeddata, set through DocumentWindow.this during construction.
     */
    public DOMEventHandler loadeddataHandler;
    /** <summary>
    /// Gets window:loadeddata event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> loadeddataListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.loadeddataHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A handler's exception stops the loadeddata loop and propagates to the
                        // caller.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers under "loadeddata" with the plain false flag, not the options object that
            // load uses.
            addEventListener("loadeddata", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("loadeddata", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned once by loadedmetadataListeners' initializer and public afterwards.
     */
    public DOMEventHandler loadedmetadataHandler;
    /** <summary>
    /// Gets window:loadedmetadata event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> loadedmetadataListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.loadedmetadataHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // The same e reaches each loadedmetadata handler in turn.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "loadedmetadata". removeListener must name the same string to undo this.
            addEventListener("loadedmetadata", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("loadedmetadata", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * loadstart fan-out, created along with its list on each window.
     */
    public DOMEventHandler loadstartHandler;
    /** <summary>
    /// Gets window:loadstart event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> loadstartListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.loadstartHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // No entries means no effect, and an exception from an entry ends the
                        // loop.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "loadstart" with false.
            addEventListener("loadstart", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("loadstart", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by the mousedownListeners initializer before the constructor statements run.
     */
    public DOMEventHandler mousedownHandler;
    /** <summary>
    /// Gets window:mousedown event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mousedownListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mousedownHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // sender is forwarded unchanged to each mousedown handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "mousedown". The paired removal uses the same flag.
            addEventListener("mousedown", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mousedown", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * mouseenter delegate, written by its list through DocumentWindow.this.
     */
    public DOMEventHandler mouseenterHandler;
    /** <summary>
    /// Gets window:mouseenter event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mouseenterListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mouseenterHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Each handler in handlers is called once per invoke, in iteration order.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type string "mouseenter", identical to the one in removeListener below.
            addEventListener("mouseenter", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mouseenter", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned during construction by mouseleaveListeners' initializer.
     */
    public DOMEventHandler mouseleaveHandler;
    /** <summary>
    /// Gets window:mouseleave event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mouseleaveListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mouseleaveHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // One throwing mouseleave handler keeps the rest from running.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "mouseleave" with false.
            addEventListener("mouseleave", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mouseleave", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for mousemove. Each window has its own instance.
     */
    public DOMEventHandler mousemoveHandler;
    /** <summary>
    /// Gets window:mousemove event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mousemoveListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mousemoveHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // The shared event object lets an earlier handler's changes reach later
                        // ones.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "mousemove", keeping the false flag used by removeListener.
            addEventListener("mousemove", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mousemove", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by the mouseoutListeners initializer. There is no other writer in this class.
     */
    public DOMEventHandler mouseoutHandler;
    /** <summary>
    /// Gets window:mouseout event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mouseoutListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mouseoutHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Empty handlers leave the call without effect.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "mouseout". add and remove must agree on it.
            addEventListener("mouseout", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mouseout", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * mouseover delegate, built when its list is initialised.
     */
    public DOMEventHandler mouseoverHandler;
    /** <summary>
    /// Gets window:mouseover event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mouseoverListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mouseoverHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // An exception thrown by a mouseover handler leaves invoke at once.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds value under "mouseover" with false.
            addEventListener("mouseover", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mouseover", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Written through DocumentWindow.this by mouseupListeners during construction.
     */
    public DOMEventHandler mouseupHandler;
    /** <summary>
    /// Gets window:mouseup event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> mouseupListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.mouseupHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Passes the received sender and event to every mouseup handler in turn.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers for "mouseup". Removal uses the same string and flag.
            addEventListener("mouseup", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("mouseup", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for wheel, assigned by its list's initializer.
     */
    public DOMEventHandler wheelHandler;
    /** <summary>
    /// Gets window:wheel event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> wheelListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.wheelHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Handlers run in iteration order, and the loop stops early only if one
                        // throws.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "wheel" with false.
            addEventListener("wheel", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("wheel", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by pauseListeners' initializer before the constructor body.
     */
    public DOMEventHandler pauseHandler;
    /** <summary>
    /// Gets window:pause event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> pauseListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.pauseHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // All pause handlers receive the one event object.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "pause". The matching removal must use the same handler
            // instance.
            addEventListener("pause", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("pause", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * play delegate, one per window, created with playListeners.
     */
    public DOMEventHandler playHandler;
    /** <summary>
    /// Gets window:play event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> playListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.playHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // With no handlers, invoking the play delegate does nothing.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "play", flag false, as in removeListener.
            addEventListener("play", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("play", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned through DocumentWindow.this by the playingListeners initializer.
     */
    public DOMEventHandler playingHandler;
    /** <summary>
    /// Gets window:playing event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> playingListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.playingHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A throwing playing handler skips the rest for that event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "playing".
            addEventListener("playing", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("playing", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * progress fan-out, set during field initialization.
     */
    public DOMEventHandler progressHandler;
    /** <summary>
    /// Gets window:progress event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> progressListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.progressHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // sender and e go to each handler unchanged.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "progress" with false.
            addEventListener("progress", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("progress", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Written by ratechangeListeners' initializer. It has no initializer of its own.
     */
    public DOMEventHandler ratechangeHandler;
    /** <summary>
    /// Gets window:ratechange event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> ratechangeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.ratechangeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Iterates every handler entry for ratechange in order.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type string "ratechange", mirrored in removeListener.
            addEventListener("ratechange", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("ratechange", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * reset delegate, assigned when its list is built on the window.
     */
    public DOMEventHandler resetHandler;
    /** <summary>
    /// Gets window:reset event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> resetListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.resetHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // An exception here stops the remaining reset handlers.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "reset" with false.
            addEventListener("reset", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("reset", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for resize, written through DocumentWindow.this.
     */
    public DOMEventHandler resizeHandler;
    /** <summary>
    /// Gets window:resize event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> resizeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.resizeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Every resize handler shares the same event object, so mutations carry
                        // forward.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value for "resize". Removal below uses the same key.
            addEventListener("resize", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("resize", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by scrollListeners' initializer during construction.
     */
    public DOMEventHandler scrollHandler;
    /** <summary>
    /// Gets window:scroll event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> scrollListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.scrollHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // No handlers means no work done for scroll.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds under "scroll" with false.
            addEventListener("scroll", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("scroll", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * seeked delegate, one per window instance.
     */
    public DOMEventHandler seekedHandler;
    /** <summary>
    /// Gets window:seeked event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> seekedListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.seekedHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A handler throwing on seeked ends the loop early.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "seeked", the same in add and remove.
            addEventListener("seeked", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("seeked", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned by the seekingListeners initializer before the constructor body runs.
     */
    public DOMEventHandler seekingHandler;
    /** <summary>
    /// Gets window:seeking event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> seekingListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.seekingHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Calls each seeking handler with the received sender and event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "seeking" with false.
            addEventListener("seeking", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("seeking", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Fan-out for select, built with its list.
     */
    public DOMEventHandler selectHandler;
    /** <summary>
    /// Gets window:select event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> selectListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.selectHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Handlers run in iteration order. The event is not copied between them.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "select". removeListener must get the same instance to undo it.
            addEventListener("select", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("select", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set through DocumentWindow.this by showListeners' initializer.
     */
    public DOMEventHandler showHandler;
    /** <summary>
    /// Gets window:show event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> showListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.showHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // An empty handlers collection makes the show delegate do nothing.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "show", flag false.
            addEventListener("show", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("show", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * stalled delegate, created during field initialization.
     */
    public DOMEventHandler stalledHandler;
    /** <summary>
    /// Gets window:stalled event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> stalledListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.stalledHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A throwing stalled handler keeps later handlers from running.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "stalled".
            addEventListener("stalled", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("stalled", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Written by the submitListeners initializer on each new window.
     */
    public DOMEventHandler submitHandler;
    /** <summary>
    /// Gets window:submit event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> submitListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.submitHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // The same sender and e reach every submit handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "submit" with false, the same as removal.
            addEventListener("submit", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("submit", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * suspend fan-out, assigned by its list's initializer.
     */
    public DOMEventHandler suspendHandler;
    /** <summary>
    /// Gets window:suspend event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> suspendListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.suspendHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Runs the suspend handlers in order and stops early only on an exception.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type string "suspend" for both add and remove.
            addEventListener("suspend", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("suspend", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set through DocumentWindow.this during construction.
     */
    public DOMEventHandler timeupdateHandler;
    /** <summary>
    /// Gets window:timeupdate event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> timeupdateListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.timeupdateHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Each timeupdate handler gets the shared event object.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "timeupdate" with false.
            addEventListener("timeupdate", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("timeupdate", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * toggle delegate, one per window.
     */
    public DOMEventHandler toggleHandler;
    /** <summary>
    /// Gets window:toggle event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> toggleListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.toggleHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // No entries, no effect. An exception skips the later entries.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "toggle".
            addEventListener("toggle", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("toggle", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned by volumechangeListeners' initializer.
     */
    public DOMEventHandler volumechangeHandler;
    /** <summary>
    /// Gets window:volumechange event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> volumechangeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.volumechangeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Passes sender unchanged to each volumechange handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "volumechange", the same string removeListener uses.
            addEventListener("volumechange", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("volumechange", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * waiting fan-out, created with its list.
     */
    public DOMEventHandler waitingHandler;
    /** <summary>
    /// Gets window:waiting event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> waitingListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.waitingHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A waiting handler's exception propagates and ends the loop.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "waiting" with false.
            addEventListener("waiting", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("waiting", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by the afterprintListeners initializer before the constructor body.
     */
    public DOMEventHandler afterprintHandler;
    /** <summary>
    /// Gets window:afterprint event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> afterprintListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.afterprintHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // All afterprint handlers run in iteration order and share the one event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "afterprint".
            addEventListener("afterprint", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("afterprint", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * beforeprint delegate, written through DocumentWindow.this.
     */
    public DOMEventHandler beforeprintHandler;
    /** <summary>
    /// Gets window:beforeprint event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> beforeprintListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.beforeprintHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // An empty handlers collection leaves beforeprint without effect.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "beforeprint", flag false.
            addEventListener("beforeprint", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("beforeprint", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned during construction by beforeunloadListeners' initializer.
     */
    public DOMEventHandler beforeunloadHandler;
    /** <summary>
    /// Gets window:beforeunload event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> beforeunloadListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.beforeunloadHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Every beforeunload handler sees the same e, so an earlier handler's
                        // changes reach later ones.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "beforeunload".
            addEventListener("beforeunload", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("beforeunload", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * hashchange fan-out, one per window.
     */
    public DOMEventHandler hashchangeHandler;
    /** <summary>
    /// Gets window:hashchange event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> hashchangeListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.hashchangeHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A throwing hashchange handler stops the others for that event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "hashchange". removeListener uses the same string and false.
            addEventListener("hashchange", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("hashchange", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set by messageListeners' initializer.
     */
    public DOMEventHandler messageHandler;
    /** <summary>
    /// Gets window:message event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> messageListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.messageHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // sender and e are passed unchanged to each message handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "message" with false.
            addEventListener("message", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("message", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * offline delegate, created with its list during construction.
     */
    public DOMEventHandler offlineHandler;
    /** <summary>
    /// Gets window:offline event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> offlineListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.offlineHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // With no entries the offline delegate does nothing.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "offline" in both add and remove.
            addEventListener("offline", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("offline", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Written through DocumentWindow.this by onlineListeners.
     */
    public DOMEventHandler onlineHandler;
    /** <summary>
    /// Gets window:online event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> onlineListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.onlineHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Online handlers run in order, and one that throws skips the rest.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "online" with false.
            addEventListener("online", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("online", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * pagehide fan-out, assigned by its list's initializer.
     */
    public DOMEventHandler pagehideHandler;
    /** <summary>
    /// Gets window:pagehide event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> pagehideListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.pagehideHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // The one event object is shared by every pagehide handler.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "pagehide".
            addEventListener("pagehide", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("pagehide", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Set during field initialization by pageshowListeners.
     */
    public DOMEventHandler pageshowHandler;
    /** <summary>
    /// Gets window:pageshow event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> pageshowListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.pageshowHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Iterates every pageshow handler with the received sender and event.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "pageshow", flag false, matching the removal.
            addEventListener("pageshow", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("pageshow", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * popstate delegate, one per window instance.
     */
    public DOMEventHandler popstateHandler;
    /** <summary>
    /// Gets window:popstate event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> popstateListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.popstateHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // A throwing popstate handler ends the loop early.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Adds for "popstate".
            addEventListener("popstate", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("popstate", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * Assigned through DocumentWindow.this by storageListeners' initializer.
     */
    public DOMEventHandler storageHandler;
    /** <summary>
    /// Gets window:storage event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> storageListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.storageHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Empty handlers make the storage delegate a no-op, and otherwise each
                        // entry runs in order.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Registers value under "storage" with false.
            addEventListener("storage", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("storage", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            addListener((DOMEventHandler) value);
        }
    };
    /**
     * unload fan-out, set while the window's fields are being initialised.
     */
    public DOMEventHandler unloadHandler;
    /** <summary>
    /// Gets window:unload event.
    /// </summary>
 */
    public EventHandlerList<DOMEventHandler> unloadListeners = new EventHandlerList<DOMEventHandler>() {
        {
            DocumentWindow.this.unloadHandler =
                new DOMEventHandler() {
                    @Override
                    public void invoke(Object sender, Event e) {
                        // Each unload handler gets the same sender and event, and an exception
                        // from one stops the rest.
                        for (DOMEventHandler handler : handlers) {
                            handler.invoke(sender, e);
                        }
                    }
                };
        }

        public void addListener(DOMEventHandler value) {
            // Type "unload". add and remove must use the same string and flag to address one
            // registration.
            addEventListener("unload", value, false);
        }

        public void removeListener(DOMEventHandler value) {
            removeEventListener("unload", value, false);
        }

        @Override
        public void removeHandler(Delegate value) {
            // The cast rejects a non-DOMEventHandler Delegate with ClassCastException before any
            // removal.
            removeListener((DOMEventHandler) value);
        }

        @Override
        public void addHandler(Delegate value) {
            // Narrows the Delegate and forwards it to addListener, as every list in this class
            // does.
            addListener((DOMEventHandler) value);
        }
    };
}
