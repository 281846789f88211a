/*
 * A writable scope whose apply step adds the wrapped scope to this scope's container.
 */
package com.belvovio.viewer.internal.layout6;

final class DelegatingStage extends Scope
{
    private final Scope inner;

    DelegatingStage(Scope action)
    {
        this.inner = action;
    }

    @Override boolean isReadOnly() { return false; }

    @Override void apply() { getContainer().add(inner); }
}
