/*
 * Reads a text style after the base parse: thickness, scale and rotation as doubles, then a
 * zero-terminated label in the encoding given to the constructor.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

class TextStyleObject extends CadExtrusionData {
    private EntityProperties encoding;

    public TextStyleObject(byte[] blob, EntityProperties encoding) {
        super(blob);
        this.encoding = encoding;
        super.setObjectType(10);
    }

    @Override
    public void parse() {
        // Must come first; the thickness is read from wherever the base parse leaves the position.
        super.parse();
        super.setThickness(readDouble());
        this.setScale(readDouble());
        this.setRotation(readDouble());
        super.setLabel(readEncodedString(encoding));
    }
}
