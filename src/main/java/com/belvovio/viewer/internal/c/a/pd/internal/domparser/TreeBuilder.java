/*
 * Base for document and fragment tree builders. It binds to a browsing context, takes that
 * context's active document and the document's error service, and leaves parsing to subclasses
 * through parse, parseFragment, processText and finish. Errors are wrapped in DomError and sent to
 * the service, or dropped when there is none. It also exposes three script-task collections
 * without acting on them, plus a per-builder flag set over a shared string table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.domparser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomError;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagSet;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DocumentInput;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptTask;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TreeBuilder {
    /**
     * A flag set built over the shared string table in Constants.
     */
    public Constants atoms = new Constants();
    public int state;
    protected BrowsingContext context;
    protected Document2 document;
    private ErrorHandler errorService;
    private ItemSequence<ScriptTask> pendingTasks = new ItemSequence();
    private ItemSequence<ScriptTask> completedTasks = new ItemSequence();
    private GenericList<ScriptTask> activeTasks = new GenericList();

    protected TreeBuilder(BrowsingContext context) {
        this.context = context;
        this.document = context.getActiveDocument();
        // Resolved once here, so reportError and reportException use the handler present at
        // construction; a null result makes both of them do nothing.
        this.errorService = this.document.getContext().getService(ErrorHandler.class);
    }

    public boolean isScriptingAllowed() {
        // Scripting is off whenever bit 128 of the security flags is set: 0x81 gives false and
        // 0x01 gives true.
        return (this.context.getSecurity() & 128) != 128;
    }

    public Document2 getDocument() {
        return this.document;
    }

    public ErrorHandler getErrorService() {
        return this.errorService;
    }

    public abstract Document2 parse(DocumentInput documentInput);

    public abstract Node parseFragment(DocumentInput documentInput, Element element);

    public abstract void processText(String str);

    public abstract void finish();

    public void reportError(String message) {
        // Uses a fixed DomLocator for messages that have no position of their own.
        reportError(message, new DomLocator(-1L, -1L, 0L, 0L, null, null));
    }

    public void reportError(String message, DomLocator location) {
        if (this.errorService != null) {
            this.errorService.report(new DomError((byte) 2, message, null, null, null, location));
        }
    }

    public void reportException(ArgumentException2 exception, DomLocator location) {
        if (this.errorService != null) {
            // Passes the exception object into the error along with its message.
            this.errorService.report(new DomError((byte) 2, exception.getMessage(), null, exception, null, location));
        }
    }

    public ItemSequence<ScriptTask> getPendingTasks() {
        return this.pendingTasks;
    }

    public ItemSequence<ScriptTask> getCompletedTasks() {
        return this.completedTasks;
    }

    public GenericList<ScriptTask> getActiveTasks() {
        return this.activeTasks;
    }

    public static class Constants extends FlagSet {
        public static final int NONE = 0;
        public static final int NOT_PARSER_INSERTED;
        public static int PARSER_INSERTED;
        private static AtomicReference<FlagSet.StringTable> sharedAtoms = new AtomicReference(null);

        public Constants() {
            // Every instance shares the one table set up by the static block. That block runs
            // before any constructor, so get returns the finished table here.
            super((FlagSet.StringTable) sharedAtoms.get());
        }

        static {
            // Each add returns the id for its string, and those ids are kept in the static fields.
            // The finished table is then published through sharedAtoms.
            FlagSet.StringTable table = new FlagSet.StringTable();
            PARSER_INSERTED = table.add("parser-pause");
            PARSER_INSERTED = table.add("parser-inserted");
            NOT_PARSER_INSERTED = table.add("not parser-inserted");
            sharedAtoms.set(table);
        }
    }
}
