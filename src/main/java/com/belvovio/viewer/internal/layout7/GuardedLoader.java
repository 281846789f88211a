/*
 * Wraps another NodeResolver and returns its result unchanged; when the context has a resource
 * set, a ProgressTracker is built from its key before delegating and updated with the key
 * afterwards.
 */
package com.belvovio.viewer.internal.layout7;

final class GuardedLoader implements NodeResolver {

    private NodeResolver inner;

    GuardedLoader(NodeResolver inner) {
        this.inner = inner;
    }

    @Override
    public final MimeType2 resolve(PageContext context) throws Exception {
        final ProgressTracker tracker = context.resourceSet != null ?
                new ProgressTracker(context.resourceSet.getKey()) : null;

        final MimeType2 result = this.inner.resolve(context);

        if (tracker != null) {
            tracker.update(context.resourceSet.getKey());
        }

        return result;
    }
}
