/*
 * Holds the mutable timing and rotation values of one key frame for an owning Copyable. Offset,
 * delay and the base value start as NaN, and index starts at -1. Scale and the rotation-fixed flag
 * are linked: fixing the rotation stores positive infinity as the scale, and any finite scale
 * clears the flag. copyFrom takes another frame's values through the same setters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

public class KeyFrameState implements Copyable, KeyFrame {
    private final Copyable owner;
    private boolean isRotationFixed;
    float rotationX = 0f;
    float rotationY = 0f;
    boolean flagDirty = false;
    float baseValue = Float.NaN;
    float scale = 1f;
    float offset = Float.NaN;
    int index = -1;
    float speed = 1f;
    float delay = Float.NaN;
    int repeatCount;
    private int stateFlags;

    @Override
    public final float getRotationX() {
        return this.rotationX;
    }

    @Override
    public final void setRotationX(float value) {
        this.rotationX = value;
    }

    @Override
    public final float getRotationY() {
        return this.rotationY;
    }

    @Override
    public final void setRotationY(float value) {
        this.rotationY = value;
    }

    @Override
    public final boolean isFlagDirty() {
        return this.flagDirty;
    }

    @Override
    public final void setFlagDirty(boolean value) {
        this.flagDirty = value;
    }

    @Override
    public final float getBaseValue() {
        // When the owner is an AnimationEffect, the owner's effect offset is returned instead, so
        // a value stored with setBaseValueInternal is not seen through this getter for such
        // owners.
        if (TypeUtil.isInstance(owner, AnimationEffect.class)) {
            return ((AnimationEffect) this.owner).getEffectOffset();
        }

        return getBaseValueInternal();
    }

    @Override
    public final float getScale() {
        return this.scale;
    }

    @Override
    public final void setScale(float value) {
        this.scale = value;

        // An infinite scale keeps the flag, which matches setRotationFixed(true) storing positive
        // infinity; a finite value clears it.
        if (!FloatUtil.isInfinity(value)) {
            this.isRotationFixed = false;
        }
    }

    public final boolean isRotationFixed() {
        return this.isRotationFixed;
    }

    @Override
    public final void setRotationFixed(boolean value) {
        this.isRotationFixed = value;

        // Clearing the flag leaves the scale as it is, so the scale stays infinite until setScale
        // is called again.
        if (value) {
            this.scale = Float.POSITIVE_INFINITY;
        }
    }

    @Override
    public final float getOffset() {
        return this.offset;
    }

    @Override
    public final void setOffset(float value) {
        this.offset = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    public final float getSpeed() {
        return this.speed;
    }

    @Override
    public final void setSpeed(float value) {
        this.speed = value;
    }

    @Override
    public final float getDelay() {
        return this.delay;
    }

    @Override
    public final void setDelay(float value) {
        this.delay = value;
    }

    @Override
    public final int getRepeatCount() {
        return this.repeatCount;
    }

    @Override
    public final void setRepeatCount(int value) {
        this.repeatCount = value;
    }

    @Override
    public final Copyable copy() {
        // Returns the owner given to the constructor, not a new object.
        return this.owner;
    }

    KeyFrameState(Copyable owner) {
        this.owner = owner;
    }

    final float getBaseValueInternal() {
        return this.baseValue;
    }

    final void setBaseValueInternal(float value) {
        this.baseValue = value;
    }

    final int getStateFlags() {
        return stateFlags;
    }

    final void setStateFlags(int value) {
        stateFlags = value;
    }

    final void copyFrom(KeyFrame frame) {
        setRotationX(frame.getRotationX());
        setRotationY(frame.getRotationY());
        setFlagDirty(frame.isFlagDirty());
        // The raw base value is read through a cast, which bypasses the owner lookup in
        // getBaseValue, so frame must be a KeyFrameState or a ClassCastException is thrown.
        setBaseValueInternal(((KeyFrameState)frame).getBaseValueInternal());
        // The rotation-fixed flag itself is not copied. setScale clears it when the copied scale
        // is finite and otherwise leaves it as it was.
        setScale(frame.getScale());
        setOffset(frame.getOffset());
        setIndex(frame.getIndex());
        setSpeed(frame.getSpeed());
        setDelay(frame.getDelay());
        setRepeatCount(frame.getRepeatCount());
    }
}
