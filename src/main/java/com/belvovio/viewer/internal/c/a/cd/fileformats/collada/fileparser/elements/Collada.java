/*
 * Represents the root COLLADA document: the serialized parts (asset, library items, scene, extra
 * blocks, version and xml:base) come through annotated getters and setters, while six ID-keyed
 * registries hold vertices, sources, edges, wires, faces and shells. The registries are filled
 * only through the add methods, which keep the first entry for an ID and ignore later ones. The
 * matching has and get methods look entries up by the same ID, with get returning null for an ID
 * never added, so a lookup succeeds only after the referenced part has been added.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.RootSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

@MarkerAttribute
@ClassSpec
@RootSpec(useElementName = false, name = "COLLADA")
public class Collada extends ColladaElement {
    private Asset asset;
    /**
     * items holds the library blocks in one untyped array; each entry is one of the five library
     * types named in the annotation group, so readers must check the runtime type of every entry.
     */
    private Object[] items;
    private Scene scene;
    private Extra[] extra;
    private String version;
    /**
     * base comes from the base attribute of the XML namespace, not from an element of the
     * document.
     */
    private String base;
    /**
     * Map for Vertices
     */
    private Dictionary2<String, Vertices> vertexMap = new Dictionary2<String, Vertices>();
    /**
     * Map for Sources
     */
    private Dictionary2<String, Source> sourceMap = new Dictionary2<String, Source>();
    /**
     * Map for Edges
     */
    private Dictionary2<String, Edges> edgesMap = new Dictionary2<String, Edges>();
    /**
     * The wires, faces and shells registries work like those above: keyed by ID, created empty
     * with the object, and reachable only through their add, has and get methods.
     */
    private Dictionary2<String, Wires> wiresMap = new Dictionary2<String, Wires>();
    private Dictionary2<String, Faces> facesMap = new Dictionary2<String, Faces>();
    private Dictionary2<String, Shells> shellsMap = new Dictionary2<String, Shells>();

    @GeometrySpec(name = "asset")
    public final Asset getAsset() {
        return asset;
    }

    @GeometrySpec(name = "asset")
    public final void setAsset(Asset value) {
        asset = value;
    }



    @GeometrySpec.Group(entries = { @GeometrySpec(name = "library_visual_scenes", elementType = LibraryVisualScenes.class), @GeometrySpec(name = "library_geometries", elementType = LibraryGeometries.class), @GeometrySpec(name = "library_materials", elementType = LibraryMaterials.class), @GeometrySpec(name = "library_effects", elementType = LibraryEffects.class), @GeometrySpec(name = "library_cameras", elementType = LibraryCameras.class) })
    public final Object[] getItems() {
        return items;
    }

    @GeometrySpec.Group(entries = { @GeometrySpec(name = "library_visual_scenes", elementType = LibraryVisualScenes.class), @GeometrySpec(name = "library_geometries", elementType = LibraryGeometries.class), @GeometrySpec(name = "library_materials", elementType = LibraryMaterials.class), @GeometrySpec(name = "library_effects", elementType = LibraryEffects.class), @GeometrySpec(name = "library_cameras", elementType = LibraryCameras.class) })
    public final void setItems(Object[] value) {
        items = value;
    }



    @GeometrySpec(name = "scene")
    public final Scene getScene() {
        return scene;
    }

    @GeometrySpec(name = "scene")
    public final void setScene(Scene value) {
        scene = value;
    }



    @GeometrySpec(name = "extra")
    public final Extra[] getExtra() {
        return extra;
    }

    @GeometrySpec(name = "extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }



    @AttributeSpec(name = "version")
    public final String getVersion() {
        return version;
    }

    @AttributeSpec(name = "version")
    public final void setVersion(String value) {
        version = value;
    }



    @AttributeSpec(use = 1, namespace = "http://www.w3.org/XML/1998/namespace", name = "base")
    public final String getBase() {
        return base;
    }

    @AttributeSpec(use = 1, namespace = "http://www.w3.org/XML/1998/namespace", name = "base")
    public final void setBase(String value) {
        base = value;
    }

    /**
     * An existing ID wins: if sourceMap already has sourceID the new data is dropped. For example,
     * adding a source under s1 and then another under s1 leaves getSource returning the first.
     */
    public final void addSource(String sourceID, Source data) {
        if (this.sourceMap.containsKey(sourceID)) {
            return;
        }

        this.sourceMap.addItem(sourceID, data);
    }

    public final boolean hasSource(String sourceID) {
        return this.sourceMap.containsKey(sourceID);
    }

    /**
     * Checks containsKey first so an unknown ID returns null instead of reaching get_Item.
     */
    public final Source getSource(String dataID) {
        if (!this.sourceMap.containsKey(dataID)) {
            return null;
        }

        return this.sourceMap.get_Item(dataID);
    }

    /**
     * Edges are keyed by curveID; as with sources, a repeated ID keeps the first edges and this
     * call does nothing.
     */
    public final void addEdges(String curveID, Edges data) {
        if (this.edgesMap.containsKey(curveID)) {
            return;
        }

        this.edgesMap.addItem(curveID, data);
    }

    public final boolean hasEdges(String curveID) {
        return this.edgesMap.containsKey(curveID);
    }

    public final Edges getEdges(String curveID) {
        if (!this.edgesMap.containsKey(curveID)) {
            return null;
        }

        return this.edgesMap.get_Item(curveID);
    }

    public final void addWires(String wireID, Wires data) {
        if (this.wiresMap.containsKey(wireID)) {
            return;
        }

        this.wiresMap.addItem(wireID, data);
    }

    public final boolean hasWires(String wireID) {
        return this.wiresMap.containsKey(wireID);
    }

    public final Wires getWires(String wireID) {
        if (!this.wiresMap.containsKey(wireID)) {
            return null;
        }

        return this.wiresMap.get_Item(wireID);
    }

    /**
     * Faces use the same first-wins rule as the other registries; re-adding a face ID has no
     * effect.
     */
    public final void addFaces(String faceID, Faces data) {
        if (this.facesMap.containsKey(faceID)) {
            return;
        }

        this.facesMap.addItem(faceID, data);
    }

    public final boolean hasFaces(String faceID) {
        return this.facesMap.containsKey(faceID);
    }

    public final Faces getFaces(String faceID) {
        if (!this.facesMap.containsKey(faceID)) {
            return null;
        }

        return this.facesMap.get_Item(faceID);
    }

    public final void addShells(String shellID, Shells data) {
        if (this.shellsMap.containsKey(shellID)) {
            return;
        }

        this.shellsMap.addItem(shellID, data);
    }

    public final boolean hasShells(String shellID) {
        return this.shellsMap.containsKey(shellID);
    }

    /**
     * Returns null for an unknown shell ID, so callers should test the result or call hasShells
     * first.
     */
    public final Shells getShells(String shellID) {
        if (!this.shellsMap.containsKey(shellID)) {
            return null;
        }

        return this.shellsMap.get_Item(shellID);
    }

    public final void addVertices(String verticesID, Vertices data) {
        if (this.vertexMap.containsKey(verticesID)) {
            return;
        }

        this.vertexMap.addItem(verticesID, data);
    }

    public final boolean hasVertices(String verticesID) {
        return this.vertexMap.containsKey(verticesID);
    }

    public final Vertices getVertices(String verticesID) {
        if (!this.vertexMap.containsKey(verticesID)) {
            return null;
        }

        return this.vertexMap.get_Item(verticesID);
    }
}
