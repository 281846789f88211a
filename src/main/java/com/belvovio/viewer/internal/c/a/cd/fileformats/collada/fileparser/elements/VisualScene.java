/*
 * Holds a visual scene: optional asset data, the node array, evaluate_scene entries, extras, and
 * the id and name. createGeometry wraps the whole element in a new VisualSceneShape on each call.
 * Array properties are stored and returned by reference, so changes made to a returned array show
 * up in this element.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.VisualSceneShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.AttributeField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration(d = "visual_scene_type")
public class VisualScene extends ColladaElement {
    private Asset asset;
    /**
     * Holds the scene's node elements as an array, which stays null until setNode is called.
     */
    private Node[] node;
    private EvaluateScene[] evaluateScene;
    private Extra[] extra;
    private String id;
    private String name;

    @ElementField(b = "asset")
    public final Asset getAsset() {
        return asset;
    }

    @ElementField(b = "asset")
    public final void setAsset(Asset value) {
        asset = value;
    }

    @ElementField(b = "node")
    public final Node[] getNode() {
        return node;
    }

    @ElementField(b = "node")
    public final void setNode(Node[] value) {
        node = value;
    }

    /**
     * The element name evaluate_scene differs from the Java property name, and the getter and
     * setter annotations must keep the same string.
     */
    @ElementField(b = "evaluate_scene")
    public final EvaluateScene[] getEvaluateScene() {
        return evaluateScene;
    }

    @ElementField(b = "evaluate_scene")
    public final void setEvaluateScene(EvaluateScene[] value) {
        evaluateScene = value;
    }

    @ElementField(b = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @ElementField(b = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    @AttributeField(b = "ID", a = "id")
    public final String getId() {
        return id;
    }

    @AttributeField(b = "ID", a = "id")
    public final void setId(String value) {
        id = value;
    }

    @AttributeField(b = "token", a = "name")
    public final String getName() {
        return name;
    }

    @AttributeField(b = "token", a = "name")
    public final void setName(String value) {
        name = value;
    }

    /**
     * Builds a new VisualSceneShape each time and passes this element itself, not separate field
     * values.
     */
    @Override
    public ElementBase createGeometry() {
        return new VisualSceneShape(this);
    }
}
