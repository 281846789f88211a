/*
 * Keeps layout nodes in a sorted list keyed by each node's TYPE_0_INT attribute, and looks a node
 * up by that key. The key selector reads the attribute through readOrder, and the comparer orders
 * keys through compareOrder, so find searches the list in ascending key order.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;

class IndexMap {

	private final SortedList2<LayoutNode, Integer> map;

	/**
	 * When no collection is given, a new VersionedList backs the map.
	 */
	public IndexMap() {
		this(new VersionedList());
	}

	public IndexMap(ItemCollection<LayoutNode> f) {
		map = new SortedList2<>(f, new SortedList2.KeySelector() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(this) + StringDecoder.decode(new byte[] {});
			}

			public Integer selectKey(LayoutNode x) {
				return IndexMap.this.readOrder(x);
			}

                        @Override
                        public Object invoke(Object target) {
                            return (Object)selectKey((LayoutNode)target);
                        }
		}, new SortedList2.Comparer2() {
			@Override
			public String getDelegateId() {
				return StringDecoder.decode(new byte[] {});
			}

			public int compareValues(Integer left, Integer right) {
				return IndexMap.compareOrder(left, right);
			}

                        @Override
                        public int invoke(Object par0, Object par1)
                        {
                            return compareValues((Integer)par0, (Integer)par1);
                        }
		});
	}

	public final LayoutNode itemAt(int order) {
		// Null is passed as the second argument of find, and SortedList2 decides what comes back
		// when no node has the key.
		return this.map.find(order, null);
	}

	private int readOrder(LayoutNode x) {
		return x.<Integer> getAttrTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey());
	}

	/**
	 * The subtraction gives a negative, zero or positive result as x is below, equal to or above
	 * y. For example, 3 and 7 give -4.
	 */
	private static int compareOrder(int x, int y) {
		return x - y;
	}
}
