/*
 * Resolves the color of a material binding in a COLLADA document by following references. The
 * symbol picks an instance material, whose '#'-prefixed target names a Material found through
 * ColladaLookup. That material's '#'-prefixed effect url names an Effect, and the effect's common
 * profiles are then tried in order. For each profile, the technique type (Blinn, constant, Lambert
 * or Phong) selects a resolver, and every resolver reads only the emission color. Any missing
 * link, non-local reference, texture emission or malformed color text ends in null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collada;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Effect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.FxCommonColorOrTextureColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InstanceMaterialGeometry;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryEffects;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.LibraryMaterials;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Material;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ProfileCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.TechniqueBlinn;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.TechniqueConstant;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.TechniqueLambert;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.TechniquePhong;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 Material color resolver. */
public final class MaterialColorResolver {

    /**
     Resolves the bound color.
     @param material
     The material.
     @param symbol
     The materials symbol
     @param collada
     The collada.
     @return The resolved <see cref="Color2"/>; otherwise <b>null</b>. */
    public static Color2 resolveBoundColor(BindMaterial material, String symbol, Collada collada) {
        // Without a symbol, or without a common technique to search, no binding can be matched.
        if ((material == null) || (Strings.isNullOrEmpty(symbol)) || (material.getTechniqueCommon() == null))
            return null;

        InstanceMaterialGeometry materialInstance = null;
        // The first instance whose symbol equals the given one is used; later instances with the
        // same symbol are ignored.
        for (InstanceMaterialGeometry instance : material.getTechniqueCommon()) {
            if (Strings.equals(instance.getSymbol(), symbol))
            {
                materialInstance = instance;
                break;
            }
        }

        if ((materialInstance == null) || (Strings.isNullOrEmpty(materialInstance.getTarget())))
            return null;

        // Only references of the form '#id' are followed; any other target returns null.
        if (!Strings.startsWith(materialInstance.getTarget(), "#"))
        return null;

        // Strips the leading '#' so the remaining text can be matched against Material ids.
        java.lang.String materialId = Strings.trimStart(materialInstance.getTarget(), new char[]{'#'});
        Material boundMaterial = ColladaLookup.findElement(Material.class, LibraryMaterials.class, materialId, collada);
        // The material must carry an instance effect with a non-empty url, or there is nothing
        // further to follow.
        if ((boundMaterial == null) || (boundMaterial.getInstanceEffect() == null) || (Strings.isNullOrEmpty(boundMaterial.getInstanceEffect().getUrl())))
            return null;

        if (!Strings.startsWith(boundMaterial.getInstanceEffect().getUrl(), "#"))
        return null;

        java.lang.String effectId = Strings.trimStart(boundMaterial.getInstanceEffect().getUrl(), new char[]{'#'});
        // The effect id is resolved the same way as the material id, but in the effects library.
        Effect effect = ColladaLookup.findElement(Effect.class, LibraryEffects.class, effectId, collada);
        if (effect == null)
            return null;

        if (effect.getProfileCommon() != null) {
            // Profiles are tried in order and the first one that yields a color wins. A profile
            // whose technique is another type, or whose emission is a texture, is skipped.
            for (ProfileCommon profile : effect.getProfileCommon()) {
                Color2 color = resolveProfileColor(profile);
                if (color != null)
                    return color;
            }
        }

        return null;
    }

    private static Color2 resolveProfileColor(ProfileCommon profileCommon) {
        if ((profileCommon == null) || (profileCommon.getTechnique() == null))
            return null;

        // Dispatches on the runtime type of the technique's item; any other technique type returns
        // null.
        if (TypeHelper.isInstance(profileCommon.getTechnique().getItem(), TechniqueBlinn.class))
            return resolveBlinnColor(TypeHelper.tryCast(profileCommon.getTechnique().getItem(), TechniqueBlinn.class));
        else if (TypeHelper.isInstance(profileCommon.getTechnique().getItem(), TechniqueConstant.class))
            return resolveConstantColor(TypeHelper.tryCast(profileCommon.getTechnique().getItem(), TechniqueConstant.class));
        else if (TypeHelper.isInstance(profileCommon.getTechnique().getItem(), TechniqueLambert.class))
            return resolveLambertColor(TypeHelper.tryCast(profileCommon.getTechnique().getItem(), TechniqueLambert.class));
        else if (TypeHelper.isInstance(profileCommon.getTechnique().getItem(), TechniquePhong.class))
            return resolvePhongColor(TypeHelper.tryCast(profileCommon.getTechnique().getItem(), TechniquePhong.class));
        else
            return null;
    }

    private static Color2 resolvePhongColor(TechniquePhong technique) {
        if ((technique == null) || (technique.getEmission() == null))
            return null;
        else {
            Color2 color = null;
            // An emission given as a texture rather than a color leaves color null.
            if (TypeHelper.isInstance(technique.getEmission().getItem(), FxCommonColorOrTextureColor.class))
            color = parseColor(((FxCommonColorOrTextureColor) technique.getEmission().getItem()).getText());

            return color;
        }
    }

    private static Color2 resolveLambertColor(TechniqueLambert technique) {
        if ((technique == null) || (technique.getEmission() == null))
            return null;
        else {
            Color2 color = null;
            if (TypeHelper.isInstance(technique.getEmission().getItem(), FxCommonColorOrTextureColor.class))
            color = parseColor(((FxCommonColorOrTextureColor) technique.getEmission().getItem()).getText());

            return color;
        }
    }

    private static Color2 resolveConstantColor(TechniqueConstant technique) {
        if ((technique == null) || (technique.getEmission() == null))
            return null;
        else {
            Color2 color = null;
            if (TypeHelper.isInstance(technique.getEmission().getItem(), FxCommonColorOrTextureColor.class))
            color = parseColor(((FxCommonColorOrTextureColor) technique.getEmission().getItem()).getText());

            return color;
        }
    }

    private static Color2 resolveBlinnColor(TechniqueBlinn technique) {
        if ((technique == null) || (technique.getEmission() == null))
            return null;
        else {
            Color2 color = null;
            if (TypeHelper.isInstance(technique.getEmission().getItem(), FxCommonColorOrTextureColor.class))
            color = parseColor(((FxCommonColorOrTextureColor) technique.getEmission().getItem()).getText());

            return color;
        }
    }

    private static Color2 parseColor(java.lang.String text) {
        if (Strings.isNullOrEmpty(text))
            return null;

        // parseFloats returns an empty array when any token fails to parse, so the length check
        // also rejects malformed text. Exactly four values are required.
        double[] values = ArrayParser.parseFloats(text);
        if (values.length != 4)
            return null;

        // The values are read as red, green, blue and alpha, scaled by 255 without clamping, and
        // passed to Color2 alpha first. Example: "1 0.5 0 1" gives alpha 255, red 255, green 127.5
        // before TypeHelper.toInt, and blue 0.
        return new Color2(TypeHelper.toInt(255 * values[3]), TypeHelper.toInt(255 * values[0]), TypeHelper.toInt(255 * values[1]), TypeHelper.toInt(255 * values[2]));
    }
}
