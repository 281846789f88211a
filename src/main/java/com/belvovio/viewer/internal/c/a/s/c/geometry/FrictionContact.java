/*
 * Contact constraint that maps contact data into world space and scales a sampled value by a
 * friction factor. computeMatrix stores the product third × first × second of the connectivity
 * matrices in matrix. solve transforms the position by that stored matrix and the normal by the
 * third matrix alone. evaluate samples the sink at the solved uv.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class FrictionContact extends ContactConstraint
{
	private Matrix4x4 matrix;
	private float frictionMin;
	private float frictionMax;
	
	public FrictionContact(IPathSink sink, Connectivity connectivity, Camera3D camera, int animationNumber, float frictionMin, float frictionMax)
	{
		super(sink, connectivity, camera, animationNumber);
		
		matrix = new Matrix4x4();
		
		this.frictionMin = frictionMin;
		this.frictionMax = frictionMax;
	}
	
	@Override
	public ContactResult solve(ContactState contact)
	{
		ContactResult result = new ContactResult();
		// The stored world position is the result of the combined matrix.
		matrix.transform(contact.position.copy()).copyTo(result.worldPosition);
		connectivity.getThird().transformVector(contact.normal.copy()).copyTo(result.normal);
		contact.uv.copyTo(result.uv);
		
		connectivity.getThird().transformPoint(contact.position.copy()).copy();
		
		return result;
	}
	
	@Override
	public Vector4 evaluate(ContactResult contact)
	{
		Vector4 v = new Vector4();
		Vector4[] vRef = new Vector4[] { v };
		sink.sample(contact.uv.getX(), contact.uv.getY(), vRef);
		vRef[0].copyTo(v);
		
		// The weight is the normal's z component, its dot product with (0,0,1): a normal of
		// (0,0,1) gives 1, and a normal lying in the XY plane gives 0.
		float d = GeometryUtils.lerp(frictionMin, frictionMax, Vector3F.dot(contact.normal.copy(), new Vector3F(0, 0, 1)));
		
		v.setValueD(v.getValueD() * d);
		
		return v;
	}
	
	@Override
	protected void computeMatrix()
	{
		Matrix4x4.multiply(Matrix4x4.multiply(connectivity.getThird(), connectivity.getFirst()), connectivity.getSecond()).copyTo(matrix);
	}
}
