/*
 * Turns FBX node transform properties into scene nodes, and supplies property tables backed by
 * templates plus a default material created on first use. readProperties fills the template table
 * from the Definitions node, and getProperty can find a template only after that has happened.
 * collectTransforms reads up to seventeen transform components into a shared matrix buffer whose
 * slots follow getTransformName. It then adds either one node holding their product or one node
 * per present component, sending the three geometric inverses to a separate list. The buffer is
 * instance state reused by every call, so overlapping calls on one instance would share and
 * overwrite it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fbxgeometry;

import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.Matrix4;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.geometry5.SceneNode;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.fbx.properties.PropertyHolder;
import com.belvovio.viewer.internal.fbx.properties.PropertyNode;
import com.belvovio.viewer.internal.fbx.properties.PropertyTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class FbxTransformBuilder {
    /**
     * Holds the index that getMaterialLibrary().addPoint returned for the default material, and
     * stays -1 until getDefaultMaterial first creates it.
     */
    protected int materialIndex = -1;
    /**
     * Transform property indexes
     */
    protected final Dictionary2<String, Integer> propertyIndexes = new Dictionary2<>();
    /**
     * Transform property data storage
     */
    private Dictionary2<String, PropertyTable> propertyTable;

    final Dictionary2<String, PropertyTable> getPropertyTable() {
        return propertyTable;
    }

    private void setPropertyTable(Dictionary2<String, PropertyTable> value) {
        propertyTable = value;
    }
    /**
     * Loaded material list
     */
    private Scene2 materialLibrary;

    public final Scene2 getMaterialLibrary() {
        return materialLibrary;
    }

    private void setMaterialLibrary(Scene2 value) {
        materialLibrary = value;
    }
    /**
     * Shared buffer for the transformation matrices
     */
    private Matrix4[] transformChannels = (Matrix4[]) ArrayUtils2.toArray(ArrayUtils2.createInstance(TypeHelper.typeOf
            (Matrix4.class), 17));


    /**
     * Names the child node whose properties are used: readProperties picks it under each
     * PropertyTemplate, and getProperty picks it under the source node.
     */
    public abstract String getTypeName();

    /**
     * Each builder gets its own new library, so materialIndex only has meaning for this instance's
     * library.
     */
    public FbxTransformBuilder() {
        setMaterialLibrary(new Scene2());
    }

    /**
     * Reads the property templates of the Definitions node
     *
     * @param definitions Property definitions
     */
    protected final void readProperties(Dictionary2<String, PropertyNode> definitions) {
        // The one-element array serves as the out parameter of tryGetValue.
        PropertyNode[] nodes = {null};
        boolean notFound = !definitions.tryGetValue("Definitions", nodes);
        PropertyNode propertyNode = nodes[0];
        // Returns without a Definitions node, so the property table stays unset. getProperty then
        // finds no template table.
        if (notFound) {
            return;
        }

        // Each call that finds a Definitions node replaces the whole table, so templates read by
        // an earlier call are dropped.
        setPropertyTable(new Dictionary2<String, PropertyTable>());
        Iterator iterator = propertyNode.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode definitionNode = (PropertyNode) iterator.next();

                // Only ObjectType children are scanned, and they need at least one child and one
                // property, because the first property is read as the object type name.
                if (!"ObjectType".equals(definitionNode.name)) {
                    continue;
                }

                if (definitionNode.children.size() == 0 || definitionNode.properties.size() == 0) {
                    continue;
                }

                String objectType = definitionNode.properties.getString(0);
                Iterator templateIterator = definitionNode.children.iterator();
                try {
                    while (templateIterator.hasNext()) {
                        PropertyNode propertyTemplateNode = (PropertyNode) templateIterator.next();
                        if (!"PropertyTemplate".equals(propertyTemplateNode.name)) {
                            continue;
                        }

                        if (propertyTemplateNode.children.size() == 0 || propertyTemplateNode.properties.size() == 0) {
                            continue;
                        }

                        String modelProperty = propertyTemplateNode.properties.getString(0);
                        // A template without a child named by getTypeName is skipped and adds no
                        // entry.
                        PropertyNode propertyNodeModel = propertyTemplateNode.findChild(getTypeName());
                        if (propertyNodeModel == null) {
                            continue;
                        }

                        // The key joins the type and template names with a dot, so type Model with
                        // template FbxNode gives Model.FbxNode, which is the key getProperty looks
                        // up. The stored table is given no fallback table of its own.
                        getPropertyTable().addItem(Strings.concat(new String[]{objectType, ".",
                                modelProperty}), new PropertyTable(propertyNodeModel, null));
                    }
                } finally {
                    // An iterator is disposed only when it implements Disposable, and the finally
                    // block does this even when the loop throws.
                    if (TypeHelper.is(templateIterator, Disposable.class)) {
                        ((Disposable) templateIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Converts Euler angles in degrees into radians
     *
     * @param degrees Angle in degrees
     * @return Angle in radians
     */
    protected static float toRadians(float degrees) {
        // Example: 90 degrees times pi/180 is about 1.5708 radians, with the factor rounded to
        // float before the multiplication.
        return degrees * (float) (Math.PI / 180.0);
    }

    /**
     * Removes the Model:: keyword from the object name
     *
     * @param name Model name
     * @return Model name without the keyword
     */
    protected final String qualifyModelName(String name) {
        // Example: Model::Cube becomes Cube.
        return Strings.replace(name, "Model::", Strings.EMPTY);
    }

    /**
     * Gets the name of the transform component
     *
     * @param comp Transform type
     * @return Transform name
     */
    protected final String getTransformName(int comp) {
        // Each index matches the bit position and transformChannels slot used by
        // collectTransforms, and any value outside 0 to 16 throws FbxImageException.
        switch (comp) {
            case 0:
                return "GeometricScalingInverse";
            case 1:
                return "GeometricRotationInverse";
            case 2:
                return "GeometricTranslationInverse";
            case 3:
                return "Translation";
            case 4:
                return "RotationOffset";
            case 5:
                return "RotationPivot";
            case 6:
                return "PreRotation";
            case 7:
                return "Rotation";
            case 8:
                return "PostRotation";
            case 9:
                return "RotationPivotInverse";
            case 10:
                return "ScalingOffset";
            case 11:
                return "ScalingPivot";
            case 12:
                return "Scaling";
            case 13:
                return "ScalingPivotInverse";
            case 14:
                return "GeometricTranslation";
            case 15:
                return "GeometricRotation";
            case 16:
                return "GeometricScaling";
            default:
                throw new FbxImageException("Unsupported TransformationComp");
        }
    }

    /**
     * pre/post transform node
     *
     * @param namePrefix   Model name
     * @param transformMap TransformationComps
     * @return Fully qualified transform node name
     */
    protected final String getNamedTransformName(String namePrefix, int transformMap) {
        // Example: prefix Cube with index 7 gives Cube_Rotation, and an unsupported index throws
        // through getTransformName.
        return Strings.concat(new String[]{namePrefix, "_", getTransformName(transformMap)});
    }

    /**
     * Creates rotation matrix using specified order of euler rotations. This method supports all combinations of intrinsic rotations
     *
     * @param mode        Rotation mode
     * @param eulerAngles Angles in degrees
     * @return Rotation matrix
     */
    private Matrix4 buildRotation(int mode, final Vector3 eulerAngles) {
        // Float.MIN_VALUE is the smallest positive float, so an axis matrix is built for any angle
        // whose absolute value exceeds it, and only zero angles (or values at least that small)
        // fall back to identity.
        final float threshold = Float.MIN_VALUE;

        // Example: angles (0, 90, 0) leave x and z as identity and make y a rotation of about
        // 1.5708 radians.
        Matrix4 x = (MathOps.abs(eulerAngles.x) > threshold) ?
                Matrix4.rotationX(toRadians(eulerAngles.x)) : Matrix4.identity();
        Matrix4 y = (MathOps.abs(eulerAngles.y) > threshold) ?
                Matrix4.rotationY(toRadians(eulerAngles.y)) : Matrix4.identity();
        Matrix4 z = (MathOps.abs(eulerAngles.z) > threshold) ?
                Matrix4.rotationZ(toRadians(eulerAngles.z)) : Matrix4.identity();

        x = x.copy();
        y = y.copy();
        z = z.copy();

        // The mode picks the factor order: 0 is z,y,x; 1 is y,z,x; 2 is x,z,y; 3 is z,x,y; 4 is
        // y,x,z; 5 is x,y,z. The first two factors are multiplied together and that result is then
        // multiplied by the third. Any other mode throws, naming the value through RotationOrder.
        switch (mode) {
            case 0:
                return Matrix4.multiply(Matrix4.multiply(z, y), x);
            case 1:
                return Matrix4.multiply(Matrix4.multiply(y, z), x);
            case 2:
                return Matrix4.multiply(Matrix4.multiply(x, z), y);
            case 3:
                return Matrix4.multiply(Matrix4.multiply(z, x), y);
            case 4:
                return Matrix4.multiply(Matrix4.multiply(y, x), z);
            case 5:
                return Matrix4.multiply(Matrix4.multiply(x, y), z);
            default:
                throw new FbxImageException(Strings.format("Unsupported RotationMode: {0}",
                        new Object[]{EnumUtil.toString(RotationOrder.class, mode)}));
        }
    }

    /**
     * Puts transformation into container and resets helper matrices
     *
     * @param properties      Property table
     * @param rotationModel   Initial rotation model
     * @param name            Element name
     * @param hierarchy       Destination container
     * @param transformations Container for pre and post transforms
     * @return true when the transform components were added as separate nodes
     */
    protected final boolean collectTransforms(PropertyTable properties,
                                                     int rotationModel, String name,
                                                     ItemList<SceneNode> hierarchy,
                                                     ItemList<SceneNode> transformations) {
        // Every call resets all 17 shared slots to identity so matrices from the previous element
        // do not carry over. A component that is absent or zero stays identity, which is what lets
        // the full product below ignore it.
        for (int i = 0; i < transformChannels.length; i++) {
            Matrix4.identity().copyTo(transformChannels[i]);
        }

        boolean result;

        // setting initial values
        int availableTransforms = 0;
        // every component except translation, rotation and scaling
        int transformsBeforeApply = 0x01FFFF ^ 0x001088;

        // Each check below compares a squared length with the smallest positive float, so a vector
        // counts as absent only when its squared length is zero, including when it underflows to
        // zero.
        final float epsilon = Float.MIN_VALUE;
        Vector3 initialScale = new Vector3(1.0f, 1.0f, 1.0f);
        PropertyHolder value = null;
        final Vector3 temp = new Vector3();
        // This holder is the out parameter of lookup, and it is preset with the previously read
        // value before each lookup.
        PropertyHolder[] holder = {value};

        //PreRotation
        boolean hasPreRotation = properties.lookup("PreRotation", holder);
        if (hasPreRotation) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            // A PreRotation that is present but zero is treated the same as a missing one.
            hasPreRotation = temp.lengthSquared() > epsilon;
        }
        if (hasPreRotation) {
            availableTransforms |= 1 << 6;
            // Pre- and post-rotation always use mode 0, whereas Lcl Rotation and GeometricRotation
            // use the caller's rotationModel.
            buildRotation(0, temp.copy()).copyTo(transformChannels[6]);
        }

        // PostRotation
        holder[0] = value;
        boolean hasPostRotation = properties.lookup("PostRotation", holder);
        if (hasPostRotation) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasPostRotation = temp.lengthSquared() > epsilon;
        }
        if (hasPostRotation) {
            availableTransforms |= 1 << 8;
            // Slot 8 is stored uninverted here, and it is inverted only when it is emitted as a
            // separate node in the loop below.
            buildRotation(0, temp.copy()).copyTo(transformChannels[8]);
        }

        // RotationPivot
        holder[0] = value;
        boolean hasRotationPivot = properties.lookup("RotationPivot", holder);
        if (hasRotationPivot) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasRotationPivot = temp.lengthSquared() > epsilon;
        }
        // A pivot fills a pair of slots: slot 5 translates by p and slot 9 by -p, so p = (1,0,0)
        // gives +1 and -1 along x. In the 0 to 16 product order the pair encloses slots 6 to 8.
        if (hasRotationPivot) {
            availableTransforms |= 1 << 5;
            availableTransforms |= 1 << 9;
            Matrix4.translation(temp.copy()).copyTo(transformChannels[5]);
            Matrix4.translation(Vector3.negate(temp).copy()).copyTo(transformChannels[9]);
        }

        // RotationOffset
        holder[0] = value;
        boolean hasRotationOffset = properties.lookup("RotationOffset", holder);
        if (hasRotationOffset) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasRotationOffset = temp.lengthSquared() > epsilon;
        }
        if (hasRotationOffset) {
            availableTransforms |= 1 << 4;
            Matrix4.translation(temp.copy()).copyTo(transformChannels[4]);
        }

        // ScalingOffset
        holder[0] = value;
        boolean hasScalingOffset = properties.lookup("ScalingOffset", holder);
        if (hasScalingOffset) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasScalingOffset = temp.lengthSquared() > epsilon;
        }
        if (hasScalingOffset) {
            availableTransforms |= 1 << 10;
            Matrix4.translation(temp.copy()).copyTo(transformChannels[10]);
        }

        // ScalingPivot
        holder[0] = value;
        boolean hasScalingPivot = properties.lookup("ScalingPivot", holder);
        if (hasScalingPivot) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasScalingPivot = temp.lengthSquared() > epsilon;
        }
        // Slots 11 and 13 hold opposite translations that enclose slot 12, in the same way as the
        // rotation pivot pair.
        if (hasScalingPivot) {
            availableTransforms |= 1 << 11;
            availableTransforms |= 1 << 13;
            Matrix4.translation(temp.copy()).copyTo(transformChannels[11]);
            Matrix4.translation(Vector3.negate(temp).copy()).copyTo(transformChannels[13]);
        }

        // Translation
        holder[0] = value;
        // The local properties are looked up under Lcl-prefixed names, but their bits and slots
        // still follow getTransformName.
        boolean hasLclTranslation = properties.lookup("Lcl Translation", holder);
        if (hasLclTranslation) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasLclTranslation = temp.lengthSquared() > epsilon;
        }
        if (hasLclTranslation) {
            availableTransforms |= 1 << 3;
            Matrix4.translation(temp.copy()).copyTo(transformChannels[3]);
        }

        // Scale
        holder[0] = value;
        boolean hasLclScaling = properties.lookup("Lcl Scaling", holder);
        value = holder[0];
        if (hasLclScaling) {
            ((Vector3) value.getValue()).copyTo(temp);
            // Scaling is compared with (1,1,1), not with zero: (2,1,1) differs by (1,0,0), whose
            // squared length is 1, so a scale matrix is stored, while (1,1,1) leaves slot 12 as
            // identity with its bit clear.
            if (Vector3.subtract(temp, initialScale).lengthSquared() > epsilon) {
                availableTransforms |= 1 << 12;
                Matrix4.scale(temp.copy()).copyTo(transformChannels[12]);
            }
        }

        // Rotation
        holder[0] = value;
        boolean hasLclRotation = properties.lookup("Lcl Rotation", holder);
        if (hasLclRotation) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasLclRotation = temp.lengthSquared() > epsilon;
        }
        if (hasLclRotation) {
            availableTransforms |= 1 << 7;
            buildRotation(rotationModel, temp.copy()).copyTo(transformChannels[7]);
        }

        // GeometricScaling
        holder[0] = value;
        boolean hasGeometricScaling = properties.lookup("GeometricScaling", holder);
        value = holder[0];
        if (hasGeometricScaling) {
            ((Vector3) value.getValue()).copyTo(temp);
            if (Vector3.subtract(temp, initialScale).lengthSquared() > epsilon) {
                availableTransforms |= 1 << 16;
                Matrix4.scale(temp.copy()).copyTo(transformChannels[16]);
                // The inverse is stored only when no axis is zero. For example, (2, 4, 0.5) gives
                // the inverse (0.5, 0.25, 2), while (2, 0, 1) sets slot 16 but leaves slot 0 as
                // identity with its bit clear.
                if (MathOps.abs(temp.x) > epsilon && MathOps.abs(temp.y) > epsilon && MathOps.abs(temp.z) > epsilon) {
                    Vector3 inverse = new Vector3(1.0f / temp.x, 1.0f / temp.y,
                            1.0f / temp.z);

                    availableTransforms |= 1 << 0;
                    Matrix4.scale(inverse.copy()).copyTo(transformChannels[0]);
                }
            }
        }

        // GeometricRotation
        holder[0] = value;
        boolean hasGeometricRotation = properties.lookup("GeometricRotation", holder);
        if (hasGeometricRotation) {
            value = holder[0];
            ((Vector3) value.getValue()).copyTo(temp);
            hasGeometricRotation = temp.lengthSquared() > epsilon;
        }
        if (hasGeometricRotation) {
            availableTransforms |= 1 << 15;
            availableTransforms |= 1 << 1;

            // Slot 15 receives m before m's inverse is written to slot 1.
            Matrix4 m = buildRotation(rotationModel, temp.copy()).copy();

            m.copyTo(transformChannels[15]);
            m.inverse().copyTo(transformChannels[1]);
        }

        // GeometricTranslation
        holder[0] = value;
        boolean hasGeometricTranslation = properties.lookup("GeometricTranslation", holder);
        if (hasGeometricTranslation) {
            ((Vector3) holder[0].getValue()).copyTo(temp);
            hasGeometricTranslation = temp.lengthSquared() > epsilon;
        }
        if (hasGeometricTranslation) {
            availableTransforms |= 1 << 14;
            availableTransforms |= 1 << 2;

            Matrix4.translation(temp.copy()).copyTo(transformChannels[14]);
            Matrix4.translation(Vector3.negate(temp).copy()).copyTo(transformChannels[2]);
        }

        // The mask is 0x1FFFF ^ 0x1088 = 0x1EF77, which clears bits 3, 7 and 12. An element with
        // only translation, rotation and scaling therefore takes the else branch, and any pivot,
        // offset, pre- or post-rotation or geometric component leads to separate nodes.
        if ((availableTransforms & transformsBeforeApply) > 0) {
            Integer[] props = {0};
            // Bits stored for this name in propertyIndexes force nodes for those components even
            // when their slots are identity, and a name with no entry forces nothing.
            boolean hasProps = propertyIndexes.tryGetValue(name, props);
            int propsValue = props[0];
            if (!hasProps) {
                propsValue = 0;
            }

            int transform = 1;
            for (int i = 0; i < 17; i++) {
                int test = i;
                // Bit i of either mask selects slot i, and the slots are visited in order 0 to 16
                // while transform tracks the current bit.
                if ((availableTransforms & transform) != 0 || (propsValue & transform) != 0) {

                    // Slot 8 is inverted in place, so the buffer holds the inverse until the next
                    // call resets it.
                    if (test == 8) {
                        Matrix4 m = transformChannels[i];
                        // The post-rotation is applied inverted
                        m.inverse().copyTo(transformChannels[i]);
                    }

                    // Each node gets a copy of its slot, so later resets of the shared buffer
                    // leave it unchanged, and its name is the element name plus the component
                    // name, such as Cube_RotationPivot.
                    SceneNode transformNode = new SceneNode(getNamedTransformName(name, test),
                            transformChannels[i].copy());

                    // Slots 0 to 2, the geometric inverses, go to transformations, and every other
                    // emitted slot goes to hierarchy in ascending slot order.
                    if (test != 0 && test != 1 && test != 2) {
                        hierarchy.addItem(transformNode);
                    } else {
                        transformations.addItem(transformNode);
                    }
                }

                transform <<= 1;
            }

            result = true;
        } else {
            // The single node keeps the element's own name and holds the product of slots 0
            // through 16 in order. Absent slots are identity and drop out, so an element with only
            // translation and scaling gets slot 3 multiplied by slot 12. A false return tells the
            // caller that no component nodes were made.
            hierarchy.addItem(new SceneNode(name, Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(Matrix4.multiply(transformChannels[0], transformChannels[1]), transformChannels[2]), transformChannels[3]), transformChannels[4]), transformChannels[5]), transformChannels[6]), transformChannels[7]), transformChannels[8]), transformChannels[9]), transformChannels[10]), transformChannels[11]), transformChannels[12]), transformChannels[13]), transformChannels[14]), transformChannels[15]), transformChannels[16]).copy()));

            result = false;
        }

        return result;
    }

    protected final int getDefaultMaterial() {
        // The default material is created only on the first call, and later calls return the
        // cached index without adding another entry.
        if (materialIndex < 0) {
            Vector3 ambient = new Vector3(0.2f, 0.2f, 0.2f);
            Vector3 diffuse = new Vector3(0.8f, 0.8f, 0.8f);
            Vector3 specular = new Vector3(0.0f, 0.0f, 0.0f);
            Vector3 emissive = new Vector3(0.0f, 0.0f, 0.0f);

            // It uses ambient grey 0.2 and diffuse grey 0.8 with black specular and emissive, and
            // the final argument is 0.0.
            Edge mat =
                    new Edge("DefaultMaterial", ambient.copy(), diffuse.copy(), specular.copy(), emissive.copy(), 0.0f);

            materialIndex = getMaterialLibrary().addPoint(mat);
        }

        return materialIndex;
    }


    /**
     * Gets the property table of the node, backed by the template table of the model
     *
     * @param modelName Fully qualified model name
     * @param source    Input node
     * @return Property table
     */
    public final PropertyTable getProperty(final String modelName, PropertyNode source) {
        PropertyTable defaultProperty = null;
        // Templates are consulted only for a non-empty model name and only after readProperties
        // has built the table; otherwise defaultProperty stays null.
        if (!Strings.isNullOrEmpty(modelName) && getPropertyTable() != null) {
            PropertyTable[] tables = {defaultProperty};
            getPropertyTable().tryGetValue(modelName, tables);
            defaultProperty = tables[0];
        }

        // A source without a child named by getTypeName gets the template table itself, or null
        // when no template matched; otherwise the child's properties are wrapped with the template
        // as fallback.
        PropertyNode propertyNodeModel = source.findChild(getTypeName());
        if (propertyNodeModel == null) {
            return defaultProperty;
        } else {
            return new PropertyTable(propertyNodeModel, defaultProperty);
        }
    }
}
