/*
 * Computes an attenuated result for a triangle or quad sample from a projector placed at origin
 * and aimed along direction. Each static method takes the vector from the sample point to origin
 * and passes its unit form, with the other inputs, to the inherited computeForces or
 * computeForcesAt, which fill three vectors. It then scales each of those vectors by a distance
 * factor times a clamped angle factor and returns their sum.
 */
package com.belvovio.viewer.internal.geometry5;

public class Projector extends ForceElement {
	public Vector3 origin;
	public Vector3 direction;
	public float attenuationConstant;
	public float attenuationLinear;
	public float attenuationQuadratic;
	public float maxDepth;
	public float minDepth;

	/**
	 * Bounds value to [min, max]; a NaN value passes through unchanged because both comparisons
	 * are false.
	 */
	private static float clamp(float value, float min, float max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	public static Vector3 interpolateTriangle(Projector p1, Edge v1, Vector3 v2, Vector3 v3, Vector3 v4) {
		Vector3 direction = Vector3.subtract(p1.origin, v3).copy();
		Vector3 normal = direction.safeNormalized().copy();
		Vector3 ln1 = new Vector3();
		Vector3 ln2 = new Vector3();
		Vector3 ln3 = new Vector3();
		// One-element arrays act as by-reference slots; whatever the call leaves in slot 0 is
		// copied back below.
		Vector3[] _ln1 = new Vector3[]{ln1};
		Vector3[] _ln2 = new Vector3[]{ln2};
		Vector3[] _ln3 = new Vector3[]{ln3};
		Projector.computeForces(p1, v1, v2.copy(), normal.copy(), Vector3.subtract(v4, v3).safeNormalized().copy(), _ln1, _ln2, _ln3);
		ln1 = _ln1[0].copy();
		ln2 = _ln2[0].copy();
		ln3 = _ln3[0].copy();

		// Distance attenuation for d = |origin - sample|: 1 / (constant + linear*d +
		// quadratic*d*d); e.g. constant 1, linear 0, quadratic 0.01 at d = 10 gives 1 / 2 = 0.5.
		float distMod = (float)1 / (p1.attenuationConstant + p1.attenuationLinear * direction.length() + p1.attenuationQuadratic * (direction.length() * direction.length()));
		float angMod = Vector3.dot(normal.copy(), Vector3.negate(p1.direction).safeNormalized().copy());
		float angRange = p1.maxDepth - p1.minDepth;
		// The cosine between the sample-to-origin direction and the reversed aim is remapped from
		// [minDepth, maxDepth] to [0, 1]: with 0.5 and 1, a cosine of 0.75 gives 0.5 and any
		// cosine below 0.5 gives 0.
		float angAtt = Projector.clamp((angMod - p1.minDepth) / angRange, 0, 1);
		Vector3.multiply(ln1, distMod * angAtt).copyTo(ln1);
		Vector3.multiply(ln2, distMod * angAtt).copyTo(ln2);
		Vector3.multiply(ln3, distMod * angAtt).copyTo(ln3);
		return Vector3.add(Vector3.add(ln1, ln2), ln3);
	}

	public static Vector3 interpolateQuad(Projector p1, Vector3 v2, Vector3 v3, Vector3 v4, Vector3 v5) {
		Vector3 direction = Vector3.subtract(p1.origin, v4).copy();
		Vector3 normal = direction.safeNormalized().copy();
		Vector3 ln1 = new Vector3();
		Vector3 ln2 = new Vector3();
		Vector3 ln3 = new Vector3();
		Vector3[] _ln1 = new Vector3[]{ln1};
		Vector3[] _ln2 = new Vector3[]{ln2};
		Vector3[] _ln3 = new Vector3[]{ln3};
		Projector.computeForcesAt(p1, v2.copy(), v3.copy(), normal.copy(), Vector3.subtract(v5, v4).safeNormalized().copy(), _ln1, _ln2, _ln3);
		ln1 = _ln1[0].copy();
		ln2 = _ln2[0].copy();
		ln3 = _ln3[0].copy();

		float distMod = (float)1 / (p1.attenuationConstant + p1.attenuationLinear * direction.length() + p1.attenuationQuadratic * (direction.length() * direction.length()));
		float angMod = Vector3.dot(normal.copy(), Vector3.negate(p1.direction).safeNormalized().copy());
		float angRange = p1.maxDepth - p1.minDepth;
		float angAtt = Projector.clamp((angMod - p1.minDepth) / angRange, 0, 1);
		Vector3.multiply(ln1, distMod * angAtt).copyTo(ln1);
		Vector3.multiply(ln2, distMod * angAtt).copyTo(ln2);
		Vector3.multiply(ln3, distMod * angAtt).copyTo(ln3);
		return Vector3.add(Vector3.add(ln1, ln2), ln3);
	}
}
