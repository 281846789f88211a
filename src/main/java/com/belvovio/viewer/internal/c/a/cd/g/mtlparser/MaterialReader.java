/*
 * Reads MTL-style material text line by line into ObjMaterial objects and sets their fields
 * through reflection. A static initializer maps each marker keyword and texture-option keyword to
 * the property whose MarkerSet or Rank annotation names it, giving one table for materials and one
 * for texture maps. readMaterials walks the lines, starts a new material at each start line, and
 * hands every other line to parseLine. parseLine consumes the keyword and its arguments from a
 * one-element string holder that it shares with the TokenParser helpers. Keywords with no bound
 * property keep their raw argument text in the material's value map. Finished materials are
 * appended in order, and each one's list index is recorded under its name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mtlparser;

import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.MaterialMarkers;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.Obj2Values;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.Obj3Values;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.mtl.ObjMaterial;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.cad.format.support.MarkerSet;
import com.belvovio.viewer.internal.cad.format.support.Rank;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.io.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.cd.g.texturemap.TextureMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.annotation.Annotation;

class MaterialReader extends TokenParser {
    /**
     * Keyed by MaterialMarkers values; each entry lists the line keywords that set the ObjMaterial
     * property whose MarkerSet annotation carries that marker. A marker with several spellings,
     * such as the bump entry, binds each spelling to the same property.
     */
    private static final Dictionary2<Object, String[]> markerKeywords;
    /**
     * Keyed by the Rank numbers declared on TextureMap setters; each entry gives the option tag
     * for that property, so key 5 binds -clamp to setClamp and key 7 binds -blendu to setBlendU.
     */
    private static final Dictionary2<Object, String[]> typeOptionKeywords;

    /**
     * Keyword-to-property tables built once from the two keyword tables; parseLine looks up the
     * first token of a line in one of them.
     */
    private static final Dictionary2<String, PropertyBase> materialFieldMap;
    private static final Dictionary2<String, PropertyBase> textureFieldMap;

    static {
        // The keyword tables must be filled before bindFields runs below, because it only reads
        // them to decide which keywords bind to which property.
        markerKeywords = new Dictionary2<Object, String[]>();
        markerKeywords.addItem(MaterialMarkers.Ambient, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Diffuse, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Specular, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Transmittance, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Ior, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Emission, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Shininess, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Illum, new String[] { "illum" });
        markerKeywords.addItem(MaterialMarkers.Dissolve, new String[] { "", "" });
        markerKeywords.addItem(MaterialMarkers.Roughtness, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Metallic, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Sheen, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.ClearcoatThickness, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.ClearcoatRoughness, new String[] { "" });
        markerKeywords.addItem(MaterialMarkers.Anisotropy, new String[] { "aniso" });
        markerKeywords.addItem(MaterialMarkers.AnisotropyRotation, new String[] { "anisor" });
        markerKeywords.addItem(MaterialMarkers.AmbientTexopt, new String[] { "map_Ka" });
        markerKeywords.addItem(MaterialMarkers.DiffuseTexopt, new String[] { "map_Kd" });
        markerKeywords.addItem(MaterialMarkers.SpecularTexopt, new String[] { "map_Ks" });
        markerKeywords.addItem(MaterialMarkers.SpecularHighlightTextopt, new String[] { "map_Ns" });
        markerKeywords.addItem(MaterialMarkers.BumpTexopt, new String[] { "map_bump", "bump" });
        markerKeywords.addItem(MaterialMarkers.DisplacementTexopt, new String[] { "disp" });
        markerKeywords.addItem(MaterialMarkers.AlphaTexopt, new String[] { "map_d" });
        markerKeywords.addItem(MaterialMarkers.ReflectionTexopt, new String[] { "refl" });
        markerKeywords.addItem(MaterialMarkers.RoughnessTexopt, new String[] { "map_Pr" });
        markerKeywords.addItem(MaterialMarkers.MetallicTexopt, new String[] { "map_Pm" });
        markerKeywords.addItem(MaterialMarkers.SheenTexopt, new String[] { "map_Ps" });
        markerKeywords.addItem(MaterialMarkers.EmissiveTexopt, new String[] { "map_Ke" });
        markerKeywords.addItem(MaterialMarkers.NormalTexopt, new String[] { "norm" });

        typeOptionKeywords = new Dictionary2<Object, String[]>();
        typeOptionKeywords.addItem(7, new String[] { "-blendu" });
        typeOptionKeywords.addItem(8, new String[] { "-blendv" });
        typeOptionKeywords.addItem(5, new String[] { "-clamp" });
        typeOptionKeywords.addItem(0, new String[] { "-boost" });
        typeOptionKeywords.addItem(9, new String[] { "" });
        typeOptionKeywords.addItem(2, new String[] { "" });
        typeOptionKeywords.addItem(3, new String[] { "" });
        typeOptionKeywords.addItem(4, new String[] { "" });
        typeOptionKeywords.addItem(11, new String[] { "-type" });
        typeOptionKeywords.addItem(6, new String[] { "-imfchan" });
        typeOptionKeywords.addItem(1, new String[] { "" });
        typeOptionKeywords.addItem(10, new String[] { "-colorspace" });
        typeOptionKeywords.addItem(12, new String[] { "-texres" });

        TypeDescriptor idm = TypeHelper.typeOf(ObjMaterial.class);

        materialFieldMap = new Dictionary2<String, PropertyBase>();
        // Binds material keywords through the MarkerSet annotations found on ObjMaterial
        // properties.
        bindFields(idm, materialFieldMap, markerKeywords);

        TypeDescriptor idt = TypeHelper.typeOf(TextureMap.class);

        textureFieldMap = new Dictionary2<String, PropertyBase>();
        // Binds texture options through the Rank annotations on TextureMap setters; this table is
        // consulted only from inside a texture-map argument.
        bindFields(idt, textureFieldMap, typeOptionKeywords);
    }

    private static void bindFields(TypeDescriptor type, Dictionary2<String, PropertyBase> map,
            Dictionary2<Object, String[]> optionsMap) {
        // Annotations come from the getter when there is one and otherwise from the setter, so
        // annotations placed only on setters, as in TextureMap, are still found.
        for (PropertyBase property : type.getEventsImpl(52)) {
            Annotation[] attributes = null;
            if (property.getGetMethod() != null) {
                attributes = property.getGetMethod().getReflectionObject().getAnnotations();
            } else {
                attributes = property.getSetMethod().getReflectionObject().getAnnotations();
            }
            if (attributes != null && attributes.length > 0) {
                for (int i = 0; i < attributes.length; i++) {
                    Annotation attribute = attributes[i];
                    // A Rank annotation is looked up by its rank number and a MarkerSet annotation
                    // by its marker. The first annotation with a table entry binds all its
                    // keywords to this property, and the break skips the property's remaining
                    // annotations; annotations without an entry are ignored.
                    if (TypeHelper.hasAnnotation(attribute, Rank.class)) {
                        Rank optAttribute = TypeHelper.castAnnotation(attribute, Rank.class);
                        // The one-element array serves as the out parameter of tryGetValue.
                        String[][] optStrings = new String[][] { null };
                        boolean optAttributeExists = optionsMap.tryGetValue(optAttribute.rank(), optStrings);
                        String[] optionTags = optStrings[0];
                        if (optAttributeExists) {
                            for (String optTag : optionTags) {
                                map.addItem(optTag, property);
                            }
                            break;
                        }
                    } else if (TypeHelper.hasAnnotation(attribute, MarkerSet.class)) {
                        MarkerSet optAttribute = TypeHelper.castAnnotation(attribute, MarkerSet.class);
                        String[][] optStrings = new String[][] { null };
                        boolean optAttributeExists = optionsMap.tryGetValue(optAttribute.markers(), optStrings);
                        String[] optionTags = optStrings[0];
                        if (optAttributeExists) {
                            for (String optTag : optionTags) {
                                map.addItem(optTag, property);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    final void readMaterials(ANSI_ENCODING reader, Dictionary2<String, Integer> mtlLib, ItemList<ObjMaterial> materials) {
        // Material that collects any keywords appearing before the first start line; it is kept
        // only if its name is non-empty by the time it is flushed.
        ObjMaterial currentMaterial = new ObjMaterial();
        for (String currentLine = reader.readLine(); currentLine != null; currentLine = reader.readLine()) {
            currentLine = Strings.trim(currentLine);
            // Lines are trimmed first, so indented comments and whitespace-only lines are skipped
            // as well.
            if (Strings.isNullOrEmpty(currentLine) || Strings.startsWith(currentLine, "#")) {
                continue;
            }
            // A start line is recognized by its fixed prefix followed by a space or tab at index
            // 6. The material name is the rest of the line from index 7.
            if (Strings.startsWith(currentLine, "") && isSpaceOrTab(currentLine.charAt(6))) {
                // The previous material is flushed before being replaced. Its index in mtlLib is
                // materials.size() read before the add, so the recorded number equals its list
                // position: for example, the third material stored gets 2.
                if (!Strings.isNullOrEmpty(currentMaterial.getName())) {
                    mtlLib.addItem(currentMaterial.getName(), materials.size());
                    materials.addItem(currentMaterial);
                }

                currentMaterial = new ObjMaterial();
                currentMaterial.setName(Strings.substringFrom(currentLine, 7));
                continue;
            }

            // The line goes into a one-element holder that parseLine and the TokenParser helpers
            // shrink as they consume tokens. After the call, the holder contains whatever text was
            // not consumed.
            String[] arguments = new String[] { currentLine };
            String id = parseLine(arguments, currentMaterial, materialFieldMap);
            String value = arguments[0];

            // parseLine returns a non-null id only for a keyword that has no bound property, and
            // its leftover text is stored raw. For example, an unmapped line foo 1 2 puts foo -> 1
            // 2 into the value map.
            if (Strings.trim(value).length() > 0 && id != null) {
                currentMaterial.getValues().addItem(id, value);
            }
        }

        // The last material has no following start line to flush it, so it is stored here in the
        // same way.
        if (!Strings.isNullOrEmpty(currentMaterial.getName())) {
            mtlLib.addItem(currentMaterial.getName(), materials.size());
            materials.addItem(currentMaterial);
        }

    }

    /**
     * Consumes the first token of arguments[0]. When the map binds that token, it parses the
     * arguments by the property's declared type, writes them into obj through the property setter,
     * and returns null. An unknown token, or a bound one whose type is not handled, is returned so
     * the caller can keep the raw text; either way, arguments[0] ends up holding the unconsumed
     * text.
     */
    private String parseLine(String[] arguments, Object obj, Dictionary2<String, PropertyBase> map) {
        String currentToken = readToken(arguments);
        if (map.containsKey(currentToken)) {
            PropertyBase field = map.get_Item(currentToken);
            TypeDescriptor type = field.getPropertyType();
            // Integer fields are set only when the number parses; a failed parse leaves the field
            // unchanged.
            if (type == TypeHelper.typeOf(int.class)) {
                int[] resultOut = new int[] { 0 };
                boolean intResult = parseInt(arguments, resultOut);
                int result = resultOut[0];

                if (intResult) {
                    field.setValue(obj, result, null);
                }
                return null;
            } else if (type == TypeHelper.typeOf(boolean.class)) {
                // The boolean field is written on every path: it is true only when the next token
                // equals the literal compared below, and false otherwise.
                boolean value = false;
                String token = readToken(arguments);
                if ("".equals(token)) {
                    value = true;
                }

                field.setValue(obj, value, null);
                return null;
            } else if (type == TypeHelper.typeOf(char.class)) {
                // Only the first character of the next token is kept; an empty token leaves the
                // field unchanged.
                String token = readToken(arguments);
                if (token.length() > 0) {
                    field.setValue(obj, token.charAt(0), null);
                }
                return null;
            } else if (type == TypeHelper.typeOf(String.class)) {
                // The whole next token is stored; an empty token leaves the previous value in
                // place.
                String token = readToken(arguments);
                if (token.length() > 0) {
                    field.setValue(obj, token, null);
                }
                return null;
            } else if (type == TypeHelper.typeOf(double.class)) {
                // Double properties are read with parseFloat, and the float result is passed to
                // setValue. For the one keyword compared below, the value is stored inverted, so
                // 0.25 becomes 1 - 0.25 = 0.75.
                float[] powerOut = new float[] { 0 };
                boolean powerIsParsed = parseFloat(arguments, powerOut);
                float power = powerOut[0];

                if (powerIsParsed) {
                    if ("".equals(currentToken)) {
                        power = 1.0f - power;
                    }

                    field.setValue(obj, power, null);
                }
                return null;
            } else if (type == TypeHelper.typeOf(TextureMap.class)) {
                // A texture argument gets a fresh TextureMap with non-bump defaults. The nested
                // call reads one token from the remaining text and applies it only if it is an
                // option in textureFieldMap, and its return value is discarded. The map is
                // assigned to the field even when no option was applied.
                TextureMap map2 = new TextureMap(false);
                parseLine(arguments, map2, textureFieldMap);
                field.setValue(obj, map2, null);
                return null;
            } else if (type == TypeHelper.typeOf(Obj2Values.class)) {
                // Both floats are always consumed, because parseFloat is evaluated before the &&
                // test. The pair is stored only when both numbers parse, so if the second fails,
                // nothing is written.
                boolean result = false;
                float val1 = 0;
                float val2 = 0;

                float[] val1Out = new float[] { 0 };
                boolean val1Exists = parseFloat(arguments, val1Out);
                val1 = val1Out[0];

                float[] val2Out = new float[] { 0 };
                result = parseFloat(arguments, val2Out) && val1Exists;
                val2 = val2Out[0];

                if (result) {
                    field.setValue(obj, new Obj2Values(val1, val2), null);
                }
                return null;
            } else if (type == TypeHelper.typeOf(Obj3Values.class)) {
                // Same pattern for three floats: all three calls run, and success is chained so
                // the triple is stored only if every value parsed.
                boolean result = false;
                float val1 = 0;
                float val2 = 0;
                float val3 = 0;

                float[] val1Out = new float[] { 0 };
                boolean val1Exists = parseFloat(arguments, val1Out);
                val1 = val1Out[0];

                float[] val2Out = new float[] { 0 };
                boolean val2Exists = parseFloat(arguments, val2Out) && val1Exists;
                val2 = val2Out[0];

                float[] val3Out = new float[] { 0 };
                result = parseFloat(arguments, val3Out) && val2Exists;
                val3 = val3Out[0];

                if (result) {
                    field.setValue(obj, new Obj3Values(val1, val2, val3), null);
                }
                return null;
            }
        }
        return currentToken;
    }
}
