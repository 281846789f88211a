/*
 * Computes layout attributes for every descendant of a context's root. For each node, processItem
 * resolves a start span from the TYPE_38 and TYPE_40 dates and an end span from TYPE_39 and
 * TYPE_41, and stores them as TYPE_129 and TYPE_130. From these it derives TYPE_127 and TYPE_128,
 * and a node in max state gets EnumValue.span for both. Outside max state, a positive TYPE_52 sets
 * TYPE_128 to the sum of the two spans, and TYPE_127 is then rewritten from an overflow link or
 * copied from TYPE_128. TYPE_27 is set last as a flag.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class PageLayoutProcessor {

	final void processRoot(Context context) {
            // A null context throws ArgumentNullException3, and a context without a root throws
            // LinkException.
            if (context == null) {
                    throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
            } else if (context.getRoot() == null) {
                    throw new LinkException(StringDecoder.decode(new byte[]{}));
            } else {
                    ItemCollection<LayoutNode> worker = context.getRoot().iterateDescendants();
                    processItems(worker);
            }
	}

	final void processItem(LayoutNode x) {
        LayoutNode2 helper = x.getLayoutHelper();
        EnumValue startValue = resolveSpan(x, helper, x.getAttr(FieldTypeCodes.TYPE_38_DATE).asDate(), x.getAttr(FieldTypeCodes.TYPE_40_DATE).asDate()).getSpan().unwrap();
        EnumValue endValue = resolveSpan(x, helper, x.getAttr(FieldTypeCodes.TYPE_39_DATE).asDate(), x.getAttr(FieldTypeCodes.TYPE_41_DATE).asDate()).getSpan().unwrap();
        x.setAttr(FieldTypeCodes.TYPE_129_OBJ.getKey(), startValue.unwrap());
        x.setAttr(FieldTypeCodes.TYPE_130_OBJ.getKey(), endValue.unwrap());
        // updateWidth must run first, because updateHeight can fall back to the TYPE_127 value it
        // stores.
        this.updateWidth(x);
        this.updateHeight(x);
        Link link;
        if (!x.isMaxState()) {
            // This TYPE_52 override runs after updateHeight, so it replaces the height just
            // computed.
            if (x.readAttr(FieldTypeCodes.TYPE_52_INT.getKey()).intValue() > 0) {
                x.setAttr(FieldTypeCodes.TYPE_128_OBJ.getKey(), PointMath.sum(x.requireAttr(FieldTypeCodes.TYPE_129_OBJ).unwrap(), x.requireAttr(FieldTypeCodes.TYPE_130_OBJ).unwrap()).unwrap());
            }

            if (x.hasOverflowB()) {
                // The best link for the overflow view is used, and a new one is created when none
                // is found.
                link = BestCandidateFinder.findBest(x.getOverflowView());
                if (link == null) {
                    link = LinkFactory.create(Link.class, x.getOverflowView());
                }

                Link link2 = link;
                // The position is found by shifting the link end's TYPE_38 date back by the link's
                // length through the helper. TYPE_127 becomes the segment from this node's TYPE_39
                // date to that position.
                DateValue pos = RangeCalc.shiftPointInverse(link2.getEnd().getAttr(FieldTypeCodes.TYPE_38_DATE).asDate(), link2.computeLength().unwrap(), helper).asDate();
                x.setAttr(FieldTypeCodes.TYPE_127_OBJ.getKey(), helper.buildSegment(x.getAttr(FieldTypeCodes.TYPE_39_DATE).asDate(), pos.asDate()).getSpan().unwrap());
            } else {
                // Without overflow, TYPE_127 is set equal to TYPE_128.
                x.setAttr(FieldTypeCodes.TYPE_127_OBJ.getKey(), x.requireAttr(FieldTypeCodes.TYPE_128_OBJ).unwrap());
            }
        }

        // updateVisibility runs last, so it reads the final TYPE_128.
        this.updateVisibility(x);
	}

	private void processItems(ItemCollection<LayoutNode> items) {
		Iterator<LayoutNode> enumerator = items.getEnumerator();

		try {
			while (enumerator.hasNext()) {
				LayoutNode current = enumerator.next();
				processItem(current);
			}

		} finally {
			// The finally block closes the enumerator when it is a CloseableIterator, even if
			// processItem throws.
			if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class))
				((CloseableIterator) enumerator).close();
		}
	}

	private SpanRange resolveSpan(LayoutNode x, LayoutNode2 helper, DateValue start, DateValue end) {
            // Only nodes that need a shift adjust start, and the loop repeats until the helper
            // reports segments at it.
            if (x.needsShift()) {
                while(!helper.hasSegments(start.asDate())) {
                    start.scaledBy(-1.0D).addTo(start);
                }
            }

            return helper.buildSegment(start.asDate(), end.asDate());
    }

	private void updateVisibility(LayoutNode x)
    {
        if (x.isMaxState())
        {
            // A node in max state always gets a false flag.
            x.setAttr(FieldTypeCodes.TYPE_27_OBJ.getKey(), (Object)(new FlagPair(false)));
        }
        else
        {
            // isOptimized needs TYPE_73 equal to 1 and the owner's tagKeyALType12 flag. The node
            // gets a true flag when any of the four conditions holds. The last condition is
            // TYPE_128 equal to the owner's tagKeyInteger16 times tagKeyInteger25; for example, 4
            // times 5 matches a TYPE_128 of 20.
            boolean isOptimized = x.readAttr(FieldTypeCodes.TYPE_73_INT.getKey()).intValue() == 1 && x.getOwner().readAttr(KeyTags.tagKeyALType12.getKey()).getValue();
            if (x.isSpecialMode() || isOptimized || x.isCollapsed() || EnumValue.isEqual(x.requireAttr(FieldTypeCodes.TYPE_128_OBJ), EnumValue.ofInt(x.getOwner().readAttr(KeyTags.tagKeyInteger16.getKey()).intValue() * x.getOwner().readAttr(KeyTags.tagKeyInteger25.getKey()).intValue())))
            {
                x.setAttr(FieldTypeCodes.TYPE_27_OBJ.getKey(), (Object)(new FlagPair(true)));
            }
            else
            {
                x.setAttr(FieldTypeCodes.TYPE_27_OBJ.getKey(), (Object)(new FlagPair(false)));
            }
        }
    }

	private void updateWidth(LayoutNode x)
    {
        if (x.isMaxState())
        {
            x.setAttr(FieldTypeCodes.TYPE_127_OBJ.getKey(), EnumValue.span.unwrap());
        }
        else
        {
            // When TYPE_73 is not 1, the width is the difference of the two spans. When it is 1,
            // the width is EnumValue.span.
            boolean inMove = x.readAttr(FieldTypeCodes.TYPE_73_INT.getKey()).intValue() != 1;
            EnumValue result = inMove ? PointMath.difference(x.requireAttr(FieldTypeCodes.TYPE_129_OBJ).unwrap(), x.requireAttr(FieldTypeCodes.TYPE_130_OBJ).unwrap()) : EnumValue.span;
            x.setAttr(FieldTypeCodes.TYPE_127_OBJ.getKey(), result.unwrap());
        }
    }

	private void updateHeight(LayoutNode x)
    {
        if (x.isMaxState())
        {
            x.setAttr(FieldTypeCodes.TYPE_128_OBJ.getKey(), EnumValue.span.unwrap());
        }
        else
        {
            // The TYPE_73 test is the reverse of updateWidth. When it equals 1, height is the
            // difference of the spans; otherwise height copies TYPE_127.
            boolean inMove = x.readAttr(FieldTypeCodes.TYPE_73_INT.getKey()).intValue() == 1;
            EnumValue result = inMove ? PointMath.difference(x.requireAttr(FieldTypeCodes.TYPE_129_OBJ).unwrap(), x.requireAttr(FieldTypeCodes.TYPE_130_OBJ).unwrap()) : x.requireAttr(FieldTypeCodes.TYPE_127_OBJ);
            x.setAttr(FieldTypeCodes.TYPE_128_OBJ.getKey(), result.unwrap());
        }
    }
}
