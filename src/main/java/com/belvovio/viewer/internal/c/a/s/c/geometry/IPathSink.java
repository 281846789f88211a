/*
 * Source of Vector4 samples addressed by (us, vs), written into v[0].
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public interface IPathSink
{
	void loadLevels();
	
	void releaseLevels();
	
	void selectLevel(float level);
	
	void sample(float us, float vs, Vector4[] v);
}
