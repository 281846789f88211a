/*
 * Collects commands until an end-of-group marker, then replays them in a recording pass and gives
 * the resulting canvas to the parent state as its path group. Path nodes added during the replay
 * are also registered as paths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CommandList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.EndOfGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

import java.util.Iterator;

public class PathGroupBuilder extends GraphicsState {

	/**
	 * Cleared by the first end-of-group seen while recording; after that no command is accepted.
	 */
	private boolean collecting = true;
	private Canvas2 resultGroup;
	private CommandList pendingItems = new CommandList();

	public PathGroupBuilder() {
		super(createState());
	}

	@Override
	public boolean accept(Command command) {
		boolean accepted = false;

		if (command instanceof EndOfGroup) {
			if (isRecording()) {
				collecting = false;
				getParent().setPathGroup(buildGroup(pendingItems));
			}

		} else {
			if (collecting) {
				pendingItems.add(command);
				accepted = true;
			}
		}
		return accepted;

	}

	@Override
	protected void addChildNode() {
		resultGroup = createLayout();
	}

	@Override
	public void addNode(ApsNode node) {
		Path2 p = TypeHelper.<Path2>cast(node, Path2.class);

		if (p != null) {
			addPath(p);
		}

		super.addNode(node);

	}

	/**
	 * Items without a pattern or whose pattern is disabled are skipped; the returned canvas is
	 * whatever addChildNode stored during the pass, or null if it never ran.
	 */
	public Canvas2 buildGroup(CommandList items) {
		beginRecording();

		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			RenderCommand pattern = PatternFactory.createPattern((Command) iterator.next());

			if (pattern != null && pattern.isEnabled()) {
				pattern.execute();
			}
		}

		endRecordingPass();
		return resultGroup;
	}
}
