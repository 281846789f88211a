/*
 * Gives a single-pass, read-only view over the values of a list of alias entries. openEnumerator
 * returns an enumerator in an unclaimed state; the first iterator call claims that object and
 * later calls get fresh ones, while hasNext both advances and reports, and next returns the value
 * reached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.pdf.internal.collections.Enumerator;
import com.belvovio.viewer.internal.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.pdf.internal.collections.ReadOnlyList;

import java.util.concurrent.atomic.AtomicInteger;

class EntryCollection extends ItemList<AliasEntry<String, EntryValue>>
{
	public ReadOnlyList<EntryValue> openEnumerator()
	{
		EntryEnumerator enumerator = new EntryEnumerator();
		enumerator.owner = this;
		enumerator.state = -2;
		return enumerator;
	}

	private final static class EntryEnumerator implements Enumerator, ReadOnlyList<EntryValue>
	{
		int state;
		EntryCollection owner;
		EntryValue current;
		ItemIterator<AliasEntry<String, EntryValue>> enumerator = new ItemIterator<AliasEntry<String, EntryValue>>();
		AliasEntry<String, EntryValue> entry = new AliasEntry<String, EntryValue>();

		@Override
		public void dispose()
		{
			long __state = state;
			state = -1;
			switch ((int) __state)
			{
				case 1:
				{
					enumerator.dispose();
				}
				break;
			}
		}

		@Override
		public boolean hasNext()
		{
			// States: -2 unclaimed, 0 ready to copy the owner's entries, 1 mid-walk, -1 finished
			// or disposed. Any state other than 0 or 1 returns false, and setting -1 first means a
			// failure leaves the enumerator finished.
			long __state = state;
			state = -1;
			switch ((int) __state)
			{
				case 0:
				{
					owner.iterator().copyTo(enumerator);
					__state = 4294967293L;
				}
				case 1:
					break;
				default:
				{
					return false;
				}
			}

			try
			{
				if (enumerator.hasNext())
				{
					{
						entry = enumerator.next();
						current = entry.getValue();
						state = 1;
						return true;
					}
				}
			}
			finally
			{
				// Disposes the inner iterator once the walk ends, or when an exception leaves the
				// state at anything other than 1.
				if (state != 1)
				{
					enumerator.dispose();
				}
			}

			state = -1;
			return false;
		}

		@Override
		public void reset()
		{
			throw new NotSupportedException();
		}

		@Override
		public Enumerator<EntryValue> iterator()
		{
			// Only a call on an unclaimed enumerator returns this same object, moved to state 0;
			// any other call builds a new one over the same owner, whose state field starts at 0.
			AtomicInteger value = new AtomicInteger(state);
			if (value.compareAndSet(-2, 0))
			{
				state = value.intValue();
				return this;
			}

			EntryEnumerator enumerator = new EntryEnumerator();
			enumerator.owner = owner;
			return enumerator;
		}

		public EntryValue getCurrent()
		{
			return current;
		}

		@Override
		public void remove()
		{
			throw new NotSupportedException();
		}

		@Override
		public Object next()
		{
			return getCurrent();
		}
	}
}
