/*
 * Collects an ordered list of path items and replays them onto a Matrix2 through each item's
 * render method. Items come either from the single-segment methods, each of which appends one new
 * item, or from fromOpcodes, which decodes a point array with one opcode byte per point. copyOf
 * and appendAll add the copy() results of another builder's items. All three iterator loops
 * dispose their iterator when it is Disposable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.c.a.i.api.drawing.geometry.PointF;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.path.CloseTransform;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.DualTransformState;
import com.belvovio.viewer.internal.c.a.i.internal.path.LineTransform;
import com.belvovio.viewer.internal.c.a.i.internal.path.MoveTransform;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.TransformArrayState;
import com.belvovio.viewer.internal.c.a.i.internal.path.TransformBase;
import com.belvovio.viewer.internal.core.api.imaging.internal.transforms.TransformState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class PathBuilder {
	private final ObjectList<TransformBase> items = new ObjectList<TransformBase>();

	public final ObjectList<TransformBase> getItems() {
		return items;
	}

	/**
	 * Reads opcodes[i] for each index of points, so opcodes must be at least as long as points.
	 * Only bits 0x08, 0x40 and 0x80 are tested. Example: opcodes 0x00, 0xC0, 0xC0, 0x88 give
	 * moveTo(p0), curveTo(p1, p2, p3), then closePath.
	 */
	public static PathBuilder fromOpcodes(PointF[] points, byte[] opcodes) {
		PathBuilder builder = new PathBuilder();
		ObjectList control_p = new ObjectList();

		for (int i = 0; i < points.length; i++) {
			byte opcode = opcodes[i];
			boolean isPathClosed = (opcode & 0xff & 0x8) != 0;
			// is MOVE
			if ((opcode & 0xff & 0x40 & 0xff) == 0 && (opcode & 0xff & 0x80) == 0) {
				// On a move, the close comes before the new move point and closes the previous
				// subpath. Line and curve-end points close after adding their own segment.
				if (isPathClosed) {
					builder.closePath();
				}
				// Moves and lines discard any buffered control points, so control points only pair
				// with a curve end reached without an intervening move or line.
				control_p.clear();
				builder.moveTo(points[i]);
			}
			// is LINE
			else if ((opcode & 0xff & 0x40 & 0xff) != 0 && (opcode & 0xff & 0x80 & 0xff) == 0) {
				control_p.clear();
				builder.lineTo(points[i]);
				if (isPathClosed) {
					builder.closePath();
				}
			}
			// is CURVE END
			else if ((opcode & 0xff & 0x40 & 0xff) == 0 && (opcode & 0xff & 0x80) != 0) {
				// check buffer of control points
				if (control_p.size() >= 2) {
					// Only the first two buffered control points are used, and any later ones are
					// ignored. With fewer than two, the end point becomes a straight line.
					builder.curveTo((PointF) control_p.get_Item(0), (PointF) control_p.get_Item(1), points[i]);
				} else {
					builder.lineTo(points[i]);
				}
				if (isPathClosed) {
					builder.closePath();
				}
				control_p.clear();
			}
			// is CONTROL POINT
			else if ((opcode & 0xff & 0x40 & 0xff) != 0 && (opcode & 0xff & 0x80) != 0) {
				control_p.addItem(points[i]);
			}
		}
		return builder;
	}

	public static PathBuilder copyOf(PathBuilder other) {
		PathBuilder builder = new PathBuilder();
		Iterator iterator = other.items.iterator();
		try {
			while (iterator.hasNext()) {
				TransformBase copy = ((TransformBase) iterator.next()).copy();
				builder.items.addItem(copy);
			}
		} finally {
			// Runs even if copy() throws, so the iterator is released on every exit path.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return builder;
	}

	public final void moveTo(PointF point) {
		MoveTransform jointItem = new MoveTransform();
		jointItem.setFirst(point);
		items.addItem(jointItem);
	}

	public final void lineTo(PointF point) {
		LineTransform lineItem = new LineTransform();
		lineItem.setFirst(point);
		items.addItem(lineItem);
	}

	public final void closePath() {
		CloseTransform closeItem = new CloseTransform();
		items.addItem(closeItem);
	}

	public final void curveTo(PointF p1, PointF p2, PointF point) {
		// p1 goes to setFirst, p2 to concatFirst and the end point to concatSecond. quadTo instead
		// puts both of its points through the first-slot calls.
		DualTransformState curveItem = new DualTransformState();
		curveItem.setFirst(p1);
		curveItem.concatFirst(p2);
		curveItem.concatSecond(point);
		items.addItem(curveItem);
	}

	public final void quadTo(PointF p, PointF point) {
		TransformState quadItem = new TransformState();
		quadItem.setFirst(p);
		quadItem.concatFirst(point);
		items.addItem(quadItem);
	}

	public final void addSpline(PointF[] points, int pointsCount) {
		TransformArrayState item = new TransformArrayState();
		item.setCount(pointsCount);
		item.setItems(points);
		items.addItem(item);
	}

	public final void appendAll(PathBuilder another) {
		Iterator iterator = another.items.iterator();
		try {
			while (iterator.hasNext()) {
				TransformBase item = (TransformBase) iterator.next();
				items.addItem(item.copy());
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	public final void render(Matrix2 matrix) {
		Iterator iterator = items.iterator();
		try {
			while (iterator.hasNext()) {
				((TransformBase) iterator.next()).render(matrix);
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
}
