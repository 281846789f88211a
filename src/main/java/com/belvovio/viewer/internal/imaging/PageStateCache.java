/*
 * Records lists of drawing Tokens per integer key, building one entry at a time. A caller sets the
 * current key, calls beginState, appends with addCommand, and then commitState stores the entry
 * under that key. getCommands later returns the list for a key. Each entry carries a visible flag
 * set through setVisible, and pruneStates drops every entry whose flag is still true while keeping
 * hidden ones. The committed dictionary is created on the first commit.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;

public class PageStateCache
{
	private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary<Integer, Entry> states;
	private Entry currentState;
	private int currentKey;
	/**
	 * -1 means there is no current index; resetCurrentIndex restores this value.
	 */
	private int currentIndex = -1;

	public final int getCurrentKey()
	{
		return this.currentKey;
	}

	public final void setCurrentKey(int value)
	{
		this.currentKey = value;
	}

	public final int getCurrentIndex()
	{
		return this.currentIndex;
	}

	public final void setCurrentIndex(int value)
	{
		this.currentIndex = value;
	}

	public final void resetCurrentIndex()
	{
		this.currentIndex = -1;
	}

	public final void beginState()
	{
		// Starts a new empty, visible entry and discards any uncommitted one. addCommand needs
		// this call first, because currentState is null before it and again after commitState.
		currentState = new Entry(getCurrentKey());
	}

	public final void commitState()
	{
		if (this.states == null)
		{
			this.states = new com.belvovio.viewer.internal.core.api.engine.system.collections.sorted.Dictionary<Integer, Entry>();
		}

		// Committing the same key twice replaces the earlier entry and its commands instead of
		// merging them.
		if (this.states.containsKey(getCurrentKey()))
		{
			this.states.set_Item(getCurrentKey(), currentState);
		}
		else
		{
			this.states.addItem(getCurrentKey(), currentState);
		}

		currentState = null;
	}

	public final void addCommand(Token value)
	{
		currentState.addCommand(value);
	}

	public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList<Token> getCommands(int key)
	{
		if (this.states != null && this.states.containsKey(key))
		{
			// Returns the stored list itself, so changes the caller makes show up in the cache.
			return this.states.get_Item(key).getCommands();
		}
		return null;
	}

	public final void clear()
	{
		if (this.states == null)
		{
			return;
		}

		this.states.clear();
		currentState = null;
	}

	public final void pruneStates()
	{
		if (this.states == null)
		{
			return;
		}

		com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ICollection2 keys = this.states.getKeys();
		// Keys are gathered in one pass and removed in a second, so the dictionary is not changed
		// while its keys are being iterated.
		com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList<Integer> keysForRemove = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<>(states.size());
		java.util.Iterator<?> tempVar = keys.iterator();
		try
		{
			while (tempVar.hasNext())
			{
				final int key = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(tempVar.next(), int.class);
				if (this.states.get_Item(key).isVisible())
				{
					keysForRemove.addItem(key);
				}
			}
		}
		finally
		{
			if (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(tempVar, com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable.class))
			{
				((com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable)tempVar).dispose();
			}
		}

		java.util.Iterator<?> tempVar2 = keysForRemove.iterator();
		try
		{
			while (tempVar2.hasNext())
			{
				final int key = com.belvovio.viewer.internal.ifc.types.TypeHelper.cast(tempVar2.next(), int.class);
				this.states.removeItemByKey(key);
			}
		}
		finally
		{
			if (com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(tempVar2, com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable.class))
			{
				((com.belvovio.viewer.internal.core.api.engine.lib.reflection2.Disposable)tempVar2).dispose();
			}
		}

		// Prune current entry if its visible
		if (currentState != null && currentState.isVisible())
		{
			currentState = null;
		}
	}

	public final void remove(int key)
	{
		if (this.states != null && this.states.containsKey(key))
		{
			this.states.removeItemByKey(key);
		}

		// Also drops the entry being built when it uses the same key, even though that entry was
		// never committed.
		if (this.currentKey == key)
		{
			currentState = null;
		}
	}

	public final void setVisible(int key, boolean value)
	{
		// Needs at least one commitState first, because states stays null until then. An
		// uncommitted key is reached only when it is the current key and beginState has run.
		if (this.states.containsKey(key))
		{
			this.states.get_Item(key).setVisible(value);
		}
		else // Current state
		{
			if (this.currentKey == key)
			{
				currentState.setVisible(value);
			}
		}
	}

	private static class Entry
	{
		Entry(int key)
		{
			setKey(key);
			commands = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Token>();
		}

		private int key;
		private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList<Token> commands;
		private boolean visible = true;

		final void setKey(int value)
		{
			this.key = value;
		}

		final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList<Token> getCommands()
		{
			return this.commands;
		}

		final void addCommand(Token value)
		{
			this.commands.addItem(value);
		}

		final boolean isVisible()
		{
			return this.visible;
		}

		final void setVisible(boolean value)
		{
			this.visible = value;
		}
	}
}
