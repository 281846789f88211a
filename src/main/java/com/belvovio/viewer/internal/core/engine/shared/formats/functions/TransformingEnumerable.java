package com.belvovio.viewer.internal.core.engine.shared.formats.functions;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;

import java.util.Iterator;

/**
 * This class implements transforming enumeration.
 * @param <TIn>The type of the parameter.
 * @param <TOut>The return type.
 */
public class TransformingEnumerable<TIn, TOut> implements Enumerable<TOut>
{

	public final Enumerable<TIn> source;

	private final UnaryFunction<TIn, TOut> transform;


	/**
	 * Initializes a new instance of the {@code TransformingEnumerable} class.
	 * @param enumerable The enumerable.
	 */
	public TransformingEnumerable(Enumerable<TIn> enumerable)
	{
		if (enumerable == null)
			throw new ArgumentNullException3("enumerable");
		source = enumerable;
		// Without a selector, enumerators cast elements unchanged, so TIn values must already fit
		// TOut.
		transform = null;
	}

	/**
	 * Initializes a new instance of the {@code TransformingEnumerable} class.
	 * @param enumerable The enumerable.
	 * @param selector The transformation function.
	 */
	public TransformingEnumerable(Enumerable<TIn> enumerable, UnaryFunction<TIn, TOut> selector)
	{
		if (enumerable == null)
			throw new ArgumentNullException3("enumerable");
		source = enumerable;
		// selector may be null. Only enumerable is checked.
		this.transform = selector;
	}

	/**
	 * Gets enumerator.
	 * @return The enumerator.
	 */
	@Override
	public final EntryCollection<TOut> getEnumerator()
	{
		// Each call wraps a new source enumerator, so separate iterations do not share a position.
		return new TransformingEnumerator<TIn, TOut>(source.getEnumerator(), transform);
	}

	@Override
	public ItemCollection toNonGeneric() {
		// toNonGeneric and iterator each hand out a fresh enumerator as well.
		return getEnumerator();
	}

	@Override
	public Iterator<TOut> iterator() {
		return getEnumerator();
	}
}
