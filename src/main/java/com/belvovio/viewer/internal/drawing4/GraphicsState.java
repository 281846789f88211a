package com.belvovio.viewer.internal.drawing4;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.api.imaging.internal.geometry.PathGeometry;
import com.belvovio.viewer.internal.core.api.imaging.internal.nodes.GraphicsPath;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

/**
 * Represents the state of the graphics used for rendering, holding the transformation matrices,
 * the current point, the arc direction, the fill mode and the current region.
 */
public abstract class GraphicsState {
    /**
     * The callback invoked before the state changes.
     */
    private final AsyncOperation owner;

    /**
     * The primary transformation matrix.
     */
    private Matrix2 primaryOptions;

    /**
     * The secondary (base) transformation matrix.
     */
    private Matrix2 secondaryOptions;

    /**
     * The cached transformation matrix combining primary and secondary options.
     */
    private Matrix2 cachedOptions;

    /**
     * The current point.
     */
    private PointF2 offset;

    /**
     * The arc direction mode used when computing arc angles.
     */
    private int rotation;

    /**
     * The current fill mode.
     */
    private int zOrder;

    /**
     * The current region in geometry form.
     */
    private PathGeometry textStyle = null;

    /**
     * The current region as a graphics path.
     */
    private GraphicsPath nodeGroup = null;

    /**
     * Public constructor to initialize a new instance of the GraphicsState class.
     *
     * @param owner The callback invoked before the state changes.
     */
    public GraphicsState(AsyncOperation owner) {
        // Direction mode and fill mode start at zero; the matrices and the region start unset.
        this.offset = new PointF2();
        // clearStateInternal can be overridden, and an override runs here before the subclass's
        // own fields are initialized.
        clearStateInternal();
        this.owner = owner;
    }

    /**
     * Gets a copy of the region in geometry form, converting it from the path form when needed.
     *
     * @return The region copy, or null if none is set.
     */
    public final PathGeometry getTextStyle() {
        // The geometry form is converted once from the path form and kept. A copy is returned so
        // callers cannot alter the stored region.
        if (textStyle == null && nodeGroup != null)
            textStyle = GeometryConverter.fromGraphicsPath(nodeGroup);

        return textStyle != null ? textStyle.copy() : null;
    }

    /**
     * Sets the region in geometry form.
     *
     * @param value The region to set.
     */
    public final void setTextStyle(PathGeometry value) {
        this.textStyle = value;
        // Dropping the path form makes getNodeGroup reconvert from the new geometry.
        this.nodeGroup = null;
    }

    /**
     * Gets the region as a graphics path, converting it from the geometry form when needed.
     *
     * @return The region as a graphics path.
     */
    public final GraphicsPath getNodeGroup() {
        // Unlike getTextStyle, this returns the stored path itself, so changes to it change the
        // state's region.
        if (textStyle != null && nodeGroup == null)
            nodeGroup = GeometryConverter.toGraphicsPath(textStyle);

        return nodeGroup;
    }

    /**
     * Sets the region as a graphics path.
     *
     * @param value The region to set.
     */
    public final void setNodeGroup(GraphicsPath value) {
        this.textStyle = null;
        this.nodeGroup = value;
    }

    /**
     * Determines whether the region in geometry form is null.
     *
     * @return True if it is null; otherwise, false.
     */
    public final boolean hasNoTextStyle() {
        // Checks only the stored form. A region set as a path reports true here until getTextStyle
        // converts it.
        return textStyle == null;
    }

    /**
     * Determines whether the region as a graphics path is null.
     *
     * @return True if it is null; otherwise, false.
     */
    public final boolean hasNoNodeGroup() {
        return nodeGroup == null;
    }

    /**
     * Gets the cached transformation matrix combining primary and secondary options.
     *
     * @return A copy of the cached transformation matrix.
     */
    public final Matrix2 getCachedOptions() {
        if (cachedOptions == null) {
            // Built from a copy of the base matrix combined with the primary one, and cached until
            // an invalidation clears it.
            Matrix2 localOptions = getOptions().copy();
            if (primaryOptions != null) {
                localOptions.addStyleOption(primaryOptions);
            }

            this.cachedOptions = localOptions;
        }

        // A copy is returned so callers cannot change the cache.
        return cachedOptions.copy();
    }

    /**
     * Gets the secondary transformation matrix, creating it when needed.
     *
     * @return The secondary transformation matrix.
     */
    public final Matrix2 getOptions() {
        if (secondaryOptions == null) {
            // The stored instance is returned, not a copy, so changing it directly does not clear
            // the cached combination.
            secondaryOptions = createOptions();
        }

        return secondaryOptions;
    }

    /**
     * Creates the base transformation matrix.
     *
     * @return The base transformation matrix.
     */
    protected abstract Matrix2 createOptions();

    /**
     * Ensures that the primary options are initialized.
     */
    private Matrix2 ensurePrimaryOptions() {
        if (primaryOptions == null) {
            primaryOptions = new Matrix2();
        }

        return primaryOptions;
    }

    /**
     * Gets the arc direction mode.
     *
     * @return The arc direction mode.
     */
    public final int getRotation() {
        return rotation;
    }

    /**
     * Sets the arc direction mode.
     *
     * @param value The arc direction mode to set.
     */
    public final void setRotation(int value) {
        rotation = value;
    }

    /**
     * Gets the current point.
     *
     * @return A copy of the current point.
     */
    public final PointF2 getOffset() {
        return offset.copy();
    }

    /**
     * Sets the current point.
     *
     * @param value The point to set.
     */
    public final void setOffset(PointF2 value) {
        this.offset = value.copy();
    }

    /**
     * Gets the current fill mode.
     *
     * @return The fill mode.
     */
    public final int getZOrder() {
        return zOrder;
    }

    /**
     * Sets the current fill mode.
     *
     * @param value The fill mode to set.
     */
    public final void setZOrder(int value) {
        zOrder = value;
    }

    /**
     * Notifies the owner and clears the primary options, invalidating the cache.
     */
    public final void refresh() {
        // The owner is notified before clearing, so it sees the state as it was.
        notifyOwner();
        clearOptionsInternal();
    }

    /**
     * Clears all matrices and both forms of the region.
     */
    protected void clearStateInternal() {
        primaryOptions = null;
        secondaryOptions = null;
        cachedOptions = null;
        textStyle = null;
        nodeGroup = null;
    }

    /**
     * Clears the secondary options and the cached matrix.
     */
    protected final void clearCachesInternal() {
        secondaryOptions = null;
        cachedOptions = null;
    }

    /**
     * Clears the primary options and invalidates the cache.
     */
    protected final void clearOptionsInternal() {
        primaryOptions = null;
        cachedOptions = null;
    }

    /**
     * Invalidates the cached matrix.
     */
    protected final void invalidateInternal() {
        cachedOptions = null;
    }

    /**
     * Combines the given matrix into the primary options.
     *
     * @param options The matrix to combine.
     * @param add     The combine order.
     */
    public final void addStyleOption(Matrix2 options, int add) {
        // Every primary-matrix change notifies the owner first and clears the cache last, so the
        // next getCachedOptions rebuilds it.
        notifyOwner();
        ensurePrimaryOptions().addStyleOption(options, add);
        invalidateInternal();
    }

    /**
     * Applies a single-value operation to the primary options.
     *
     * @param value The value to apply.
     * @param add   The combine order flag.
     */
    public final void addValue(float value, boolean add) {
        notifyOwner();
        ensurePrimaryOptions().addValue(value, add ? 1 : 0);
        invalidateInternal();
    }

    /**
     * Applies a two-value operation to the primary options.
     *
     * @param minimum The first value.
     * @param maximum The second value.
     * @param add     The combine order flag.
     */
    public final void addRange(float minimum, float maximum, boolean add) {
        notifyOwner();
        ensurePrimaryOptions().addRange(minimum, maximum, add ? 1 : 0);
        invalidateInternal();
    }

    /**
     * Applies another two-value operation to the primary options.
     *
     * @param minimum The first value.
     * @param maximum The second value.
     * @param add     The combine order flag.
     */
    public final void setRange(float minimum, float maximum, boolean add) {
        notifyOwner();
        ensurePrimaryOptions().setRange(minimum, maximum, add ? 1 : 0);
        invalidateInternal();
    }

    /**
     * Sets the primary options.
     *
     * @param options The matrix to set.
     */
    public final void setPrimaryOptions(Matrix2 options) {
        notifyOwner();
        this.primaryOptions = options;
        invalidateInternal();
    }

    /**
     * Sets the secondary options.
     *
     * @param options The matrix to set.
     */
    public final void setSecondaryOptions(Matrix2 options) {
        // Unlike the primary setters, this does not notify the owner.
        this.secondaryOptions = options;
        invalidateInternal();
    }

    /**
     * Copies the current state to another GraphicsState instance.
     *
     * @param other The target GraphicsState to copy to.
     */
    public final void copyTo(GraphicsState other) {
        // Only set fields are copied; where the source is unset, the target keeps its own value,
        // except that a copied primary matrix or region drops the target's cached matrix or path.
        // Offset, direction mode, fill mode and owner are not copied.
        if (this.primaryOptions != null) {
            other.primaryOptions = primaryOptions.copy();
            other.cachedOptions = null;
        }
        if (this.secondaryOptions != null) {
            other.secondaryOptions = secondaryOptions.copy();
        }
        if (this.cachedOptions != null) {
            other.cachedOptions = cachedOptions.copy();
        }
        if (this.textStyle != null) {
            // The geometry region is shared by reference, while the other set fields are copied.
            other.textStyle = textStyle;
            other.nodeGroup = null;
        }
        if (this.nodeGroup != null) {
            other.nodeGroup = nodeGroup.copy();
        }
    }

    /**
     * Invokes the owner callback, if any, before the state changes.
     */
    private void notifyOwner() {
        if (owner != null) {
            owner.run();
        }
    }

    /**
     * Initializes a new instance of the GraphicsState class by copying the state of another instance.
     *
     * @param content The GraphicsState instance to copy from.
     */
    protected GraphicsState(GraphicsState content) {
        // Unlike copyTo, this shares the secondary and cached matrices and the region instances
        // with the source; only the current point and the primary matrix are copied.
        this.offset = new PointF2();

        // Copy data from the source instance
        content.offset.copyTo(offset);
        this.rotation = content.rotation;
        this.zOrder = content.zOrder;
        this.textStyle = content.textStyle;
        this.nodeGroup = content.nodeGroup;
        this.owner = content.owner;
        this.secondaryOptions = content.secondaryOptions;
        this.cachedOptions = content.cachedOptions;
        this.primaryOptions = content.primaryOptions != null ? content.primaryOptions.copy() : null;
    }

    public abstract static class AsyncOperation extends Delegate {

        public abstract void run();

        /**
         * Initiates an asynchronous operation for the current delegate, providing a callback when the operation completes.
         *
         * @param callback The callback to be invoked once the asynchronous operation finishes, or null if no callback is required.
         * @param state    A user-defined object that can be used to capture state during the asynchronous operation, or null if not needed.
         * @return An asynchronous task handle that can be used to track the status of the operation.
         */
        public final TaskHandle schedule(AsyncCallback callback, Object state) {
            // run is executed through TaskRunner, and complete waits on the returned handle.
            return TaskRunner.start(new TaskAction<TaskHandle>(this, callback, state) {
                @Override
                public void execute() {
                    AsyncOperation.this.run();
                }
            });
        }

        /**
         * Waits for the completion of the asynchronous operation represented by the provided handle.
         *
         * @param asyncResult The handle of the asynchronous operation to wait for.
         */
        public final void complete(TaskHandle asyncResult) {
            TaskRunner.finish(this, asyncResult);
        }
    }
}
