/*
 * Tracks a stack of enclosing direction markers as nodes are visited in order, and answers whether
 * that stack allows moving forward from the last visited node. update must be called for each node
 * in sequence. It pushes and pops markers on chain by marker type and sets state. When state is
 * Integer.MIN_VALUE, it falls back to building chain from the node's ancestors. canMoveForward and
 * canMoveForwardStrict then walk chain from its innermost end, judging each marker with ruleFor
 * and checkRule.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;

final class DirectionStack {

	/**
	 * A type-2 marker seen on the previous call is pushed before the new node is examined. A
	 * type-3 node pops the top, and unless it closes the previous node, it resets state so that
	 * chain is rebuilt below.
	 */
	final void update(ElementState2 node) {
		if (this.state != Integer.MIN_VALUE) {
			boolean active = current instanceof DirectionMarker;
			boolean func = node instanceof DirectionMarker;

			if (active && current.getMarkerType() == 2) {
				pushCurrent();
			}

			if (func && node.getMarkerType() == 3) {
				this.popMarker();

				if (!active || node.getOpeningMarker() != current) {
					this.state = Integer.MIN_VALUE;
				}
			} else if (func && node.getMarkerType() == 1) {
				this.state = 1;
			} else if (active && current.getMarkerType() == 1) {
				this.state = 2;
			} else if (active && current.getMarkerType() == 2) {
				this.state = 1;
			}
		}

		if (this.state == Integer.MIN_VALUE) {
			this.buildChain(node);
		}

		current = node;
	}

	final boolean canMoveForward() {
		return this.checkChain(current, this.chain.size(), false);
	}

	final boolean canMoveForwardStrict() {
		return this.checkChain(current, this.chain.size(), true);
	}

	/**
	 * Returns 0 with no marker, 2 when the marker's parent marker contains obj, and 1 otherwise.
	 */
	private static int ruleFor(DirectionMarker marker, ElementState2 obj) {
		if (marker == null) {
			return 0;
		}

		DirectionMarker next = marker.getParentMarker();

		if (next == null) {
			return 1;
		}

		return NodeRelation.contains(next, obj) ? 2 : 1;
	}

	/**
	 * chain is filled only while it is null. Ancestors are collected nearest first and then
	 * reversed, so the last element is the innermost one and is what topMarker returns.
	 */
	private void buildChain(ElementState2 node) {
		if (chain == null) {
			chain = new ArrayList<>();
			ElementState2 cur = node;

			while (cur != null) {
				cur = cur.findParent(true, new int[0]);

				if (cur != null) {
					ListUtil.add(chain, cur);
				}
			}

			Collections.reverse(chain);
		}

		this.state = ruleFor(topMarker(), node); 
	}

	private DirectionMarker topMarker() {
		if (0 >= chain.size()) {
			return null;
		}

		return (DirectionMarker) chain.get(chain.size() - 1);
	}

	private void popMarker() {
		chain.size();

		chain.remove(chain.size() - 1);
	}

	private void pushCurrent() {
		if (current instanceof DirectionMarker) {
			current.getMarkerType();
		}

		ListUtil.add(chain, current);
	}

	private boolean checkChain(ElementState2 node, int siblings, boolean strict) {
		boolean negative;
		ElementState2 marker, current;

		if (siblings != chain.size()) {
			chain.size();
		}

		marker = node;

		// Only the innermost marker is judged with strict. Each outer marker is judged,
		// non-strictly, against the marker inside it, so any rule-1 marker further out returns
		// true.
		for (int i = siblings - 1; i >= 0; i--) {
			current = (DirectionMarker) chain.get(i);
			negative = DirectionStack.checkRule((DirectionMarker) current,
					ruleFor((DirectionMarker) current, marker), strict);

			if (negative) {
				return true;
			}

			marker = current;
			strict = false;
		}

		return false;
	}

	private static boolean checkRule(DirectionMarker marker, int rule, boolean strict) {
		switch (rule) {
		case 1:
			return strict == false;
		case 2:
			return marker.isTerminal() || NodePredicate.classify(marker.getDirection()) == 0;
		default:
			return false;
		}
	}

	private ElementState2 current;
	private ArrayList<ElementState2> chain;
	private int state = Integer.MIN_VALUE;
}
