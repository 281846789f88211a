/*
 * Describes a texture reference with two attributes, texture and texcoord, plus any number of
 * extra children kept as one array. All three fields start null, and this class resolves neither
 * name against anything else.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType
public class FxCommonColorOrTextureTexture extends ColladaElement {

    private Extra[] extra;

    private String texture;

    private String textureCoordinate;

    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @ElementAttribute(name = "texture", type = "NCName")
    public final String getTexture() {
        return this.texture;
    }

    @ElementAttribute(name = "texture", type = "NCName")
    public final void setTexture(String value) {
        this.texture = value;
    }

    @ElementAttribute(name = "texcoord", type = "NCName")
    public final String getTextureCoordinate() {
        return this.textureCoordinate;
    }

    @ElementAttribute(name = "texcoord", type = "NCName")
    public final void setTextureCoordinate(String value) {
        this.textureCoordinate = value;
    }
}
