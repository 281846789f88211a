package com.belvovio.viewer.internal.c.a.s.c.snapping;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * Used for snapping Paths or Shapes to the grid.
 * 
 */
public class PathSnapper {

	/**
	 * Cell size per 0.25 units of minimum purity.
	 */
	private static final double CELL_SIZE_RATIO = 0.0625;

	/**
	 * Hysteresis size per 0.25 units of minimum purity.
	 */
	private static final double HYSTERESIS_SIZE_RATIO = 0.002;

	/**
	 * Snaps path coordinates to the grid with hysteresis. The cell size of the grid is derived from the given
	 * <code>minPurity</code>.
	 * 
	 * @param iterator
	 *            path to process.
	 * @param minPurity
	 *            allowed minimum purity of snapped coordinates.
	 * @return the Shape representing Path after snapping.
	 */
	public static Shape snapHysteresis(PathIterator iterator, double minPurity) {
		return snapPath(iterator, new HysteresisGrid(minPurity));
	}

	/**
	 * Snaps path coordinates to the nearest grid line. The cell size of the grid is derived from the given
	 * <code>minPurity</code>.
	 * 
	 * @param iterator
	 *            path to process.
	 * @param minPurity
	 *            allowed minimum purity of snapped coordinates.
	 * @return the Shape representing Path after snapping.
	 */
	public static Shape snapCentered(PathIterator iterator, double minPurity) {
		return snapPath(iterator, new CenterGrid(minPurity));
	}

	/**
	 * Snaps all points of the path, control points included, using the given snap function.
	 * 
	 * @param iterator
	 *            path to process.
	 * @param snapFunction
	 *            function that snaps each coordinate.
	 * @return the Shape representing Path after snapping.
	 */
	private static Shape snapPath(PathIterator iterator, CoordinateMapper snapFunction) {
		// Uses transformPoints, so control points are snapped too instead of being shifted by end
		// point offsets.
		return PathTransform.transformPoints(iterator, snapFunction);
	}

	/**
	 * Rounds each coordinate to the nearest multiple of the cell size.
	 */
	private static class CenterGrid implements CoordinateMapper {

		/**
		 * Grid cell size.
		 */
		private final double cellSize;

		/**
		 * Half of Cell size.
		 */
		private final double halfCell;

		/**
		 * Constructor that accepts required Cell size.
		 * 
		 * @param minPurity
		 *            allowed minimum purity of snapped coordinates.
		 */
		CenterGrid(double minPurity) {
			// This equals minPurity * 0.25: minPurity 0.25 gives a cell of 0.0625, minPurity 1
			// gives 0.25. A minPurity of 0 gives a cell of 0, and the remainder in snap then turns
			// every coordinate into NaN.
			cellSize = minPurity / 0.25 * CELL_SIZE_RATIO;
			halfCell = cellSize / 2;
		}

		/**
		 * Maps X-coordinate (snapping to the grid) of a path.
		 * 
		 * @param coordinate
		 *            Original X coordinate.
		 * @return Snapped X coordinate.
		 */
		@Override
		public double mapX(double coordinate) {
			return snap(coordinate);
		}

		/**
		 * Maps Y-coordinate (snapping to the grid) of a path.
		 * 
		 * @param coordinate
		 *            Original Y coordinate.
		 * @return Snapped Y coordinate.
		 */
		@Override
		public double mapY(double coordinate) {
			return snap(coordinate);
		}

		/**
		 * Rounds the coordinate to the nearest multiple of the cell size.
		 * 
		 * @param coordinate
		 *            Original coordinate to be snapped.
		 * @return Snapped coordinate.
		 */
		private double snap(double coordinate) {
			double result;
			// Shifting half a cell away from zero and then dropping the remainder rounds to the
			// nearest multiple, halves away from zero. With cell 0.25: 0.2 -> 0.325 -> 0.25, -0.2
			// -> -0.325 -> -0.25, 0.1 -> 0.225 -> 0.
			if (coordinate > 0) {
				result = coordinate + halfCell;
			} else {
				result = coordinate - halfCell;
			}
			// Java's % keeps the sign of the dividend, so subtracting it truncates toward zero for
			// both signs.
			return result - result % cellSize;

		}
	}

	/**
	 * Snaps X/Y coordinates to grid lines, preferring the lower grid line within the hysteresis distance.
	 */
	private static class HysteresisGrid implements CoordinateMapper {

		/**
		 * The grid cell size.
		 */
		private final double cellSize;

		/**
		 * Snap point offset.
		 */
		private final double hysteresis;

		/**
		 * Limit used for negative coordinates: cell size minus hysteresis.
		 */
		private final double snapLimit;

		/**
		 * Creates a snap function with given hysteresis size.
		 * 
		 * @param minPurity
		 *            allowed minimum purity of snapped coordinates.
		 */
		private HysteresisGrid(double minPurity) {
			double minCellSize = minPurity / 0.25;

			// For minPurity 0.25 the cell is 0.0625 and the hysteresis 0.002; both scale linearly
			// with minPurity.
			cellSize = minCellSize * CELL_SIZE_RATIO;
			hysteresis = minCellSize * HYSTERESIS_SIZE_RATIO;

			// Lets negative inputs, whose remainder runs from -cellSize to 0, follow the same rule
			// as positive ones.
			snapLimit = cellSize - hysteresis;
		}

		/**
		 * Maps X-coordinate (snapping to the grid) of a path.
		 * 
		 * @param coordinate
		 *            original X coordinate.
		 * @return snapped X coordinate.
		 */
		@Override
		public double mapX(double coordinate) {
			return snap(coordinate);
		}

		/**
		 * Maps Y-coordinate (snapping to the grid) of a path.
		 * 
		 * @param coordinate
		 *            original Y coordinate.
		 * @return snapped Y coordinate.
		 */
		@Override
		public double mapY(double coordinate) {
			return snap(coordinate);
		}

		/**
		 * Snaps the coordinate to a grid line, using the hysteresis to decide between the two neighbouring lines.
		 * 
		 * @param coordinate
		 *            Original coordinate to be snapped.
		 * @return Snapped coordinate
		 */
		private double snap(double coordinate) {
			// c takes the sign of coordinate: it lies in [0, cellSize) for positive input and in
			// (-cellSize, 0] for negative input.
			double c = coordinate % cellSize;

			if (coordinate < 0) {
				// With cell 0.0625 and hysteresis 0.002: -0.063 has |c| 0.0005 and goes up to
				// -0.0625, while -0.124 lies 0.001 above -0.125 and goes down to it.
				if (Math.abs(c) < snapLimit) {
					return coordinate - c;
				} else {
					return coordinate - cellSize - c;
				}
			}

			// A coordinate goes down only when it lies less than the hysteresis above a grid line;
			// otherwise it goes up. With cell 0.0625: 0.063 -> 0.0625, 0.07 -> 0.125. Points
			// exactly on a line stay put.
			if (c < hysteresis) {
				return coordinate - c;
			} else {
				return coordinate + cellSize - c;
			}
		}
	}
}
