/*
 * Simplifies a tree of layout groups by merging, wrapping and unwrapping their children based on
 * geometric tests. The public entry points recurse into closed child groups first, so each group
 * is simplified bottom-up before its parent. For a closed group, a fixed sequence of private
 * passes runs in rounds; each pass returns whether it changed the tree. After any round that
 * changed something, the group's children are laid out again. Rounds stop when a full round
 * changes nothing, and then pullUpChildren and mergeSiblingGroups run once.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

import java.util.LinkedList;
import java.util.List;

public class GraphSimplifier {
	/**
	 * Runs the full simplification with an empty skip collection, so no child is excluded.
	 */
	public static void optimize(DirectionalGroup group) {
		optimizeSkipping(group, new NodeCollection());
	}

	public static void optimizeSkipping(DirectionalGroup group, NodeCollection skip) {
		if (group == null) {
			return;
		}

		// Recurses into closed child groups first, so each pass below sees children that are
		// already simplified.
		for (ItemWrapper shape : group) {
			if (!skip.contains(shape) && shape.getElement().isClosed()
					&& shape.getElement() instanceof DirectionalGroup) {
				optimize((DirectionalGroup) shape.getElement());
			}
		}

		// An open group keeps its children as they are, though its nested groups were still
		// simplified above.
		if (!group.isClosed()) {
			return;
		}

		optimizeUntilStable(group, skip);
	}

	/**
	 * A lighter variant that only runs the strict form of mergeSegments in rounds before the two
	 * final passes, with a fresh empty skip collection at each level.
	 */
	public static void optimizeTree(DirectionalGroup group) {
		if (group == null) {
			return;
		}

		NodeCollection skip = new NodeCollection();

		for (ItemWrapper shape : group) {
			if (!skip.contains(shape) && shape.getElement().isClosed()
					&& shape.getElement() instanceof DirectionalGroup) {
				optimizeTree((DirectionalGroup) shape.getElement());
			}
		}

		if (!group.isClosed()) {
			return;
		}

		boolean changed;
		// Re-layout after a change refreshes the bounds that the next round of mergeSegments
		// measures; the loop ends on the first round with no merge.
		do {
			changed = false;
			changed |= mergeSegments(group, skip, true);

			if (changed) {
				group.layoutChildren();
			}
		} while (changed);

		pullUpChildren(group, skip);
		mergeSiblingGroups(group, skip);
	}

	/**
	 * Walks up the parent chain until it reaches a DirectionalGroup, which may be the element
	 * itself. flag must have at least one slot. flag[0] is set to true when a group is found and
	 * false when the chain runs out at null.
	 */
	public static Element2 findEnclosingGroup(Element2 element, boolean[] flag) {
		if (element == null) {
			flag[0] = false;
			return null;
		}

		if (element instanceof DirectionalGroup) {
			flag[0] = true;
			return element;
		}

		return findEnclosingGroup(element.getParent(), flag);
	}

	/**
	 * Builds a new ItemSeries that mirrors the group, turning each nested DirectionalGroup into a
	 * nested ItemSeries by recursion and adding other elements directly. Returns null for a null
	 * group.
	 */
	public static ItemSeries copyFlattened(DirectionalGroup group) {
		if (group == null) {
			return null;
		}

		ItemSeries copy = new ItemSeries();

		for (ItemWrapper child : group) {
			if (child.getElement() instanceof DirectionalGroup) {
				copy.addShape((Element2) copyFlattened((DirectionalGroup) child.getElement()));
			} else {
				copy.addShape(child.getElement());
			}
		}

		return copy;
	}

	/**
	 * Because compound assignment always evaluates its right side, every pass runs in every round,
	 * even after an earlier pass has already reported a change.
	 */
	private static void optimizeUntilStable(DirectionalGroup group, NodeCollection skip) {
		boolean changed;
		do {
			changed = false;
			changed |= collapseSubgroups(group, skip);
			changed |= mergeSegments(group, skip, false);
			changed |= unwrapSingleChild(group, skip);
			changed |= attachEndpoints(group, skip);
			changed |= connectSegments(group, skip);
			changed |= attachFragments(group, skip);

			if (changed) {
				group.layoutChildren();
			}
		} while (changed);

		pullUpChildren(group, skip);
		mergeSiblingGroups(group, skip);
	}

	/**
	 * Joins a closed, non-group ShapeGroup with its single neighbour on the same line, found
	 * within the configured search radius. In strict mode, the joined pair must also have left x
	 * values whose ratio is below 2.5; for x values 40 and 120 the ratio is 120/40 = 3.0, so
	 * strict mode rejects the pair.
	 */
	private static boolean mergeSegments(DirectionalGroup group, NodeCollection skip, boolean strict) {
		boolean changed = false;

		for (ItemWrapper wrapper : group) {
			if (skip.contains(wrapper) || wrapper.getElement() instanceof DirectionalGroup
					|| !wrapper.getElement().isClosed()) {
				continue;
			}

			ShapeGroup shape = wrapper.getElement() instanceof ShapeGroup ? (ShapeGroup) wrapper.getElement() : null;

			if (shape == null) {
				continue;
			}

			NodeCollection wrappers = group.findSameLine(wrapper, RenderContext2.getInstance().getOptions().getSearchRadius(),
					0);
			// The neighbour must be a closed element that is neither a group nor a TextLine. Its
			// height may exceed the shape's height by at most 10; for heights 30 and 18 the
			// difference is 12, so the pair is rejected.
			if (wrappers.size() == 1 && !(wrappers.get(0).getElement() instanceof DirectionalGroup)
					&& !(wrappers.get(0).getElement() instanceof TextLine) && wrappers.get(0).getElement().isClosed()
					&& !(wrappers.toTree().getHeight() - shape.getBounds().getHeight() > 10)) {
				// Looks for other elements inside the union of both bounds; the merge goes ahead
				// only when the box holds at most two items.
				NodeCollection contained = group.findWithin(Rectangle2
						.union(shape.getBounds().toRectangle(), wrappers.get(0).getElement().getBounds().toRectangle())
						.toRectangle());

				if (contained.size() <= 2) {
					float ratio = MathUtils.maxFloat(contained.get(0).getElement().getBounds().getX(),
							contained.get(1).getElement().getBounds().getX())
							/ MathUtils.minFloat(contained.get(0).getElement().getBounds().getX(),
							contained.get(1).getElement().getBounds().getX());
					if (!(strict && !(ratio < 2.5))) {
						NodeCollection column = group.findSameColumn(wrapper,
								RenderContext2.getInstance().getOptions().getSearchRadius(), 0);

						// Skips the pair in either of two cases. In the first, a column neighbour
						// sits at the same y as this shape (within 1) and this shape lies at least
						// 10 below the line neighbour. In the second, the line neighbour is more
						// than four times as wide, for example 500/100 = 5.
						if (column.size() > 0
								&& Math.abs(
								column.get(0).getElement().getBounds().getY() - wrapper.getElement().getBounds().getY()) < 1
								&& wrapper.getElement().getBounds().getY()
								- wrappers.get(0).getElement().getBounds().getY() >= 10
								|| wrappers.get(0).getElement().getBounds().getWidth()
								/ wrapper.getElement().getBounds().getWidth() > 4) {
							continue;
						}

						if (wrapper.getElement() instanceof ItemSeries) {
							ItemSeries series = (ItemSeries) wrapper.getElement();
							// A series with more than two rows that starts more than 10 below the
							// neighbour is also left alone.
							if (series.getRowCount() > 2 && series.getBounds().getY()
									- wrappers.get(0).getElement().getBounds().getY() > 10) {
								continue;
							}
						}

						// A bare TextLine is first wrapped in a new ItemSeries so the neighbour
						// can be added next to it instead of inside the line.
						if (shape instanceof TextLine) {
							shape = wrapSegmentPair(shape, wrapper, group);
						}

						changed = true;
						shape.addShape(wrappers.get(0).getElement());
						wrappers.get(0).remove();
					}
				}
			}
		}

		return changed;
	}

	/**
	 * Puts the segment into a new ItemSeries parented to the group, and makes the wrapper hold
	 * that series, which is then returned for further additions.
	 */
	private static ShapeGroup wrapSegmentPair(ShapeGroup segment, ItemWrapper wrapper, DirectionalGroup group) {
		ShapeGroup result = segment;
		ItemSeries series = new ItemSeries();
		series.setParent(group);
		series.addShape((Element2) result);
		wrapper.setElement(series);
		return (ShapeGroup) wrapper.getElement();
	}

	/**
	 * Lays out the group first so the bounds used in the searches are current. Candidates are
	 * searched before and after across the group's width when updateCentroid() reports true, or in
	 * the same column and line otherwise. Each connection absorbs at most one candidate, the first
	 * for which absorbInto succeeds.
	 */
	private static boolean attachEndpoints(DirectionalGroup group, NodeCollection skip) {
		group.layoutChildren();
		boolean changed = false;

		NodeCollection wrappers = group.buildConnections(group.updateCentroid() ? 3 : 1, false);
		for (ItemWrapper wrapper : wrappers) {
			if (skip.contains(wrapper) || !wrapper.getElement().isClosed()) {
				continue;
			}

			NodeCollection children;
			if (group.updateCentroid()) {
				children = group.findBefore(wrapper, group.getBounds().getWidth(), 0);
				children.addMissing(group.findAfter(wrapper, group.getBounds().getWidth(), 0));
			} else {
				children = group.findSameColumn(wrapper, 0, group.getBounds().getX());
				children.addMissing(group.findSameLine(wrapper, 0, group.getBounds().getX()));
			}

			children.addAll(skip);

			for (ItemWrapper child : children) {
				if (child.getElement().isClosed() && absorbInto(child, wrapper, group.updateCentroid())) {
					changed = true;
					break;
				}
			}
		}

		return changed;
	}

	/**
	 * Moves wrapper's element into other's group when other holds a DirectionalGroup and the two
	 * overlap. Strict mode needs almost full overlap, while the relaxed mode needs mostly
	 * horizontal overlap.
	 */
	private static boolean absorbInto(ItemWrapper wrapper, ItemWrapper other, boolean strict) {
		boolean changed = false;

		if (other.getElement() instanceof DirectionalGroup) {
			if (strict ? TextGeometry.isAlmostFullyOverlapping(other.getElement(), wrapper.getElement())
					: TextGeometry.isMostlyHorizontallyOverlapping(other.getElement(), wrapper.getElement())) {
				((DirectionalGroup) other.getElement()).addShape(wrapper.getElement());
				wrapper.remove();
				changed = true;
			}
		}

		return changed;
	}

	// True when other elements of the parent group lie inside the bounds of the merged group.
	private static boolean isCollisionFree(DirectionalGroup group, DirectionalGroup other, ItemWrapper a,
										   ItemWrapper b) {
		// Items of the enclosing group that fall inside the merged bounds count, apart from the
		// two wrappers being merged.
		NodeCollection colliding = other.findWithin(group.getBounds().toRectangle());
		colliding.removeItem(a);
		colliding.removeItem(b);
		return !colliding.isEmpty();
	}

	/**
	 * Pairs the connections of both groups by position and requires each pair to be horizontally
	 * aligned. The caller checks first that both groups have the same shape count.
	 */
	private static boolean matchGroupShapes(DirectionalGroup a, DirectionalGroup b) {
		boolean match = true;

		NodeCollection an = a.buildConnections(3, false);
		NodeCollection bn = b.buildConnections(3, false);

		int i = 0;
		for (ItemWrapper aw : an) {
			if (!TextGeometry.isHorizontallyAligned(aw.getElement(), bn.get(i++).getElement())) {
				match = false;
				break;
			}
		}

		return match;
	}

	/**
	 * Combines two groups with matching shape counts and aligned children into one new group with
	 * one row per shape. Row i receives a's i-th connection and then b's i-th connection. The
	 * merge is kept only when no two consecutive rows overlap vertically and no other item of the
	 * parent lies inside the merged bounds; otherwise both wrappers keep their original groups.
	 */
	private static boolean mergeGroupPair(ItemWrapper wrapper1, ItemWrapper wrapper2, DirectionalGroup group) {
		boolean changed = false;

		DirectionalGroup a = (DirectionalGroup) wrapper1.getElement();
		DirectionalGroup b = (DirectionalGroup) wrapper2.getElement();
		if (a.updateCentroid() && b.updateCentroid() && a.countShapes() == b.countShapes()
				&& matchGroupShapes(a, b)) {
			DirectionalGroup merged = new DirectionalGroup(true);
			List<DirectionalGroup> newRows = new LinkedList<>();

			for (int i = 0; i < a.countShapes(); i++) {
				newRows.add(new DirectionalGroup(false));
			}

			distributeChildren(a, newRows);
			distributeChildren(b, newRows);

			for (DirectionalGroup row : newRows) {
				merged.addShape((Element2) row);
			}

			if (!hasIntersectingChildren(merged) && !isCollisionFree(merged, group, wrapper1, wrapper2)) {
				wrapper2.remove();
				wrapper1.setElement(merged);
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * The index advances once per connection, so the number of targets must be at least the
	 * source's connection count.
	 */
	private static void distributeChildren(DirectionalGroup source, List<DirectionalGroup> targets) {
		int index = -1;

		for (ItemWrapper wrapper : source.buildConnections(3, false)) {
			index++;
			targets.get(index).addShape(wrapper.getElement());
		}
	}

	/**
	 * Compares each connection only with the one before it, so it checks neighbouring rows and not
	 * every pair.
	 */
	private static boolean hasIntersectingChildren(DirectionalGroup group) {
		boolean intersecting = false;

		ItemWrapper previous = null;
		for (ItemWrapper wrapper : group.buildConnections(3, false)) {
			if (previous == null) {
				previous = wrapper;
				continue;
			}

			if (TextGeometry.hasVerticalOverlap(previous.getElement(), wrapper.getElement())) {
				intersecting = true;
				break;
			}

			previous = wrapper;
		}

		return intersecting;
	}

	/**
	 * Makes sure wrapper1 holds an ItemSeries, wrapping its element in a new one under the same
	 * parent if needed, and then moves wrapper2's element into that series. Each step counts as a
	 * change only when addShape reports success.
	 */
	private static boolean joinSegments(ItemWrapper wrapper1, ItemWrapper wrapper2) {
		boolean changed = false;

		ItemSeries series;
		if (wrapper1.getElement() instanceof ItemSeries) {
			series = (ItemSeries) wrapper1.getElement();
		} else {
			series = new ItemSeries();
			Element2 parent = wrapper1.getElement().getParent();
			if (series.addShape(wrapper1.getElement())) {
				wrapper1.setElement(series);
				series.setParent(parent);
				changed = true;
			}
		}

		if (series.addShape(wrapper2.getElement())) {
			wrapper2.remove();
			changed = true;
		}

		return changed;
	}

	/**
	 * Decides whether element can join the series other. Two series are accepted when the series
	 * layout value is non-zero and at least their vertical distance, heights differ by at most 10
	 * and the width ratio is below 4. For heights 22 and 14 with widths 300 and 100, the
	 * difference is 8 and the ratio is 3, so they pass. A TextLine instead needs that vertical
	 * distance and vertical alignment.
	 */
	private static boolean canAttach(Element2 element, Element2 other) {
		boolean attach = false;

		ItemSeries series = other instanceof ItemSeries ? (ItemSeries) other : null;

		if (series != null) {
			if (element instanceof ItemSeries) {
				float layoutScale = series.ensureLayout();
				attach = layoutScale != 0 && layoutScale >= TextGeometry.verticalDistance(element, other)
						&& other.getBounds().getHeight() - element.getBounds().getHeight() <= 10
						&& other.getBounds().getWidth() / element.getBounds().getWidth() < 4;
			} else if (element instanceof TextLine && series != null) {
				attach = series.ensureLayout() >= TextGeometry.verticalDistance(element, other)
						&& TextGeometry.isVerticallyAligned(element, other);
			}
		}

		// Whatever the case, both elements must share the same scale.
		attach &= other.getScale() == element.getScale();
		return attach;
	}

	/**
	 * Replaces every group that holds exactly one shape with that shape, taken from row 0, and
	 * reparents the shape to the outer group.
	 */
	private static boolean unwrapSingleChild(DirectionalGroup group, NodeCollection skip) {
		boolean changed = false;

		for (ItemWrapper wrapper : group) {
			if (skip.contains(wrapper) || !(wrapper.getElement() instanceof DirectionalGroup)) {
				continue;
			}

			DirectionalGroup child = (DirectionalGroup) wrapper.getElement();
			if (child.countShapes() == 1) {
				wrapper.setElement(child.getRow(0).getElementAt(0));
				wrapper.getElement().setParent(group);
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * For each closed connection, gathers the closed items found after it across the group's
	 * width. When both it and such an item are groups and both report updateCentroid() as true,
	 * all children of the later group move into the earlier one and the emptied wrapper is
	 * removed.
	 */
	private static void mergeSiblingGroups(DirectionalGroup group, NodeCollection skip) {
		NodeCollection wrappers = group.buildConnections(3, false);

		for (ItemWrapper wrapper : wrappers) {
			if (skip.contains(wrapper) || !wrapper.getElement().isClosed()) {
				continue;
			}

			NodeCollection children = group.findAfter(wrapper, 0, group.getBounds().getWidth());
			children.addAll(skip);

			for (ItemWrapper child : children) {
				if (!child.getElement().isClosed()) {
					continue;
				}

				if (wrapper.getElement() instanceof DirectionalGroup && child.getElement() instanceof DirectionalGroup) {
					DirectionalGroup a = (DirectionalGroup) wrapper.getElement();
					DirectionalGroup b = (DirectionalGroup) child.getElement();

					if (a.updateCentroid() && b.updateCentroid()) {
						for (ItemWrapper innerWrapper : b) {
							a.addShape(innerWrapper.getElement());
							innerWrapper.remove();
						}

						child.remove();
					}
				}
			}
		}
	}

	/**
	 * Mirror of mergeSiblingGroups that looks before each connection and moves an ItemSeries into
	 * the following group when that group reports updateCentroid() as true.
	 */
	private static void pullUpChildren(DirectionalGroup group, NodeCollection skip) {
		NodeCollection wrappers = group.buildConnections(1, false);

		for (ItemWrapper wrapper : wrappers) {
			if (skip.contains(wrapper) || !wrapper.getElement().isClosed()) {
				continue;
			}

			NodeCollection children = group.findBefore(wrapper, 0, group.getBounds().getWidth());
			children.addAll(skip);

			for (ItemWrapper child : children) {
				if (!child.getElement().isClosed()) {
					continue;
				}

				if (wrapper.getElement() instanceof DirectionalGroup && child.getElement() instanceof ItemSeries) {
					DirectionalGroup parent = (DirectionalGroup) wrapper.getElement();

					if (parent.updateCentroid()) {
						parent.addShape(child.getElement());
						child.remove();
					}
				}
			}
		}
	}

	/**
	 * Scans connections and tries to join each with the candidates after it (found with
	 * updateCentroid() true) or on the same line (otherwise). Two groups go through
	 * mergeGroupPair. Two non-group elements are joined into a series only when updateCentroid()
	 * is false and they overlap horizontally or canAttach allows it. Mixed pairs are never joined.
	 */
	private static boolean connectSegments(DirectionalGroup group, NodeCollection skip) {
		boolean changed = false;

		for (ItemWrapper wrapper : group.buildConnections(group.updateCentroid() ? 3 : 1, false)) {
			if (skip.contains(wrapper) || !wrapper.getElement().isClosed()) {
				continue;
			}

			NodeCollection wrappers = group.updateCentroid() ? group.findAfter(wrapper, 0, group.getBounds().getWidth())
					: group.findSameLine(wrapper, group.getBounds().getX(), 0);
			wrappers.addAll(skip);

			for (ItemWrapper other : wrappers) {
				if (!other.getElement().isClosed()) {
					continue;
				}

				boolean connect = false;

				if (wrapper.getElement() instanceof DirectionalGroup && other.getElement() instanceof DirectionalGroup) {
					changed |= mergeGroupPair(wrapper, other, group);
				} else if (!(wrapper.getElement() instanceof DirectionalGroup)
						&& !(other.getElement() instanceof DirectionalGroup) && !group.updateCentroid()) {
					connect = TextGeometry.hasHorizontalOverlap(wrapper.getElement(), other.getElement())
							|| canAttach(wrapper.getElement(), other.getElement());
				}

				if (connect) {
					changed |= joinSegments(wrapper, other);
				}
			}
		}

		return changed;
	}

	/**
	 * For a group whose only close same-line neighbour (within 0.5) is an ItemSeries, finds the
	 * first child that almost fully overlaps that series. Every fragment of the series that fully
	 * overlaps that child vertically is moved into it.
	 */
	private static boolean attachFragments(DirectionalGroup group, NodeCollection skip) {
		boolean changed = false;

		for (ItemWrapper holder : group) {
			if (skip.contains(holder) || !(holder.getElement() instanceof DirectionalGroup)) {
				continue;
			}

			ShapeGroup anchor = null;
			NodeCollection siblings = group.findSameLine(holder, 0.5f, 0);

			if (siblings.size() == 1 && siblings.get(0).getElement() instanceof ItemSeries) {
				for (ItemWrapper child : (DirectionalGroup) holder.getElement()) {
					if (TextGeometry.isAlmostFullyOverlapping(child.getElement(), siblings.get(0).getElement())) {
						// A child that is not a ShapeGroup leaves the anchor null, so no fragments
						// move for this group.
						anchor = child.getElement() instanceof ShapeGroup ? (ShapeGroup) child.getElement() : null;
						break;
					}
				}
			}

			if (anchor != null) {
				for (ItemWrapper fragment : (ItemSeries) siblings.get(0).getElement()) {
					if (TextGeometry.isFullVerticalOverlap(fragment.getElement(), anchor)) {
						anchor.addShape(fragment.getElement());
						fragment.remove();
						changed = true;
					}
				}
			}
		}

		return changed;
	}

	/**
	 * Runs the chain builder passes repeatedly until none of them reports a change.
	 */
	public static DirectionalGroup simplifyFully(DirectionalGroup root) {
		DirectionalGroup result = null;
		// tmp is a one-slot out-parameter through which each builder call hands back its resulting
		// group. The first extraction starts from root, and every later builder is created on the
		// previous result.
		ChainBuilder builder = new ChainBuilder(root);

		DirectionalGroup[] tmp = new DirectionalGroup[1];
		tmp[0] = result;

		builder.extractChains(false, tmp);

		result = tmp[0];

		boolean changed;
		do {
			changed = false;
			ChainBuilder chainBuilder;

			tmp[0] = result;
			chainBuilder = new ChainBuilder(result);
			changed |= chainBuilder.extractFromIndex(tmp);
			result = tmp[0];

			chainBuilder = new ChainBuilder(result);
			changed |= chainBuilder.extractFromVertical(tmp);
			result = tmp[0];
		} while (changed);

		return result;
	}

	/**
	 * A closed child group that isSimpleGroup accepts is turned into a flat ItemSeries holding all
	 * its elements; other closed child groups are regrouped internally instead.
	 */
	private static boolean collapseSubgroups(DirectionalGroup group, NodeCollection skip) {
		boolean changed = false;

		for (ItemWrapper wrapper : group) {
			if (!skip.contains(wrapper) && wrapper.getElement() instanceof DirectionalGroup
					&& wrapper.getElement().isClosed()) {
				DirectionalGroup child = (DirectionalGroup) wrapper.getElement();
				if (isSimpleGroup(child)) {
					ItemSeries series = new ItemSeries();
					series.setParent(child.getParent());
					for (ItemWrapper innerWrapper : child) {
						series.addShape(innerWrapper.getElement());
						innerWrapper.remove();
					}

					wrapper.setElement(series);
					changed = true;
				} else {
					regroupFragments(child);
				}
			}
		}

		return changed;
	}

	/**
	 * True when every child is a Gap, or a non-empty ItemSeries made only of Gaps. Any other
	 * child, including an empty series, makes the result false, and an empty group yields true.
	 */
	private static boolean containsOnlyMarkers(DirectionalGroup group) {
		boolean only = true;

		for (ItemWrapper wrapper : group) {
			if (wrapper.getElement() instanceof Gap) {
				continue;
			}

			ItemSeries series = wrapper.getElement() instanceof ItemSeries ? (ItemSeries) wrapper.getElement() : null;

			if (series != null && series.countShapes() > 0) {
				for (ItemWrapper other : series) {
					if (!(other.getElement() instanceof Gap)) {
						only = false;
						break;
					}
				}
			} else {
				only = false;
				break;
			}
		}

		return only;
	}

	/**
	 * The first test needs updateCentroid(), a tall first element and updateMeanHeight(), and no
	 * child may be a series, a group or have a width to height ratio of 3.5 or more. If that
	 * fails, a group of at least two shapes still qualifies when updateOrigin() holds and it is
	 * not made only of markers.
	 */
	private static boolean isSimpleGroup(DirectionalGroup group) {
		boolean yes = group.updateCentroid() && TextGeometry.isTallBlock(group.getRow(0).getElementAt(0))
				&& group.updateMeanHeight();

		for (ItemWrapper wrapper : group) {
			if (wrapper.getElement() instanceof ItemSeries || wrapper.getElement() instanceof DirectionalGroup
					|| TextGeometry.widthHeightRatio(wrapper.getElement()) >= 3.5) {
				yes = false;
				break;
			}
		}

		if (!yes) {
			yes = group.countShapes() >= 2 && group.updateOrigin() && !containsOnlyMarkers(group);
		}

		return yes;
	}

	/**
	 * Splits children into text lines (a TextLine, or a one-shape series holding a TextLine) and
	 * everything else. It then clusters text lines whose x positions are nearly equal into
	 * columns.
	 */
	private static void regroupFragments(DirectionalGroup group) {
		List<ItemWrapper> textLines = new LinkedList<>();
		List<ItemWrapper> junk = new LinkedList<>();
		List<List<ItemWrapper>> lines = new LinkedList<>();
		List<ItemSeries> found = new LinkedList<>();

		for (ItemWrapper wrapper : group) {
			if (wrapper.getElement() instanceof TextLine) {
				textLines.add(wrapper);
				continue;
			}

			ItemSeries series = wrapper.getElement() instanceof ItemSeries ? (ItemSeries) wrapper.getElement() : null;

			if (series != null && series.countShapes() == 1) {
				boolean yes = false;
				for (ItemWrapper elementWrapper : series) {
					if (elementWrapper.getElement() instanceof TextLine) {
						textLines.add(wrapper);
						yes = true;
						break;
					}
				}

				if (yes) {
					continue;
				}
			}

			junk.add(wrapper);
		}

		for (int i = 0; i < textLines.size(); i++) {
			ItemWrapper wrapper = textLines.get(i);
			// A line joins the first existing column whose first entry has a nearly equal x; with
			// x values 50, 200 and 50.2, the columns become [50, 50.2] and [200].
			if (i != 0) {
				boolean yes1 = false;

				for (List<ItemWrapper> line : lines) {
					Element2 first = line.get(0).getElement();
					Element2 element = wrapper.getElement();
					if (TextGeometry.isNearlyEqual(first.getPosition().getX(), element.getPosition().getX())) {
						yes1 = true;
					}

					if (yes1) {
						line.add(wrapper);
						break;
					}
				}

				if (!yes1) {
					List<ItemWrapper> line = new LinkedList<>();
					line.add(wrapper);
					lines.add(line);
				}
			} else {
				List<ItemWrapper> line = new LinkedList<>();
				line.add(wrapper);
				lines.add(line);
			}
		}

		for (List<ItemWrapper> line : lines) {
			// A column with a single line stays where it was.
			if (line.size() < 2) {
				continue;
			}

			ItemSeries series = new ItemSeries();

			for (int i = 0; i < line.size(); i++) {
				ItemWrapper wrapper = line.get(i);

				if (i != 0) {
					boolean yes = false;
					Rectangle2 combined = Rectangle2.union(series.getBounds().toRectangle(),
							wrapper.getElement().getBounds().toRectangle()).toRectangle();

					for (ItemWrapper piece : junk) {
						if (combined.contains(piece.getElement().getBounds().toRectangle())) {
							yes = true;
							break;
						}
					}

					// When adding the next line would make the combined box cover a non-text item,
					// the series built so far is added to the group and a new one starts, so
					// non-text items never end up inside a series.
					if (yes) {
						group.addShape((Element2) series);
						series = new ItemSeries();
					}

					series.addShape(wrapper.getElement());
					wrapper.remove();
				} else {
					series.addShape(wrapper.getElement());
					wrapper.remove();
				}
			}

			if (series.countShapes() > 0) {
				found.add(series);
			}
		}

		// The last series of each column is added only after all columns are processed, while
		// earlier split-off series were added during the loop.
		for (ItemSeries series : found) {
			group.addShape((Element2) series);
		}
	}
}
