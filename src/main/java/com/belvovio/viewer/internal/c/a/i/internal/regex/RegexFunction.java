/*
 * Turns a Match2 into text on a task. createEvaluation runs formatMatch through TaskRunner and
 * stores the result with pushResult. evaluateToString waits for that task and reads the stored
 * result back as a String.
 */
package com.belvovio.viewer.internal.c.a.i.internal.regex;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.lib.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.shared.lib.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class RegexFunction extends Delegate {
    public abstract String formatMatch(Match2 m);

    public final TaskHandle createEvaluation(Match2 m, AsyncCallback cb, Object state){
        return TaskRunner.run(new TaskAction(this, cb, state) {
            @Override
            public void execute() {
                RegexFunction.this.pushResult(RegexFunction.this.formatMatch(m));
            }
        });
    }

    /**
     * Pass it the handle that createEvaluation returned on this same instance.
     */
    public final String evaluateToString(TaskHandle action) {
        TaskRunner.waitFor(this, action);
        Object aResult = peekResult();
        return TypeHelper.cast(aResult, String.class);
    }
}
