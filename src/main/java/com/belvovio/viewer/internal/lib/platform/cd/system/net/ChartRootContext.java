/*
 * An AsyncResult that also carries the outcome of an operation: a position, an OutputSink or a
 * PairOperandsB. It also holds a buffer segment given at construction, an inner IAsyncResult and
 * two public flags. Its setResult overloads record completion without running the callback;
 * notifyCompletion runs it afterwards. recycle returns the object to a fresh state so it can be
 * reused.
 */
package com.belvovio.viewer.internal.lib.platform.cd.system.net;

import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.lib.platform.cd.delegates.IAsyncResult;
import com.belvovio.viewer.internal.io.file.OutputSink;

class ChartRootContext extends AsyncResult {

    private PairOperandsB pairOperands;
    private OutputSink outputSink;
    private int position;
    private byte[] data;
    private int offset;
    private int count;
    private IAsyncResult innerResult;

    public boolean flagA;
    public boolean flagB;

    public ChartRootContext(DelegateAction callback, Object asyncState) {
        super(callback, asyncState);
    }

    public ChartRootContext(ArcTo owner, DelegateAction callback, Object asyncState) {
        super(callback, asyncState);
    }

    public ChartRootContext(DelegateAction callback, Object asyncState, byte[] data, int offset, int count) {
        super(callback, asyncState);

        this.data = data;
        this.offset = offset;
        this.count = count;
    }

    /**
     * Clears the position, the pair operands and the buffer segment, then reset clears completion,
     * the exception and the callback-invoked mark. outputSink, innerResult and both flags keep
     * their values.
     */
    void recycle() {
        position = 0;
        pairOperands = null;

        data = null;
        offset = 0;
        count = 0;

        reset();
    }

    /**
     * Stores the outcome before the inherited setResult marks completion and signals any wait
     * handle; no callback runs here.
     */
    void setResult(boolean completedSynchronously, int position) {
        this.position = position;
        setResult(completedSynchronously);
    }

    void setResult(boolean completedSynchronously, OutputSink outputSink) {
        this.outputSink = outputSink;
        setResult(completedSynchronously);
    }

    void setResult(boolean completedSynchronously, PairOperandsB pairOperands) {
        this.pairOperands = pairOperands;
        setResult(completedSynchronously);
    }

    /**
     * Fires the callback only if it has not already run since the last reset or recycle.
     */
    void notifyCompletion() {
        invokeCallbackIfPending();
    }

    int getPosition() {
        return position;
    }

    void setPosition(int value) {
        this.position = value;
    }

    IAsyncResult getInnerResult() {
        return innerResult;
    }

    void setInnerResult(IAsyncResult value) {
        this.innerResult = value;
    }

    OutputSink getOutputSink() {
        return outputSink;
    }

    PairOperandsB getPairOperands() {
        return pairOperands;
    }

    byte[] getData() {
        return data;
    }

    int getOffset() {
        return offset;
    }

    int getCount() {
        return count;
    }
}
