package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.thirdparty.engine.modules.core.async.AsyncOperation;
import com.belvovio.viewer.internal.core.port.runtime.support.async.AsyncRunner;

public abstract class AsyncInvoker extends Delegate
{
    /**
     * Invokes the delegate with the given value.
     * @param filter
     * The value passed to the delegate.
     */
    public abstract void execute(ValueSource filter);

    /**
     * Starts invoking this delegate asynchronously.
     * @param source
     * The value passed to the delegate.
     * @param callback
     * The callback.
     * @param state
     * The state.
     * @return 
     * The result that represents the asynchronous operation.
     */
    public final ValueSource invokeAsync(final ValueSource source, final AsyncInvoker callback, final Object state)
    {
        // The anonymous operation captures source, which is why the parameter is final. execute
        // then runs when the operation's beginInvoke is called.
        return AsyncRunner.run(
            new AsyncOperation(this, callback, state)
            {				
					@Override
					public void beginInvoke() {
		                AsyncInvoker.this.execute(source);						
					}
            });
    }
}
