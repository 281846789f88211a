/*
 * Plays a list of ILineWidthSink players in turn over one progress value, giving each an equal
 * slice of the range 0 to 1. setLineWidth finds the slice holding the progress, flushes players
 * passed over since the last call, and hands the active player a progress rescaled to its slice.
 * currentIndex carries that position between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

class CompositePlayer implements ILineWidthSink, Disposable
{
	private final ItemList<ILineWidthSink> players;
	private int currentIndex = 0;

	public CompositePlayer()
	{
		players = new ItemList<ILineWidthSink>();
	}

	@Override
	public final void dispose()
	{
		if (players.size() == 0)
		{
			return;
		}

		// Players are disposed last-added first, and only those that also implement Disposable.
		for (int i = players.size() - 1; i >= 0; --i)
		{
			ILineWidthSink player = players.get_Item(i);

			if (TypeUtil.isInstance(player, Disposable.class))
			{
				TypeUtil.cast(player, Disposable.class).dispose();
			}
		}

		players.clear();
		currentIndex = 0;
	}

	public final void add(ILineWidthSink player)
	{
		if (player == null)
		{
			throw new ArgumentNullException3("player");
		}

		players.addItem(player);
	}

	@Override
	public final void setLineWidth(float progress)
	{
		if (players.size() == 0)
		{
			return;
		}

		// Progress of 1 or more finishes every remaining player; a negative progress matches no
		// slice and changes nothing.
		if (progress >= 1.0f)
		{
			flush();
		}
		else
		{
			ILineWidthSink active = null;
			int activeIndex = -1;

			//Selecting the player whose range contains the progress
			for (int i = 0; i < players.size(); ++i)
			{
				final ILineWidthSink player = players.get_Item(i);
				float beginThreshold = (float)i / players.size();
				float endThreshold = (float)(i + 1) / players.size();

				if (progress >= beginThreshold && progress < endThreshold)
				{
					activeIndex = i;
					active = player;
				}
			}

			if (active != null)
			{
				//Flushing players before the selected one
				if (activeIndex > currentIndex)
				{
					for (int i = currentIndex; i < activeIndex; ++i)
					{
						// Starting at currentIndex includes the player that was active last time,
						// so it is finished before moving on; moving backwards flushes nothing.
						currentIndex = i;
						players.get_Item(i).flush();
					}
				}

				currentIndex = activeIndex;
				// With 4 players and progress 0.6, slice 2 spans 0.5 to 0.75, so that player gets
				// 0.6*4-2 = 0.4.
				active.setLineWidth(progress * players.size() - activeIndex);
			}
		}
	}

	@Override
	public final void flush()
	{
		if (players.size() == 0)
		{
			return;
		}

		for (int i = currentIndex; i < players.size(); ++i)
		{
			currentIndex = i;
			players.get_Item(i).flush();
		}
	}
}
