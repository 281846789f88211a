/*
 * Keeps a list of Path2 objects and combines them. addMerged and addAll fold each incoming path
 * into any existing path that NodeHelper.merge can join into a single path. intersectWith replaces
 * the list with the non-empty intersections against one clipping path.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

import java.util.ArrayList;

/** 
 Stores a list of paths
*/
final class PathCollection
{
	PathCollection(Path2 path)
	{
		this();
		ListUtil.add(this.paths, path);
	}

	PathCollection(Path2 path, Path2 path2)
	{
		this();
		ListUtil.add(this.paths, path);
		ListUtil.add(this.paths, path2);
	}

	PathCollection(PathCollection collection)
	{
		this();
		ListUtil.addAll(this.paths, collection.paths);
	}

	PathCollection()
	{
	}

	private ArrayList<Path2> paths = new ArrayList();

	/**
	 * Loops over a snapshot, so the removals below don't disturb the loop. Each merged result
	 * becomes newPath, so it can absorb further paths: with [A, B] and N joining A and then B, the
	 * list goes to [B, AN] and then to [ABN].
	 */
	final void addMerged(Path2 newPath)
	{
		// Try to enhance existing paths by merging the new path
		boolean newPathUsed = false;
		ArrayList<Path2> existingPaths = ListUtil.copy(this.paths);

		for (int i = 0; i < existingPaths.size(); i++)
		{
			Path2 ep = existingPaths.get(i);
			PathCollection result = NodeHelper.merge(ep, newPath);
			// A result with more than one path means the two could not be joined, and the list is
			// left as it is for this ep.
			if (result.paths.size() == 1)
			{
				newPathUsed = true;
				this.paths.remove(ep);
				this.paths.remove(newPath);
				newPath = result.getPath(0);
				ListUtil.add(this.paths, newPath);
			}
		}

		if (!newPathUsed)
		{
			ListUtil.add(this.paths, newPath);
		}
	}

	final void addAll(PathCollection collection)
	{
		for (Path2 path : collection.paths)
		{
			addMerged(path);
		}
	}

	final void add(Path2 path)
	{
		ListUtil.add(this.paths, path);
	}

	// Marks every path as closed.
	final void closeAll(boolean value)
	{
		for (int i = 0; i < this.paths.size(); i++)
		{
			this.paths.get(i).setClosed(true);
		}
	}

	final void transform(Matrix3 matrix)
	{
		for (Path2 path : this.paths)
		{
			path.transform(matrix);
		}
	}

	final ArrayList<Path2> getPaths()
	{
		return ListUtil.copy(this.paths);
	}

	final void intersectWith(Path2 path)
	{
		ArrayList<Path2> resultPaths = new ArrayList(this.paths.size());
		for (int i = 0; i < this.paths.size(); i++)
		{
			Path2 intersection = NodeHelper.intersect(path, getPath(i));
			// Intersections with no segments are dropped, so the collection can shrink to empty.
			if (intersection.getSegmentCount() != 0)
			{
				ListUtil.add(resultPaths, intersection);
			}
		}

		this.paths.clear();
		ListUtil.addAll(this.paths, resultPaths);
	}

	final int size()
	{
		return this.paths.size();
	}

	/** 
	 Gets the i&#39;th path of the collection
	
	 @param index The i&#39;th path index
	 @return Returns the i&#39;th path of the collection
	*/
	final Path2 getPath(int index)
	{
		if (index < 0 || index >= this.paths.size())
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
		}

		return this.paths.get(index);
	}
}
