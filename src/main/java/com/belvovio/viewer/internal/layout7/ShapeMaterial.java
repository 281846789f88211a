/*
 * Applies a visited color to fixed-function lighting for a shape. When material use is on, type 7
 * sets a full material with specular, shininess and emission, and any other type sets only ambient
 * and diffuse. When it is off, the color goes straight to Lighting.apply. The constructor warns
 * once through the shape visitor when material use is requested for a type other than 7.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.api.words.internal.Face;
import com.belvovio.viewer.internal.core.api.words.internal.Lighting;
import com.belvovio.viewer.internal.core.api.words.internal.LightingProperty;
import com.belvovio.viewer.internal.core.api.words.internal.ObjectUtil;

final class ShapeMaterial implements ContentVisitor
{
    ShapeMaterial(int type, boolean detect, ShapeVisitor context)
    {
        this.materialType = type;
        this.useMaterial = detect;
        this.context = context;
        this.checkSupport();
    }
    
    @Override
    public final void visit(DrColor2 color)
    {
        // The color is converted once, and that same array is used for ambient and diffuse.
        final float[] lightingColor = ObjectUtil.toFloatArray(color);
        if (this.useMaterial) {
            switch (this.materialType) {
                case 7: {
                    applySpecularMaterial(lightingColor);
                    break;
                }
                default: {
                    applyDefaultMaterial(lightingColor);
                    break;
                }
            }
        }
        else {
            Lighting.apply(lightingColor);
        }
    }
    
    private static void applyDefaultMaterial(float[] lightingColor)
    {
        Lighting.setMaterial(Face.FRONT, LightingProperty.AMBIENT, lightingColor);
        Lighting.setMaterial(Face.FRONT, LightingProperty.DIFFUSE, lightingColor);
    }
    
    /**
     * Specular, shininess (8) and emission (black) are fixed. Only ambient and diffuse take the
     * visited color.
     */
    private static void applySpecularMaterial(float[] lightingColor)
    {
        final float[] emissiveColor = ObjectUtil.toFloatArray(DrColor2.BLACK);
        final float[] specularColor = ObjectUtil.toFloatArray(DrColor2.SPECULAR);
        Lighting.setMaterial(Face.FRONT, LightingProperty.SPECULAR, specularColor);
        Lighting.setMaterialValue(Face.FRONT, LightingProperty.SHININESS, 8.0f);
        Lighting.setMaterial(Face.FRONT, LightingProperty.AMBIENT, lightingColor);
        Lighting.setMaterial(Face.FRONT, LightingProperty.EMISSION, emissiveColor);
        Lighting.setMaterial(Face.FRONT, LightingProperty.DIFFUSE, lightingColor);
    }
    
    private void checkSupport()
    {
        // This only warns. visit still applies the ambient and diffuse material for such types.
        if (this.useMaterial && this.materialType != 7) {
            NodeHelper.warn(this.context, 16711680, 4, "Unsupported material type for shape.");
        }
    }
    
    private int materialType;
    private boolean useMaterial;
    private ShapeVisitor context;
}
