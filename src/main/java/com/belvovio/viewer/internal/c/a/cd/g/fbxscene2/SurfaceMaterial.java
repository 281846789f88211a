package com.belvovio.viewer.internal.c.a.cd.g.fbxscene2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/// <summary>
/// Stores information about a material in the FBX file.
/// </summary>
public class SurfaceMaterial extends SceneObject {
    public final String getShadingModel() {
        return shadingModel;
    }

    private void setShadingModel(String value) {
        shadingModel = value;
    }

    private String shadingModel;

    private void setMultiLayer(boolean value) {
        multiLayer = value;
    }

    /// <summary>
    /// Whether the node's MultiLayer value is greater than zero.
    /// </summary>
    private boolean multiLayer;

    /// <summary>
    /// Initializes a new instance of the <see cref="SurfaceMaterial"/> class.
    /// </summary>
    /// <param name="sceneNode">
    /// The <see cref="SceneNode"/> this object is attached to.
    /// </param>
    /// <param name="name">
    /// The name of the object.
    /// </param>
    public SurfaceMaterial(SceneNode sceneNode, String name) {
        super(sceneNode, name);
        PropertyNode node = getNodeData().findChild("MultiLayer");
        if (node != null) {
            setMultiLayer(node.properties.getInt32Value(0) > 0);
        }

        node = getNodeData().findChild("ShadingModel");
        if (node != null) {
            setShadingModel(Strings.normalize(node.properties.getValue(0)));
        } else {
            setShadingModel("phong");
        }

        String templateName = null;
        switch (SHADING_MODELS.indexOf(getShadingModel())) {
            case 0: // phong
                templateName = "Material.FbxSurfacePhong";
                break;
            case 1: // lambert
                templateName = "Material.FbxSurfaceLambert";
                break;
        }

        loadProperties(templateName);
    }

    private static final StringIndexMap SHADING_MODELS = new StringIndexMap("phong", "lambert");
}
