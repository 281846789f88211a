/*
 * Owns one ProgressState built with the given total and registers the provider's handler on it
 * during construction. Instances come only from create, which refuses a missing provider.
 */
package com.belvovio.viewer.internal.c.a.cd.g.progress;

public class DefaultProgressStateHolder implements ProgressStateHolder
{
    private final ProgressState state;

    private DefaultProgressStateHolder(int total, HandlerProvider handlerProvider)
    {
        this.state = ProgressState.create(total);
        // setHandler ignores a null handler, so the state may end up with no registered processor.
        this.state.setHandler(handlerProvider.getHandler());
    }

    @Override
    public final ProgressState getState()
    {
        return state;
    }

    public static DefaultProgressStateHolder create(int total, HandlerProvider handlerProvider)
    {
        if (handlerProvider == null)
            return null;
        return new DefaultProgressStateHolder(total, handlerProvider);
    }
}
