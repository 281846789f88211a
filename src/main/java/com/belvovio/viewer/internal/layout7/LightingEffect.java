/*
 * Drawing listener that sets up lighting for an extruded shape. onBegin turns on two-sided
 * lighting or switches lighting off. onEnd applies lights under a rotation about z, using
 * LightingSetup for lighting type 12 and a single default light with a logged issue for any other
 * type. onCancel resets the light colors that onEnd may have set and disables the lights and
 * lighting. It draws on the frame's column count, table indent and version, read from source.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.GlCapability;
import com.belvovio.viewer.internal.layout7.internal.GraphicsApi;
import com.belvovio.viewer.internal.layout7.internal.LightModelParam;
import com.belvovio.viewer.internal.layout7.internal.LightParam;

final class LightingEffect implements DrawingListener {
    private FrameProperties source;
    /**
     * White, used as the diffuse color of the default light and of light 16384 in onCancel.
     */
    private float[] diffuseColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Opaque black, used by onCancel for the ambient color of every reset light.
     */
    private float[] ambientColor = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
    private float depth;
    private boolean twoSided;
    private Serializer log;
    private long size = 0L;

    LightingEffect(FrameProperties frame, float extrusionDepth, boolean isDoubleSided, Serializer readerState) {
        source = frame;
        size = this.source.getVersion();
        twoSided = isDoubleSided;
        depth = extrusionDepth;
        // Shallow depths get a fixed boost: 200000 becomes 500000, while 600000 is kept as given.
        if (extrusionDepth < 500000.0F) {
            depth += 300000.0F;
        }

        log = readerState;
    }

    @Override
    public final void onBegin() {
        // Two-sided mode also sets a black global ambient. One-sided effects run with lighting
        // off.
        if (twoSided) {
            GraphicsApi.enable(GlCapability.LIGHTING);
            GraphicsApi.setLightModel(LightModelParam.LIGHT_MODEL_TWO_SIDE, 1.0F);
            GraphicsApi.setLightModel(LightModelParam.LIGHT_MODEL_AMBIENT, new float[]{0.0F, 0.0F, 0.0F, 1.0F});
        } else {
            GraphicsApi.disable(GlCapability.LIGHTING);
        }

    }

    @Override
    public final void onEnd() {
        // The rotation is bracketed by push and pop, so it does not carry into later drawing.
        GraphicsApi.pushMatrix();
        GraphicsApi.rotate(source.getTableIndent(), 0.0F, 0.0F, 1.0F);
        switch (source.getColumnCount())
        {
            // Only type 12 goes to LightingSetup. Any other value uses the default light and
            // reports an issue with severity 4.
            case 12:
                LightingSetup.applyLighting(source, depth);
                break;
            default:
                setupDefaultLight();
                int severity = 4;
                String errorCode = "Unsupported lighting type for shape.";
                int errorId = 16711680;
                NodeHelper.reportIssue(log, errorId, severity, errorCode);
                break;
        }

        GraphicsApi.popMatrix();
    }

    @Override
    public final void onCancel() {
        // Mirrors onEnd: type 12 resets four lights, while other types reset only the light that
        // setupDefaultLight enables.
        switch (source.getColumnCount())
        {
            case 12:
                setLightColors(16384);
                setLightColors(16385);
                setLightColors(16386);
                setLightColors(16387);
                GraphicsApi.disable(GlCapability.LIGHT_0);
                GraphicsApi.disable(GlCapability.LIGHT_1);
                GraphicsApi.disable(GlCapability.LIGHT_2);
                GraphicsApi.disable(GlCapability.LIGHT_3);
                break;
            default:
                setLightColors(16384);
                GraphicsApi.disable(GlCapability.LIGHT_0);
                break;
        }

        GraphicsApi.disable(GlCapability.LIGHTING);
    }

    private void setLightColors(int light) {
        // Light 16384 gets white diffuse and specular. The other lights are set to black on all
        // three channels.
        if (light == 16384) {
            GraphicsApi.setLight(light, LightParam.AMBIENT, ambientColor);
            GraphicsApi.setLight(light, LightParam.DIFFUSE, diffuseColor);
            GraphicsApi.setLight(light, LightParam.SPECULAR, diffuseColor);
        } else {
            GraphicsApi.setLight(light, LightParam.AMBIENT, ambientColor);
            GraphicsApi.setLight(light, LightParam.DIFFUSE, ambientColor);
            GraphicsApi.setLight(light, LightParam.SPECULAR, ambientColor);
        }

    }

    private void setupDefaultLight() {
        GraphicsApi.enable(GlCapability.LIGHT_0);
        GraphicsApi.setLight(16384, LightParam.AMBIENT, new float[]{0.2F, 0.2F, 0.2F, 1.0F});
        GraphicsApi.setLight(16384, LightParam.DIFFUSE, diffuseColor);
        // The low 32 bits of size are read as float bits. z is the smaller of that value and
        // sizeOf(size), while x is that value times -1.5 and y is half of sizeOf(size).
        float zPos = Math.min(Float.intBitsToFloat((int) size), GeometryMath.sizeOf(size));
        float[] position = new float[]{Float.intBitsToFloat((int) size) * -1.5F, GeometryMath.sizeOf(size) * 0.5F, zPos, 0.0F};
        GraphicsApi.setLight(16384, LightParam.POSITION, position);
    }
}
