/*
 * Declares a path interface that extends StyleStore with queries on a path's points, segments,
 * extents and flags, and with methods that add curves, arcs, lines, rectangles and ellipses or
 * that transform, reverse, copy and flatten the path. The adding and transforming methods return a
 * PathSink, so calls can be chained. The interface itself fixes no call order.
 */
package com.belvovio.viewer.internal.shapes;

interface PathSink extends StyleStore
{
	int getPointCount();

	int getSegmentCount();

	int getMinX();

	int getMinY();

	Expression getPathAt(int x, int y);

	Expression getPathAtIndex(int index);

	void close();

	boolean isClosed();

	boolean containsPoint(int x, int y);

	boolean hasSegmentType(int type);

	Expression getBounds();

	int getMaxX();

	int getMaxY();

	int getWidthValue();

	boolean isEmpty();

	boolean isFilled();

	boolean isStroked();

	PathSink transformByAngle(int angle);

	PathSink addCurveTo(int first, int second, int third);

	PathSink addArcTo(int x, int y, int width, int height);

	PathSink reverseFromIndex(int index);

	PathSink addQuadTo(int first, int second, int third);

	PathSink addEllipseTo(int x, int y, int width, int height);

	boolean containsPath(Expression path);

	Expression getStartPoint();

	Expression getEndPoint();

	boolean isFlipped();

	int getSegmentTypeCount();

	int getControlCount();

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

	/**
	 * Both this test and overlapsWith take an evaluator and a raw int array rather than another
	 * PathSink.
	 */
	boolean intersectsWith(FormulaEvaluator evaluator, int[] values);

	boolean overlapsWith(FormulaEvaluator evaluator, int[] values);

	boolean isSmooth();

	boolean isRelative();

	boolean isAnchored();

	void setClosed(boolean closed);

	boolean isValid();

	boolean isEmptyPath();

	PathSink copyPath();

	PathSink transformWith(FormulaEvaluator evaluator);

	PathSink reversePath();

	PathSink flattenPath();

	PathSink addRectangleTo(int x, int y, int width, int height);

	PathSink addLineTo(int x, int y, boolean flag);

	PathSink addPointTo(int x, int y, boolean flag, int type);

	/**
	 * There are two build routes: one from a flat coordinate array, which returns an Expression,
	 * and one from a two-dimensional matrix, which returns an ErrorValue.
	 */
	Expression buildFromCoordinates(double[] coordinates, FormulaEvaluator evaluator, StyleFlags3 flags);

	ErrorValue buildFromMatrix(double[][] matrix, FormulaEvaluator evaluator, StyleFlags3 flags);

	int indexOfPoint(FormulaEvaluator evaluator, boolean flag);
}
