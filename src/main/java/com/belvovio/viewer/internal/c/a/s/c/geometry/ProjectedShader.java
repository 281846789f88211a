/*
 * Texture-mapping shader. prepare multiplies the three connectivity matrices into one, transform
 * applies that product to each vertex position to give the clip position and passes the uv
 * through, and shade samples the texture at the interpolated uv.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class ProjectedShader extends Shader {
    /**
     * Product of the connectivity's first, second and third matrices, refreshed by prepare.
     */
    private Matrix4x4 matrix = new Matrix4x4();

    public ProjectedShader(IPathSink e, Connectivity connectivity, Camera3D camera, int textureId) {
        super(e, connectivity, camera, textureId);
    }

    @Override
    public Shader.Output transform(Shader.Input input) {
        Shader.Output output = new Shader.Output();
        matrix.transform(input.position.copy()).copyTo(output.clip);
        input.uv.copyTo(output.uv);
        connectivity.getFirst().transformPoint(input.position.copy()).copy();
        return output;
    }

    @Override
    public Vector4 shade(Shader.Output output) {
        Vector4 result = new Vector4();
        Vector4[] resultObj = {result};
        texture.sample(output.uv.getX(), output.uv.getY(), resultObj);
        resultObj[0].copyTo(result);
        return result;
    }

    @Override
    protected void prepare() {
        Matrix4x4.multiply(Matrix4x4.multiply(connectivity.getFirst(), connectivity.getSecond()), connectivity.getThird()).copyTo(matrix);
    }
}
