/*
 * Builds a renderer by decorating it with a new strategy instance, whose class is read from the
 * concrete subclass's type argument. When an inner ColorBlend is given, that factory's wrap result
 * is decorated instead of the raw renderer, so the innermost strategy is applied first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.decorators;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.DecoratorStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Renderer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class DecoratorFactory<TDecoratorStrategy extends DecoratorStrategy> implements ColorBlend {

	private ColorBlend inner;

	private Class<TDecoratorStrategy> type;

	@SuppressWarnings("unchecked")
	public DecoratorFactory() {
		// The strategy type is taken from the subclass's type argument.
		Type superClass = getClass().getGenericSuperclass();
		// The runtime class must directly extend DecoratorFactory with a concrete class argument;
		// a raw extension or a subclass of a subclass makes one of these casts fail.
		type = (Class<TDecoratorStrategy>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
	}

	public DecoratorFactory(ColorBlend inner) {
		this();
		this.inner = inner;
	}

	@Override
	public Renderer wrap(Renderer renderer) {
		// A fresh strategy is created on every call.
		return inner != null ? Activator.createInstance(type).decorate(inner.wrap(renderer)) : Activator.createInstance(type).decorate(renderer);
	}

	@Override
	public Renderer wrap() {
		return wrap(null);
	}
}
