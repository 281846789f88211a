/*
 * Scales decimal values by one of three factors of an EnumValue, and sums such results over
 * PresetMapper collections. buildSegment picks the factor by role and rounds the product to two
 * decimal places. measureStarts and measureEnds give measureAll a Measurer that applies
 * buildSegment to each item's start or end value and index, using the item's transform as the
 * factors. measureAll rounds the total to two decimal places as well. Subclasses call
 * layoutSegment to scale a single Dimension2 the same way.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

abstract class SegmentBuilder {

	protected final Decimal layoutSegment(Dimension2 left, Decimal right, int role) {
		return SegmentBuilder.buildSegment(left.getValue().unwrap(), right.copy(), role);
	}

	private static Decimal buildSegment(EnumValue x, Decimal y, int role) {
            Decimal sample = new Decimal();
            // Role 0 takes the first factor and role 2 the second. Role 1 and every other role
            // fall to the default and take the third.
            switch (role) {
                case 0:
                        Decimal.multiply(y, Decimal.fromDoubleChecked(x.getFirst())).copyFrom(sample);
                        break;
                case 2:
                        Decimal.multiply(y, Decimal.fromDoubleChecked(x.getSecond())).copyFrom(sample);
                        break;
                default:
                        Decimal.multiply(y, Decimal.fromDoubleChecked(x.getThird())).copyFrom(sample);
            }

            // Each item's result is rounded to two decimal places here before measureAll adds it,
            // and measureAll rounds the sum once more.
            return MathHelper.roundDecimal(sample.copy(), 2);
	}

	protected static Decimal measureAll(ItemCollection<PresetMapper> source, Measurer x) {
            // A null source returns a newly built Decimal instead of throwing.
            if (source == null) {
                    return new Decimal(StringDecoder.decode(new byte[]{}));
            } else {
                    Decimal total = new Decimal(StringDecoder.decode(new byte[]{})).copy();
                    Iterator iterator = source.getEnumerator();
                        try {
                            while(iterator.hasNext()) {
                                PresetMapper v = (PresetMapper)iterator.next();
                                // Each item is measured by the supplied Measurer, and the result
                                // is added to the running total.
                                Decimal.addAlias(total, x.measureItem(v.copy())).copyFrom(total);
                            }
                        } finally {
                            // The iterator is closed when it is a CloseableIterator, even if
                            // measuring throws.
                            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                                ((CloseableIterator)iterator).close();
                            }

                        }

                    return MathHelper.roundDecimal(total.copy(), 2);
            }
	}

        private Decimal measure(PresetMapper item)
        {
            // measure and measureEnd differ only in reading the shape's start value and index or
            // its end value and index.
            return buildSegment(item.getTransform().unwrap(), item.getShape().getStartValue().copy(), item.getShape().getStartIndex());
        }

        private Decimal measureEnd(PresetMapper x)
        {
            return buildSegment(x.getTransform().unwrap(), x.getShape().getEndValue().copy(), x.getShape().getEndIndex());
        }

	protected final Decimal measureStarts(ItemCollection<PresetMapper> items) {
		return SegmentBuilder.measureAll(items, new Measurer() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
			}

			@Override
			public Decimal measureItem(PresetMapper proc) {
                            return SegmentBuilder.this.measure(proc);
			}
		});
	}

	protected final Decimal measureEnds(ItemCollection<PresetMapper> items) {
            return SegmentBuilder.measureAll(items, new Measurer() {
                    @Override
                    public String getDelegateId() {
                            return System.identityHashCode(this) + StringDecoder.decode(new byte[]{});
                    }

                    @Override
                    public Decimal measureItem(PresetMapper proc) {
                        return SegmentBuilder.this.measureEnd(proc);
                    }
            });
	}

	/**
	 * Extends Delegate, so each anonymous measurer also supplies getDelegateId.
	 */
	protected abstract static class Measurer extends Delegate {
            public abstract Decimal measureItem(PresetMapper item);
	}
}
