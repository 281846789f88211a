/*
 * Holds graph layout settings with fixed defaults, and readOptions overwrites them from an
 * attribute table, parsing each known key only when it is present; the getters expose the result.
 * Keys missing from a later table keep the values from earlier reads. The exception is
 * layoutOptions, which every call rebuilds and which stays null until the first call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.AttributeTable;

final class GraphLayoutOptions {

	/**
	 * These defaults stay in place when readOptions never runs or the table lacks the matching
	 * key.
	 */
	private int breakpoint = 1;
	private int fixedBreakpointValue = 2;
	private int offset = 1;
	private int continueDirection = 1;
	private GrowDirection graphDirection = new FirstOperandSelector();
	private FlowDirection flowDirection = new NodeAlignmentFactory();
	private int horzAlign = 0;
	private int vertAlign = 1;
	private ShapeAlignment2 layoutOptions;

	public final void readOptions(AttributeTable<String> attributes) {
		if (attributes.containsKey("bkpt")) {
			this.breakpoint = AlignUtil.parseBreakpoint(attributes.get("bkpt"));
		}

		// Unlike the other settings, this one is read on every call; NodeHelper.readInt receives
		// default 2 and bounds 1 and 32766.
		this.fixedBreakpointValue = NodeHelper.readInt(attributes, "bkPtFixedVal", 2, 1, 32766);
		if (attributes.containsKey("off")) {
			this.offset = AlignUtil.parseOffset(attributes.get("off"));
		}

		if (attributes.containsKey("contDir")) {
			this.continueDirection = AlignUtil.parseContinueDirection(attributes.get("contDir"));
		}

		if (attributes.containsKey("grDir")) {
			this.graphDirection = GrowDirection.create(attributes.get("grDir"));
		}

		if (attributes.containsKey("flowDir")) {
			this.flowDirection = FlowDirection.forName(attributes.get("flowDir"));
		}

		if (attributes.containsKey("nodeHorzAlign")) {
			this.horzAlign = AlignUtil.parseHorizontalAlignment(attributes.get("nodeHorzAlign"));
		}

		if (attributes.containsKey("nodeVertAlign")) {
			this.vertAlign = AlignUtil.parseVerticalAlignment(attributes.get("nodeVertAlign"));
		}
		// Built from the whole table rather than from a single key.
		this.layoutOptions = ShapeAlignment2.fromAttributes(attributes);
	}

	public final int getBreakpoint() {
		return this.breakpoint;
	}

	public final int getFixedBreakpointValue() {
		return this.fixedBreakpointValue;
	}

	public final int getOffset() {
		return this.offset;
	}

	public final int getContinueDirection() {
		return this.continueDirection;
	}

	public final GrowDirection getGraphDirection() {
		return this.graphDirection;
	}

	public final FlowDirection getFlowDirection() {
		return this.flowDirection;
	}

	public final int getHorzAlign() {
		return this.horzAlign;
	}

	public final int getVertAlign() {
		return this.vertAlign;
	}

	public final ShapeAlignment2 getLayoutOptions() {
		return this.layoutOptions;
	}
}
