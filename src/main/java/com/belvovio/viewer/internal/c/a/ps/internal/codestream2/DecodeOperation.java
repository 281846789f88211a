/*
 * Base for a decode step that callers can run directly through decode or in the background through
 * submit and execute; subclasses supply decode. submit passes AsyncInvoker a closure that calls
 * decode and stores its boolean with pushResult. execute, given the AsyncResult that submit
 * returned, ends that invocation and reads the value back with peekResult.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.internal.async.AsyncInvocation;
import com.belvovio.viewer.internal.bundled.lib.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.bundled.lib.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.bundled.lib.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.bundled.lib.ps.system.AsyncResult;
import com.belvovio.viewer.internal.bundled.lib.ps.system.TypedBase;

abstract class DecodeOperation extends TypedBase {



    public abstract boolean decode(final GradientSpec paintSpec, final byte[] mask, long width, long height);

    public final AsyncResult submit(final GradientSpec paintSpec, final byte[] mask, final long width, final long height, AsyncCallback callback, Object asyncState) {
        return AsyncInvoker.beginInvoke(new AsyncInvocation(this, callback, asyncState) {
            @Override
            public void invoke() {
                DecodeOperation.this.pushResult(DecodeOperation.this.decode(paintSpec, mask, width, height));
            }
        });
    }

    public final boolean execute(AsyncResult asyncResult) {
        AsyncInvoker.endInvoke(this, asyncResult);
        // The stored result is boxed, so unbox converts it back to a primitive boolean before
        // returning.
        return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
    }
}
