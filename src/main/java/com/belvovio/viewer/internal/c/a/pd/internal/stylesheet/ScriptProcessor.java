package com.belvovio.viewer.internal.c.a.pd.internal.stylesheet;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.EncodingResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.collections.StyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.html.services.INetworkService;
import com.belvovio.viewer.internal.html.services.ScriptService;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagSet;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ScriptException;
import com.belvovio.viewer.internal.c.a.pd.internal.continuations.Continuations;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.concurrent.atomic.AtomicReference;

public class ScriptProcessor {
    /**
     * Order matters. Indexes 0 to 15 are classic MIME types, 16 is "module" and 17 is "classic".
     * The switches below test these indexes, so inserting an entry shifts every case.
     */
    private static final NameIndex JS_MIME_TYPES = new NameIndex(
            "application/ecmascript",
            "application/javascript",
            "application/x-ecmascript",
            "application/x-javascript",
            "text/ecmascript",
            "text/javascript",
            "text/javascript1.0",
            "text/javascript1.1",
            "text/javascript1.2",
            "text/javascript1.3",
            "text/javascript1.4",
            "text/javascript1.5",
            "text/jscript",
            "text/livescript",
            "text/x-ecmascript",
            "text/x-javascript",
            "module",
            "classic");

    /**
     * Prepares scripts.
     *
     * @param script Script element to prepare.
     */

    public static void prepareScript(final ScriptElement script) {
        // One-element arrays give the anonymous Action classes below final references to capture.
        final Element[] elementRef = {(Element) script};
        // Returns before any flag is touched when bit 0x80 of the security value is set. The same
        // test is repeated in executeScript and registerScript.
        if ((elementRef[0].nodeDocument.getContext().getSecurity() & 0x80) == 128) {
            return;
        }
        final TreeBuilder parser = elementRef[0].getOwnerDocument().getParser();
        final String classicType = "classic";
        final String moduleType = "module";
        final java.lang.String scriptType;
        final Node.NodeFlags[] flags = {elementRef[0].flags};
        final BrowsingContext context = (BrowsingContext) parser.getDocument().getContext();
        final String source;

        // A script is prepared at most once after it passes the type check below. The earlier
        // returns leave ALREADY_STARTED clear, so a later src change or connection can try again.
        if (flags[0].isMarked(ScriptFlags.ALREADY_STARTED))
            return;

        // PARSER_INSERTED is parked in WAS_PARSER_INSERTED, so a script rejected by the checks
        // below ends up not parser-inserted. It is restored only after the type check.
        if (flags[0].isMarked(ScriptFlags.PARSER_INSERTED)) {
            flags[0].mark(ScriptFlags.WAS_PARSER_INSERTED);
            flags[0].unmark(ScriptFlags.PARSER_INSERTED);
        } else {
            flags[0].unmark(ScriptFlags.WAS_PARSER_INSERTED);
        }

        if (flags[0].isMarked(ScriptFlags.WAS_PARSER_INSERTED) && !elementRef[0].hasAttribute("async")) {
            flags[0].mark(ScriptFlags.NON_BLOCKING);
        }
        source = elementRef[0].getTextContent();

        // The script element has no src attribute and its child text content is the empty string.
        if (!elementRef[0].hasAttribute("src") && StringHelper.isNullOrEmpty(source)) {
            return;
        }

        final String contentType;
        // A non-empty type always wins over language. Example: no type and language
        // "javascript1.2" give "text/javascript1.2", which is index 8, a classic script.
        if (StringHelper.isNullOrEmpty(elementRef[0].getAttribute("type"))
                && StringHelper.isNullOrEmpty(elementRef[0].getAttribute("language"))) {
            contentType = "text/javascript";
        } else if (!StringHelper.isNullOrEmpty(elementRef[0].getAttribute("type"))) {
            contentType = elementRef[0].getAttribute("type");
        } else {
            contentType = StringHelper.concat(new String[]{"text/", elementRef[0].getAttribute("language")});
        }
        // Any value outside the list reaches default and returns before ALREADY_STARTED is set. So
        // does "classic" itself, at index 17.
        switch (JS_MIME_TYPES.indexOf(contentType)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                scriptType = classicType;
                break;
            case 16:
                scriptType = moduleType;
                break;
            default:
                return;
        }

        // For a parser-inserted script this also clears the NON_BLOCKING flag set above.
        if (flags[0].isMarked(ScriptFlags.WAS_PARSER_INSERTED)) {
            flags[0].mark(ScriptFlags.PARSER_INSERTED);
            flags[0].unmark(ScriptFlags.NON_BLOCKING);
        }

        // Set before the document and security checks, so a script stopped by them is never
        // prepared again.
        flags[0].mark(ScriptFlags.ALREADY_STARTED);

        // 5. If script is parser-inserted, but its node document is not the Document of the parser that created the
        // element, then abort these steps and return.
        if (flags[0].isMarked(ScriptFlags.PARSER_INSERTED) && elementRef[0].nodeDocument != parser.getDocument()) {
            return;
        }

        // 6. Abort if scripts are blocked by the security settings.
        if ((elementRef[0].getOwnerDocument().getContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // 7. If the script element has a charset attribute, then the following steps must be run:
        // 7.1. Let the script character encoding be the Encoding object that corresponds to a string being the value
        // of the "charset" attribute, interpreted as an encoding label, as defined in the HTML specification.
        final Encoding2[] encodingRef = {elementRef[0].hasAttribute("charset")
                ? EncodingResolver.resolve(elementRef[0].getAttribute("charset"), elementRef[0].nodeDocument.getInputEncoding())
                : EncodingResolver.resolve(elementRef[0].nodeDocument.getInputEncoding())};

        // 8. For environment settings object, update the path to parser-inserted scripts; if script is parser-inserted.
        if (flags[0].isMarked(ScriptFlags.PARSER_INSERTED)) {
            parser.atoms.setState(TreeBuilder.Constants.PARSER_INSERTED);
        } else {
            parser.atoms.setState(TreeBuilder.Constants.NOT_PARSER_INSERTED);
        }

        // Completed once the script is ready. The placement branches below call begin() on it.
        final AsyncResult[] asyncResult = {new AsyncResult(false)};

        // 9. If the script element has a src content attribute, then run these substeps:
        if (elementRef[0].hasAttribute("src")) {
            final String scriptSource = elementRef[0].getAttribute("src");
            // 9.1. If src is the empty string, queue a task to fire a simple event named error at the document.
            if (StringHelper.isNullOrEmpty(scriptSource)) {
                // An empty src fires "error" at the document, not at the element. The script stays
                // ALREADY_STARTED and is not retried.
                context.getScheduler().schedule(new Action() {
                    @Override
                    public void invoke(Object arg1) {
                        elementRef[0].nodeDocument.dispatchEvent(Event.createEvent("error"));
                    }
                }, 1);

                return;
            }

            // Marked before the URL is resolved, so it stays set even when resolution fails below.
            flags[0].mark(ScriptFlags.FROM_EXTERNAL_FILE);
            final Url[] url = new Url[1];
            try {
                url[0] = context.getService(INetworkService.class)
                        .getUrlResolver()
                        .resolve(elementRef[0].nodeDocument.getBaseURI(), scriptSource);
            } catch (final Exception exception) {
                // A resolution failure is reported later as an ErrorEvent on the document,
                // carrying the exception.
                context.getScheduler().enqueue(new Action() {
                    @Override
                    public void invoke(Object arg1) {
                        elementRef[0].nodeDocument.dispatchEvent(new ErrorEvent(exception));
                    }
                });

                return;
            }

            TaskContext scriptTask = null;
            // scriptType is always "module" or "classic" here, so scriptTask is always assigned.
            // Both branches fetch the same way.
            switch (JS_MIME_TYPES.indexOf(scriptType)) {
                // module
                case 16:
                    scriptTask = context.getScheduler().schedule(new Action() {
                        @Override
                        public void invoke(Object state) {
                            ((ScriptElement) elementRef[0]).setScript(fetchExternalScript(elementRef[0], url[0], encodingRef[0]));
                        }
                    });

                    break;

                // classic
                case 17:
                    scriptTask = context.getScheduler().schedule(new Action() {
                        @Override
                        public void invoke(Object state) {
                            ((ScriptElement) elementRef[0]).setScript(fetchExternalScript(elementRef[0], url[0], encodingRef[0]));
                        }
                    });

                    break;
            }
            // SCRIPT_IS_READY is set only when the fetch task finishes, so for external scripts
            // the placement checks below may still see it clear.
            TaskContext loadTask = Continuations.subscribe(scriptTask, new Action() {

                @Override
                public void invoke(Object state) {
                    flags[0].mark(ScriptFlags.SCRIPT_IS_READY);
                    asyncResult[0].complete();
                }

            });
            context.getScheduler().enqueue(loadTask);
        } else {
            // 10. Otherwise:
            // 10.1. Let source text be the script's source.
            // 10.2. Let base URL be the script's element's node document's document base URL.
            final String baseURI = elementRef[0].nodeDocument.getBaseURI();

            // 10.3. Create the script from the source text and base URL.

            switch (JS_MIME_TYPES.indexOf(scriptType)) {
                // module
                case 16:
                    script.setScript(loadInlineScript(context, source, baseURI));
                    break;
                // classic
                case 17:
                    script.setScript(loadInlineScript(context, source, baseURI));
                    break;
            }

            // Inline code was compiled synchronously above, so placement below always sees
            // SCRIPT_IS_READY set for inline scripts.
            flags[0].mark(ScriptFlags.SCRIPT_IS_READY);
            asyncResult[0].complete();
        }

        // 11. Place the element in the appropriate place, as follows.

        // 11.1. If script is parser-inserted
        // script type is "classic" and the script element has a src attribute and the element has a defer
        // attribute and the element does not have an async attribute and the element is parser-inserted
        if ("classic".equals(scriptType) && elementRef[0].hasAttribute("src")
                && elementRef[0].hasAttribute("defer") && !elementRef[0].hasAttribute("async")
                && flags[0].isMarked(ScriptFlags.PARSER_INSERTED)
                // script type is "module" and the element does not have an async attribute and element is parser-
                // inserted
                || "module".equals(scriptType)
                && !elementRef[0].hasAttribute("async") && flags[0].isMarked(ScriptFlags.PARSER_INSERTED)) {
            // Deferred scripts join the parser's pending list. READY_TO_BE_PARSER_EXECUTED is set
            // now only if the script is already ready.
            parser.getPendingTasks().add((ScriptElement) elementRef[0]);
            asyncResult[0].begin();

            if (flags[0].isMarked(ScriptFlags.SCRIPT_IS_READY)) {
                flags[0].mark(ScriptFlags.READY_TO_BE_PARSER_EXECUTED);
            }
            // script type is "classic" and the script element has a src attribute and the element is parser-inserted
            // and the element does not have an async attribute
        } else if ("classic".equals(scriptType) && elementRef[0].hasAttribute("src")
                && flags[0].isMarked(ScriptFlags.PARSER_INSERTED)
                && !elementRef[0].hasAttribute("async")) {

            // This external script blocks the parser until it runs.
            elementRef[0].nodeDocument.PendingRarsingBlockingScript = (ScriptElement) elementRef[0];
            asyncResult[0].begin();

            if (flags[0].isMarked(ScriptFlags.SCRIPT_IS_READY)) {
                flags[0].mark(ScriptFlags.READY_TO_BE_PARSER_EXECUTED);
            }
            // script type is "classic" and the script element has a src attribute and the element does not have an
            // async attribute and the element does not have the "non-blocking" flag set
            // script type is "module" and the element does not have an async attribute and the element does not have
            // the "non-blocking" flag set
        } else if ("classic".equals(scriptType) && elementRef[0].hasAttribute("src")
                && !elementRef[0].hasAttribute("async") && !flags[0].isMarked(ScriptFlags.NON_BLOCKING)
                || "module".equals(scriptType)
                && !elementRef[0].hasAttribute("async") && !flags[0].isMarked(ScriptFlags.NON_BLOCKING)) {

            //add to in order preparation tasks list

            parser.getCompletedTasks().push((ScriptElement) elementRef[0]);
            asyncResult[0].begin();

            if (flags[0].isMarked(ScriptFlags.SCRIPT_IS_READY)) {
                // Scripts in this list run strictly in list order. A ready script that is not at
                // the head is marked READY and waits. The head runs first, then each following
                // READY script in turn. Each entry is removed only after it has executed.
                if (parser.getCompletedTasks().peek() != elementRef[0]) {
                    flags[0].mark(ScriptFlags.READY);
                } else {
                    do {
                        executeScript((ScriptElement) parser.getCompletedTasks().peek(), parser.getDocument());
                        parser.getCompletedTasks().pop();

                    } while (parser.getCompletedTasks().size() != 0
                            && ((Element) parser.getCompletedTasks().peek()).flags.isMarked(ScriptFlags.READY));
                }
            }
            // script type is "classic" and the script element has a src attribute
            // script type is "module"
        } else if ("classic".equals(scriptType) && elementRef[0].hasAttribute("src") || "module".equals(scriptType)) {
            // The script runs at once and stays in the active set only while it executes.
            parser.getActiveTasks().addItem((ScriptElement) elementRef[0]);
            asyncResult[0].begin();

            executeScript((ScriptElement) elementRef[0], parser.getDocument());

            parser.getActiveTasks().removeItem((ScriptElement) elementRef[0]);
        } else if (!elementRef[0].hasAttribute("src") && flags[0].isMarked(ScriptFlags.PARSER_INSERTED)
                && ((StyleSheetList) elementRef[0].getOwnerDocument().getStyleSheets()).isAllLoaded()) {
            // The script blocks parsing until it can be executed.
            elementRef[0].nodeDocument.PendingRarsingBlockingScript = (ScriptElement) elementRef[0];
        } else {
            //execute immediately
            executeScript((ScriptElement) elementRef[0], parser.getDocument());
        }
    }

    /**
     * Executes script in the specified document context.
     *
     * @param script   Script to execute.
     * @param document Document.
     */
    public static void executeScript(ScriptElement script, Document2 document) {
        // Checks run in this order: security bit, owning document, missing result, compile error.
        // Only a result in STATE_LOADED actually runs.
        Element element = (Element) script;
        // Scripts are blocked by the security settings.
        if ((element.nodeDocument.getContext().getSecurity() & 0x80) == 128) {
            return;
        }

        // A parser-inserted script only runs in the document of its element.
        if (element.flags.isMarked(ScriptFlags.PARSER_INSERTED) && element.nodeDocument != document) {
            return;
        }
        // If the script failed to load (due to network error for example).
        if (script.getScript() == null) {
            // Fire a simple event named "error" at the document, and return.
            document.dispatchEvent(Event.createEvent("error"));
            return;
        }
        // If the script is in error state.
        if (script.getScript().getError() != null) {
            // Fire an error event at the document, and return.
            document.dispatchEvent(Event.createError(script.getScript().getError()));
            return;
        }

        // The ignore-destructive-writes counter is raised for external or STATE_FAILED scripts and
        // lowered after the run, so nested runs add up.
        Document2 ignoreWritesDoc = null;
        // If the script comes from an external file or has state 2
        if (element.flags.isMarked(ScriptFlags.FROM_EXTERNAL_FILE) || script.getScript().getState() == ScriptLoadResult.STATE_FAILED) {
            // Let ignore destructive writes on be the script's node document.
            // Increment ignore-destructive-writes counter of ignore destructive writes on.
            ignoreWritesDoc = document;
            ignoreWritesDoc.IgnoreDestructiveWritesCounter += 1;
        }
        // Let old script element be the value to which the script's node document's currentScript attribute DOM
        // element.
        ScriptElement oldScriptElement = document.CurrentScript;
        document.CurrentScript = script;
        // Only STATE_LOADED (1) registers the script. A STATE_FAILED result skips the run but
        // still gets the load event below.
        switch (script.getScript().getState()) {
            // Register script
            case 1:
                registerScript(script.getScript(), element.getOwnerDocument().getBrowsingContext());
                break;
        }
        // Set the value to which the script's node document's currentScript attribute to old script element.
        document.CurrentScript = oldScriptElement;
        // If ignore destructive writes on is not null, decrement its ignore-destructive-writes counter.
        if (ignoreWritesDoc != null) {
            ignoreWritesDoc.IgnoreDestructiveWritesCounter -= 1;
        }

        // Fire the load event if loaded from external file.
        if (element.flags.isMarked(ScriptFlags.FROM_EXTERNAL_FILE) || script.getScript().getState() == ScriptLoadResult.STATE_FAILED) {
            // The load event goes to the element, while the error events above go to the document.
            element.dispatchEvent(Event.createEvent("load"));
        }
    }

    /**
     * Always returns a result in STATE_LOADED. A compile exception is stored with setError instead
     * of being thrown.
     */
    public static ScriptLoadResult loadInlineScript(BrowsingContext context, String scriptText, String fileName) {
        ScriptLoadResult result = new ScriptLoadResult();
        result.setState(ScriptLoadResult.STATE_LOADED);
        result.setType(scriptText);
        result.setContent(fileName);
        try {
            result.setScript(context.getService(ScriptService.class).compile(context, scriptText));
        } catch (Exception error) {
            result.setError(error);
        }
        return result;
    }

    /**
     * Fetch a specified external script.
     *
     * @param element  Script element.
     * @param url      Script address.
     * @param encoding Fallback encoding.
     * @return the loaded script, or null if the request did not succeed.
     */
    private static ScriptLoadResult fetchExternalScript(Element element, Url url, Encoding2 encoding) {
        BrowsingContext context = (BrowsingContext) element.getOwnerDocument().getContext();
        RequestMessage request = new RequestMessage(url);
        // Stays null unless the response succeeds. executeScript turns a null result into an
        // "error" event at the document.
        ScriptLoadResult result = null;
        // The nested finally blocks dispose the reader, the response and the request in that
        // order, even when reading or compiling throws. Exceptions from send are not caught here.
        try {
            // Send the request message and get the response.
            ResponseMessage response = context.getNetwork().send(request);
            try {
                if (response.isSuccess()) {
                    // Get the file stream.

                    Encoding2 encodingUsed = EncodingResolver.resolve(response.getHeaders().getContentType().getCharSet(), encoding);
                    // The charset from the response's Content-Type takes precedence. The encoding
                    // passed in, from the charset attribute or the document, is only the fallback.
                    LineReader reader = new LineReader(response.getContent().readAsStream(), encodingUsed);
                    try {
                        result = loadInlineScript(context, reader.readToEnd(), url.getHref());
                    } finally {
                        if (reader != null) {
                            reader.dispose();
                        }
                    }
                }
            } finally {
                if (response != null) {
                    response.dispose();
                }
            }
        } finally {
            if (request != null) {
                request.dispose();
            }
        }
        return result;
    }

    /**
     * A ScriptException thrown while running is reported as an error event at the context's active
     * document. Other exceptions are not caught here.
     */
    public static void registerScript(ScriptLoadResult result, BrowsingContext context) {
        if ((context.getSecurity() & 0x80) == 128) {
            return;
        }
        try {
            context.getEventLoop().execute(result.getScript());
        } catch (final ScriptException exception) {
            context.getActiveDocument().dispatchEvent(Event.createError(exception));
        }
    }

    /**
     * Flag bits used on script elements in addition to the node flags.
     */
    public static class ScriptFlags extends Node.NodeFlags {
        public static final int ALREADY_STARTED;
        public static final int WAS_PARSER_INSERTED;
        public static final int PARSER_INSERTED;
        public static final int NON_BLOCKING;
        public static final int READY_TO_BE_PARSER_EXECUTED;
        public static final int FROM_EXTERNAL_FILE;
        public static final int SCRIPT_IS_READY;
        public static final int READY;

        /**
         * Must stay above the static block. Static initializers run in textual order, so moving
         * this field below it would reset the filled table to null.
         */
        private static AtomicReference<FlagSet.StringTable> flagRegistry = new AtomicReference<FlagSet.StringTable>(null);

        static {
            // Each constant takes whatever value table.add returns for it. The table starts from a
            // NodeFlags instance, and every ScriptFlags instance shares the table published here.
            FlagSet.StringTable table = new FlagSet.StringTable(new Node.NodeFlags());
            ALREADY_STARTED = table.add("ALREADY_STARTED");
            PARSER_INSERTED = table.add("PARSER_INSERTED");
            WAS_PARSER_INSERTED = table.add("WAS_PARSER_INSERTED");
            NON_BLOCKING = table.add("NON_BLOCKING");
            READY_TO_BE_PARSER_EXECUTED = table.add("READY_TO_BE_PARSER_EXECUTED");
            FROM_EXTERNAL_FILE = table.add("FROM_EXTERNAL_FILE");
            SCRIPT_IS_READY = table.add("SCRIPT_IS_READY");
            READY = table.add("READY");

            flagRegistry.set(table);
        }

        public ScriptFlags() {
            super(flagRegistry.get());
        }
    }
}
