/*
 * Holds the parsed value of one SVG element attribute and keeps it in step with the attribute text
 * in both directions. getValue parses lazily through the converter service's evaluator, and
 * setValueFrom stores a value and writes it back through refresh. The updating flag stops refresh
 * and onAttributeChanged from triggering each other. bindDependencies subscribes to property
 * changes of a DOM-object value, so changing that value in place re-serializes the attribute. The
 * parse and serialize type keys come from a type argument of the runtime class and are cached on
 * first use.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGValueType;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.reactive.EventNotification;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.PropertyChangedObservables;
import com.belvovio.viewer.internal.c.a.pd.internal.events.PropertyChange;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;
import com.belvovio.viewer.internal.c.a.pd.internal.evaluator.Evaluator;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.lang.reflect.ParameterizedType;

public abstract class AttributeBase<T> extends SVGAttribute<T> {
	/**
	 * The lock is static, so the first lazy parse of every instance of every subclass waits on the
	 * same monitor.
	 */
	private static Object lockObject = new Object();

	/**
	 * Set while refresh or onAttributeChanged runs; both return at once when it is set, so writing
	 * the attribute does not re-parse and re-parsing does not write.
	 */
	private boolean updating;
	private T value;
	private Disposable subscription;
	/**
	 * Field initializers run after the SVGAttribute constructor, so this is resolved from the
	 * runtime subclass's generic superclass only after the element has registered the binding.
	 */
	private Class valueClass = getTypeArgument(0);
	/**
	 * Key used to evaluate attribute text; baseConverter is the key used to serialize the value.
	 */
	private TypeKey defaultConverter;
	private TypeKey baseConverter;

	protected AttributeBase(SVGElement element, String attributeName, String defaultValue) {
		this(element, attributeName, defaultValue, 0);
	}

	protected AttributeBase(SVGElement element, String attributeName, String defaultValue, int index) {
		this(element, attributeName, defaultValue, (String) null, index);
	}

	protected AttributeBase(SVGElement element, String attributeName, String defaultValue,
							String alternateName, int index) {
		super(element, attributeName, defaultValue, alternateName, index);
	}

	/**
	 * Prefers the SVG context's browsing context and uses the owning document's browsing context
	 * only when the element has no SVG context.
	 */
	protected BrowsingContext getHtmlContext() {
		SVGContext svgContext = ((SVGElement) getElement()).getSVGContext();
		if (svgContext != null)
			return svgContext.getBrowsingContext();
		return ((SVGElement) getElement()).nodeDocument.getBrowsingContext();
	}

	/**
	 * The first call parses under the lock, checking null again inside it, then subscribes to the
	 * result. Every later call runs onAttributeChanged and re-parses the current text, unless
	 * updating is set, in which case the stored value is returned as is.
	 */
	public T getValue() {
		if (this.value == null) {
			synchronized (lockObject) {
				if (this.value == null) {
					// If parsing yields null, the next call takes this branch and parses again.
					this.value = parseValue(getAttributeValue());
					bindDependencies(new Object[]{this.value});
				}
			}
		} else {
			onAttributeChanged();
		}
		return this.value;
	}

	@Override
	public void setValueFrom(T value) {
		this.value = value;
		// Subscriptions are moved to the new value before refresh writes its non-compact
		// serialization.
		bindDependencies(new Object[]{this.value});
		refresh();
	}

	@Override
	public String getSerializedValue() {
		// Returns the compact serialization of the value rather than the raw attribute text that
		// SVGAttribute returns.
		return getDefaultString();
	}

	/**
	 * Null text uses the default value. If evaluation throws a RuntimeException, the default is
	 * evaluated instead, and an exception from that second evaluation propagates.
	 */
	public T parseValue(String value) {
		Evaluator evaluator = getHtmlContext().getService(ConverterService.class)
				.getEvaluator(getDefaultConverter());
		try {
			String preparedValue = value;
			if (preparedValue == null)
				preparedValue = getDefaultValue();
			return (T) evaluator.evaluate(getHtmlContext(), preparedValue);
		} catch (RuntimeException e) {
			return (T) evaluator.evaluate(getHtmlContext(), getDefaultValue());
		}
	}

	// Writes the serialized value back to the attribute; the flag prevents re-entry.
	private void refresh() {
		if (this.updating)
			return;
		this.updating = true;
		SerializerOptions options = new SerializerOptions();
		options.setCompact(false);
		// serialize calls getValue. Because updating is already set, getValue skips
		// onAttributeChanged and returns the stored value instead of re-parsing the text being
		// replaced.
		setAttributeValue(serialize(options));
		this.updating = false;
	}

	@Override
	protected void onAttributeChanged() {
		if (this.updating)
			return;
		this.updating = true;
		// Uses setRawValue rather than setValueFrom, so parsing does not write back; subscriptions
		// move to the newly parsed value.
		setRawValue(parseValue(getAttributeValue()));
		bindDependencies(new Object[]{this.value});
		this.updating = false;
	}

	protected String serialize(SerializerOptions options) {
		return getHtmlContext().getService(ConverterService.class)
				.serialize(getValue(), getBaseConverter(), options.copy());
	}

	/**
	 * Compact form, as used by getSerializedValue; refresh uses the non-compact form.
	 */
	protected String getDefaultString() {
		SerializerOptions options = new SerializerOptions();
		options.setCompact(true);
		return serialize(options);
	}

	protected void setRawValue(T value) {
		this.value = value;
	}

	// Re-serializes the attribute whenever one of the given DOM objects reports a property change.
	protected void bindDependencies(final Object... values) {
		// Only the first value is tested. If it is not a DOMObject, nothing is subscribed and any
		// earlier subscription stays active.
		if ((DOMObject) TypeHelper.cast(values[0], DOMObject.class) == null)
			return;
		// The previous subscription is dropped first, so only the most recently bound values
		// trigger refresh.
		if (this.subscription != null)
			this.subscription.dispose();
		final Disposable[] disposables = new Disposable[values.length];
		for (int i = 0; i < values.length; i++)
			disposables[i] = PropertyChangedObservables.propertyChanges(TypeHelper.cast(values[i], DOMObject.class)).subscribe(
					ActionObserver.of(new Action<EventNotification<PropertyChange>>() {
						@Override
						public void invoke(EventNotification<PropertyChange> change) {
							AttributeBase.this.refresh();
						}
					}));
		// A single disposable wraps every per-value subscription, so one dispose call releases
		// them all.
		this.subscription = Disposables.create(new Action() {
			@Override
			public void invoke(Object state) {
				for (int i = 0; i < values.length; i++)
					disposables[i].dispose();
			}
		});
	}

	/**
	 * Without an SVG context, an SVGValueType value is returned in its asReadOnly form and any
	 * other value is returned as is. With a context, the context's validateValue decides, given
	 * the element and the currently resolved attribute name.
	 */
	protected <TValue> AsyncFunc1<TValue, TValue> createConverter() {
		return new AsyncFunc1<TValue, TValue>() {
			@Override
			public TValue invoke(TValue value) {
				if (((SVGElement) AttributeBase.this.getElement()).getSVGContext() == null) {
					SVGValueType svgValueType = TypeHelper.cast(value, SVGValueType.class);
					if (svgValueType != null)
						return (TValue) svgValueType.asReadOnly();
					return value;
				}
				return ((SVGElement) AttributeBase.this.getElement()).getSVGContext()
						.validateValue(value, (SVGElement) AttributeBase.this.getElement(), AttributeBase.this.getAttributeName());
			}
		};
	}

	@Override
	protected void onDispose(boolean disposing) {
		// Nulling the field makes a second dispose skip this block.
		if (this.subscription != null) {
			this.subscription.dispose();
			this.subscription = null;
		}
		super.onDispose(disposing);
	}

	/**
	 * Created once and cached; subclasses change the key by overriding createDefaultConverter, not
	 * this getter.
	 */
	protected TypeKey getDefaultConverter() {
		if (this.defaultConverter == null)
			this.defaultConverter = createDefaultConverter();
		return this.defaultConverter;
	}

	protected TypeKey getBaseConverter() {
		if (this.baseConverter == null)
			this.baseConverter = createBaseConverter();
		return this.baseConverter;
	}

	protected TypeKey createDefaultConverter() {
		return TypeKey.of(this.valueClass);
	}

	protected TypeKey createBaseConverter() {
		return TypeKey.of(this.valueClass);
	}

	// Returns a type argument of the nearest parameterized superclass of the runtime class.
	public Class getTypeArgument(int index) {
		ParameterizedType paramType;
		Class clazz = getClass();
		Object type = null;
		// Climbs from the runtime class until a superclass is declared with type arguments. For
		// class X extends ValueAttribute<P, V>, index 0 gives P and index 1 gives V. The index
		// therefore refers to that nearest declaration, not to the class that calls this method.
		while (true) {
			type = clazz.getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				paramType = (ParameterizedType) type;
				return (Class) paramType.getActualTypeArguments()[index];
			}
			clazz = clazz.getSuperclass();
		}
	}
}
