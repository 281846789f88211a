/*
 * Drains parsed tokens from a parser and feeds them one by one into a Pcl5PageRenderer, which acts
 * as this worker's content host. The loop ends at an end-of-file token, when the renderer refuses
 * a token, or on interruption or an I/O error, and the renderer's content is always closed
 * afterwards. Finished pages are pushed onto the shared blocking queue through dispatch.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ClosableBlockingQueue;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.pcl.parser.ResultProvider;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.shared.rendering.system.threading.DateTime;
import com.belvovio.viewer.internal.core.shared.rendering.system.threading.ThreadInterruptedException;

public class QueueWorker extends WorkItem {

    private final ClosableBlockingQueue<PageSize2> queue;

    public QueueWorker(ResultProvider provider, ClosableBlockingQueue<PageSize2> queue) {
        // The renderer is given this worker so it can reach the parent parser and the page queue.
        setManager(new Pcl5PageRenderer(this));
        setParent(provider);
        this.queue = queue;
    }

    final ClosableBlockingQueue<PageSize2> getQueue() {
        return queue;
    }

    @Override
    public void onFinished() {
        try {
            // When the parent is a parser that has already failed, no tokens are consumed, but
            // content is still closed.
            boolean hasErrors = TypeHelper.isInstanceOf(getParent(), PclParser.class) && ((PclParser) getParent()).isFailed();
            if (!hasErrors) {
                while (true) {
                    final Token next = (Token) getParent().getResults().take();
                    if (next.isEof()) {
                        break;
                    }
                    if (!getManager().tryProcess(next)) {
                        break;
                    }
                    DateTime.sleep(0);
                }
                // The layout is restored only when no rendered page is still waiting in the queue.
                if (getQueue().size() == 0) {
                    getManager().restoreLayout(false);
                }
            }
        } catch (ThreadInterruptedException | IoException ignored) {
        } finally {
            getManager().closeContent();
        }
    }

    @Override
    void handleError(RuntimeException error) {
        // Errors are dropped when the parent is not a PclParser.
        if (!TypeHelper.isInstanceOf(getParent(), PclParser.class)) {
            return;
        }

        // Without error collection the error is rethrown; otherwise it is recorded and processing
        // goes on.
        if (!((PclParser) getParent()).getOptions().isCollectingErrors()) {
            throw error;
        }

        ((PclParser) getParent()).getOptions().getErrors().addItem(error);
    }

    @Override
    void dispatch(PageSize2 value) {
        try {
            // Interruption while queuing the page is rethrown wrapped in a BaseException.
            getQueue().enqueue2(value);
        } catch (ThreadInterruptedException interrupted) {
            throw new BaseException("Exception catched: ", interrupted);
        }
    }
}
