/*
 * Parses a tag holding one XYZ triple: after the type and reserved fields come three signed 16.16
 * fixed-point numbers.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class XyzTag extends LutTransform
{
    private Vector3F xyz;
    
    public XyzTag() {
        this.xyz = new Vector3F();
    }
    
    @Override
    public void readFrom(final IccReader reader) {
        this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        this.validateHeader();
        this.reserved = reader.readUInt32();
        // The int cast keeps the sign, so 0x0000F6D6 reads as 63190 / 65536 ≈ 0.9642 and
        // 0xFFFF0000 as -1.0.
        this.xyz.x = (int) reader.readUInt32() / 65536.0f;
        this.xyz.y = (int) reader.readUInt32() / 65536.0f;
        this.xyz.z = (int) reader.readUInt32() / 65536.0f;
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1482250784) {
            throw new ProfileTagException();
        }
    }
    
    public Vector3F getXyz() {
        return this.xyz;
    }
}
