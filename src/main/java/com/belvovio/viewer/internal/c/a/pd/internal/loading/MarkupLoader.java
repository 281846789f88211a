/*
 * Parses markup into a browsing context's active document and drives that document through its
 * loading states on the context's scheduler. load chains three actions in a scheduler sequence:
 * parse with a builder chosen by MIME type and post DOMContentLoaded, wait until nothing delays
 * the load event, then post load and mark the document loaded; an error from the sequence fires an
 * error event and is rethrown. parseInto parses a fragment inside an element and moves the result
 * into it. The builder created by load or parseInto is kept and reused by finish, appendText and
 * appendLines, so one of those must run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.async2.Scheduler;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.XmlTreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domutil.DomNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocumentBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.UIEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.continuations.Continuations;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class MarkupLoader implements FragmentParser {
    /**
     * Only the value 2 counts as XML mode; it is independent of the MIME type, which alone picks
     * the builder in load.
     */
    private int mode;
    private BrowsingContext window;
    private ConstructorLoader state;
    /**
     * Null until load's first step or parseInto runs; each of those replaces it with a new
     * builder.
     */
    private TreeBuilder builder;
    private MimeType mimeType;

    public MarkupLoader(int mode, BrowsingContext window, String mimeType) {
        this.mode = mode;
        this.window = window;
        // The MIME type string is converted once here and compared in load against the four XML
        // types.
        this.mimeType = MimeType.to_MimeType(mimeType);
    }

    @Override
    public ConstructorLoader getState() {
        return state;
    }

    @Override
    public void setState(final ConstructorLoader value) {
        state = value;
    }

    @Override
    public boolean isXmlMode() {
        return mode == 2;
    }

    public TreeBuilder getBuilder() {
        return builder;
    }

    // Parses the input, waits while the load event is delayed, then fires the load event.
    @Override
    public Document2 load(final DocumentInput input, final Document2.LoadOptions options) {
        // Single-element arrays let the nested actions below all reach the same document and
        // scheduler. The document is the window's active document at the time load is called, and
        // it is the one load returns.
        final Document2[] docRef = new Document2[] { window.getActiveDocument() };
        BrowsingContext context = (BrowsingContext) docRef[0].getContext();
        Scheduler[] schedulerHolder = new Scheduler[] { context.getScheduler() };

        final Action continuation = new Action() {
            @Override
            public void invoke(Object value) {
                // The four XML types (TEXT_XML, APPLICATION_XML, APPLICATION_XHTML_XML,
                // IMAGE_SVG_XML) get the XML builder; every other type, HTML included, goes to
                // DomBuilder.
                if (MimeType.op_Equality(MimeTypes.Types.TEXT_XML, mimeType) || MimeType.op_Equality(MimeTypes.Types.APPLICATION_XML, mimeType) || MimeType.op_Equality(MimeTypes.Types.APPLICATION_XHTML_XML, mimeType) || MimeType.op_Equality(MimeTypes.Types.IMAGE_SVG_XML, mimeType)) {
                    builder = new XmlTreeBuilder(window);
                } else {
                    builder = new DomBuilder(window);
                }

                // The whole input is processed in one call; readyState moves to interactive only
                // after parsing returns, and DOMContentLoaded is posted rather than dispatched, so
                // it runs as a later scheduler task.
                getBuilder().processToken(input);
                docRef[0].setReadyState("interactive");
                schedulerHolder[0].post(new Action() {
                    @Override
                    public void invoke(Object value1) {
                        Event.EventInit eventInit = new Event.EventInit();
                        eventInit.setBubbles2(true);
                        eventInit.setCancelable2(false);
                        docRef[0].dispatchEvent(Event.createDOMContentLoadedEvent(eventInit));
                    }
                }, 1);
            }
        };

        final Action done = new Action() {
            @Override
            public void invoke(Object value) {
                // The wait ends once the document no longer carries DELAYS_THE_LOAD_EVENT; the
                // complete step runs only after that.
                final AsyncFunc0 check = new AsyncFunc0() {
                    public Boolean isLoadDelayed() {
                        return docRef[0].flags.isMarked(Node.NodeFlags.DELAYS_THE_LOAD_EVENT);
                    }

                    @Override
                    public Object invoke() {
                        return !isLoadDelayed();
                    }
                };
                schedulerHolder[0].waitUntil(check);
            }
        };

        final Action complete = new Action() {
            @Override
            public void invoke(Object value) {
                // The load event is posted as a task and its target depends on the document kind:
                // an HTML document's body, or the document itself when there is no body; an SVG
                // document's root element, or the document when there is none; otherwise the
                // window.
                schedulerHolder[0].post(new Action() {
                    @Override
                    public void invoke(Object value1) {
                        docRef[0].setReadyState("complete");
                        UIEvent.UIEventInit uiEventInit = new UIEvent.UIEventInit();
                        uiEventInit.setBubbles2(true);
                        uiEventInit.setCancelable2(false);
                        Event event = UIEvent.createLoadEvent(uiEventInit);
                        if (DomNodes.isInstance(HTMLDocumentBase.class, docRef[0])) {
                            HTMLDocumentBase htmlDoc = (HTMLDocumentBase) docRef[0];
                            if (htmlDoc.getBody() != null) {
                                htmlDoc.getBody().dispatchEvent(event);
                            } else {
                                htmlDoc.dispatchEvent(event);
                            }
                        } else if (DomNodes.isInstance(SVGDocument.class, docRef[0])) {
                            SVGDocument document = (SVGDocument) docRef[0];
                            if (document.getRootElement() != null) {
                                document.getRootElement().dispatchEvent(event);
                            } else {
                                document.dispatchEvent(event);
                            }
                        } else {
                            window.getWindow().dispatchEvent(event);
                        }
                    }
                }, 1);

                // READY_FOR_POST_LOAD_TASKS is marked right away, before the posted load task
                // runs, while COMPLETELY_LOADED is marked only in a further posted task.
                docRef[0].flags.mark(Node.NodeFlags.READY_FOR_POST_LOAD_TASKS);

                schedulerHolder[0].post(new Action() {
                    @Override
                    public void invoke(Object value) {
                        docRef[0].flags.mark(Node.NodeFlags.COMPLETELY_LOADED);
                    }
                }, 1);
            }
        };

        final Action<Exception> fail = new Action<Exception>() {
            @Override
            public void invoke(Exception value) {
                // The error event goes first, then readyState passes through interactive to
                // complete, so the document ends in the complete state even on failure; the
                // exception is then rethrown wrapped in a RuntimeException.
                docRef[0].dispatchEvent(Event.createError(value));
                docRef[0].setReadyState("interactive");
                docRef[0].setReadyState("complete");

                throw new RuntimeException(value);
            }
        };

        // fail is subscribed to errors from the sequence of the three steps, and the resulting
        // task is started on the same scheduler.
        TaskContext task = Continuations.subscribeErrors(context.getScheduler().sequence(continuation, done, complete), fail);
        schedulerHolder[0].start(task);

        return docRef[0];
    }

    @Override
    public Document2 loadString(final String html) {
        // Loading from a string is not supported here; this always throws.
        throw new NotSupportedException4();
    }

    @Override
    public Node parseInto(final DocumentInput input, final Node element, final int errorCode) {
        // A new DomBuilder is used here whatever the MIME type, and it replaces any builder kept
        // from load.
        builder = new DomBuilder(window);
        Node node = getBuilder().processTokenInElement(input, TypeHelper.as(element, Element.class));
        // An empty parse result returns null and leaves element untouched.
        if (node.getFirstChild() == null) {
            return null;
        }

        // Children are copied to an array first because appending each one to element moves it out
        // of node's child list, which would shift a live iteration.
        Node[] nodes = node.getChildNodes().toArray();
        for (Node item : nodes) {
            element.appendChild(item);
        }

        // The returned node is element's first child, which is an existing child when element was
        // not empty, not necessarily the first inserted node.
        return element.getFirstChild();
    }

    @Override
    public void finish() {
        // Needs a builder from load or parseInto; getBuilder returns null before either runs.
        getBuilder().finish();
    }

    public void appendText(final String... text) {
        for (String chunk : text) {
            getBuilder().processText(chunk);
        }
    }

    public void appendLines(final String... text) {
        for (String chunk : text) {
            // Each chunk gets a trailing carriage return: appendLines("a", "b") feeds "a\r" then
            // "b\r", whereas appendText feeds chunks unchanged.
            getBuilder().processText(StringHelper.concat(new Object[]{chunk, Character.valueOf('\r')}));
        }
    }
}
