package com.belvovio.viewer.internal.c.a.pd.internal.stylesheet;

import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskScheduler;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.continuations.Continuations;
import com.belvovio.viewer.internal.html.collections.StyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ILinkStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the style sheet defined by the text content of a style element.
 */
public class StyleSheetLoader implements Disposable {
    private static final String LOADER_KEY = "StyleSheetLoader";
    private Element element;
    private TaskContext pending;
    private AtomicReference<Action> disposeCallback;

    /**
     * Creates a new loader for the given style element.
     *
     * @param element The element to use for creation.
     */
    public StyleSheetLoader(Element element) {
        this.disposeCallback = new AtomicReference<>();

        this.element = element;
        // The element must also implement StyleSheetHolder or this cast throws. One-element arrays
        // let the anonymous actions below capture these values.
        final StyleSheetHolder[] holders = {(StyleSheetHolder) element};
        String type = null;

        // Only elements without a type, with an empty type or with text/css are handled
        if (element.hasAttribute("type")) {
            type = element.getAttribute("type");

            // An empty type or "text/css" in any letter case continues. Any other type returns
            // here with no sheet, no task and no load delay, so a later dispose has nothing to
            // cancel or clear.
            if (!StringHelper.isEqual(StringHelper.EMPTY, type) &&
                    !StringHelper.equalsIgnoreCase("text/css", type, (short) 5)) {
                return;
            }
        }

        final String[] texts = {element.getTextContent()};
        // The sheet is created and added to the document's list before its text is parsed, so it
        // is listed while still unparsed.
        holders[0].setStyleSheet((StyleSheet) element.nodeDocument.getBrowsingContext().getStyleSheetParser().createStyleSheet(element));

        final StyleSheet[] sheets = {holders[0].getStyleSheet()};
        ((StyleSheetList) element.nodeDocument.getStyleSheets()).addStyleSheet(holders[0].getStyleSheet());
        final TaskScheduler[] schedulers = {element.nodeDocument.getBrowsingContext().getTaskScheduler()};

        // Parsing runs as a scheduled task rather than inside the constructor.
        pending = schedulers[0].createTask(new Action() {
            @Override
            public void invoke(Object obj) {
                element.nodeDocument.getBrowsingContext().getStyleSheetParser().parse(sheets[0], texts[0]);
            }
        });

        // Set by the error handler. The completion action queues "load" only while it is still
        // false.
        final boolean[] failed = {false};
        pending = Continuations.subscribe(pending, new Action() {
            @Override
            public void invoke(Object obj) {
                sheets[0].flags.mark(((StyleSheet.StyleSheetFlags) null).STYLE_SHEET_READY);
                if (!failed[0]) {
                    // Events are queued on the scheduler with a delay of 1 instead of being
                    // dispatched from inside the continuation.
                    schedulers[0].scheduleDelayed(new Action() {
                        @Override
                        public void invoke(Object obj) {
                            element.dispatchEvent(Event.createEvent("load"));
                        }
                    }, 1);
                }

                Action action;
                // getAndSet(null) ensures the load-delay flag is cleared at most once, whether
                // completion or dispose gets here first.
                if ((action = disposeCallback.getAndSet(null)) != null) {
                    action.invoke(this);
                }
            }
        }, new Action<Exception>() {
            @Override
            public void invoke(Exception exc) {
                failed[0] = true;
                schedulers[0].scheduleDelayed(new Action() {
                    @Override
                    public void invoke(Object obj) {
                        element.dispatchEvent(Event.createEvent("error"));
                    }
                }, 1);
            }
        });

        // The callback must be in place before the task starts so that completion can clear the
        // flag.
        disposeCallback.set(new Action() {
            @Override
            public void invoke(Object obj) {
                element.nodeDocument.flags.clearFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
            }
        });

        // The document's load event is held back until completion or dispose runs the callback.
        element.nodeDocument.flags.setFlag(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
        schedulers[0].start(pending);
    }

    /**
     * Disposes the loader stored on the given element - if available - and
     * removes it from the element.
     *
     * @param styleSheet The style sheet holder, using a potential style sheet to
     *                   be detached.
     */
    public static void detach(ILinkStyle styleSheet) {
        Disposable action;
        Element el = (Element) styleSheet;
        action = TypeHelper.tryCast(el.getData(LOADER_KEY), Disposable.class);

        // Data is cleared only when a Disposable was stored.
        if (action != null) {
            action.dispose();
            el.setData(LOADER_KEY, null);
        }
    }

    /**
     * Disposes a previous loader of the given element and stores a new one on it.
     *
     * @param styleSheet The style sheet holder, using the style sheet to be
     *                   attached.
     */
    public static void attach(ILinkStyle styleSheet) {
        Disposable action;
        Element el = (Element) styleSheet;
        action = TypeHelper.tryCast(el.getData(LOADER_KEY), Disposable.class);

        // The old loader is disposed first, so its sheet leaves the document and its load delay
        // ends before the new loader adds its own.
        if (action != null) {
            action.dispose();
        }

        el.setData(LOADER_KEY, new StyleSheetLoader(el));
    }

    /**
     * Cancels the pending task, removes the style sheet from the document and
     * runs the dispose callback.
     */
    @Override
    public void dispose() {
        if (pending != null) {
            // Cancelling keeps a parse that has not run yet from filling a sheet that is about to
            // be removed.
            pending.cancel2();
            pending = null;
        }

        StyleSheetHolder styleSheetHolder = (StyleSheetHolder) element;
        if (styleSheetHolder.getStyleSheet() != null) {
            ((StyleSheetList) element.nodeDocument.getStyleSheets()).removeStyleSheet(styleSheetHolder.getStyleSheet());
        }

        Action action;
        // Runs only if completion has not already taken the callback.
        if ((action = disposeCallback.getAndSet(null)) != null) {
            action.invoke(this);
        }
    }
}
