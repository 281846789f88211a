/*
 * Groups ShapePath items built from content-stream path operations with the clip and paint
 * operators applied to them. Path-building operations always go to the last-added item. Clip and
 * paint operators are recorded in a shared list and summed into a PaintMode bitmask. That mask
 * gates findNearest, which picks, among items whose bounds contain the text position, the one
 * whose first operation is closest in the stream to the painter's end operation. Disposal detaches
 * the group from its owning graphics state's clip list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes4;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.operators.ClipOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathFillStrokeNonZeroOperator;
import com.belvovio.viewer.internal.pdf.operators.ClosePathStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.CloseFillStrokeEvenOddOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddClipOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFillOperator;
import com.belvovio.viewer.internal.c.a.pd.operators.EvenOddFillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.FillStrokeOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ContentStreamProcessor.OperationRef;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class PathGroup {
	private GraphicsState owner;
	/**
	 * Cached combined bounds of all items: null until getPath first computes it, and not reset
	 * when items are added later.
	 */
	private Rectangle3 path = null;
	/**
	 * Holds at least one item from construction on, which the methods that write to the last item
	 * rely on.
	 */
	private GenericList<ShapePath> items = new GenericList<ShapePath>();
	/**
	 * Clip and paint operators in arrival order; set to null on disposal.
	 */
	private GenericList<OperationRef> operations;
	/**
	 * Bitwise OR of PaintMode values gathered from the recorded operators.
	 */
	private int flags;
	private int mode;
	private boolean disposed;
	/**
	 * Overwritten by addClipOperation with the index passed alongside each accepted clip operator.
	 */
	private int index;
	private int depth;
	private OperationRef current;
	private String name;

	/**
	 * Starts with one ShapePath wrapping the given operation, so later operations always have a
	 * last item to join.
	 */
	public PathGroup(OperationRef operation, GraphicsState owner) {
		this.owner = owner;
		addItem(new ShapePath(this, operation));
		this.operations = new GenericList<OperationRef>();
		this.mode = 0;
		index = 0;
	}

	/**
	 * Starts from the first item's bounds and folds in every further item with Rectangle3.union;
	 * returns early if a value is already cached or there are no items.
	 */
	private void intersectPaths() {
		if (path != null) {
			return;
		}

		if (getItems().size() == 0) {
			return;
		}

		path = getItems().get_Item(0).getBounds();
		for (int i = 1; i < getItems().size(); i++) {
			ShapePath shapePath = getItems().get_Item(i);
			path = path.union(shapePath.getBounds());
		}
	}

	final public void addItem(ShapePath shapePath) {
		// Back-links the item to this group before storing it.
		shapePath.setPage(this);
		items.addItem(shapePath);
	}

	final public void addOperation(OperationRef operation) {
		// Appends to the most recently added ShapePath only; earlier items are never touched.
		getItems().get_Item(getItems().size() - 1).addItem(operation);
	}

	final public void addOperationAndFinish(OperationRef operation) {
		addOperation(operation);
		// Same as addOperation, then has the last item re-evaluate whether it is closed.
		getItems().get_Item(getItems().size() - 1).refreshClosed();
	}

	final public void addClipOperation(OperationRef operation, int index) {
		// Only ClipOperator and EvenOddClipOperator are accepted; any other operation is ignored
		// and changes no state.
		if (!(TypeHelper.isInstance(operation.getOperation(), ClipOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), EvenOddClipOperator.class))) {
			return;
		}

		// Each accepted clip overwrites the stored index and adds the Clipping bit, e.g. flags 0
		// becomes 4, or 1 becomes 5.
		this.index = index;
		flags |= PaintMode.Clipping;
		operations.addItem(operation);
	}

	final public void addPaintOperation(OperationRef operation) {
		// The checks are independent and only OR bits in, so flags accumulate across calls: a fill
		// (2) followed by a stroke (1) gives 3, the same as one fill-and-stroke operator.
		if (TypeHelper.isInstance(operation.getOperation(), StrokeOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), ClosePathStrokeOperator.class)) {
			flags |= PaintMode.Stroking;
		}
		if (TypeHelper.isInstance(operation.getOperation(), FillOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), EvenOddFillOperator.class)) {
			flags |= PaintMode.Filling;
		}
		if (TypeHelper.isInstance(operation.getOperation(), FillStrokeOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), EvenOddFillStrokeOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), ClosePathFillStrokeNonZeroOperator.class)
				|| TypeHelper.isInstance(operation.getOperation(), CloseFillStrokeEvenOddOperator.class)) {
			flags |= PaintMode.Stroking | PaintMode.Filling;
		}
		// Recorded even when it matches none of the listed types, in which case the flags stay
		// unchanged.
		operations.addItem(operation);
		getItems().get_Item(getItems().size() - 1).refreshClosed();
	}

	final public GenericList<OperationRef> getOperations() {
		return operations;
	}

	public final ShapePath findNearest(AbstractTextPainter painter) {
		// A disposed group, or one whose flags are anything but exactly Clipping, yields null;
		// flags 5 (stroke plus clip) fail this test.
		if (disposed) {
			return null;
		}

		if (getFlags() != PaintMode.Clipping) {
			return null;
		}

		// The reference point takes the painter's x position at index 0 and the value returned by
		// computePosition(0, 1).
		DoublePoint point = new DoublePoint(painter.getXPosition(0), painter.computePosition(0, 1));
		GenericList<ShapePath> candidates = new GenericList<ShapePath>();

		// Only items whose bounds contain that point become candidates; if none do, the result is
		// null.
		for (int i = 0; i < getItems().size(); i++) {
			ShapePath shapePath = getItems().get_Item(i);
			if (shapePath.getBounds().contains(point)) {
				candidates.addItem(shapePath);
			}
		}

		ShapePath nearest = null;
		// Smallest distance so far; the strict less-than below keeps the earliest candidate when
		// distances tie.
		int resultIndex = Integer.MAX_VALUE;

		for (ShapePath candidate : candidates) {
			// Distance between the painter's end operation and the candidate's first operation in
			// stream order, e.g. positions 40 and 37 give 3.
			int distance = MathHelper.abs(PdfFactory.getOperationPosition(painter.getEndRef())
					- PdfFactory.getOperationPosition(candidate.getAllItems().get_Item(0)));
			if (distance < resultIndex) {
				nearest = candidate;
				resultIndex = distance;
			}
		}

		return nearest;
	}

	public final Rectangle3 getPath() {
		// Computed lazily on the first call; stays null while the group has no items.
		if (path == null) {
			intersectPaths();
		}
		return path;
	}

	public final GenericList<ShapePath> getItems() {
		return items;
	}

	public final GraphicsState getOwner() {
		return owner;
	}

	public final boolean isDisposed() {
		return disposed;
	}

	public final void setDisposed(boolean value) {
		// Passing true removes the group from the owner's clip list and drops the owner and the
		// operation list; passing false only clears the flag and restores neither.
		disposed = value;
		if (disposed) {
			if (owner.getClipList().containsItem(this)) {
				owner.getClipList().removeItem(this);
			}
			owner = null;
			operations = null;
		}
	}

	public final int getFlags() {
		return flags;
	}

	final int getMode() {
		return mode;
	}

	final void setMode(int mode) {
		this.mode = mode;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final OperationRef getCurrent() {
		return current;
	}

	public final void setCurrent(OperationRef current) {
		this.current = current;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Flags
	public static final class PaintMode extends EnumBase {
		public static final int Stroking = 1;
		public static final int Filling = 2;
		public static final int Clipping = 4;

		static {
			EnumBase.register(new FlagsBuilder(PaintMode.class, Integer.class) {
				{
					addValue("Stroking", (long) Stroking);
					addValue("Filling", (long) Filling);
					addValue("Clipping", (long) Clipping);
				}
			});
		}

		private PaintMode() {
		}
	}

	/**
	 * Distinct codes 0 to 7, registered through EnumBuilder rather than FlagsBuilder, unlike
	 * PaintMode.
	 */
	public static final class ElementType2 extends EnumBase {
		public static final int Unknown = 0;
		public static final int Background = 1;
		public static final int Underline = 2;
		public static final int Strikeout = 3;
		public static final int TableElement = 4;
		public static final int FormElement = 5;
		public static final int SectionDivider = 6;
		public static final int ColumnDivider = 7;

		static {
			EnumBase.register(new EnumBuilder(ElementType2.class, Integer.class) {
				{
					addValue("Unknown", (long) Unknown);
					addValue("Background", (long) Background);
					addValue("Underline", (long) Underline);
					addValue("Strikeout", (long) Strikeout);
					addValue("TableElement", (long) TableElement);
					addValue("FormElement", (long) FormElement);
					addValue("SectionDivider", (long) SectionDivider);
					addValue("ColumnDivider", (long) ColumnDivider);
				}
			});
		}

		private ElementType2() {
		}
	}
}
