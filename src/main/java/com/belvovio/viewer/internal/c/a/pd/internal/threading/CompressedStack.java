/*
 * Holds an ordered list of frames as a captured call context for the current RegisteredWaitTask.
 * Instances can be built empty, copied from another stack, built from a StackTraceElement array,
 * or captured from the thread's registered stack. runWithStack installs one on the current task
 * for the length of a callback, and isSameAs compares two stacks frame by frame. A null frame list
 * and an empty one are treated alike by isEmpty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ISerializable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.StreamingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.PathBatch;

@com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute
public final class CompressedStack implements ISerializable {
    /**
     * Stays null when built with a non-positive capacity or from a null source, so code reading it
     * must go through isEmpty or check for null.
     */
    private ObjectArrayList frames;

    /**
     * Only a positive capacity allocates a list; capacity 0, as captureCurrent passes, leaves
     * frames null until it is assigned.
     */
    CompressedStack(final int capacity) {
        if (capacity > 0) {
            frames = new ObjectArrayList(capacity);
        }
    }

    CompressedStack(final CompressedStack compressedStack) {
        if (compressedStack != null && compressedStack.frames != null) {
            // The list is cloned, so adding frames to the copy does not change the source's list
            // object.
            frames = (ObjectArrayList) compressedStack.frames.clone();
        }
    }

    public CompressedStack(StackTraceElement[] frames) {
        if (frames != null) {
            this.frames = new ObjectArrayList(frames.length);
            for (StackTraceElement frame : frames) {
                this.frames.add(frame);
            }
        }
    }

    public CompressedStack copy() {
        return new CompressedStack(this);
    }

    public static CompressedStack captureCurrent() {
        CompressedStack compressedStack = new CompressedStack(0);
        // Replaces the null list left by capacity 0 with the list PathBatch.create(1) returns,
        // then appends the thread's registered frames after it.
        compressedStack.frames = PathBatch.create(1);
        // add previous stack
        CompressedStack previous = (RegisteredWaitTask.getCurrent().getCompressedStack());
        // previous is null when no stack is registered on the current task; then the capture holds
        // only the PathBatch entries.
        if (previous != null) {
            int count = previous.frames.size();
            for (int i = 0; i < count; i++) {
                compressedStack.frames.add(previous.frames.get(i));
            }
        }
        return compressedStack;
    }

    public static CompressedStack captureCurrentOrNew() {
        // When a stack is already registered, the method returns that same object rather than a
        // copy, so its frame list grows by the full size of the fresh capture on each call.
        CompressedStack compressedStack = RegisteredWaitTask.getCurrent().getCompressedStack();
        if (compressedStack == null) {
            compressedStack = captureCurrent();
        } else {
            CompressedStack tmp = captureCurrent();

            int count = tmp.frames.size();
            for (int i = 0; i < count; i++) {
                compressedStack.frames.add(tmp.frames.get(i));
            }
        }
        return compressedStack;
    }

    @Override
    public void getObjectData(SerializationInfo info, StreamingContext context) {
        if (info == null) {
            throw new ArgumentNullException("info");
        }
    }

    public static void runWithStack(CompressedStack compressedStack, ContextCallback documentSource, Object userState) {


        if (compressedStack == null) {
            throw new ArgumentException("compressedStack");
        }

        RegisteredWaitTask registeredWaitTask = RegisteredWaitTask.getCurrent();
        // The registered stack is saved before the given one is swapped in and is put back in
        // finally, so it returns even if invoke throws.
        CompressedStack stackBackup = null;
        try {
            stackBackup = registeredWaitTask.getCompressedStack();
            registeredWaitTask.setCompressedStack(compressedStack);
            documentSource.invoke(userState);
        } finally {
            if (stackBackup != null) {
                registeredWaitTask.setCompressedStack(stackBackup);
            }
        }

    }

    boolean isSameAs(final CompressedStack value) {
        // Two empty stacks are equal whether their lists are null or merely empty; for example,
        // two stacks of 3 frames each are equal only if each pair at index 0, 1 and 2 matches
        // through isEqualTo.
        if (this.isEmpty()) {
            return value.isEmpty();
        }

        if (value.isEmpty()) {
            return false;
        }

        if (frames.size() != value.frames.size()) {
            return false;
        }

        int count = frames.size();
        for (int i = 0; i < count; i++) {
            if (!((PathBatch) frames.get(i)).isEqualTo((PathBatch)value.frames.get(i))) {
                return false;
            }
        }

        return true;
    }

    boolean isEmpty() {
        return frames == null || frames.size() == 0;
    }

    ObjectList getFrames() {
        return frames;
    }


}
