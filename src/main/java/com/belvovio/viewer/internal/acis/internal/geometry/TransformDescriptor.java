/*
 * Extends Transform with text output that names the first three Direction values in an item list
 * as rotate, reflect and shear flags, through describers stored under keys 0, 1 and 2.
 */
package com.belvovio.viewer.internal.acis.internal.geometry;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.parsing.Direction;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class TransformDescriptor extends Transform
{

	private static final IndexedCollection<Describer> describers = new IndexedCollection<Describer>();

	static
	{
		describers.put(0, new Describer()
		{
			@Override
			public String describe(Direction direction)
			{
				return direction == Direction.Forward ? "no_rotate" : "rotate";
			}
		});

		describers.put(1, new Describer()
		{
			@Override
			public String describe(Direction direction)
			{
				return direction == Direction.Forward ? "no_reflect" : "reflect";
			}
		});

		describers.put(2, new Describer()
		{
			@Override
			public String describe(Direction direction)
			{
				return direction == Direction.Forward ? "no_shear" : "shear";
			}
		});
	}

	@Override
	protected String appendItems(String source, ObjectList<Object> items)
	{
		// Counts only Direction items, so for [Forward, 2.5, Reversed, Forward] the output gains "
		// no_rotate", the formatted 2.5, " reflect" and " no_shear" in that order.
		int itemIndex = 0;
		Iterator iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Object item = iterator.next();
				String formattedValue = null;
				try
				{
					// The counter advances before describe runs; if get returns null for a fourth
					// Direction, the resulting NullPointerException is caught, the value stays
					// null and nothing is appended for that item.
					formattedValue = TypeHelper.isInstance(item, Direction.class)
							? describers.get(itemIndex++).describe((Direction) item)
							: formatValue(item);
				}
				catch (RuntimeException exception)
				{
					// values that cannot be formatted are skipped
				}

				if (!StringHelper.isNullOrEmpty(formattedValue))
				{
					source = StringHelper.concat(source, StringHelper.format(" {0}", new Object[] { formattedValue }));
				}
			}
		}
		finally
		{
			// Disposable iterators are released even if the loop exits by an exception.
			if (TypeHelper.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return source;
	}

	private interface Describer
	{
		String describe(Direction direction);
	}

}
