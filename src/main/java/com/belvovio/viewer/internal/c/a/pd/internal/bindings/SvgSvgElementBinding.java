/*
 * Exposes an SVGSVGElement to callers of a FunctionRegistry by registering named properties and
 * methods, each a small adapter that calls the element and converts the result. Object results are
 * cast to DOMObject and passed to DomBinding.getOrAttach with this binding's context, and the
 * member of that binding is what the caller receives. Float, int and boolean results are boxed,
 * passed through TypeHelper.wrap and then toPropertyValue. Incoming values for setters go through
 * ValueConverter and TypeHelper.convertTo before being unboxed into the element's primitive
 * setter. The type name and parent type name link this binding to SVGGraphicsElement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula.FunctionRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.bindings2.DomBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/// <summary>
    /// Binds SVGSVGElement type.
    /// </summary>
    public class SvgSvgElementBinding extends ElementBinding2<SVGSVGElement> {
        /// <summary>
        /// Initializes a new instance of the <see cref="SvgSvgElementBinding" /> class.
        /// </summary>
        /// <param name="context">The context.</param>
        public SvgSvgElementBinding(BrowsingContext context)
        {
            // Hands the browsing context to ElementBinding2; the adapters below call getContext()
            // whenever they attach a DomBinding to an object result.
            super(context);
        }


        /// <summary>
        /// Gets the name of the DOM type.
        /// </summary>
        /// <returns>The type name.</returns>
        @Override
        public String getTypeName() {
            // Returned verbatim as the DOM type name for this binding, so it has to stay spelled
            // exactly as the interface name it stands for.
            return "SVGSVGElement";
        }


        /// <summary>
        /// Gets the name of the parent DOM type (if any).
        /// </summary>
        /// <returns>The type name.</returns>
        @Override
        public String getParentTypeName() {
            // Names SVGGraphicsElement as the parent, so this type continues from SVGSVGElement to
            // SVGGraphicsElement in the type chain.
            return "SVGGraphicsElement";
        }

        /// <summary>
        /// The opportunity to initialize attributes and other properties.
        /// </summary>
        /// <param name="registry">The registry.</param>
        @Override
        protected void defineProperties(FunctionRegistry registry) {
            // All nine properties go through registerUnary; only currentScale and zoomAndPan pass
            // a setter and 3 as the second argument, while the other seven pass 1 and null for the
            // setter.
            registry.registerUnary("x", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getX(arg1); } }, null);
            registry.registerUnary("y", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getY(arg1); } }, null);
            registry.registerUnary("width", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getWidth(arg1); } }, null);
            registry.registerUnary("height", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getHeight(arg1); } }, null);
            // currentScale round-trips as a float: the getter boxes it as Float and the setter
            // converts the incoming value to float before calling the element.
            registry.registerUnary("currentScale", 3, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getCurrentScale(arg1); } }, new AsyncAction2<SVGSVGElement, PropertyValue>() { @Override public void invoke(SVGSVGElement arg1, PropertyValue arg2) { setCurrentScale(arg1, arg2); } });
            registry.registerUnary("currentTranslate", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getCurrentTranslate(arg1); } }, null);
            registry.registerUnary("viewBox", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getViewBox(arg1); } }, null);
            registry.registerUnary("preserveAspectRatio", 1, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getPreserveAspectRatio(arg1); } }, null);
            // zoomAndPan is the only int-valued property, so its getter and setter box and convert
            // through Integer instead of Float.
            registry.registerUnary("zoomAndPan", 3, new AsyncFunc1<SVGSVGElement, PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1) { return getZoomAndPan(arg1); } }, new AsyncAction2<SVGSVGElement, PropertyValue>() { @Override public void invoke(SVGSVGElement arg1, PropertyValue arg2) { setZoomAndPan(arg1, arg2); } });

            // registerArgs takes an AsyncAction2 with no result, so it is used for the three calls
            // that return nothing: pauseAnimations, unpauseAnimations and setCurrentTime.
            registry.registerArgs("pauseAnimations", new AsyncAction2<SVGSVGElement, PropertyValue[]>() { @Override public void invoke(SVGSVGElement arg1, PropertyValue[] arg2) { pauseAnimations(arg1, arg2); } });
            registry.registerArgs("unpauseAnimations", new AsyncAction2<SVGSVGElement, PropertyValue[]>() { @Override public void invoke(SVGSVGElement arg1, PropertyValue[] arg2) { unpauseAnimations(arg1, arg2); } });
            // registerArray takes an AsyncFunc2 that returns a PropertyValue; the registered name
            // animationsPaused is routed to the Java method areAnimationsPaused.
            registry.registerArray("animationsPaused", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return areAnimationsPaused(arg1, arg2); } });
            registry.registerArray("getCurrentTime", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return getCurrentTime(arg1, arg2); } });
            registry.registerArgs("setCurrentTime", new AsyncAction2<SVGSVGElement, PropertyValue[]>() { @Override public void invoke(SVGSVGElement arg1, PropertyValue[] arg2) { setCurrentTime(arg1, arg2); } });
            // The seven create* entries go through wrapper methods whose results are wrapped the
            // same way as the object-valued property getters.
            registry.registerArray("createSVGNumber", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGNumberWrapper(arg1, arg2); } });
            registry.registerArray("createSVGLength", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGLengthWrapper(arg1, arg2); } });
            registry.registerArray("createSVGAngle", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGAngleWrapper(arg1, arg2); } });
            registry.registerArray("createSVGPoint", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGPointWrapper(arg1, arg2); } });
            registry.registerArray("createSVGMatrix", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGMatrixWrapper(arg1, arg2); } });
            registry.registerArray("createSVGRect", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGRectWrapper(arg1, arg2); } });
            registry.registerArray("createSVGTransform", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGTransformWrapper(arg1, arg2); } });
            registry.registerArray("createSVGTransformFromMatrix", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createSVGTransformFromMatrixWrapper(arg1, arg2); } });
            // getElementById and createEvent read their first argument as a String and wrap the
            // object the element returns.
            registry.registerArray("getElementById", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return getElementById(arg1, arg2); } });
            registry.registerArray("createEvent", new AsyncFunc2<SVGSVGElement, PropertyValue[], PropertyValue>() { @Override public PropertyValue invoke(SVGSVGElement arg1, PropertyValue[] arg2) { return createEvent(arg1, arg2); } });
        }

        /**
         * Shared shape of every object-valued adapter: cast the element's result to DOMObject;
         * when the cast yields null the caller gets null instead of a wrapped value, otherwise
         * getOrAttach supplies the binding whose member is returned.
         */
        private PropertyValue getX(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getX(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue getY(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getY(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        /**
         * Same cast-then-attach steps as getX, so a null from the cast reaches the caller as a
         * plain null.
         */
        private PropertyValue getWidth(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getWidth(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue getHeight(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getHeight(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        /**
         * The float is boxed with Float.valueOf because TypeHelper.wrap takes an object;
         * toPropertyValue then turns the wrapped value into the registry's result type.
         */
        private PropertyValue getCurrentScale(SVGSVGElement element) {
            return toPropertyValue(TypeHelper.wrap(Float.valueOf(element.getCurrentScale())));
        }


        private void setCurrentScale(SVGSVGElement element, PropertyValue value) {
            // Conversion chain: value.toObject() is converted by ValueConverter to the float type,
            // convertTo casts it to Float, and floatValue() unboxes it, so a null from convertTo
            // would throw NullPointerException before the element is touched.
            element.setCurrentScale(TypeHelper.<Float>convertTo(ValueConverter.convert(value.toObject(), TypeHelper.typeOf(float.class)), float.class).floatValue());
        }


        /**
         * currentTranslate is returned as an object, so it follows the cast-then-attach steps
         * rather than the boxing used for currentScale.
         */
        private PropertyValue getCurrentTranslate(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getCurrentTranslate(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        /**
         * viewBox is returned as an object and wrapped through DomBinding; a null from the cast
         * comes back as null.
         */
        private PropertyValue getViewBox(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getViewBox(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue getPreserveAspectRatio(SVGSVGElement element) {
            DOMObject value = TypeHelper.castTo(element.getPreserveAspectRatio(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue getZoomAndPan(SVGSVGElement element) {
            // The int is boxed with Integer.valueOf before wrapping, mirroring the float handling
            // in getCurrentScale.
            return toPropertyValue(TypeHelper.wrap(Integer.valueOf(element.getZoomAndPan())));
        }


        private void setZoomAndPan(SVGSVGElement element, PropertyValue value) {
            // Same chain as setCurrentScale with int in place of float; intValue() unboxes, so a
            // null from convertTo would throw NullPointerException.
            element.setZoomAndPan(TypeHelper.<Integer>convertTo(ValueConverter.convert(value.toObject(), TypeHelper.typeOf(int.class)), int.class).intValue());
        }


        private void pauseAnimations(SVGSVGElement element, PropertyValue[] arguments) {
            // Delegates straight to the element; because it is registered with registerArgs,
            // nothing is handed back to the caller.
            element.pauseAnimations();
        }


        private void unpauseAnimations(SVGSVGElement element, PropertyValue[] arguments) {
            // Delegates straight to the element, the counterpart of pauseAnimations, and likewise
            // returns nothing to the caller.
            element.unpauseAnimations();
        }


        private PropertyValue areAnimationsPaused(SVGSVGElement element, PropertyValue[] arguments) {
            // The boolean is boxed with Boolean.valueOf so it can pass through TypeHelper.wrap and
            // toPropertyValue.
            return toPropertyValue(TypeHelper.wrap(Boolean.valueOf(element.animationsPaused())));
        }


        private PropertyValue getCurrentTime(SVGSVGElement element, PropertyValue[] arguments) {
            // The current time is returned as a float, boxed and wrapped the same way as
            // currentScale.
            return toPropertyValue(TypeHelper.wrap(Float.valueOf(element.getCurrentTime())));
        }


        private void setCurrentTime(SVGSVGElement element, PropertyValue[] arguments) {
            // Only arguments[0] is read, through getValue() rather than the toObject() used by the
            // property setters, then converted to float as in setCurrentScale; an empty array
            // throws ArrayIndexOutOfBoundsException.
            element.setCurrentTime(TypeHelper.<Float>convertTo(ValueConverter.convert(arguments[0].getValue(), TypeHelper.typeOf(float.class)), float.class).floatValue());
        }


        private PropertyValue createSVGNumberWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            // Each factory result goes through the cast-then-attach steps, so the caller receives
            // a bound member, or null when the cast yields null.
            DOMObject value = TypeHelper.castTo(element.createSVGNumber(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGLengthWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            DOMObject value = TypeHelper.castTo(element.createSVGLength(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGAngleWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            DOMObject value = TypeHelper.castTo(element.createSVGAngle(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGPointWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            DOMObject value = TypeHelper.castTo(element.createSVGPoint(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGMatrixWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            // Produces a matrix that can later be handed back as the argument of
            // createSVGTransformFromMatrix.
            DOMObject value = TypeHelper.castTo(element.createSVGMatrix(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGRectWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            DOMObject value = TypeHelper.castTo(element.createSVGRect(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGTransformWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            DOMObject value = TypeHelper.castTo(element.createSVGTransform(), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createSVGTransformFromMatrixWrapper(SVGSVGElement element, PropertyValue[] arguments) {
            // The first argument's raw value is cast directly to SVGMatrix; a value of any other
            // type throws ClassCastException before the element is called, and an empty array
            // throws ArrayIndexOutOfBoundsException.
            DOMObject value = TypeHelper.castTo(element.createSVGTransformFromMatrix((SVGMatrix)arguments[0].getValue()), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue getElementById(SVGSVGElement element, PropertyValue[] arguments) {
            // The first argument's value is cast to String, so a non-string value throws
            // ClassCastException; the element found is wrapped, or null is returned when the cast
            // yields null.
            DOMObject value = TypeHelper.castTo(element.getElementById((String)arguments[0].getValue()), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }


        private PropertyValue createEvent(SVGSVGElement element, PropertyValue[] arguments) {
            // The event type name is taken from the first argument as a String, and the created
            // event is cast to DOMObject and attached like any other object result.
            DOMObject value = TypeHelper.castTo(element.createEvent((String)arguments[0].getValue()), DOMObject.class);
            return value != null ? DomBinding.getOrAttach(value, getContext()).getMember() : null;
        }
    }
