/*
 * Serializes a CadMaterial as the AcDbMaterial subclass. After the base serializer's output,
 * writeFields writes the name and description, then one block per channel (ambient, diffuse,
 * specular, reflection, opacity, bump, refraction) of method, factor or blend values, map source,
 * file name and mapper settings, with each mapper transform expanded into repeated codes. It ends
 * with global-illumination scales, normal-map settings, generic procedural values and lighting
 * flags. Several group codes recur, so values are matched by position and the call order is the
 * record layout.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.libs.cadlib.cad.io.export.drawings.dxfformat.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.libs.cadlib.cad.dxf.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MaterialHandler extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbMaterial";
    }

    @Override
    protected void writeFields(CadBaseObject cadBaseObject, DxfWriter writer) {
        // Base output precedes the material fields; the cast throws ClassCastException for any
        // object that is not a CadMaterial.
        super.writeFields(cadBaseObject, writer);
        CadMaterial material = (CadMaterial) cadBaseObject;
        writer.writeString(1, material.getMaterialName());
        writer.writeText(2, material.getDescription());
        // Each colour is a triple of method, factor and value; ambient uses codes 70, 40 and 90,
        // and diffuse the next codes 71, 41 and 91.
        writer.writeValue(70, material.getAmbientColorMethod());
        writer.writeValue(40, material.getAmbientColorFactor());
        writer.writeInt(90, material.getAmbientColorValue());
        writer.writeValue(71, material.getDiffuseColorMethod());
        writer.writeValue(41, material.getDiffuseColorFactor());
        writer.writeInt(91, material.getDiffuseColorValue());
        writer.writeValue(42, material.getDiffuseMapBlendFactor());
        writer.writeValue(72, material.getDiffuseMapSource());
        writer.writeText(3, material.getDiffuseMapFileName());
        writer.writeValue(73, material.getDiffuseMapMapperProjectionMethod());
        writer.writeValue(74, material.getTilingMethod());
        writer.writeValue(75, material.getAutoTransformMethod());
        // One code 43 pair is written per transform element in collection order, unboxed to
        // double; an empty transform writes no pair, and n elements write n pairs.
        Iterator diffuseIterator = material.getDiffuseTransform().iterator();
        try {
            while (diffuseIterator.hasNext()) {
                writer.writeDouble(43, TypeHelper.unbox(diffuseIterator.next(), double.class).doubleValue());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(diffuseIterator, Disposable.class)) {
                ((Disposable) diffuseIterator).dispose();
            }
        }

        // The specular block opens with its gloss factor under code 44 before the method, factor
        // and value triple with codes 76, 45 and 92.
        writer.writeValue(44, material.getSpecularGlossFactor());
        writer.writeValue(76, material.getSpecularColorMethod());
        writer.writeValue(45, material.getSpecularColorFactor());
        writer.writeInt(92, material.getSpecularColorValue());
        writer.writeValue(46, material.getSpecularMapBlendFactor());
        writer.writeValue(77, material.getSpecularMapSource());
        writer.writeText(4, material.getSpecularMapFileName());
        writer.writeValue(78, material.getSpecularMapMapperProjectionMethod());
        writer.writeValue(79, material.getSpecularMapMapperTilingMethod());
        writer.writeValue(170, material.getSpecularMapMapperAutoTransformMethod());
        // Same expansion as the diffuse transform, with code 47 for each element.
        Iterator specularIterator = material.getSpecularMapMapperTransform().iterator();
        try {
            while (specularIterator.hasNext()) {
                writer.writeDouble(47, TypeHelper.unbox(specularIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstance(specularIterator, Disposable.class)) {
                ((Disposable) specularIterator).dispose();
            }
        }

        // Reflection has no colour triple: blend factor, source, file name and three mapper
        // settings, then its transform under code 49.
        writer.writeValue(48, material.getReflectionMapBlendFactor());
        writer.writeValue(171, material.getReflectionMapSource());
        writer.writeText(6, material.getReflectionMapFileName());
        writer.writeValue(172, material.getReflectionMapMapperProjectionMethod());
        writer.writeValue(173, material.getReflectionMapMapperTilingMethod());
        writer.writeValue(174, material.getReflectionMapMapperAutoTransformMethod());
        Iterator reflectionIterator = material.getReflectionMapMapperTransform().iterator();
        try {
            while (reflectionIterator.hasNext()) {
                writer.writeDouble(49, TypeHelper.unbox(reflectionIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstance(reflectionIterator, Disposable.class)) {
                ((Disposable) reflectionIterator).dispose();
            }
        }

        // Opacity starts with its percentage under code 140, then follows the map layout of the
        // reflection block with codes 141 and 175 to 178.
        writer.writeValue(140, material.getOpacityPercent());
        writer.writeValue(141, material.getOpacityMapBlendFactor());
        writer.writeValue(175, material.getOpacityMapSource());
        writer.writeText(7, material.getOpacityMapFileName());
        writer.writeValue(176, material.getOpacityMapMapperProjectionMethod());
        writer.writeValue(177, material.getOpacityMapMapperTilingMethod());
        writer.writeValue(178, material.getOpacityMapMapperAutoTransformMethod());
        Iterator opacityIterator = material.getOpacityMapMapperTransform().iterator();
        try {
            while (opacityIterator.hasNext()) {
                writer.writeDouble(142, TypeHelper.unbox(opacityIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstance(opacityIterator, Disposable.class)) {
                ((Disposable) opacityIterator).dispose();
            }
        }

        writer.writeValue(143, material.getBumpMapBlendFactor());
        writer.writeValue(179, material.getBumpMapSource());
        writer.writeText(8, material.getBumpMapFileName());
        writer.writeValue(270, material.getBumpMapMapperProjectionMethod());
        writer.writeValue(271, material.getBumpMapMapperTilingMethod());
        writer.writeValue(272, Short.valueOf(material.getBumpMapMapperAutoTransformMethod()));
        // Bump transform elements use code 144, and the refraction ones below use code 147, one
        // pair each.
        Iterator bumpIterator = material.getBumpMapMapperTransform().iterator();
        try {
            while (bumpIterator.hasNext()) {
                writer.writeDouble(144, TypeHelper.unbox(bumpIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstance(bumpIterator, Disposable.class)) {
                ((Disposable) bumpIterator).dispose();
            }
        }

        writer.writeValue(145, material.getRefractionIndex());
        writer.writeValue(146, material.getRefractionMapBlendFactor());
        writer.writeValue(273, Short.valueOf(material.getRefractionMapSource()));
        writer.writeText(9, material.getRefractionMapFileName());
        writer.writeValue(274, material.getRefractionMapMapperProjectionMethod());
        writer.writeValue(275, material.getRefractionMapMapperTilingMethod());
        Iterator refractionIterator = material.getRefractionMapMapperTransform().iterator();
        try {
            while (refractionIterator.hasNext()) {
                writer.writeDouble(147, TypeHelper.unbox(refractionIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstance(refractionIterator, Disposable.class)) {
                ((Disposable) refractionIterator).dispose();
            }
        }

        // Scales for colour bleed, indirect dump, reflectance and transmittance use codes 460 to
        // 463, followed by the two-sided flag under 290.
        writer.writeValue(460, material.getColorBleedScale());
        writer.writeValue(461, material.getIndirectDumpScale());
        writer.writeValue(462, material.getReflectanceScale());
        writer.writeValue(463, material.getTransmittanceScale());
        writer.writeValue(290, material.getTwoSidedMaterial());
        writer.writeValue(464, material.getLuminance());
        // Codes 270 and 271 reappear here after the bump block, and the normal-map lines below
        // reuse 42, 72, 3, 73, 74, 75 and 43 from the diffuse block, so a reader can tell these
        // values apart only by their place in the record.
        writer.writeValue(270, material.getLuminanceMode());
        writer.writeValue(271, material.getNormalMapMethod());
        writer.writeValue(465, material.getNormalMapStrength());
        writer.writeValue(42, material.getNormalMapBlendFactor());
        writer.writeValue(72, material.getNormalMapSource());
        writer.writeText(3, material.getNormalMapSourceFileName());
        writer.writeValue(73, material.getNormalMapperProjection());
        writer.writeValue(74, material.getNormalMapperTiling());
        writer.writeValue(75, material.getNormalMapperAutoTransform());
        writer.writeValue(43, material.getNormalMapperTransform());
        writer.writeValue(293, material.getMaterialsAnonymous());

        // Codes 272 and 273 recur here after their use for bump and refraction settings, so the
        // order of this group must not change.
        writer.writeValue(272, material.getGlobalIlluminationMode());
        writer.writeValue(273, material.getFinalGatherMode());
        // Generic procedural values follow as a name under 300 and one value each of boolean,
        // integer, real and text under 291, 271, 469 and 301.
        writer.writeText(300, material.getGenProcName());
        writer.writeValue(291, material.getGenProcValBool());
        writer.writeValue(271, material.getGenProcValInt());
        writer.writeValue(469, material.getGenProcValReal());
        writer.writeText(301, material.getGenProcValText());

        // The table-end flag under 292 precedes a procedural colour given as index 62, RGB value
        // 420 and name 430, then the map U tile under 270.
        writer.writeValue(292, material.getGenProcTableEnd());
        writer.writeValue(62, material.getGenProcValColorIndex());
        writer.writeValue(420, material.getGenProcValColorRGB());
        writer.writeText(430, material.getGenProcValColorName());
        writer.writeValue(270, material.getMapUTile());

        // Closing lighting values: translucence 148, self-illumination 90, reflectivity 468,
        // illumination model 93, channel flags 94, and attribute 282 last.
        writer.writeValue(148, material.getTranslucence());
        writer.writeValue(90, material.getSelfIlluminaton());
        writer.writeValue(468, material.getReflectivity());
        writer.writeValue(93, material.getIlluminationModel());
        writer.writeValue(94, material.getChannelFlags());
        writer.writeValue(282, material.getAttribute282());
    }
}
