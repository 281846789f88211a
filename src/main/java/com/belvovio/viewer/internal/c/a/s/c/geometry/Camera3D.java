package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;

/**
 * Represents a 3D camera with position, target, field of view, and helper creation methods.
 */
public class Camera3D implements DeepCloneable, Cloneable
{
    private Vector3F position = new Vector3F();
    private Vector3F target = new Vector3F();
    private Vector3F direction = new Vector3F();
    private Vector3F scale = new Vector3F();
    private float fieldOfView;
    private Vector3F offset = new Vector3F();

    /**
     * Gets the camera position in world space.
     *
     * @return The camera position.
     */
    public final Vector3F getPosition()
    {
        // Getters return copies and setters store copies, so callers cannot change camera state
        // through a vector they hold.
        return position.copy();
    }

    /**
     * Sets the camera position in world space.
     *
     * @param value The desired camera position.
     */
    public final void setPosition(Vector3F value)
    {
        position = value.copy();
    }

    /**
     * Gets the camera target point in world space.
     *
     * @return The target position the camera looks at.
     */
    public final Vector3F getTarget()
    {
        return target.copy();
    }

    /**
     * Sets the camera target point in world space.
     *
     * @param value The new target position the camera looks at.
     */
    public final void setTarget(Vector3F value)
    {
        target = value.copy();
    }

    /**
     * Gets the camera direction.
     *
     * @return A copy of the direction vector.
     */
    public final Vector3F getDirection()
    {
        return direction.copy();
    }

    /**
     * Sets the camera direction.
     *
     * @param value The new direction vector.
     */
    public final void setDirection(Vector3F value)
    {
        direction = value.copy();
    }

    /**
     * Gets the per-axis scale.
     *
     * @return A copy of the scale vector.
     */
    public final Vector3F getScale()
    {
        return scale.copy();
    }

    /**
     * Sets the per-axis scale.
     *
     * @param value The new scale vector.
     */
    public final void setScale(Vector3F value)
    {
        scale = value.copy();
    }

    /**
     * Gets the field of view.
     *
     * @return The field of view.
     */
    public final float getFieldOfView()
    {
        return fieldOfView;
    }

    /**
     * Sets the field of view.
     *
     * @param value The desired field of view.
     */
    public final void setFieldOfView(float value)
    {
        fieldOfView = value;
    }

    /**
     * Sets the offset vector.
     *
     * @param value The offset vector.
     */
    public final void setOffset(Vector3F value)
    {
        offset = value.copy();
    }

    /**
     * Normalizes the camera direction vector in place and returns this instance.
     *
     * @return This camera instance with a normalized direction vector.
     */
    public final Camera3D normalizeDirection()
    {
        // The result replaces the stored direction and returns this, so calls can be chained.
        setDirection(getDirection().normalized().copy());
        return this;
    }

    /**
     * Creates a Camera3D instance with preset position, target, direction, scale, field of view,
     * and offset values.
     *
     * @return A new Camera3D configured with default values.
     */
    public static Camera3D createDefault()
    {
        Camera3D camera = new Camera3D();
        camera.setPosition(new Vector3F(0.1f, 0.1f, 0.1f));
        camera.setTarget(new Vector3F(1.0f, 1.0f, 1.0f));
        // The length of (-1,-3,-2) is √14 ≈ 3.742, so the stored direction is about (-0.267,
        // -0.802, -0.535).
        camera.setDirection(new Vector3F(-1, -3, -2).normalized().copy());
        camera.setScale(new Vector3F(1.0f, 1.0f, 1.0f));
        camera.setFieldOfView(45.0f);
        camera.setOffset(new Vector3F(0.0f, 0.0f, 0.0f));
        return camera;
    }

    /**
     * Returns a deep copy of this camera instance.
     *
     * @return A cloned Camera3D with copied vector state.
     */
    @Override
    public final Object deepClone()
    {
        return copyState();
    }

    /**
     * deepClone is final and routes through this method, so subclasses extend cloning here.
     */
    protected Object copyState()
    {
        try
        {
            // super.clone copies fieldOfView and the vector references. Each vector is then
            // replaced by its own copy, so the clone shares no vector with this camera.
            Camera3D camera = (Camera3D)super.clone();
            if (position != null)
            {
                camera.position = position.copy();
            }
            if (target != null)
            {
                camera.target = target.copy();
            }
            if (direction != null)
            {
                camera.direction = direction.copy();
            }
            if (offset != null)
            {
                camera.offset = offset.copy();
            }
            if (scale != null)
            {
                camera.scale = scale.copy();
            }
            return camera;
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so this cannot occur. It is rethrown unchecked to
            // keep the signature free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
