/*
 * Bundles a value of type T with a function that derives a T from a real object, and an Assigner
 * that writes a T into such an object. All three are final fields set once by the constructor.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.arrays2.Delegate;

class ValueBinding<T, TRealObject> extends AbstractReference {
    abstract static class Assigner<T, TRealObject> extends Delegate {
        /**
         * Subclasses implement assign to store the given value into the target object.
         */
        public abstract void assign(T value, TRealObject obj);
    }

    public final T value;
    public final UnaryFunction<TRealObject, T> function;
    public final Assigner assigner;

    public ValueBinding(T value, UnaryFunction<TRealObject, T> function, Assigner assigner) {
        this.value = value;
        this.function = function;
        this.assigner = assigner;
    }
}
