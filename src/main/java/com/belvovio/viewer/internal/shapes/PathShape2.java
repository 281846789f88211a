/*
 * Abstract holder of a PathDataParser whose subclasses compute a float through measure().
 */
package com.belvovio.viewer.internal.shapes;

abstract class PathShape2
{
	private PathDataParser path;
	
	PathDataParser getPath()
	{
		return this.path;
	}
	
	PathShape2(PathDataParser path)
	{
		this.path = path;
	}
	
	abstract float measure();
}
