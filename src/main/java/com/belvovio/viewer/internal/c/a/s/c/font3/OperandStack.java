/*
 * Holds one RangeContext per character of a lookup's name. Each pairs what the font encoding maps
 * that character to with the long value at the same position. When reversed, the list is flipped
 * once at construction, and getStart, advance and isInRange let callers walk it in either
 * direction with one loop. Index, base, flag and pending are plain state that callers set and
 * read.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.text.TextBuilder;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class OperandStack 
{
	private final ItemList<RangeContext> items = new ItemList<>();	
	public final ItemList<RangeContext> getItems()
	{
		return this.items;
	}
	
	public final RangeContext getItem(int index)
	{
		return items.get_Item(index);
	}
	
	public final int size()
	{
		return items.size();
	}   
	private final String text;
	
	private final boolean reversed;
	
	/**
	 * lookup.getLongValues() must hold a Long at every index below the name's length. init runs
	 * after the list is filled, so the reversal covers every item.
	 */
	public OperandStack(LookupTable3 lookup, TrueTypeFont face, boolean reversed)
	{
		this.text = lookup.getName();		
		this.reversed = reversed;
		for (int i = 0; i < lookup.getName().length(); i++)
		{
			items.addItem(new RangeContext(face.getEncoding().map(lookup.getName().charAt(i)), ((Long) lookup.getLongValues().get_Item(i)).longValue()));
		}
		init(face);
	}
	
	private void init(TrueTypeFont face)
	{
		this.font = face;
		changed = false;
		setFlag(false);
		setIndex(0);
		setBase(0);
		if (isReversed())
		{
			items.reverse();
		}
	}    

	private  boolean flag;
	public final boolean isFlag()
	{
		return flag;
	}
	public final void setFlag(boolean value)
	{
		flag = value;
	}
	
	private  int index;
	public final int getIndex()
	{
		return index;
	}
	public final void setIndex(int value)
	{
		index = value;
	}
	
	private  int base;
	public final int getBase()
	{
		return base;
	}
	public final void setBase(int value)
	{
		base = value;
	}
	
	private  boolean changed;
	
	private TrueTypeFont font;
	public final TrueTypeFont getFont()
	{
		return this.font;
	}
	
	private MailMessageConverter pending;
	public final MailMessageConverter getPending()
	{
		return pending;
	}
	public final void setPending(MailMessageConverter value)
	{
		pending = value;
	}    

	/**
	 * Steps the index held in the one-element array: down when reversed, up otherwise. Reversed
	 * with three items, the walk goes start 2, then 1, 0 and −1, where isInRange stops it.
	 */
	public final void advance(int[] index)
	{
		if (isReversed())
		{
			index[0] -= 1;
		}
		else
		{
			++index[0];
		}                
	}

	public final int getStart()
	{
		return isReversed() ? size() - 1 : 0;
	}

	/**
	 * Checks only the bound in the walking direction, so the starting index should come from
	 * getStart.
	 */
	public final boolean isInRange(int index)
	{
		return isReversed() ? index >= 0 : index < size();
	}  

	public final boolean isReversed()
	{
		return reversed;
	}   

	@Override
	public String toString()
	{
		// Joins each item's getSource() value, each followed by one space.
		TextBuilder sb = new TextBuilder();
		Iterator enumerator = items.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				RangeContext item = (RangeContext)enumerator.next();
				sb.appendObject(item.getSource()).appendString(" ");
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}

		return sb.toString();
	}
}
