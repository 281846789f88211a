/*
 * Pairs a base value with an animation function: animVal is recomputed on every read by applying
 * the function to baseVal, and nothing is cached. When the constructor's base value is a
 * DOMObject, its property changes are forwarded as a "BaseVal" change on this object until
 * dispose(true) releases that subscription. Cloning copies the base value where it can and passes
 * it, with the same animation function, to the subclass's deepClone(T, AsyncFunc1), which builds
 * the concrete type. getKey and getGenericKey compute their type keys from the runtime class on
 * first use and cache them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNoInterfaceObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Notification;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PropertyChangedObservables;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.async3.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.lang.reflect.ParameterizedType;

/**
 * Any value that can be animated.
 */
@DOMObjectAttribute
@DOMNoInterfaceObjectAttribute
public abstract class SVGAnimatedValue<T> extends SVGValueType {
    private T baseVal;
    /**
     * Shared with clones rather than copied.
     */
    private AsyncFunc1<T, T> animation;
    /**
     * Subscription to the initial base value's changes; null when that value is not a DOMObject,
     * or after disposal.
     */
    private Disposable unsubscriber;

    /**
     * Creates a new SVG animated value.
     *
     * @param baseValue The initial value.
     * @param animation The animation function.
     */
    public SVGAnimatedValue(T baseValue, AsyncFunc1<T, T> animation) {
        this.animation = animation;
        this.baseVal = baseValue;
        DOMObject value = TypeHelper.as(baseVal, DOMObject.class);
        if (value != null) {
            unsubscriber = PropertyChangedObservables.propertyChanges(value).
                    subscribe(ActionObserver.of(new Action<Notification<Unit>>() {
                        @Override
                        public void invoke(Notification<Unit> trigger) {
                            SVGAnimatedValue.this.notifyPropertyChanged(SVGAnimatedValue.this, "BaseVal");
                        }
                    }));
        }
    }

    /**
     * Gets the actual, defined value of the animated property.
     */
    @DOMNameAttribute(name = "baseVal")
    public T getBaseVal() {
        return baseVal;
    }

    /**
     * Sets the actual, defined value of the animated property.
     *
     * @param value The value to set.
     */
    @DOMNameAttribute(name = "baseVal")
    public void setBaseVal(T value) {
        // Raises "BaseVal" only when ObjectHelper.areEqual reports a difference, so assigning an
        // equal value is silent.
        if (!ObjectHelper.areEqual(baseVal, value)) {
            baseVal = value;
            setField("BaseVal");
        }
    }

    @DOMNameAttribute(name = "animVal")
    public T getAnimVal() {
        // Runs the animation on each call, so the result follows the current base value.
        return animation.invoke(getBaseVal());
    }

    @Override
    protected void dispose(boolean disposing) {
        // Only dispose(true) releases the subscription; nulling the field makes a second call do
        // nothing.
        if (disposing && unsubscriber != null) {
            unsubscriber.dispose();
            unsubscriber = null;
        }

    }

    @Override
    public Object deepClone() {
        T val = baseVal;
        // DeepCloneable is tried before SVGValueType; a value that is neither is shared between
        // original and clone.
        if (TypeHelper.isInstance(val, DeepCloneable.class)) {
            val = (T) TypeHelper.as(val, DeepCloneable.class).deepClone();
        } else if (TypeHelper.isInstance(val, SVGValueType.class)) {
            val = (T) ((SVGValueType) TypeHelper.as(val, SVGValueType.class)).deepClone();
        }

        // The same animation function is handed on, so original and clone animate alike.
        return this.deepClone(val, animation);
    }

    /**
     * Internal cloning.
     *
     * @param baseValue The initial value.
     * @param animation The animation function.
     * @return The animated value.
     */
    public abstract Object deepClone(T baseValue, AsyncFunc1<T, T> animation);

    /**
     * Both keys start null and are filled on first request.
     */
    private TypeKey key = null;
    private TypeKey genericKey = null;

    /**
     * Gets the correct key for the implementing class.
     */
    @Override
    public TypeKey getKey() {
        // Uses the runtime subclass rather than SVGAnimatedValue, so each concrete type gets its
        // own key.
        if (key == null) {
            this.key = TypeKey.of(getClass());
        }
        return key;
    }

    public TypeKey getGenericKey() {
        // Reads the first type argument of the direct generic superclass, so a class declared as
        // extending SVGAnimatedValue<SVGAngle> gets the key for SVGAngle; if the superclass is not
        // parameterized, or the argument is not a plain class, the casts throw ClassCastException.
        if (genericKey == null) {
            this.genericKey = TypeKey.of(
                    (Class) ((ParameterizedType) (getClass().getGenericSuperclass()))
                            .getActualTypeArguments()[0]);
        }
        return genericKey;
    }
}
