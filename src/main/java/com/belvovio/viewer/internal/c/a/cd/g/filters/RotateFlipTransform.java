/*
 * Maps the four corners of a quadrilateral through quarter-turn, half-turn or mirror mappings
 * about a centre point fixed at construction. The caller loads the shape with appendCurrent, then
 * calls rotateFlip with an operation code. That call dispatches to a private method, which maps
 * each corner of a copy of currentMatrix and stores the result in backupMatrix, read via
 * getBackupMatrix. rotateFlip never changes currentMatrix, so repeated calls give the same result
 * rather than accumulating.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.imaging.core.drawing.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.DoublePoint;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping.Quadrilateral;

public class RotateFlipTransform
{

	private final double centerX;
	private final double centerY;
	/**
	 * When true, the mapped corners keep the order 1, 2, 3, 4; when false, each operation also
	 * reorders them.
	 */
	private boolean mirror = false;

	/**
	 * Only appendCurrent writes into this object, as the target of copyInto; the field itself is
	 * never reassigned.
	 */
	private Quadrilateral currentMatrix = new Quadrilateral();
	private Quadrilateral backupMatrix = new Quadrilateral();

	public RotateFlipTransform(double x1, double y1)
	{
		this.centerX = x1;
		this.centerY = y1;
	}
	public RotateFlipTransform(double x1, double y1, boolean mirror)
	{
		this.mirror = mirror;
		this.centerX = x1;
		this.centerY = y1;
	}

	public final Quadrilateral getCurrentMatrix()
	{
		return currentMatrix;
	}

	public final void appendCurrent(Quadrilateral matrix)
	{
		matrix.copyInto(currentMatrix);
	}

	public final Quadrilateral getBackupMatrix()
	{
		return backupMatrix;
	}

	private void appendBackup(Quadrilateral matrix)
	{
		matrix.copyInto(backupMatrix);
	}

	public final void setMirror(boolean value)
	{
		mirror = value;
	}

	/**
	 * Codes come in pairs that run the same operation, e.g. 1 and 15 both run rotate90; 0, 14,
	 * negatives and codes above 15 reach the default and throw.
	 */
	public final void rotateFlip(int rotateFlipType)
	{
		switch (rotateFlipType)
		{

		case 1:
		case 15:
			rotate90(getCurrentMatrix().copy());
			break;
		case 2:
		case 12:
			rotate90Reverse(getCurrentMatrix().copy());
			break;
		case 3:
		case 13:
			flipHorizontal(getCurrentMatrix().copy());
			break;
		case 4:
		case 10:
			flipVertical(getCurrentMatrix().copy());
			break;
		case 5:
		case 11:
			rotate270(getCurrentMatrix().copy());
			break;
		case 6:
		case 8:
			flipDiagonal(getCurrentMatrix().copy());
			break;
		case 7:
		case 9:
			rotate180(getCurrentMatrix().copy());
			break;
		default:
			throw new ImagingException("Unsupported rotate flip operation.");
		}
	}

	/**
	 * Shifts currentMatrix by minus the centre fields, applies times with a point built from
	 * degrees and the centerX argument, shifts back and stores the result in backupMatrix.
	 */
	public final void rotateAbout(double degrees, double centerX, int centerY)
	{
		DoublePoint point = new DoublePoint(this.centerX, this.centerY);
		appendBackup(getCurrentMatrix().minus(point.copy()).times(new DoublePoint(degrees, centerX)).plus(point.copy()).copy());
	}

	/**
	 * Maps corners with mapPointFlipHorizontal; without mirror the output order is 4, 1, 2, 3.
	 */
	private void rotate90(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointFlipHorizontal(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner3().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointFlipHorizontal(debugMatrix.getCorner4().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipHorizontal(debugMatrix.getCorner3().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointRotate90; without mirror the order is 1, 4, 3, 2.
	 */
	private void rotate270(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointRotate90(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointRotate90(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner4().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate90(debugMatrix.getCorner2().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointFlipDiagonal; without mirror the order is 3, 2, 1, 4.
	 */
	private void rotate180(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointFlipDiagonal(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner3().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointFlipDiagonal(debugMatrix.getCorner3().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipDiagonal(debugMatrix.getCorner4().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointRotate270; without mirror the order is 2, 3, 4, 1.
	 */
	private void flipHorizontal(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointRotate270(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointRotate270(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner4().copy()).copy(),
				mapPointRotate270(debugMatrix.getCorner1().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointFlipVertical; without mirror the corners swap in pairs as 2, 1, 4, 3.
	 */
	private void flipVertical(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointFlipVertical(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner3().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointFlipVertical(debugMatrix.getCorner2().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner1().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner4().copy()).copy(),
				mapPointFlipVertical(debugMatrix.getCorner3().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointRotate180; without mirror the order is reversed to 4, 3, 2, 1.
	 */
	private void flipDiagonal(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointRotate180(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointRotate180(debugMatrix.getCorner4().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotate180(debugMatrix.getCorner1().copy()).copy()).copy());
		}
	}

	/**
	 * Maps with mapPointRotateAlt; without mirror the order is 3, 4, 1, 2.
	 */
	private void rotate90Reverse(Quadrilateral correctMatrix)
	{
		Quadrilateral debugMatrix = getCurrentMatrix().copy();
		if (mirror)
		{
			appendBackup(new Quadrilateral(
				mapPointRotateAlt(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner2().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner4().copy()).copy()).copy());
		}
		else
		{
			appendBackup(new Quadrilateral(
				mapPointRotateAlt(debugMatrix.getCorner3().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner4().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner1().copy()).copy(),
				mapPointRotateAlt(debugMatrix.getCorner2().copy()).copy()).copy());
		}
	}

	/**
	 * With dx = x - centerX and dy = y - centerY, returns (centerX + dy, centerY + dx), since
	 * centerX - centerX is zero; with centre (5, 5), the point (7, 5) maps to (5, 7).
	 */
	private DoublePoint mapPointRotate90(DoublePoint p)
	{
		return new DoublePoint
		(
			centerX - (centerX - centerX - (p.getY() - centerY)),
			centerY + (p.getX() - centerX)
		);
	}

	/**
	 * Returns (centerX - dy, centerY + dx), a quarter turn: with centre (5, 5), (7, 5) gives (5,
	 * 7) and (5, 7) gives (3, 5).
	 */
	private DoublePoint mapPointFlipHorizontal(DoublePoint p)
	{
		return new DoublePoint(centerX - (p.getY() - centerY), centerY + (p.getX() - centerX));
	}

	/**
	 * Returns (centerX - dy, centerY - dx); with centre (5, 5), the point (7, 5) goes to (5, 3).
	 */
	private DoublePoint mapPointFlipDiagonal(DoublePoint p)
	{
		return new DoublePoint(centerX - (p.getY() - centerY), centerY + (centerY - centerY - (p.getX() - centerX)));
	}

	/**
	 * Returns (centerX + dy, centerY - dx), undoing mapPointFlipHorizontal: (5, 7) goes back to
	 * (7, 5) about (5, 5).
	 */
	private DoublePoint mapPointRotate270(DoublePoint p)
	{
		return new DoublePoint(centerX - (centerX - centerX - (p.getY() - centerY)), centerY + (centerY - centerY - (p.getX() - centerX)));
	}

	private DoublePoint mapPointFlipVertical(DoublePoint p)
	{
		// Reflects x about centerX and keeps y, so with centerX 5, x = 7 becomes 3.
		return new DoublePoint(centerX + (centerX - p.getX()), p.getY());
	}

	private DoublePoint mapPointRotate180(DoublePoint p)
	{
		// Reflects y about centerY and keeps x.
		return new DoublePoint(p.getX(), centerY + (centerY - p.getY()));
	}

	private DoublePoint mapPointRotateAlt(DoublePoint p)
	{
		// Reflects both coordinates through the centre, a half turn: (7, 6) about (5, 5) goes to
		// (3, 4).
		return new DoublePoint(centerX + (centerX - p.getX()), centerY + (centerY - p.getY()));
	}
}
