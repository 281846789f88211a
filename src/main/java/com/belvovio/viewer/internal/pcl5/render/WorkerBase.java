/*
 * Links a worker to its content host and to the parser that supplies its results, and is notified
 * through FinishListener when work is done. Subclasses set both links before onFinished runs, and
 * route errors through handleError or reportError.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.imaging.FinishListener;
import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.pcl.parser.ResultProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public abstract class WorkerBase implements FinishListener {

    private ContentHost manager;
    private ResultProvider parent;

    @Override
    public abstract void onFinished();

    public final ContentHost getManager() {
        return manager;
    }

    public final void setManager(ContentHost manager) {
        this.manager = manager;
    }

    final ResultProvider getParent() {
        return parent;
    }

    final void setParent(ResultProvider value) {
        parent = value;
    }

    abstract void handleError(RuntimeException error);

    /**
     * The parent is cast to PclParser without a check; without error collection only the message
     * is thrown, while collected errors carry the message and cause joined.
     */
    public void reportError(String message, String cause) {
        if (!((PclParser) getParent()).getOptions().isCollectingErrors()) {
            throw new SystemException2(message);
        }

        SystemException2 exception = new SystemException2(Strings.concat(new String[]{message, cause}));
        ((PclParser) getParent()).getOptions().getErrors().addItem(exception);
    }
}
