package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions7.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

/**
 * Compares cells by their amount values.
 */
final class PointComparator implements SortedItems
{
	/**
	 * Compares two sorted items.
	 *
	 * @param x Left sorted item.
	 * @param y Right sorted item.
	 * @return A value that indicates the relative order of the objects being compared.
	 * The return value has these meanings:
	 *      <list type="table">
	 *          <listheader>
	 *              <term>Value</term>
	 *              <description>Meaning</description>
	 *          </listheader>
	 *          <item>
	 *              <term>Less than zero</term>
	 *              <description><paramref name="x" /> is less than <paramref name="y" />.</description>
	 *          </item>
	 *          <item>
	 *              <term>Zero</term>
	 *              <description><paramref name="x" /> equals <paramref name="y" />.</description>
	 *          </item>
	 *          <item>
	 *              <term>Greater than zero</term>
	 *              <description><paramref name="x" /> is greater than <paramref name="y" />.</description>
	 *          </item>
	 *      </list>
	 */
	public final int compareOrder(Cell x, Cell y)
	{
		if (x == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{-117}));
		}

		if (y == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{-118}));
		}

		return DoubleUtils.compare(x.getAmount().getDoubleValue(),
				y.getAmount().getDoubleValue());
	}

	/**
	 * Resets the item's amount to the default value of its format.
	 *
	 * @param item Item to reset.
	 */
	@Override
	public final void add(Cell item)
	{
		item.setAmount(item.getType().getFormat().withValue(
				EnumValue.DEFAULT_VALUE.toValue()).copy());
	}

	/**
	 * Checks whether sorted collection contains specific item.
	 *
	 * @param item Item to check for.
	 * @return always <c>false</c>.
	 */
	@Override
	public final boolean contains(Cell item)
	{
		return false;
	}

	@Override
	public int compare(Object x, Object y)
	{
		return this.compareOrder((Cell)x, (Cell)y);
	}
}
