package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.StackFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CustomSerializable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationInfo;

@MarkerAttribute
/**
 * A reduced memory copy of an execution context.
 */
public final class CompressedStack implements CustomSerializable {
    /**
     * Null when built with capacity 0 or less, from a null source or from a null array; isEmpty
     * treats null as empty.
     */
    private ElementList frames;

    /**
     * A reduced memory copy of an execution context.
     * 
     * @param capacity Capacity of the buffer.
     */
    CompressedStack(int capacity) {
        // Capacity 0 leaves frames null; captureCurrent relies on this and assigns its own list
        // afterwards.
        if (capacity > 0) {
            this.frames = new ElementList(capacity);
        }
    }

    /**
     * A reduced memory copy of an execution context.
     * 
     * @param other Other object to create this one from.
     */
    CompressedStack(CompressedStack other) {
        if (other != null && other.frames != null) {
            // Deep clone, so appending to the copy does not change the source's list.
            this.frames = (ElementList) other.frames.deepClone();
        }
    }

    /**
     * A reduced memory copy of an execution context.
     * 
     * @param frames Frames to set.
     */
    public CompressedStack(StackTraceElement[] frames) {
        if (frames != null) {
            this.frames = new ElementList(frames.length);
            for (StackTraceElement s : frames) {
                this.frames.addItem(s);
            }
        }
    }

    /**
     * Duplicates this object.
     * 
     * @return Copy (as deep as it can be) of the object.
     */
    public CompressedStack copy() {
        return new CompressedStack(this);
    }

    /**
     * Produces a copy of the current stack.
     */
    public static CompressedStack captureCurrent() {
        CompressedStack stack = new CompressedStack(0);
        stack.frames = StackFrame.captureFrames(1);

        // The thread's existing context frames are appended after the freshly captured ones.
        CompressedStack current = ManagedThread.current().getExecutionContext();
        if (current != null) {
            for (int i = 0; i < current.frames.size(); i++) {
                stack.frames.addItem(current.frames.get_Item(i));
            }
        }

        return stack;
    }

    /**
     * Returns the current thread's stack with the current frames appended, or a fresh capture if the thread has none.
     */
    public static CompressedStack captureCurrentOrDefault() {
        // When the thread has a context, frames are appended to the object getExecutionContext
        // returned.
        CompressedStack stack = ManagedThread.current().getExecutionContext();
        if (stack == null) {
            stack = CompressedStack.captureCurrent();
        } else {
            // captureCurrent already includes the context's frames, so a 3-frame context plus 5
            // captured frames yields 8 here and 11 in the returned stack.
            CompressedStack current = CompressedStack.captureCurrent();
            for (int i = 0; i < current.frames.size(); i++) {
                stack.frames.addItem(current.frames.get_Item(i));
            }
        }

        return stack;
    }

    /**
     * Only validates the serialization information; no data is written.
     * 
     * @param info The serialization information.
     * @param context The serialization context.
     */
    @Override
    public void getObjectData(SerializationInfo info, SerializationContext context) {
        // Only checks for null; no data is written.
        if (info == null) {
            throw new ArgumentNullException2("info");
        }
    }

    /**
     * Executes a callback within a context.
     * 
     * @param compressedStack The allocated stack context.
     * @param callback The callback to be executed.
     * @param state The callback state.
     */
    public static void runInContext(CompressedStack compressedStack, ContextCallback callback, Object state) {
        // A null stack is rejected up front, before the thread's context is touched.
        if (compressedStack == null) {
            throw new ArgumentException3("compressedStack");
        }

        ManagedThread current = ManagedThread.current();
        CompressedStack old = null;

        try {
            old = current.getExecutionContext();
            current.setExecutionContext(compressedStack);
            callback.execute(state);
        } finally {
            // The previous context is put back only if there was one; otherwise compressedStack
            // stays set after the call.
            if (old != null) {
                current.setExecutionContext(old);
            }
        }
    }

    /**
     * Checks whether this stack matches another one.
     * 
     * @param other The other object to match this object against.
     * @return True if the objects match.
     */
    boolean matches(CompressedStack other) {
        // Two empty stacks match, whether their lists are null or zero-length; other must not be
        // null.
        if (this.isEmpty()) {
            return other.isEmpty();
        }
        if (other.isEmpty()) {
            return false;
        }

        // Frames are compared in order, so equal length is required first.
        if (this.frames.size() != other.frames.size()) {
            return false;
        }

        for (int i = 0; i < this.frames.size(); i++) {
            if (!((StackFrame) this.frames.get_Item(i)).isSameFrame((StackFrame) other.frames.get_Item(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true if this object has no contained values.
     */
    boolean isEmpty() {
        return this.frames == null || this.frames.size() == 0;
    }

    /**
     * Returns the list of stack frames.
     * 
     * @return The list of frames.
     */
    ListView getFrames() {
        // Returns the internal list, which may be null.
        return frames;
    }
}
