/*
 * Answers structural queries over a ShapeStyleState whose points come from getItems8 and whose
 * transitions come from getStyles, linked by PointKey through tail, head, anchor and a point's
 * connection id. Each lookup is a linear scan that returns the first match. getDepth climbs
 * recursively through transitions to the type-1 point, and forward and backward navigation resolve
 * a transition point through findTransitionByTarget to the endpoints of that transition.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

final class ModelNavigator
{
	private ShapeStyleState dataModel;

	public ModelNavigator(ShapeStyleState model)
	{
		this.dataModel = model;
	}

	public final ListItem findDocumentPoint()
	{
		for (ListItem point : this.dataModel.getItems8())
		{
			if (point.getPointType() == 1)
			{
				return point;
			}
		}

		// The type-1 point acts as the root, and a model without one throws.
		throw new IllegalStateException("No document point in data model.");
	}

	public final ArrayList<StyleSet4> getSortedTransitions(PointKey pointId)
	{
		ArrayList<StyleSet4> transitions = new ArrayList();

		for (StyleSet4 transition : this.dataModel.getStyles())
		{
			// Collects only transitions that leave this tail with anchor index 0, then orders them
			// with OrderComparator.
			if ((transition.getTail().equals(pointId)) && (transition.getAnchorIndex() == 0))
			{
				ListUtil.add(transitions, transition);
			}
		}

		Collections.sort(transitions, new OrderComparator());

		return transitions;
	}

	public final StyleSet4 findTransitionBySource(PointKey sourcePointId)
	{
		for (StyleSet4 transition : this.dataModel.getStyles())
		{
			if ((transition.getHead().equals(sourcePointId)) && (transition.getAnchorIndex() == 0))
			{
				return transition;
			}
		}

		return null;
	}

	public final ListItem findPoint(PointKey pointId)
	{
		for (ListItem point : this.dataModel.getItems8())
		{
			if (point.getModelId().equals(pointId))
			{
				return point;
			}
		}

		return null;
	}

	public final StyleSet4 findTransitionByTarget(PointKey trasitionTargetPointId)
	{
		for (StyleSet4 transition : this.dataModel.getStyles())
		{
			if (transition.getAnchor().equals(trasitionTargetPointId))
			{
				return transition;
			}
		}

		return null;
	}

	/**
	 * Adds one level per recursive step. For example, a type-2 point found as the head of a
	 * transition whose tail is the root gets depth getDepth(root) + 1 = 1. Type 4 and unlisted
	 * types throw.
	 */
	public final int getDepth(ListItem point)
	{
		if (point.getPointType() == 1)
		{
			return 0;
		}

		StyleSet4 transition;
		switch (point.getPointType())
		{
			case 2:
				transition = findTransitionBySource(point.getModelId());
				break;

			case 3:
			case 5:
				transition = findTransitionByTarget(point.getConnectionId());
				break;

			case 4:
			default:
				throw new IllegalStateException("Unexpected point type.");
		}

		return getDepth(findPoint(transition.getTail())) + 1;
	}

	public final ListItem findPointByRelation(PointKey nodePointId, String rel)
	{
		for (ListItem point : this.dataModel.getItems8())
		{
			// Matches type-4 points whose association names nodePointId and carries a relation
			// equal to rel.
			if ((point.getPointType() == 4) && (point.getPropertySet() != null) &&
					(nodePointId.equals(point.getPropertySet().getAssociation().getPointId()))
					&& (StringUtil.areEqual(rel, point.getPropertySet().getAssociation().getRelation())))
			{
				return point;
			}
		}

		return null;
	}

	public final ListItem getParentPoint(ListItem point)
	{
		if (point.getPropertySet() == null)
		{
			return null;
		}

		return findPoint(point.getPropertySet().getAssociation().getPointId());
	}

	/**
	 * A parent at level 0 accepts any child, level 5 and unlisted levels accept none, and the rest
	 * accept one child level each. For example, (3, 2) is true and (3, 1) is false.
	 */
	public static boolean isValidNesting(int parentLevel, int childLevel)
	{
		switch (parentLevel)
		{
			case 0:
				return true;

			case 1:
				return childLevel == 0;

			case 2:
				return childLevel == 1;

			case 3:
				return childLevel == 2;

			case 4:
				return childLevel == 2;

			case 5:
				return false;

			case 6:
				return childLevel == 2;

			case 7:
				return childLevel == 3;

			case 8:
				return childLevel == 4;

			case 9:
				return childLevel == 5;
		}

		return false;
	}

	/**
	 * A type-3 point leads to its transition's tail point, and a type-5 point leads to its
	 * transition's head point. Any other type throws.
	 */
	public final ListItem getForwardPoint(ListItem nodeTransition)
	{
		switch (nodeTransition.getPointType())
		{
			case 3:
				return getSourcePoint(nodeTransition);

			case 5:
				return getForwardTarget(nodeTransition);
		}

		throw new IllegalStateException("Unexpected transition type.");
	}

	/**
	 * A type-3 point leads to its transition's head, and a type-5 point leads to the head of the
	 * next sibling transition.
	 */
	public final ListItem getBackwardPoint(ListItem nodeTransition)
	{
		switch (nodeTransition.getPointType())
		{
			case 3:
				return getBackwardTarget(nodeTransition);

			case 5:
				return getNextSiblingTarget(nodeTransition);
		}

		throw new IllegalStateException("Unexpected transition type.");
	}

	private ListItem getSourcePoint(ListItem nodeTransition)
	{
		StyleSet4 transition = findTransitionByTarget(nodeTransition.getConnectionId());
		int dataTransitionIndex = transition.getAnchorIndex();
		return findPoint(transition.getTail());
	}

	private ListItem getBackwardTarget(ListItem nodeTransition)
	{
		StyleSet4 trans = findTransitionByTarget(nodeTransition.getConnectionId());
		int dataTransitionIndex = trans.getAnchorIndex();
		return findPoint(trans.getHead());
	}

	private ListItem getForwardTarget(ListItem nodeTransition)
	{
		StyleSet4 trans = findTransitionByTarget(nodeTransition.getConnectionId());
		int dataTransitionIndex = trans.getAnchorIndex();
		return findPoint(trans.getHead());
	}

	private ListItem getNextSiblingTarget(ListItem nodeTransition)
	{
		StyleSet4 trans = findTransitionByTarget(nodeTransition.getConnectionId());
		int dataTransitionIndex = trans.getAnchorIndex();
		StyleSet4 nextTransition = getNextSibling(trans);
		return findPoint(nextTransition.getHead());
	}

	/**
	 * Siblings are the anchor-0 transitions sharing this tail, in sorted order. With three
	 * siblings, the one at index 1 yields index 2, and the one at index 2 wraps to index 0.
	 */
	private StyleSet4 getNextSibling(StyleSet4 dataTransition)
	{
		ArrayList<StyleSet4> sortedTransitions = getSortedTransitions(dataTransition.getTail());

		sortedTransitions.contains(dataTransition);

		int index = sortedTransitions.indexOf(dataTransition);

		// wraps around to the first sibling after the last one
		return index != sortedTransitions.size() - 1 ? sortedTransitions.get(index + 1) : sortedTransitions.get(0);
	}
}
