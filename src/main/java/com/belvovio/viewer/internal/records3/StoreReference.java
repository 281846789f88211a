/*
 * Base for reference records: it keeps the header, exposes it as the context, and leaves getLength
 * to subclasses. hashCode XORs the header hash with the length truncated to int, so records share
 * a hash whenever both of these agree.
 */
package com.belvovio.viewer.internal.records3;

public abstract class StoreReference<T> implements Element2
{
    private CommandHeader store;

    protected StoreReference(final CommandHeader store)
    {
        this.setStore(store);
    }

    @Override
    public CommandHeader getContext()
    {
        return this.store;
    }

    protected void setStore(final CommandHeader store)
    {
        this.store = store;
    }

    @Override
    public abstract long getLength();

    @Override
    public int hashCode()
    {
        return this.getContext().hashCode() ^ (int) this.getLength();
    }
}
