/*
 * Models an HTML element on top of the generic DOM element. It exposes one handler list per HTML
 * event name, reflected string properties for id, title, lang, dir and class, typed attribute
 * readers and writers, tree-search helpers and a lazily built inline style. Each On* list passes
 * add and remove to this element's addEventListener and removeEventListener under a fixed event
 * name, and while the field initializers run, each list also stores a fan-out delegate in the
 * matching On*Delegate field. The typed readers share one shape: read the attribute text,
 * optionally test it against a regular expression, parse it, and fall back to the caller's default
 * when the attribute is absent, does not match, or the parser throws ArgumentException2. The
 * inline style declaration is built from the style attribute on the first getStyle call and cached
 * in inlineStyle for later calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.DOMEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.EventNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

import java.util.Iterator;

/**
 * Provides properties for manipulating HTML elements.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLElement")
public class HTMLElement extends Element implements IElementCSSInlineStyle {

    /**
     * Fan-out callback for abort. It is assigned by the OnAbort initializer below, not here. Java
     * runs field initializers in declaration order after the super constructor returns. This field
     * must therefore stay declared ahead of OnAbort, or keep no initializer, because an
     * initializer on a field declared after the list would overwrite the delegate the list just
     * stored.
     */
    public DOMEventHandler OnAbortDelegate;

    /**
     * Handler list for the "abort" event, and the template that every other On* list in this class
     * copies with a different event name. add and remove pass the handler to this element's
     * addEventListener and removeEventListener under "abort" with capture false. The instance
     * initializer also fills OnAbortDelegate as a side effect of building this list.
     */
    public EventHandlerList<DOMEventHandler> OnAbort = new EventHandlerList() {
        {
            // This initializer runs while HTMLElement's own fields are being initialized, once per
            // element. The anonymous class is an inner class, so it can assign the enclosing
            // element's field directly.
            OnAbortDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    // Walks the handlers collection in iteration order and passes the same sender
                    // and event to each handler. An exception thrown by one handler propagates,
                    // and the handlers after it are not called. Because the Iterator is raw, any
                    // element that is not a DOMEventHandler fails with ClassCastException at the
                    // cast on the next line.
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            // The false argument is the useCapture flag of the DOM addEventListener shape, so the
            // handler is registered for the target and bubbling phases rather than the capture
            // phase.
            addEventListener("abort", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            // Removal matches on event name, handler and capture flag together. A handler added
            // through add above is removed only by this call, which uses the same "abort" and
            // false pair.
            removeEventListener("abort", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnBlurDelegate;

    /**
     * Same construction as OnAbort, bound to "blur". While this list is built it stores its
     * fan-out delegate in OnBlurDelegate, which is declared just above.
     */
    public EventHandlerList<DOMEventHandler> OnBlur = new EventHandlerList() {
        {
            OnBlurDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("blur", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("blur", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnCancelDelegate;

    /**
     * Registers handlers on this element under "cancel" with capture false. The fan-out delegate
     * built here lands in OnCancelDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnCancel = new EventHandlerList() {
        {
            OnCancelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("cancel", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("cancel", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnCanplayDelegate;

    /**
     * Uses the event name "canplay" in all lower case. A handler added here is reachable only
     * through events dispatched with exactly that name. The fan-out delegate goes to
     * OnCanplayDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnCanplay = new EventHandlerList() {
        {
            OnCanplayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("canplay", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("canplay", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnCanPlayThroughDelegate;

    /**
     * Bound to "canplaythrough", a name separate from "canplay" above, so handlers are not shared
     * between the two lists. The fan-out delegate is stored in OnCanPlayThroughDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnCanPlayThrough = new EventHandlerList() {
        {
            OnCanPlayThroughDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("canplaythrough", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("canplaythrough", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnChangeDelegate;

    /**
     * Registers on "change" with capture false. The typed add and remove and the DelegateBase
     * overloads all end in the same two listener calls.
     */
    public EventHandlerList<DOMEventHandler> OnChange = new EventHandlerList() {
        {
            OnChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("change", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("change", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnClickDelegate;

    /**
     * Bound to "click". Its initializer fills OnClickDelegate, and add and remove use this element
     * as the listener target.
     */
    public EventHandlerList<DOMEventHandler> OnClick = new EventHandlerList() {
        {
            OnClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("click", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("click", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnCueChangeDelegate;

    /**
     * Event name "cuechange". OnCueChangeDelegate receives the fan-out callback that iterates the
     * handlers collection.
     */
    public EventHandlerList<DOMEventHandler> OnCueChange = new EventHandlerList() {
        {
            OnCueChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("cuechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("cuechange", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnDblClickDelegate;

    /**
     * Bound to "dblclick", which is a separate registration from "click"; adding a handler here
     * does not subscribe it to single clicks.
     */
    public EventHandlerList<DOMEventHandler> OnDblClick = new EventHandlerList() {
        {
            OnDblClickDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("dblclick", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("dblclick", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnDurationChangeDelegate;

    /**
     * Uses the event name "durationchange". The initializer stores the fan-out delegate in
     * OnDurationChangeDelegate during field initialization.
     */
    public EventHandlerList<DOMEventHandler> OnDurationChange = new EventHandlerList() {
        {
            OnDurationChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("durationchange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("durationchange", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnEmptiedDelegate;

    /**
     * Registers under "emptied". As with every list here, removing a handler needs the same
     * handler instance that was added.
     */
    public EventHandlerList<DOMEventHandler> OnEmptied = new EventHandlerList() {
        {
            OnEmptiedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("emptied", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("emptied", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnEndedDelegate;

    /**
     * Bound to "ended". Its fan-out delegate goes to OnEndedDelegate, which must stay declared
     * before this list for the assignment to survive.
     */
    public EventHandlerList<DOMEventHandler> OnEnded = new EventHandlerList() {
        {
            OnEndedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("ended", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("ended", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnErrorDelegate;

    /**
     * Bound to "error". Handlers registered here follow the same exception rule as the other
     * delegates: the first handler that throws stops the fan-out loop.
     */
    public EventHandlerList<DOMEventHandler> OnError = new EventHandlerList() {
        {
            OnErrorDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("error", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("error", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnFocusDelegate;

    /**
     * Event name "focus" with capture false. The initializer writes OnFocusDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnFocus = new EventHandlerList() {
        {
            OnFocusDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("focus", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("focus", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnInputDelegate;

    /**
     * Bound to "input", which is a different name from "change"; a handler must be added to each
     * list to hear both events.
     */
    public EventHandlerList<DOMEventHandler> OnInput = new EventHandlerList() {
        {
            OnInputDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("input", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("input", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnInvalidDelegate;

    /**
     * Registers under "invalid". The delegate built here is stored in OnInvalidDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnInvalid = new EventHandlerList() {
        {
            OnInvalidDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("invalid", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("invalid", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnKeyDownDelegate;

    /**
     * Bound to "keydown". The key lists (keydown, keypress, keyup) each register separately, so
     * one handler added to all three is called once per matching event.
     */
    public EventHandlerList<DOMEventHandler> OnKeyDown = new EventHandlerList() {
        {
            OnKeyDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("keydown", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keydown", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnKeyPressDelegate;

    /**
     * Event name "keypress". Its fan-out delegate goes to OnKeyPressDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnKeyPress = new EventHandlerList() {
        {
            OnKeyPressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("keypress", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keypress", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnKeyUpDelegate;

    /**
     * Bound to "keyup". The DelegateBase overloads cast to DOMEventHandler before registering, as
     * in every other list.
     */
    public EventHandlerList<DOMEventHandler> OnKeyUp = new EventHandlerList() {
        {
            OnKeyUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("keyup", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("keyup", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnLoadDelegate;

    /**
     * Registers under "load". The initializer fills OnLoadDelegate while this element's fields are
     * initialized, before the constructor body sets the event map filter.
     */
    public EventHandlerList<DOMEventHandler> OnLoad = new EventHandlerList() {
        {
            OnLoadDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("load", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("load", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnLoadedDataDelegate;

    /**
     * Bound to "loadeddata", which is distinct from "load" and "loadedmetadata".
     * OnLoadedDataDelegate receives the fan-out callback.
     */
    public EventHandlerList<DOMEventHandler> OnLoadedData = new EventHandlerList() {
        {
            OnLoadedDataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("loadeddata", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadeddata", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnLoadedMetadataDelegate;

    /**
     * Event name "loadedmetadata". Its delegate is stored in OnLoadedMetadataDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnLoadedMetadata = new EventHandlerList() {
        {
            OnLoadedMetadataDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("loadedmetadata", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadedmetadata", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnLoadStartDelegate;

    /**
     * Bound to "loadstart". Add and remove both pass capture false, so they always pair with each
     * other.
     */
    public EventHandlerList<DOMEventHandler> OnLoadStart = new EventHandlerList() {
        {
            OnLoadStartDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("loadstart", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("loadstart", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseDownDelegate;

    /**
     * Registers under "mousedown". The fan-out delegate goes to OnMouseDownDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnMouseDown = new EventHandlerList() {
        {
            OnMouseDownDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mousedown", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mousedown", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseEnterDelegate;

    /**
     * Bound to "mouseenter", which is a separate name from "mouseover"; handlers here are not
     * called for mouseover events.
     */
    public EventHandlerList<DOMEventHandler> OnMouseEnter = new EventHandlerList() {
        {
            OnMouseEnterDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mouseenter", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseenter", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseLeaveDelegate;

    /**
     * Event name "mouseleave", distinct from "mouseout". Its delegate lands in
     * OnMouseLeaveDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnMouseLeave = new EventHandlerList() {
        {
            OnMouseLeaveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mouseleave", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseleave", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseMoveDelegate;

    /**
     * Bound to "mousemove". The initializer stores the fan-out delegate in OnMouseMoveDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnMouseMove = new EventHandlerList() {
        {
            OnMouseMoveDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mousemove", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mousemove", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseOutDelegate;

    /**
     * Registers under "mouseout". Its fan-out delegate goes to OnMouseOutDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnMouseOut = new EventHandlerList() {
        {
            OnMouseOutDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mouseout", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseout", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseOverDelegate;

    /**
     * Bound to "mouseover". The delegate built here is written to OnMouseOverDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnMouseOver = new EventHandlerList() {
        {
            OnMouseOverDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mouseover", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseover", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseUpDelegate;

    /**
     * Event name "mouseup". OnMouseUpDelegate receives the fan-out callback.
     */
    public EventHandlerList<DOMEventHandler> OnMouseUp = new EventHandlerList() {
        {
            OnMouseUpDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("mouseup", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("mouseup", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnMouseWheelDelegate;

    /**
     * The field is named for the mouse wheel, but it registers under the event name "wheel", not
     * "mousewheel". Handlers added here receive only events dispatched as "wheel".
     */
    public EventHandlerList<DOMEventHandler> OnMouseWheel = new EventHandlerList() {
        {
            OnMouseWheelDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("wheel", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("wheel", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnPauseDelegate;

    /**
     * Bound to "pause". Its initializer fills OnPauseDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnPause = new EventHandlerList() {
        {
            OnPauseDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("pause", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("pause", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnPlayDelegate;

    /**
     * Registers under "play". This is a separate name from the "playing" list that follows.
     */
    public EventHandlerList<DOMEventHandler> OnPlay = new EventHandlerList() {
        {
            OnPlayDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("play", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("play", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnPlayingDelegate;

    /**
     * Same pattern as OnAbort, bound to "playing". The fan-out delegate goes to
     * OnPlayingDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnPlaying = new EventHandlerList() {
        {
            OnPlayingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        // Handlers added here are called only for "playing" events, never for "play" events,
        // because the two lists register under different names.
        public void add(DOMEventHandler handler) {
            addEventListener("playing", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("playing", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnProgressDelegate;

    /**
     * Bound to "progress". The fan-out delegate goes to OnProgressDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnProgress = new EventHandlerList() {
        {
            OnProgressDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("progress", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("progress", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnRateChangeDelegate;

    /**
     * Event name "ratechange". The delegate is stored in OnRateChangeDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnRateChange = new EventHandlerList() {
        {
            OnRateChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("ratechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("ratechange", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnResetDelegate;

    /**
     * Registers under "reset" with capture false. Its initializer writes OnResetDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnReset = new EventHandlerList() {
        {
            OnResetDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("reset", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("reset", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnResizeDelegate;

    /**
     * Bound to "resize". The fan-out delegate lands in OnResizeDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnResize = new EventHandlerList() {
        {
            OnResizeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("resize", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("resize", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnScrollDelegate;

    /**
     * Event name "scroll". Handlers registered here are removed only with the same instance and
     * the same capture flag.
     */
    public EventHandlerList<DOMEventHandler> OnScroll = new EventHandlerList() {
        {
            OnScrollDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("scroll", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("scroll", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnSeekedDelegate;

    /**
     * Bound to "seeked", which is distinct from "seeking" below. The delegate goes to
     * OnSeekedDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnSeeked = new EventHandlerList() {
        {
            OnSeekedDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("seeked", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("seeked", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnSeekingDelegate;

    /**
     * Registers under "seeking". Its initializer stores the fan-out delegate in OnSeekingDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnSeeking = new EventHandlerList() {
        {
            OnSeekingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("seeking", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("seeking", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnSelectDelegate;

    /**
     * Bound to "select". OnSelectDelegate receives the fan-out callback.
     */
    public EventHandlerList<DOMEventHandler> OnSelect = new EventHandlerList() {
        {
            OnSelectDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("select", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("select", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnShowDelegate;

    /**
     * Event name "show". The initializer fills OnShowDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnShow = new EventHandlerList() {
        {
            OnShowDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("show", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("show", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnStalledDelegate;

    /**
     * Registers under "stalled". Its delegate is stored in OnStalledDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnStalled = new EventHandlerList() {
        {
            OnStalledDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("stalled", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("stalled", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnSubmitDelegate;

    /**
     * Bound to "submit". The fan-out delegate goes to OnSubmitDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnSubmit = new EventHandlerList() {
        {
            OnSubmitDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("submit", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("submit", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnSuspendDelegate;

    /**
     * Event name "suspend". The initializer writes OnSuspendDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnSuspend = new EventHandlerList() {
        {
            OnSuspendDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("suspend", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("suspend", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnTimeUpdateDelegate;

    /**
     * Registers under "timeupdate". Its delegate lands in OnTimeUpdateDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnTimeUpdate = new EventHandlerList() {
        {
            OnTimeUpdateDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("timeupdate", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("timeupdate", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnToggleDelegate;

    /**
     * Bound to "toggle". The fan-out delegate is stored in OnToggleDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnToggle = new EventHandlerList() {
        {
            OnToggleDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("toggle", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("toggle", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnVolumeChangeDelegate;

    /**
     * Event name "volumechange". The initializer fills OnVolumeChangeDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnVolumeChange = new EventHandlerList() {
        {
            OnVolumeChangeDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("volumechange", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("volumechange", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    public DOMEventHandler OnWaitingDelegate;

    /**
     * Registers under "waiting". This is the last of the On* lists, and its delegate goes to
     * OnWaitingDelegate.
     */
    public EventHandlerList<DOMEventHandler> OnWaiting = new EventHandlerList() {
        {
            OnWaitingDelegate = new DOMEventHandler() {
                @Override
                public void invoke(java.lang.Object sender, Event e) {
                    for (Iterator iterator = handlers.iterator(); iterator.hasNext();) {
                        DOMEventHandler handler = (DOMEventHandler) iterator.next();
                        handler.invoke(sender, e);
                    }
                }
            };
        }

        public void add(DOMEventHandler handler) {
            addEventListener("waiting", handler, false);
        }

        public void remove(DOMEventHandler handler) {
            removeEventListener("waiting", handler, false);
        }

        @Override
        public void remove(DelegateBase handler) {
            remove((DOMEventHandler) handler);
        }

        @Override
        public void add(DelegateBase handler) {
            add((DOMEventHandler) handler);
        }
    };


    /**
     * Creates a new HTML element for the specified document.
     *
     * @param name The qualified name of the element.
     * @param doc  The owner document.
     */
    public HTMLElement(QualifiedElementName name, Document2 doc) {
        // While the super constructor runs, none of the On* lists or delegates above exist yet.
        // Any code in Element's construction that reached them would see null.
        super(name, doc);
        // Java runs every field initializer above right after super returns, so all On* lists and
        // delegates are set before this line. EventMap is an inherited field; it must already be
        // non-null here, or this call throws NullPointerException.
        EventMap.setFilter(EventNameFilter.WINDOW);
    }

    /**
     * The id reflected attribute reflects the id content attribute.
     */
    @DOMNameAttribute(name = "id")
    public String getId_Rename_Namesake() {
        // Uses the named-item overload with an empty default. A missing id, or one whose value is
        // null, reads as empty text rather than null.
        return getAttributeOrDefault("id", StringHelper.EMPTY);
    }

    /**
     * The id reflected attribute reflects the id content attribute.
     */
    @DOMNameAttribute(name = "id")
    public void setId_Rename_Namesake(String value) {
        // Passes the value unchanged to the inherited string setAttribute. No validation or
        // trimming happens here.
        setAttribute("id", value);
    }

    /**
     * The title reflected attribute reflects the title content atribute.
     */
    @DOMNameAttribute(name = "title")
    @DOMNullableAttribute
    public String getTitle() {
        // With EMPTY as the default, this getter returns empty text for a missing title despite
        // the nullable marker.
        return getAttributeOrDefault("title", StringHelper.EMPTY);
    }

    /**
     * The title reflected attribute reflects the title content atribute.
     */
    @DOMNameAttribute(name = "title")
    @DOMNullableAttribute
    public void setTitle(String value) {
        // Writes through the inherited string setter under the content attribute name "title".
        setAttribute("title", value);
    }

    /**
     * The lang reflected attribute reflects the lang content atribute.
     */
    @DOMNameAttribute(name = "lang")
    @DOMNullableAttribute
    public String getLang() {
        // A missing lang reads as empty text. Any stored text is returned exactly as written.
        return getAttributeOrDefault("lang", StringHelper.EMPTY);
    }

    /**
     * The lang reflected attribute reflects the lang content atribute.
     */
    @DOMNameAttribute(name = "lang")
    @DOMNullableAttribute
    public void setLang(String value) {
        // Stores the given text as the lang content attribute without checking its form.
        setAttribute("lang", value);
    }

    /**
     * The dir enumerated attribute reflects the dir content atribute.
     */
    @DOMNameAttribute(name = "dir")
    @DOMNullableAttribute
    public String getDir() {
        // No check against a set of allowed values is made here. Any text stored in dir comes back
        // as written, and a missing dir yields empty text.
        return getAttributeOrDefault("dir", StringHelper.EMPTY);
    }

    /**
     * The dir enumerated attribute reflects the dir content atribute.
     */
    @DOMNameAttribute(name = "dir")
    @DOMNullableAttribute
    public void setDir(String value) {
        // Writes any text into dir, including values outside the enumerated ones, because no
        // filtering happens on this path.
        setAttribute("dir", value);
    }

    /**
     * The className reflected attribute reflects the class content atribute.
     */
    @DOMNameAttribute(name = "className")
    @DOMNullableAttribute
    public String getClassName_Rename_Namesake() {
        // The property name className maps to the content attribute "class", so reading className
        // reads class.
        return getAttributeOrDefault("class", StringHelper.EMPTY);
    }

    /**
     * The className reflected attribute reflects the class content atribute.
     */
    @DOMNameAttribute(name = "className")
    @DOMNullableAttribute
    public void setClassName_Rename_Namesake(String value) {
        // Writes to "class", not "className". Setting className therefore changes what the class
        // attribute returns.
        setAttribute("class", value);
    }

    // Typed attribute readers: return default_ when the attribute is missing, does not match or cannot be parsed.
    protected boolean getAttributeOrDefault(String name, boolean default_) {
        // getAttribute returns null for an absent attribute, which is the case the null check
        // below tests for.
        String attribute = getAttribute(name);
        if (attribute != null) {
            try {
                // Only ArgumentException2 is caught. Any other exception the parser throws
                // propagates to the caller instead of producing the default.
                return BooleanUtil.parse(attribute);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Integer reader: absent attribute gives the default, and text that IntParser rejects with
     * ArgumentException2 gives the default. Parsing uses the MimeTypes.PARSE_STYLE settings.
     */
    protected int getAttributeOrDefault(String name, int default_) {
        String attribute = getAttribute(name);
        if (attribute != null) {
            try {
                // The whole attribute text is parsed, not a trimmed or matched part of it.
                return IntParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Long counterpart of the integer reader. The same rules apply: default on absence or on
     * ArgumentException2.
     */
    protected long getAttributeOrDefault(String name, long default_) {
        String attribute = getAttribute(name);
        if (attribute != null) {
            try {
                return LongParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Short counterpart. A value outside the short range falls back to the default only if
     * ShortParser reports it as ArgumentException2.
     */
    protected short getAttributeOrDefault(String name, short default_) {
        String attribute = getAttribute(name);
        if (attribute != null) {
            try {
                return ShortParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Returns the whole attribute text, not only the part the pattern matched. The Regex2 object
     * is built anew on every call, so the pattern is compiled each time this reader runs.
     */
    protected String getAttributeOrDefault(String name, String default_, String regex) {
        String attribute = getAttribute(name);
        // The && short-circuits, so a null attribute is never passed to the regex. The default is
        // returned for both absence and mismatch.
        if (attribute != null && new Regex2(regex).match(attribute).isSuccess()) {
            return attribute;
        } else {
            return default_;
        }
    }

    /**
     * Two gates apply in order: the pattern must match, and then IntParser must accept the whole
     * attribute. Failing either returns the default.
     */
    protected int getAttributeOrDefault(String name, int default_, String regex) {
        String attribute = getAttribute(name);
        if (attribute != null && new Regex2(regex).match(attribute).isSuccess()) {
            try {
                return IntParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Same two gates as the integer version, with LongParser on the whole attribute text.
     */
    protected long getAttributeOrDefault(String name, long default_, String regex) {
        String attribute = getAttribute(name);
        if (attribute != null && new Regex2(regex).match(attribute).isSuccess()) {
            try {
                return LongParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Unlike the other regex readers, this one parses only the matched text, match.getValue(). If
     * the pattern matches just the leading 2.5 of "2.5em", the result is 2.5, while the integer
     * and long versions would try to parse the full "2.5em".
     */
    protected float getAttributeOrDefault(String name, float default_, String regex) {
        String attribute = getAttribute(name);
        if (attribute != null) {
            // The match result is kept in a variable because its value is needed for parsing, not
            // just its success flag.
            Match2 match = new Regex2(regex).match(attribute);
            if (match.isSuccess()) {
                try {
                    return FloatHelper.parse(match.getValue(), MimeTypes.PARSE_STYLE);
                } catch (ArgumentException2 ex) {
                    return default_;
                }
            } else {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * The pattern must match before BooleanUtil.parse sees the full attribute. A parse failure
     * through ArgumentException2 returns the default.
     */
    protected boolean getAttributeOrDefault(String name, boolean default_, String regex) {
        String attribute = getAttribute(name);
        if (attribute != null && new Regex2(regex).match(attribute).isSuccess()) {
            try {
                return BooleanUtil.parse(attribute);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }

    /**
     * Short version with a regex gate. It parses the whole attribute after a successful match and
     * falls back to the default otherwise.
     */
    protected short getAttributeOrDefault(String name, short default_, String regex) {
        String attribute = getAttribute(name);
        if (attribute != null && new Regex2(regex).match(attribute).isSuccess()) {
            try {
                return ShortParser.parse(attribute, MimeTypes.PARSE_STYLE);
            } catch (ArgumentException2 ex) {
                return default_;
            }
        } else {
            return default_;
        }
    }


    /**
     * Allows to set an attribute with its associated integer value.
     *
     * @param name  The name of the attribute.
     * @param value Integer value.
     */
    public void setAttribute(String name, int value) {
        // Routes through the string overload, so the attribute always holds text. The integer
        // readers above parse that text back on each read.
        setAttribute(name, IntParser.format(value));
    }

    /**
     * Allows to set an attribute with its associated float value.
     *
     * @param name  The name of the attribute.
     * @param value Float value.
     */
    public void setAttribute(String name, float value) {
        // Formats with FloatHelper.format and stores the text. Reading it back goes through the
        // float regex reader, which parses only the matched part.
        setAttribute(name, FloatHelper.format(value));
    }

    /**
     * Allows to set an attribute with its associated bool value.
     *
     * @param name  The name of the attribute.
     * @param value Bool value.
     */
    public void setAttribute(String name, boolean value) {
        // Stores the capitalized words True or False as text. It does not add or remove the
        // attribute by presence; toggleAttribute is the presence-based alternative.
        setAttribute(name, value ? "True" : "False");
    }

    /**
     * Reads through the named-node map instead of getAttribute. The default is returned when no
     * such attribute exists or its value is null. A present but empty value returns empty text,
     * not the default.
     */
    public String getAttributeOrDefault(String name, String default_) {
        Attr namedItem = getAttributes().getNamedItem(name);
        if (namedItem != null) {
            String value = namedItem.getValue();
            if (value != null) {
                return value;
            }
        }
        return default_;
    }

    /**
     * Climbs up the DOM and searches for a parent element of the given type.
     *
     * @param <T>     The type to search for.
     * @param typeOfT The class of the type to search for.
     * @return The object providing the implementation of the parent element of the given type.
     */
    public <T> T getParentOfType(Class<T> typeOfT) {
        // The walk starts at the parent, so this element is never returned even if it has the
        // requested type. The nearest matching ancestor wins; for example, a match on both the
        // grandparent and the great-grandparent returns the grandparent.
        for (Element parent = getParentElement(); parent != null; parent = parent.getParentElement()) {
            // A null result from tryCast means this ancestor does not have the requested type, and
            // the loop moves one level up.
            Object value = TypeHelper.tryCast(parent, typeOfT);
            if (value != null) {
                // The cast is unchecked; it relies on tryCast having returned an object of
                // typeOfT.
                return (T) value;
            }
        }
        // Reached when the parent chain ends without a match. Callers must handle null.
        return null;
    }

    /**
     * This helper method searches for a child element with the given type.
     *
     * @param <T>     The type to search for.
     * @param typeOfT The class of the type to search for.
     * @return The object of the element with the given type or null if no such item could be found.
     */
    public <T> T getChildOfType(Class<T> typeOfT) {
        // Only direct element children are searched, in sibling order, and the first match is
        // returned. Grandchildren are never examined, and non-element nodes are skipped by the
        // element-only navigation.
        for (Element child = getFirstElementChild(); child != null; child = child.getNextElementSibling()) {
            Object value = TypeHelper.tryCast(child, typeOfT);
            if (value != null) {
                return (T) value;
            }
        }
        return null;
    }

    /**
     * The row/fieldset number in the given collection.
     *
     * @param collection The collection to query.
     * @return The row number with respect to the given collection.
     */
    public int getRowIndexInScopeOfCollection(HTMLCollection collection) {
        Enumerator enumerator = collection.iterator();
        // The index starts at -1 and is incremented before each comparison, so it equals the
        // zero-based position of the current item. For a collection holding another element and
        // then this one, the index goes to 0 and then to 1, and 1 is returned.
        int index = -1;
        while (enumerator.hasNext()) {
            Object item = enumerator.next();
            // A null item ends the search with -1 at once, even if this element appears later in
            // the collection.
            if (item == null) {
                return -1;
            }
            index++;
            // Casting to Element throws ClassCastException if the collection holds anything else.
            // Equality is by equals, not identity.
            if (((Element) item).equals(this)) {
                return index;
            }
        }
        // Returned when the collection is empty or does not contain this element.
        return -1;
    }


    /**
     * Switches the attribute name on the element, depending on the value.
     *
     * @param attr The attribute name to temper with.
     * @param on   The value to determine of which state the attribute name of the element should be.
     */
    public void toggleAttribute(String attr, boolean on) {
        // When on is true and the attribute is absent, a new attribute is created through the
        // owner document with no value assigned here. When on is true and the attribute is
        // present, it is left untouched and keeps its current value.
        if (on && getAttributes().getNamedItem(attr) == null) {
            getAttributes().setNamedItem(getOwnerDocument().createAttribute(attr));
        } else if (!on && getAttributes().getNamedItem(attr) != null) {
            // When on is false, the attribute is removed only if present, so toggling off an
            // absent attribute does nothing.
            getAttributes().removeNamedItem(attr);
        }
    }

    /**
     * Cache for getStyle. It stays null until the first call and then holds the same declaration
     * object for the life of this element.
     */
    private ICSSStyleDeclaration inlineStyle;

    /**
     * Gets the CSS inline style definitions.
     *
     * @return The inline declarations that apply to this element.
     */
    @Override
    public ICSSStyleDeclaration getStyle() {
        // The style attribute is read only while the cache is empty. After the first call, later
        // changes to the style attribute are not reread here, and the cached declaration is
        // returned.
        if (inlineStyle == null) {
            String styleText = StringHelper.EMPTY;
            // With no style attribute, styleText stays empty and the factory receives empty text.
            if (hasAttribute("style")) {
                String attribute = getAttribute("style");
                // Guards against getAttribute returning null even though hasAttribute just
                // reported the attribute present.
                if (attribute == null) {
                    attribute = StringHelper.EMPTY;
                }
                styleText = attribute;
                // Unescape &quot; entities in the inline style text.
                if (StringHelper.indexOf(styleText, '&') != -1) {
                    // Only &quot; is replaced, and other entities stay as written. Example:
                    // content:&quot;x&quot; becomes content:"x". The '&' check skips the replace
                    // when the text cannot contain an entity.
                    styleText = StringHelper.replace(styleText, "&quot;", "\"");
                }
            }
            // Goes from owner document to browsing context to CSS factory and passes this element
            // as the declaration's owner. A null browsing context or factory on this chain throws
            // NullPointerException on the first call.
            inlineStyle = getOwnerDocument().getBrowsingContext().getCssFactory().createStyleDeclaration(styleText, this);
        }
        return inlineStyle;
    }

    private ICSSStyleDeclaration overrideStyle;
}
