package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.core.net.runtime.system.threading.ResourceHelper;
import com.belvovio.viewer.internal.core.net.runtime.system.threading.ResourceProvider;

/**
 * An action that works on a value source and can be handed to a provider to run.
 */
public abstract class ActionBase
        extends AbstractNamedValue
{

    /**
     * Executes this ActionBase instance's code.
     */
    public abstract void execute(IValueSource callback);

    /**
     * Runs execute through a provider.
     */
    public final IValueSource executeAsync(final IValueSource callback,
                                               final ActionBase onCompleted,
                                               final Object context)
    {
        // Hands this action, onCompleted and context to a ResourceProvider and returns whatever
        // runProvider returns. The captured callback is passed to execute when the provider runs.
        return ResourceHelper.runProvider(new ResourceProvider(this, onCompleted, context)
        {
            @Override
            public void run()
            {
                ActionBase.this.execute(callback);
            }
        });
    }
}
