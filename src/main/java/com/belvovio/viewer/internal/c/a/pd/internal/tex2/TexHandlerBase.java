package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objectmodel.GraphicsBase;

/**
 * Abstract base class for TeX handlers. All callbacks have empty default implementations
 * that subclasses may override.
 */
abstract class TexHandlerBase extends TexHandler {

    /**
     * Initializes a new instance of the {@code TexHandlerBase} class.
     *
     * @param context the handler context
     * @param gen     the graphics context used to produce output
     * @param job     the job parameters
     */
    protected TexHandlerBase(HandlerContext context, GraphicsBase gen, TexJobOptions job) {
        super(context, gen, job);
    }

    /** Called when the handler begins processing. */
    protected void onBegin() {
    }

    /**
     * Indicates whether the processing is suppressed.
     *
     * @return {@code true} if suppressed; otherwise, {@code false}
     */
    protected boolean isSuppressed() {
        // Together with shouldBreakAt and isInterrupted, the defaults never suppress, break or
        // interrupt processing.
        return false;
    }

    /**
     * Determines whether to break processing at a specific state.
     *
     * @param state the current state
     * @return {@code true} to break; otherwise, {@code false}
     */
    protected boolean shouldBreakAt(int state) {
        return false;
    }

    /**
     * Called when a state change is detected.
     *
     * @param state the current state
     */
    protected void onMark(int state) {
    }

    /** Called when the current group ends. */
    protected void onEnd() {
    }

    /** Called when a new group starts. */
    protected void onGroupStart() {
    }

    /**
     * Handles a command.
     *
     * @param format      the command's state range
     * @param errorCode   the error code
     * @param ignoreError holder for the ignore-error flag
     * @return {@code true} to continue processing; otherwise, {@code false}
     */
    protected boolean handleCommand(StateRange format, int errorCode, boolean[] ignoreError) {
        // The default always continues processing and leaves the ignore-error holder untouched.
        return true;
    }

    /** Finishes processing with a forced flush. */
    protected void finish() {
        // This is the only default with behaviour: a forced flush through onFlush(true).
        // Overriding onFlush keeps finish working.
        onFlush(true);
    }

    /**
     * Called when the buffer is flushed.
     *
     * @param forced whether the flush is forced
     */
    protected void onFlush(boolean forced) {
    }

    /** Resets the handler state. */
    protected void onReset() {
    }

    /** Called when the current state is paused. */
    protected void onPause() {
    }

    /**
     * Indicates whether the current state is interrupted.
     *
     * @return {@code true} if interrupted; otherwise, {@code false}
     */
    protected boolean isInterrupted() {
        return false;
    }

    /** Called when the handler resumes processing. */
    protected void onResume() {
    }

    /**
     * Returns the current processing depth.
     *
     * @return the depth value
     */
    protected int getDepth() {
        // Depth is always 0 unless a subclass tracks it.
        return 0;
    }

    /**
     * Processes a list of math nodes; by default the list is returned unchanged.
     *
     * @param nodes   the original list of nodes
     * @param start   range start holder
     * @param end     range end holder
     * @param wrapped flag holder
     * @return the processed list of nodes
     */
    protected GenericList<MathNode> transformList(GenericList<MathNode> nodes, int[] start, int[] end, boolean[] wrapped) {
        // The same list instance is returned, and the start, end and wrapped holders keep whatever
        // the caller put in them.
        return nodes;
    }

    /**
     * Processes a parsed source node.
     *
     * @param node the node to process
     * @return a status code; 0 by default
     */
    protected int processNode(Node2 node) {
        // A status of 0 is returned for every node, as processItem does for math items.
        return 0;
    }

    /**
     * Processes a math node item.
     *
     * @param item the node to process
     * @return a status code; 0 by default
     */
    protected int processItem(MathNode item) {
        return 0;
    }

    /**
     * Applies an array of values.
     *
     * @param values the array of values to apply
     */
    protected void applyArray(int[] values) {
    }

    /**
     * Adjusts a value; by default the value is returned unchanged.
     *
     * @param value  the current value
     * @param adjust the adjustment
     * @return the adjusted value
     */
    protected int adjust(int value, int adjust) {
        // Identity by default; the adjustment argument is not used.
        return value;
    }

    /**
     * Sets a table entry.
     *
     * @param index      the entry index
     * @param dependency the entry value
     */
    protected void setEntry(int index, Dimensions dependency) {
    }

    /**
     * Retrieves a table entry.
     *
     * @param index the entry index
     * @return the retrieved entry
     */
    protected Dimensions getEntry(int index) {
        // The default setEntry stores nothing, so getEntry returns null here; a subclass must
        // override both for entries to round-trip.
        return null;
    }

    /**
     * Binds an entry to a kind.
     *
     * @param entry the entry to bind
     * @param state the kind
     */
    protected void bindEntry(Dimensions entry, Dimensions.Kind state) {
    }

    /**
     * Closes and finalizes the handler.
     */
    protected void onClose() {
    }

    /**
     * Skips elements in the processing stream.
     *
     * @param count number of elements to skip
     */
    protected void onSkip(int count) {
    }

    /**
     * Checks whether the current byte matches a pattern.
     *
     * @param value the byte to match
     * @return {@code true} if matched; otherwise, {@code false}
     */
    protected boolean matchesByte(byte value) {
        // No byte ever matches by default.
        return false;
    }

    /**
     * Marks the end of byte processing.
     */
    protected void onDone() {
    }

    /**
     * Called when a raw byte is read.
     *
     * @param value the byte read
     */
    protected void onByte(byte value) {
    }
}
