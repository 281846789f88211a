/*
 * Holds one texture's settings: name, intensity, blend function, blend source, blend constant,
 * mode, two Matrix4 values and a repeat byte. It moves them through an arithmetic decoder on read
 * and a range encoder on write. read and write process the fields in the same fixed order, so the
 * two must be changed together or a written stream will no longer read back. Cloning copies
 * scalars and copies each matrix into the target's own Matrix4, and equality compares all nine
 * fields.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.u3d.io.Matrix4;

public class U3dTexture extends TypedBase<U3dTexture> implements Cloneable {
    public String TextureName;
    public float TextureIntensity;
    public byte BlendFunction;
    public byte BlendSource;
    public float BlendConstant;
    public byte TextureMode;
    public Matrix4 TextureTransformMatrix = new Matrix4();
    public Matrix4 TextureWrapTransformMatrix = new Matrix4();
    public byte TextureRepeat;
    
    public final void read(ArithmeticDecoder decoder) {
        // Each decoder read fills element 0 of a one-element array used as an out parameter, and
        // the value is then copied back into the field; the array is seeded with the current field
        // value.
        String[] textureNameRef = new String[] { TextureName };
        decoder.readString(textureNameRef);
        TextureName = textureNameRef[0];
        float[] textureIntensityRef = new float[] { TextureIntensity };
        decoder.readFloat(textureIntensityRef);
        TextureIntensity = textureIntensityRef[0];
        byte[] blendFunctionRef = new byte[] { BlendFunction };
        decoder.readByte(blendFunctionRef);
        BlendFunction = blendFunctionRef[0];
        byte[] blendSourceRef = new byte[] { BlendSource };
        decoder.readByte(blendSourceRef);
        BlendSource = blendSourceRef[0];
        float[] blendConstantRef = new float[] { BlendConstant };
        decoder.readFloat(blendConstantRef);
        BlendConstant = blendConstantRef[0];
        byte[] textureModeRef = new byte[] { TextureMode };
        decoder.readByte(textureModeRef);
        TextureMode = textureModeRef[0];
        // Both matrices decode themselves from the same stream at this point, between the mode
        // byte and the repeat byte, matching the order used by write.
        TextureTransformMatrix.readFrom(decoder);
        TextureWrapTransformMatrix.readFrom(decoder);
        byte[] textureRepeatRef = new byte[] { TextureRepeat };
        decoder.readByte(textureRepeatRef);
        TextureRepeat = textureRepeatRef[0];
    }
    
    public final void write(RangeEncoder encoder) {
        // Order must mirror read: name, intensity, blend function, blend source, blend constant,
        // mode, the two matrices, then repeat.
        encoder.encodeString(TextureName);
        encoder.encodeFloat(TextureIntensity);
        encoder.encodeByte(BlendFunction);
        encoder.encodeByte(BlendSource);
        encoder.encodeFloat(BlendConstant);
        encoder.encodeByte(TextureMode);
        TextureTransformMatrix.writeTo(encoder);
        TextureWrapTransformMatrix.writeTo(encoder);
        encoder.encodeByte(TextureRepeat);
    }
    
    @Override
    public void CloneTo(U3dTexture target) {
        target.TextureName = TextureName;
        target.TextureIntensity = TextureIntensity;
        target.BlendFunction = BlendFunction;
        target.BlendSource = BlendSource;
        target.BlendConstant = BlendConstant;
        target.TextureMode = TextureMode;
        // Matrices are copied into the target's existing Matrix4 objects, so the clone does not
        // share matrix instances with this texture.
        TextureTransformMatrix.copyTo(target.TextureTransformMatrix);
        TextureWrapTransformMatrix.copyTo(target.TextureWrapTransformMatrix);
        target.TextureRepeat = TextureRepeat;
    }
    
    @Override
    public U3dTexture Clone() {
        U3dTexture target = new U3dTexture();
        CloneTo(target);
        return target;
    }
    
    @Override
    public Object clone() {
        return Clone();
    }
    
    private boolean equalsContent(U3dTexture obj) {
        // Floats are compared with ==, so a NaN intensity or blend constant makes two otherwise
        // identical textures unequal, while 0.0f and -0.0f compare equal.
        return DelegateUtils.areEqual(obj.TextureName, this.TextureName) && (obj.TextureIntensity == this.TextureIntensity) && (obj.BlendFunction == this.BlendFunction) && (obj.BlendSource == this.BlendSource) && (obj.BlendConstant == this.BlendConstant) && (obj.TextureMode == this.TextureMode) && DelegateUtils.areEqual(obj.TextureTransformMatrix, this.TextureTransformMatrix) && DelegateUtils.areEqual(obj.TextureWrapTransformMatrix, this.TextureWrapTransformMatrix) && (obj.TextureRepeat == this.TextureRepeat);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof U3dTexture))
            return false;
        return equalsContent((U3dTexture) obj);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    public static boolean isEquals(U3dTexture a, U3dTexture b) {
        return a.equals(b);
    }
    
}
