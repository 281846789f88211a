/*
 * Rewrites a closed path of at least four points in place. It walks the edges from the start index
 * to the end index (forward), then on around to the start (backward), and groups consecutive
 * points that pass isVisible into runs. Each run's points are then replaced by one intersection
 * point, or simply removed when the run is horizontal. initialize, scanEdges and mergeRuns share
 * the builder's fields and must run in that order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.LineSegment;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StraightLine;

import java.util.ArrayList;

final class SegmentBuilder 
{
	private Path2 source;
	private int startIndex;
	private int endIndex;
	private int pageCount;
	private boolean forward;
	private SegmentRun currentRun;
	private ArrayList<SegmentRun> runs;
	private LineSegment[] forwardEdges;
	private LineSegment[] backwardEdges;
	private StraightLine forwardRange;
	private StraightLine backwardRange;
	
	static void buildSegments(Path2 path)
	{
		// Null paths and paths under four points are left untouched.
		if (path == null || path.getPointCount() < 4)
			return;
		
			SegmentBuilder builder;
			(builder = new SegmentBuilder()).source = path;
			builder.run();
	}
	
	private void run()
	{
		initialize();
		scanEdges();
		mergeRuns();
	}
	
	private void initialize()
	{
		source.setClosed(true);
		startIndex = source.getStartIndex();
		endIndex = source.getEndIndex();
		pageCount = source.getPointCount();
		// forwardEdges run from start to end and backwardEdges wrap from end back to start; each
		// direction tests against its own edges and its own range line through the min- or
		// max-index point.
		forwardEdges = buildEdges(startIndex, endIndex);
		backwardEdges = buildEdges(endIndex, startIndex);
		forward = true;
		currentRun = null;
		runs = new ArrayList<>();
		
		long minPoint = source.getPoint(source.getMinIndex()).getPosition();
		long maxPoint = source.getPoint(source.getMaxIndex()).getPosition();
		forwardRange = StraightLine.throughPoint(minPoint, false);
		backwardRange = StraightLine.throughPoint(maxPoint, false);
	}
	
	private void scanEdges()
	{
		// Visits pageCount - 1 edges beginning at startIndex, wrapping through normalizeIndex.
		for (int i = 0; i < pageCount - 1; i++)
		{
			int index = mapIndex(startIndex + i);
			int nextIndex = mapIndex(index + 1);
			long point = source.getPoint(index).getPosition();
			long nextPoint = source.getPoint(nextIndex).getPosition();
			
			// Reaching the end index closes any open run at that point and switches to the
			// backward direction.
			if (nextIndex == endIndex) {
				finishRunAt(nextPoint); continue;
			}
			
			// The last visited edge passes last = true so that an open run is closed at the
			// following point.
			processEdge(nextPoint, point, index, nextIndex, i == pageCount - 2);
		}
	}
	
	private int mapIndex(int i)
	{
		return source.normalizeIndex(i);
	}
	
	private void finishRunAt(long point)
	{
		if (currentRun != null)
		{
			currentRun.setEndPoint(point);
			ListUtil.add(runs, currentRun);
		}
		currentRun = null;
		forward = false;
	}
	
	private void processEdge(long point, long previousPoint, int index, int nextIndex, boolean last)
	{
		// The edge index counts points from the direction's origin. With startIndex 0 and
		// nextIndex 3, countEdges gives 2, so edgeIndex 3, and isBlocked skips edges 2 and 3, the
		// two that touch point 3.
		if (isVisible(point, forward ? countEdges(startIndex, nextIndex) + 1 : countEdges(endIndex, nextIndex) + 1,
				forward ? forwardEdges : backwardEdges, forward ? forwardRange : backwardRange))
		{
			if (currentRun == null)
				startRun(point, previousPoint, nextIndex, index, last);
			else
				extendRun(point, nextIndex, last);
			return;
		}
		
		if (currentRun != null) {
			endRun(point);
		}
	}
	
	private void startRun(long point, long previousPoint, int index, int runStart, boolean last)
	{
		// The origin is the point before the run, and the start index is the edge's first index;
		// count rises by one for each point added.
		currentRun = new SegmentRun();
		currentRun.setForward(forward);
		currentRun.setStartIndex(runStart);
		currentRun.setOrigin(previousPoint);
		currentRun.setFirstPoint(point);
		currentRun.setLastPoint(point);
		currentRun.setCount(currentRun.getCount() + 1);
		
		if (last) {
			endRun(source.getPoint(mapIndex(index + 1)).getPosition());
		}
	}
	
	private void extendRun(long point, int index, boolean last)
	{
		currentRun.setLastPoint(point);
		currentRun.setCount(currentRun.getCount() + 1);
		
		if (last) {
			endRun(source.getPoint(mapIndex(index + 1)).getPosition());
		}
	}
	
	private void endRun(long point)
	{
		currentRun.setEndPoint(point);
		ListUtil.add(runs, currentRun);
		currentRun = null;
	}
	
	/**
	 * Builds countEdges + 1 consecutive edges, so from 0 to 3 yields 0-1, 1-2 and 2-3.
	 */
	private LineSegment[] buildEdges(int from, int to)
	{
		int count = countEdges(from, to);
		count++;
		LineSegment[] edges = new LineSegment[count];
		
		for (int i = 0; i < count; i++)
		{
			int index = mapIndex(from + i);
			int nextIndex = mapIndex(from + i + 1);
			edges[i] = new LineSegment(source.getPoint(index).getPosition(), source.getPoint(nextIndex).getPosition());
		}
		return edges;
	}
	
	private int countEdges(int from, int to)
	{
		// Counts the indexes strictly between from and to, wrapping, so from 0 to 3 gives 2.
		int count = 0;
		for (int index = mapIndex(from + 1); index != to; index = mapIndex(index + 1))
			count++;
		return count;
	}
	
	// Casts a vertical line from the point to the range line and tests the connecting segment against the other edges.
	private static boolean isVisible(long point, int edgeIndex, LineSegment[] edges, StraightLine range)
	{
		StraightLine vertical = StraightLine.throughPoint(point, true);
		long[] hit = {0};
		if (!StraightLine.intersect(range, vertical, hit, true))
			return false;
		// Returns false when the lines do not meet; otherwise returns true exactly when the
		// connecting segment crosses an edge other than the two touching the point.
		return isBlocked(new LineSegment(point, hit[0]), edgeIndex, edges);
	}
	
	private static boolean isBlocked(LineSegment segment, int edgeIndex, LineSegment[] edges)
	{
		long[] hit = {0};
		for (int i = 0; i < edges.length; i++)
		{
			if (i != edgeIndex - 1 && i != edgeIndex && LineSegment.intersect(edges[i], segment, hit, true))
				return true;
		}
		return false;
	}
	
	/**
	 * Runs are emitted in discovery order, each shifted by those already emitted before it.
	 */
	private void mergeRuns()
	{
		ArrayList list = new ArrayList<>();
		{
			for (SegmentRun run : runs)
			{
				SegmentRun current;
				adjustAgainst(current = run, list);
				emitRun(current);
				ListUtil.add(list, current);
			}
		}
	}
	
	// Shifts the run's start index by the points already removed before it.
	private static void adjustAgainst(SegmentRun run, ArrayList<SegmentRun> list)
	{
		for (SegmentRun item : list)
		{
			{
				SegmentRun other;
				if ((other = item).getStartIndex() < run.getStartIndex()) {
					// Each earlier run removed count - 1 points net, so an earlier run at index 2
					// with count 3 moves a run at 10 to 8.
					run.setStartIndex(run.getStartIndex() - (other.getCount() - 1));
				}
			}
		}
	}
	
	// Removes the run's points and inserts a single replacement point unless the run is horizontal.
	private void emitRun(SegmentRun run)
	{
		// Removal begins at the index just after the run's start.
		int index = mapIndex(run.getStartIndex() + 1);
		for (int i = 0; i < run.getCount(); i++) {
			source.removePoint(index);
		}
		
		if (ArchiveUtil.floatsEqual(GeometryMath.getY(run.getOrigin()), GeometryMath.getY(run.getEndPoint())))
		{
			// Horizontal runs insert nothing, so their count is bumped to make adjustAgainst's
			// count - 1 equal the points removed.
			run.setCount(run.getCount() + 1);
			return;
		}
		
		long origin;
		int originX;
		long endPoint;
		int endX;
		boolean useOrigin;
		long anchor;
		// The anchor is the origin when origin X is less than end X on a forward run, or not less
		// on a backward run; otherwise it is the end point.
		StraightLine vertical = StraightLine.throughPoint(anchor = (useOrigin = Float.intBitsToFloat(originX = (int) (origin = run.getOrigin())) < Float.intBitsToFloat(endX = (int) (endPoint = run.getEndPoint())) ? run.isForward() : !run.isForward()) ?
				run.getOrigin() : run.getEndPoint(), true);
		
		// The chord runs from the last point to the end when anchored at the origin, else from the
		// first point to the origin; their intersection becomes the inserted point.
		StraightLine chord = new StraightLine(useOrigin ? run.getLastPoint() : run.getFirstPoint(), useOrigin ? run.getEndPoint() : run.getOrigin());
		long[] hit = {0};
		
		StraightLine.findIntersection(vertical, chord, hit);
		source.insertPoint(index, new Point4(hit[0]));
	}
}
