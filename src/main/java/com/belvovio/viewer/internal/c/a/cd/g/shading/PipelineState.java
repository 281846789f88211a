/*
 * Holds four Matrix4 buffers, each starting as a separate identity copy, which run overwrites in
 * place from a triangle's two matrices and a given transform.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shading;

import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Triangle3D;

public class PipelineState
{
	protected Matrix4 colorOutput = Matrix4.getIdentity().copy();
	protected Matrix4 midBuffer = Matrix4.getIdentity().copy();
	protected Matrix4 sourceBuffer = Matrix4.getIdentity().copy();
	protected Matrix4 resultBuffer = Matrix4.getIdentity().copy();

	// Chains the given transform with the triangle's matrices and caches the inverse-transpose of the transform.
	public final void run(Triangle3D t3d, Matrix4 trans)
	{
		Matrix4 normal = t3d.getNormal().copy();
		Matrix4 normal1 = t3d.getOffsetNormal().copy();

		trans.copyTo(sourceBuffer);
		Matrix4.multiply(normal, sourceBuffer).copyTo(midBuffer);
		// colorOutput is derived from midBuffer, so midBuffer must be written first.
		Matrix4.multiply(normal1, midBuffer).copyTo(colorOutput);
		// resultBuffer depends only on the transform held in sourceBuffer.
		sourceBuffer.inverse().transposed().copyTo(resultBuffer);
	}
}
