/*
 * Lets a synchronous decode step run through the library's async invoker. decodeAsync starts a
 * worker that calls the subclass's decode and stores the boolean it returns through the inherited
 * pushResult. awaitCompletion ends that call and reads the stored value back with peekResult, so
 * the two calls are paired on the same instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

abstract class AsyncDecodeOperation extends com.belvovio.viewer.internal.vendor.lib.ps.system.TypedBase {
    /**
     * Subclasses decode dataCount bytes of data starting at dataIndex. The boolean they return is
     * the value awaitCompletion later reports.
     */
    public abstract boolean decode(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext reader,
                                   byte[] data, int dataIndex, int dataCount);

    public final com.belvovio.viewer.internal.vendor.lib.ps.system.AsyncResult decodeAsync(
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext reader, byte[] data,
            int dataIndex, int dataCount, com.belvovio.viewer.internal.vendor.lib.ps.system.AsyncCallback callback, Object state) {
        return com.belvovio.viewer.internal.vendor.lib.ps.internal.async.AsyncInvoker.begin(
                new com.belvovio.viewer.internal.vendor.lib.ps.internal.async.AsyncWorker(this, callback, state) {
                    @Override
                    public void execute() {
                        AsyncDecodeOperation.this.pushResult(AsyncDecodeOperation.this.decode(reader, data, dataIndex, dataCount));
                    }
                });
    }

    public final boolean awaitCompletion(com.belvovio.viewer.internal.vendor.lib.ps.system.AsyncResult result) {
        // The result is read only after AsyncInvoker.end, the step that pairs this call with the
        // one begun by decodeAsync.
        com.belvovio.viewer.internal.vendor.lib.ps.internal.async.AsyncInvoker.end(this, result);
        return com.belvovio.viewer.internal.vendor.lib.ps.internal.types.TypeHelper.cast(peekResult(), boolean.class).booleanValue();
    }
}
