/*
 * Typed property table built from a Properties60 or Properties70 node. The constructor walks the
 * node's P or Property children, taking the property name from entry 0 and a type name from entry
 * 1, and stores one typed value per name. Lookups check this table and, when asked, the parent
 * given at construction. The colour helpers and buildMaterial sit on lookupTyped and fill
 * caller-supplied one-element arrays.
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Edge;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.cad.impl.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Iterator;

public class PropertyTable {
    /**
     * Order matters: the constructor switches on a name's index in this list, so inserting or
     * reordering entries changes which case handles each type; indexes 0 and 1 are the table node
     * names, 2 onward are property type names.
     */
    private static final StringIndexMap typeNames = new StringIndexMap(
            "Properties60",
            "Properties70",
            "KString",
            "Bool",
            "bool",
            "int",
            "Int",
            "enum",
            "Enum",
            "Integer",
            "ULongLong",
            "KTime",
            "Vector3D",
            "ColorRGB",
            "Vector", "Color",
            "Lcl Translation",
            "Lcl Rotation",
            "Lcl Scaling",
            "double",
            "Number",
            "Float",
            "FieldOfView",
            "UnitScaleFactor",
            "ColorAndAlpha");
    /**
     * Table consulted after a miss by lookupWithParent; null means nothing is inherited.
     */
    private final PropertyTable parent;
    private final Dictionary2<String, PropertyHolder> properties = new Dictionary2<String, PropertyHolder>();

    public PropertyTable(PropertyNode node, PropertyTable parent) {
        int valueStartIndex;

        // the value follows the name and type entries; its position depends on the table version
        switch (typeNames.indexOf(node.name)) {
            case 0:
                valueStartIndex = 3;

                break;

            // For a Properties70 Vector3D child the floats come from entries 4, 5 and 6; under
            // Properties60 the same type reads entries 3, 4 and 5. Any other node name throws
            // before any child is read.
            case 1:
                valueStartIndex = 4;

                break;
            default:
                throw new NotSupportedException2();
        }

        Iterator<PropertyNode> iterator = node.children.iterator();
        try {
            while (iterator.hasNext()) {
                PropertyNode next = iterator.next();
                // Only P or Property children with more than two entries are read; every other
                // child is skipped.
                if (("P".equals(next.name) || "Property".equals(next.name)) && next.properties.size() > 2) {
                    String propertyName = next.properties.getString(0);

                    // Cases match indexes in typeNames; an index with no case, such as 0 or 1,
                    // leaves the property out of the table.
                    switch (typeNames.indexOf(next.properties.getString(1))) {
                        default:
                            break;

                        case 2:
                            properties.addItem(propertyName, new TypedPropertyHolder<String>(next.properties.getString(valueStartIndex)));

                            break;

                        // Bool and bool are read as ints, so 0 becomes false and any other number,
                        // such as 1 or -1, becomes true.
                        case 3:
                        case 4:
                            properties.addItem(propertyName, new TypedPropertyHolder<Boolean>(next.properties.getInt(valueStartIndex) != 0));

                            break;

                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            properties.addItem(propertyName, new TypedPropertyHolder<Integer>(next.properties.getInt(valueStartIndex)));

                            break;

                        case 10:
                            properties.addItem(propertyName, new TypedPropertyHolder<Long>(next.properties.getLong(valueStartIndex)));

                            break;

                        case 11:
                            properties.addItem(propertyName, new TypedPropertyHolder<Long>(next.properties.getLong(valueStartIndex)));

                            break;

                        // All seven vector-like type names read three consecutive floats from the
                        // value entry into one Vector3.
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                            float x1 = next.properties.getFloat(valueStartIndex);
                            float y1 = next.properties.getFloat(valueStartIndex + 1);
                            float z1 = next.properties.getFloat(valueStartIndex + 2);
                            properties.addItem(propertyName, new TypedPropertyHolder<Vector3>(new Vector3(x1, y1, z1)));

                            break;

                        // Each of these stores a Float, the holder type that
                        // lookupTyped(Float.class, ...) reads such as the factor and
                        // ShininessExponent lookups take back out.
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            properties.addItem(propertyName, new TypedPropertyHolder<Float>(next.properties.getFloat(valueStartIndex)));

                            break;

                        // ColorAndAlpha is the only four-value case, reading consecutive floats
                        // into a Color2.
                        case 24:
                            float r = next.properties.getFloat(valueStartIndex);
                            float g = next.properties.getFloat(valueStartIndex + 1);
                            float b = next.properties.getFloat(valueStartIndex + 2);
                            float a = next.properties.getFloat(valueStartIndex + 3);
                            properties.addItem(propertyName, new TypedPropertyHolder<Color2>(new Color2(r, g, b, a)));

                            break;
                    }
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; the check also runs when
            // a getter throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.parent = parent;
    }

    /**
     * Searches this table only, never the parent.
     */
    public final boolean lookup(String name, PropertyHolder[] property) {
        return lookupWithParent(name, property, false);
    }

    /**
     * Clears property[0] first, so a miss leaves null there. With includeParent a miss falls to
     * parent.lookup, which searches only the parent's own entries and climbs no further.
     */
    public final boolean lookupWithParent(String name, PropertyHolder[] property, boolean includeParent) {
        property[0] = null;
        if (properties.tryGetValue(name, property)) {
            return true;
        }

        if (includeParent && parent != null && parent.lookup(name, property)) {
            return true;
        }

        return false;
    }

    /**
     * value[0] is set to TypeHelper's default for the type before the lookup, so a miss leaves
     * that default in the slot; a hit stores the holder's value cast to T with no check here.
     */
    public final <T> boolean lookupTyped(Class<T> type, String name, T[] value, boolean includeParent) {
        value[0] = TypeHelper.defaultValue(type);
        PropertyHolder[] v = new PropertyHolder[]{null};
        boolean result = lookupWithParent(name, v, includeParent);
        PropertyHolder property = v[0];
        if (result) {
            @SuppressWarnings("unchecked")
            T typedValue = (T) property.<T>getValue();
            value[0] = typedValue;

            return true;
        }

        return false;
    }

    public final <T> T getValueOr(String property, T defaultValue) {
        return getValueOrInherited(property, defaultValue, false);
    }

    public final <T> T getValueOrInherited(String property, T defaultValue, boolean includeParent) {
        PropertyHolder[] v = new PropertyHolder[]{null};
        boolean result = lookupWithParent(property, v, includeParent);
        PropertyHolder value = v[0];
        if (result) {
            return value.<T>getValue();
        }

        return defaultValue;
    }

    /**
     * Builds both names from the prefix: "Diffuse" reads DiffuseColor scaled by DiffuseFactor,
     * searching the parent as well.
     */
    public final boolean readColor(String propertyPrefix, Vector3[] value) {
        return readColorFactor(
                Strings.concat(new String[]{propertyPrefix, "Color"}),
                Strings.concat(new String[]{propertyPrefix, "Factor"}),
                true,
                value);
    }

    /**
     * A missing colour puts a new zero vector in value[0] and returns false; a found colour is
     * copied into the object already in value[0]. Example: DiffuseColor (0.5, 0.5, 0.5) with
     * DiffuseFactor 0.5 gives (0.25, 0.25, 0.25); with no factor entry the colour stays unscaled.
     */
    public final boolean readColorFactor(String colorName, String factorName, boolean includeParent, Vector3[] value) {
        Vector3 color = new Vector3();

        Vector3[] v = {color};
        boolean notFound = !lookupTyped(Vector3.class, colorName, v, true);
        v[0].copyTo(color);
        if (notFound) {
            value[0] = new Vector3(0, 0, 0);
            return false;
        }

        // A null or empty factor name skips scaling altogether.
        if (Strings.isNullOrEmpty(factorName)) {
            color.copyTo(value[0]);

            return true;
        }

        Float[] f = {0f};
        boolean factorFound = lookupTyped(Float.class, factorName, f, true);
        float factor = f[0];
        if (factorFound) {
            Vector3.multiply(color, factor).copyTo(color);
        }

        color.copyTo(value[0]);

        return true;
    }

    /**
     * Starts from ambient 0.2 and diffuse 0.8 on each component, zero specular and emissive, and
     * zero shininess, replacing each only when its property is found.
     */
    public final Edge buildMaterial(String name) {
        Vector3 ambient = new Vector3(0.2f, 0.2f, 0.2f);
        Vector3 diffuseColor = new Vector3(0.8f, 0.8f, 0.8f);
        Vector3 specular = new Vector3(0.0f, 0.0f, 0.0f);
        Vector3 emissive = new Vector3(0.0f, 0.0f, 0.0f);
        float shininess = 0.0f;

        boolean found;
        Vector3 temp = new Vector3();
        // One slot and one scratch vector serve every read; c[0] is reset to temp before each read
        // because a missed readColor leaves a new zero vector in the slot, and each result is
        // copied back into temp.
        Vector3[] c = {temp};
        found = readColor("Ambient", c);
        c[0].copyTo(temp);

        if (found) {
            temp.copyTo(ambient);
        }

        c[0] = temp;
        found = readColor("Diffuse", c);
        c[0].copyTo(temp);
        if (found) {
            temp.copyTo(diffuseColor);
        }

        c[0] = temp;
        found = readColor("Emissive", c);
        c[0].copyTo(temp);
        if (found) {
            temp.copyTo(emissive);
        } else {
            // When no Emissive colour is found, falls back to Maya|emissiveColor scaled by
            // Maya|emissiveFactor.
            c[0] = temp;
            found = readColor("Maya|emissive", c);
            c[0].copyTo(temp);
            if (found) {
                temp.copyTo(emissive);
            }
        }

        c[0] = temp;
        // Specular reads SpecularColor directly, with no factor, searching the parent too.
        found = lookupTyped(Vector3.class, "SpecularColor", c, true);
        c[0].copyTo(temp);
        if (found) {
            temp.copyTo(specular);
        }

        Float[] sh = {0f};
        found = lookupTyped(Float.class, "ShininessExponent", sh, true);
        float shiny = sh[0];
        if (found) {
            shininess = shiny;
        }

        Edge edge = new Edge(name, ambient.copy(), diffuseColor.copy(), specular.copy(), emissive.copy(), shininess);
        return edge;
    }
}
