/*
 * Builds a material handler from its data node and its output connections. The constructor first
 * reads the MultiLayer flag and the shading model name, picks a property template from that name
 * and passes it to setType. It then fills two dictionaries with the Texture and LayeredTexture
 * handlers linked through the connection table, keyed by each connection's name. One shaderTypes
 * map serves both lookups, with shading models at positions 0 and 1 and link types at 2 and 3.
 */
package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.util.Iterator;

/**
 Generalized material object
 */
public class Material2 extends FbxObject {
    /**
     * Texture handlers keyed by the name of the output connection that links them.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Texture> textures;

    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Texture> getTextures() {
        return textures;
    }

    private void setTextures(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Texture> value) {
        textures = value;
    }

    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, LayeredTexture> layeredTextures;

    public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, LayeredTexture> getLayeredTextures() {
        return layeredTextures;
    }

    private void setLayeredTextures(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, LayeredTexture> value) {
        layeredTextures = value;
    }

    /**
     Gets the type of the shader.
     */
    private String shadingModel;


    public final String getShadingModel() {
        return shadingModel;
    }

    private void setName(String value) {
        shadingModel = value;
    }

    /**
     Gets multi layer setting
     */
    private boolean multiLayer;


    /**
     <c>true</c> if material uses multiple layers
     */
    private void setMultiLayer(boolean value) {
        multiLayer = value;
    }

    /**
     Create material
     @param scene source FBX object
     @param dataNode object name
     */
    public Material2(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
        // Without a MultiLayer child the flag keeps its default of false; a stored 1 makes it
        // true, and 0 leaves it false.
        PropertyNode multiLayer = getDataNode().findChild("MultiLayer");
        if (multiLayer != null) {
            setMultiLayer(multiLayer.properties.getInt(0) > 0);
        }

        PropertyNode shaderTypeNode = getDataNode().findChild("ShadingModel");
        if (shaderTypeNode != null) {
            // setName stores the normalized shading model here, not the object name.
            setName(Strings.normalize(shaderTypeNode.properties.getString(0)));
        } else {
            // Without a ShadingModel child the model defaults to phong, which selects the Phong
            // template below.
            setName("phong");
        }

        String shaderType = null;
        switch (shaderTypes.indexOf(getShadingModel())) {
            case 0:
                shaderType = "Material.FbxSurfacePhong";
                break;
            case 1:
                shaderType = "Material.FbxSurfaceLambert";
                break;
        }

        // setType asks the scene builder for the property table of this template over the data
        // node.
        setType(shaderType); //material shading model

        setTextures(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, Texture>());
        setLayeredTextures(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<String, LayeredTexture>());

        Iterator conns = getConnectionTable().getOutputLinks().findAll(new FuncDelegate<Connection>() {
            @Override
            public boolean invoke(Connection link) {
                // Only links whose element type is Texture or LayeredTexture reach the loop, so
                // the switch below sees just positions 2 and 3.
                return "Texture".equals(link.element.getTypeName()) || "LayeredTexture".equals(link.element.getTypeName());
            }
        }).iterator();
        try {
            while (conns.hasNext()) {
                Connection link = (Connection) conns.next();
                switch (shaderTypes.indexOf(link.element.getTypeName())) {
                    case 2:
                        getTextures().addItem(link.name, (Texture) link.element.getHandler());
                        break;
                    case 3:
                        getLayeredTextures().addItem(link.name, (LayeredTexture) link.element.getHandler());
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(conns, Disposable.class)) {
                ((Disposable) conns).dispose();
            }
        }
    }

    /**
     * Shading model names and connection element types share one index map; both switches above
     * depend on this order.
     */
    private static final com.belvovio.viewer.internal.ifc.types.StringIndexMap shaderTypes = new com.belvovio.viewer.internal.ifc.types.StringIndexMap("phong", "lambert", "Texture", "LayeredTexture");
}
