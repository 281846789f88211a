package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/** 
 Defines the "path" and "shape" constants.
*/
public class PathShapeEnum
{
	/**
	 * fromName uses 0 for an unknown name. The integers follow the order of this list, so
	 * reordering changes stored values.
	 */
	private static final StringIndex pathShapes = new StringIndex(1, new String[]{"path", "shape"});

	/** 
	 Maps string representation of path shape constants to corresponding
	 integer value.
	 
	 @param pathShape String representation of path shape constant.
	 
	 @return Returns integer value or zero if
	 pathShape string does not correspond to
	 any enumeration values.
	*/
	public static int fromName(String pathShape)
	{
		// contains is checked first so that any unmatched name maps to 0.
		return pathShapes.contains(pathShape) ? pathShapes.indexOf(pathShape) : 0;
	}

	/** 
	 Converts this enumeration to String constant.
	 
	 @param pathShape Enumeration value to convert to the String constant.
	 
	 @return Returns String constant.
	*/
	public static String toName(int pathShape)
	{
		return pathShapes.nameAt(pathShape);
	}
}
