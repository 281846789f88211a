/*
 * Holds a visual-scenes library: an optional asset child, repeated visual_scene and extra
 * children, and id and name attributes. The Java name visualScene differs from the annotated
 * element name visual_scene, so the annotation, not the field name, carries the underscore
 * spelling. Each value is reached only through a final getter and setter pair sharing one
 * annotation.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "library_visual_scenes_type"
)
public class LibraryVisualScenes extends ColladaElement {
    private Asset asset;
    /**
     * The array is stored and returned by reference, so edits to it change this library; it is
     * null until setVisualScene is called, so check before use.
     */
    private VisualScene[] visualScene;
    private Extra[] extra;
    /**
     * Id and name start null and are stored without checks against the ID and token types in their
     * annotations.
     */
    private String id;
    private String name;

    @ChildElement(
            name = "asset"
    )
    public final Asset getAsset() {
        return asset;
    }

    @ChildElement(
            name = "asset"
    )
    public final void setAsset(Asset value) {
        asset = value;
    }

    @ChildElement(
            name = "visual_scene"
    )
    public final VisualScene[] getVisualScene() {
        return visualScene;
    }

    @ChildElement(
            name = "visual_scene"
    )
    public final void setVisualScene(VisualScene[] value) {
        visualScene = value;
    }

    @ChildElement(
            name = "extra"
    )
    public final Extra[] getExtra() {
        return extra;
    }

    @ChildElement(
            name = "extra"
    )
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final String getId() {
        return id;
    }

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final void setId(String value) {
        id = value;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final String getName() {
        return name;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final void setName(String value) {
        name = value;
    }

}
