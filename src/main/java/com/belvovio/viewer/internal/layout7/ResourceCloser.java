/*
 * A run-once task that releases its target document on the first run and does nothing after.
 */
package com.belvovio.viewer.internal.layout7;

final class ResourceCloser implements ThrowingTask
{
    private boolean isClosed;
    private Document2 targetDocument;

    ResourceCloser(final Document2 targetDocument)
    {
        this.targetDocument = targetDocument;
    }

    @Override
    public final void run() throws Exception
    {
        if (isClosed)
        {
            return;
        }

        targetDocument.release();
        // Set only after release returns, so a throwing release leaves it clear for a retry.
        isClosed = true;
    }

    @Override
    public final Class getTargetClass()
    {
        return this.getClass();
    }
}
