/*
 * Handles tokens while a parser-inserted script element is open. On that element's end tag it
 * prepares the script, and when the document reports a PendingRarsingBlockingScript at the
 * outermost nesting level, it runs the script through the browsing context's scheduler while the
 * calling thread waits. The builder's state field acts as a nesting counter around each prepare
 * and execute call. A nested level that defers a pending script marks atoms bit 0, and the
 * outermost execution clears it. Except for character tokens, each path pops the open element and
 * restores the saved original insertion mode before anything else.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptElement;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.html.collections.StyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;

public class BlockingScriptMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, final DomBuilder builder) {
        // Type 2 tokens are cast to character tokens and passed straight to the builder, so the
        // script element stays open and the mode is unchanged.
        if (token.getType() == 2)
            builder.processToken((Token.CharacterToken) token);
        else {
            // A type 6 token abandons the open script: the current node is marked ALREADY_STARTED
            // only if it equals the SCRIPT tag name, then it is popped and the token is
            // reprocessed.
            if (token.getType() == 6) {
                builder.reportUnexpectedToken(this);
                if (builder.currentNode().equals(MimeTypes.TagNames.SCRIPT))
                    builder.currentNode().flags.mark(ScriptProcessor.ScriptFlags.ALREADY_STARTED);
                builder.popOpenElement();
                builder.restoreOriginalState();
                // Reprocessing has to follow restoreOriginalState, otherwise the token would come
                // straight back to this mode.
                return builder.processToken(token);
            }
            // Anything that is not a type 1 tag named SCRIPT goes to processEndOfInput, so only
            // the SCRIPT end tag reaches the preparation below.
            if (token.getType() != 1 || !((Token.Tag) token).isNamed(MimeTypes.TagNames.SCRIPT))
                return processEndOfInput(token, builder);

            // The current node is captured before popping because nothing else holds the script
            // afterwards; the one-slot array lets the first scheduled stage replace it with the
            // pending script.
            final ScriptElement[] scripts = {(ScriptElement) builder.currentNode()};
            builder.popOpenElement();
            builder.restoreOriginalState();

            // With scripting disabled the element is only closed, and nothing is prepared or run.
            if (!builder.isScriptingAllowed())
                return true;
            builder.switchToRcdata();

            // The counter is raised around prepareScript, so any script processed during
            // preparation sees a non-zero value and takes the deferred branch below.
            builder.state++;
            ScriptProcessor.prepareScript(scripts[0]);
            builder.state--;

            builder.switchToRawtext();

            // Nothing is run here unless prepareScript, or earlier processing, has left a script
            // in PendingRarsingBlockingScript.
            if (builder.getDocument().PendingRarsingBlockingScript != null) {
                // Inside another script's processing (state non-zero) the pending script is left
                // in place and atoms bit 0 is marked, leaving the outermost level to run it.
                if (builder.state != 0)
                    builder.atoms.mark(0);
                else {

                    // One-element arrays let the anonymous stages share and change these values,
                    // because captured locals must be effectively final; taskContext is filled
                    // only after the stages are built, yet the third stage reruns it.
                    final BrowsingContext[] browsingContext = {builder.getDocument2()};
                    final AsyncResult[] asyncResult = {new AsyncResult(false)};
                    final TaskContext[] taskContext = {null};
                    taskContext[0] = browsingContext[0].getScheduler().scheduleStages(new Action() {
                                                                                           @Override
                                                                                           public void invoke(Object o) {
                                                                                               // Stage one moves the pending script into the shared
                                                                                               // slot and clears the document field, so the check
                                                                                               // in stage three sees only scripts set during
                                                                                               // execution.
                                                                                               scripts[0] = builder.getDocument().PendingRarsingBlockingScript;
                                                                                               builder.getDocument().PendingRarsingBlockingScript = null;
                                                                                           }
                                                                                       },

                            new Action() {
                                @Override
                                public void invoke(Object o) {
                                    final StyleSheetList[] styleSheets = {(StyleSheetList) builder.getDocument().getStyleSheets()};
                                    // Stage two schedules a function that rechecks isAllLoaded,
                                    // with argument 1, but only when the list already reports
                                    // every sheet loaded.
                                    if (styleSheets[0].isAllLoaded())
                                        builder.getDocument2().getScheduler().schedule(new AsyncFunc0() {
                                            public Boolean evaluate() {
                                                return styleSheets[0].isAllLoaded();
                                            }

                                            @Override
                                            public Object invoke() {
                                                return evaluate();
                                            }
                                        }, 1);
                                }
                            }, new Action() {
                                @Override
                                public void invoke(Object o) {
                                    // Execution is wrapped in the same counter increment as
                                    // preparation, so scripts reached while it runs are deferred
                                    // just as in the nested branch above.
                                    builder.switchToRcdata();

                                    builder.state++;
                                    ScriptProcessor.executeScript(scripts[0], builder.getDocument());
                                    builder.state--;

                                    // Only the outermost level clears atoms bit 0, which matches
                                    // the condition under which it is marked.
                                    if (builder.state == 0)
                                        builder.atoms.unmark(0);

                                    builder.switchToRawtext();

                                    // run again while another blocking script is pending, otherwise release the waiting parser
                                    if (builder.getDocument().PendingRarsingBlockingScript != null)
                                        browsingContext[0].getScheduler().runTask(taskContext[0]);

                                    else
                                        asyncResult[0].signal();
                                }
                            });
                    // await holds this call until stage three signals, so processToken returns
                    // only after the last pending script has run.
                    browsingContext[0].getScheduler().runTask(taskContext[0]);
                    asyncResult[0].await();
                }
            }
        }
        return true;
    }

    @Override
    public boolean processEndOfInput(Token token, DomBuilder builder) {
        // This closes the element and restores the mode but does not reprocess the token, so the
        // token is consumed here.
        builder.popOpenElement();
        builder.restoreOriginalState();
        return true;

    }
}
