/*
 * Works out the color an entity is drawn with, from the renderer state and an optional enclosing
 * insert. The public entry computes an opacity from the entity's transparency and builds a
 * fallback from the entity's own color id, explicit value or layer. It then walks the chain of
 * enclosing inserts from renderer.bUB() to resolve ByLayer and ByBlock ids level by level, and a
 * non-null result from that walk wins. Layer lookups prefer a layer's attribute 420 value over its
 * color id. Color id 7 is swapped for the palette's first entry depending on how a reference or
 * background color compares against 0 and 0xFF. ck builds a result from a packed int with a
 * caller-given opacity.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eC;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.b;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.render.k;
import com.belvovio.viewer.internal.cad.dxf.defaults.v;
import com.belvovio.viewer.internal.cad.dxf.defaults.w;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

/**
 * Resolving entity color.
 */
public class e {

    public static b a(CadEntityBase entity, k renderer, CadInsertObject block) {
        b color2;

        // With CadDrawTypeMode.UseDrawColor, every entity gets renderer.cjg() and all lookups
        // below are skipped.
        if (renderer.cjc() != null && renderer.cjc().bpo() == CadDrawTypeMode.UseDrawColor) {
            return renderer.cjg();
        }

        //calculate entity opacity
        int opacity = entity.getTransparency() != null && entity.getTransparency() != 0x1000000 ? (entity.getTransparency() & 0xFF) : 0xFF;

        b nullColor = a(entity, renderer, opacity);


        // layerGood holds when the color id reads as ByLayer and the entity's own layer has an id
        // other than 7. It makes the chain walk below run at depth 0.
        boolean layerGood = "ByLayer".equals(new v(entity.getColorId(), renderer.bUO()).toString()) && (entity.getLayerName() != null)
                && (renderer.bUJ().m() != null)
                && (renderer.bUJ().m().size() > 0)
                && (renderer.bUJ().m().getLayer(entity.getLayerName()).getColorId() != 7);

        // An explicit color value replaces the per-entity result and is built with a fixed 0xFF
        // rather than the computed opacity.
        if (entity.getColorValue() != null) {
            b sourceColor = new b(entity.getColorValue());
            nullColor = new b(0xFF, sourceColor);
        }

        CadInsertObject resultBlock = block != null ? block : renderer.bUG();
        // For a ByLayer (0x100) entity inside an insert, if the per-entity color came out as b.gsf
        // or b.gpG, the insert's own layer supplies the color instead.
        if (resultBlock != null && entity.getColorId() == 0x100 && resultBlock.getLayerName() != null && renderer.bUJ().m() != null && (b.c(nullColor, b.gsf) || b.c(nullColor, b.gpG)) && renderer.bUJ().m().size() > 0)
            nullColor = a(entity, renderer.bUJ().m().getLayer(resultBlock.getLayerName()), renderer.cjf(), renderer.bUO(), opacity);

        CadInsertObject[] blocks = renderer.bUB();
        int blockHierarchySize = blocks.length;
        // Walk depth is 0 when there is exactly one enclosing insert or layerGood holds, and
        // otherwise the full chain. For example, three nested inserts with layerGood false are all
        // walked.
        b tempColor = a(entity, renderer, blockHierarchySize == 1 || layerGood ? 0 : blockHierarchySize, resultBlock, blocks, opacity);
        if (tempColor != null)
            color2 = tempColor;
        else
            color2 = nullColor;

        return color2;
    }

    /**
     * Returns null unless the entity has no explicit color value and an id of 0 or 0x100. It also
     * returns null when every collected id is 0 or no rule below fires, so the caller falls back
     * to its own color.
     */
    private static b a(CadEntityBase entity, k renderer, int blockHierarchySize, CadInsertObject resultBlock, CadInsertObject[] blocks, int opacity) {

        b entityColor = null;
        boolean byBlock = true;

        if (entity.getColorValue() == null && (entity.getColorId() == 0 || entity.getColorId() == 0x100)) {
            String entityLayer = entity.getLayerName();
            short colorId = entity.getColorId();
            i<Object> lastColors = new i<>();
            i<String> lastLayers = new i<>();

            byBlock = colorId == 0;

            // Every addItem on lastColors is paired with one on lastLayers, so index j names the
            // color id and layer of the same level, with the entity first.
            lastColors.addItem((int) colorId);
            lastLayers.addItem(entityLayer);

            // At depth 0, resultBlock is added as the single parent level, but only when
            // renderer.bUL() is null.
            if (blockHierarchySize == 0 && resultBlock != null && renderer.bUL() == null) {
                String objectLayer = resultBlock.getLayerName();
                colorId = resultBlock.getColorId();
                lastColors.addItem((int) colorId);
                lastLayers.addItem(objectLayer);
                byBlock &= colorId == 0;
            }
            for (int i = 0; i < blockHierarchySize; i++) {
                CadEntityBase block = blocks[i];
                String objectLayer = block.getLayerName();
                colorId = block.getColorId();
                lastColors.addItem((int) colorId);
                lastLayers.addItem(objectLayer);
                // byBlock stays true only when every collected id is 0, in which case the walk is
                // skipped.
                byBlock &= block.getColorId() == 0;
            }

            boolean byLayer = false;


            // resolve ByLayer (256) and ByBlock (0) colors through the entity and its parent blocks
            if (!byBlock)
                for (int j = 0; j < lastColors.size(); j++) {
                    // A 0x100 id on layer "0" defers to the next level's layer and returns it only
                    // if that layer's id is not 7; on any other layer, the level returns its own
                    // layer color when found. For example, ids [256, 5] with layers ["0", "L"]
                    // return layer L's color at j = 0 unless L has id 7.
                    if ((Integer) lastColors.get_Item(j) == 0x100)
                        if ("0".equals(lastLayers.get_Item(j))) {
                            byLayer = true;
                            if (j < lastColors.size() - 1) {

                                CadLayerTable lr = renderer.bUJ().m().getLayer(lastLayers.get_Item(j + 1));
                                if (lr != null && lr.getColorId() != 7)
                                    return a(entity, lr, renderer.cjf(), renderer.bUO(), opacity);
                            }
                        } else {
                            b layerColor = a(entity, renderer, opacity, lastLayers.get_Item(j));
                            if (layerColor != null)
                                return layerColor;
                        }

                    // A 0 id only records a color and does not return it. It takes the next
                    // level's layer when that level is also 0, or its own layer on the last level
                    // once byLayer is set. Later levels can overwrite it.
                    if ((Integer) lastColors.get_Item(j) == 0)
                        if (j < lastColors.size() - 1) {
                            if ((Integer) lastColors.get_Item(j + 1) == 0) {
                                b layerColor = a(entity, renderer, opacity, lastLayers.get_Item(j + 1));
                                if (layerColor != null)
                                    entityColor = layerColor;
                            }

                        } else {
                            if (byLayer) {
                                b layerColor = a(entity, renderer, opacity, lastLayers.get_Item(j));
                                if (layerColor != null)
                                    entityColor = layerColor;
                            }
                        }

                    // An explicit id returns its palette color at the computed opacity, or b.gsj
                    // if negative. Once byLayer is set, it instead records this level's layer
                    // color. Id 7 without byLayer falls through to the next level.
                    if ((Integer) lastColors.get_Item(j) != 0 && (Integer) lastColors.get_Item(j) != 0x100) {
                        if (byLayer) {
                            b layerColor = a(entity, renderer, opacity, lastLayers.get_Item(j));
                            if (layerColor != null)
                                entityColor = layerColor;
                        } else {
                            if ((Integer) lastColors.get_Item(j) != 7) {
                                if ((Integer) lastColors.get_Item(j) < 0)
                                    return b.gsj;
                                return b.e(new v((short) (int) lastColors.get_Item(j), renderer.bUO()).Fl(opacity).bvE());
                            }
                        }
                    }
                }
        }

        return entityColor;
    }

    /**
     * Returns null when the layer name is not in the table, so callers can try the next level.
     */
    private static b a(CadEntityBase entity, k renderer, int opacity, String layerName) {
        CadLayerTable lr = renderer.bUJ().m().getLayer(layerName);
        return lr != null ? a(entity, lr, renderer.cjf(), renderer.bUO(), opacity) : null;
    }

    /**
     * Adjust color for contrast to background color.
     * @param entityColor              The entity color.
     * @param backgroundColor          The background color.
     * @param palette                  The palette.
     * @param colorId                  The entity color id.
     * @return Adjusted color.
     */
    public static b a(b entityColor, b backgroundColor, w palette, int colorId) {
        /*
         * Color id 7 takes the palette's first color
         * when the background is closer to white than to black
         */
        if (colorId == 7 &&
                (ad.a(backgroundColor.c() - 0) + ad.a(backgroundColor.d() - 0) + ad.a(backgroundColor.e() - 0)) >
                        (ad.a(backgroundColor.c() - 0xFF) + ad.a(backgroundColor.d() - 0xFF) + ad.a(backgroundColor.e() - 0xFF))) {

            // Only the first three palette bytes are used, each masked with 0xFF so bytes above
            // 0x7F read as 128 to 255 instead of negative.
            byte[] paletteBytes = v.b(palette);
            entityColor = b.Y(paletteBytes[0] & 0xFF, paletteBytes[1] & 0xFF, paletteBytes[2] & 0xFF);
        }
        return entityColor;
    }

    private static b a(CadEntityBase entity, k renderer, int opacity) {
        //layer is determined not only by layer of itself, it can also inherited
        String entityLayer = (renderer.bUL() != null && renderer.bUL().getColorId() == 0x100)
                ? renderer.bUL().getLayerName()
                : entity.getLayerName();

        // renderer.cjf() is the reference color handed to the id 7 contrast rules and to the layer
        // lookups.
        b entityColor = renderer.cjf();
        short colorId = entity.getColorId();
        v cColor = new v(colorId, renderer.bUO());
        b color = b.e(cColor.Fl(opacity).bvE());

        // Without an explicit value, the palette color goes through the id 7 contrast rule. An
        // explicit value replaces it as is, without the computed opacity.
        if (entity.getColorValue() == null) {
            color = a(color, entityColor, renderer.bUO(), colorId);
        } else {
            color = new b(entity.getColorValue());
        }

        CadImage cadImage = renderer.bUJ();
        // With no layer name or an empty layer table, the palette or explicit color is returned as
        // computed.
        if (entityLayer == null || cadImage.m() == null || cadImage.m().size() == 0) {
            return color;
        }

        if ("ByLayer".equals(cColor.toString())) {
            color = a(entity, cadImage.m().getLayer(entityLayer), entityColor, renderer.bUO(), opacity);
        } else if ("ByBlock".equals(cColor.toString())) {
            CadEntityBase obj = renderer.f(entity);
            if (renderer.bUL() != null && entity != renderer.bUL() && c.b(obj, CadDimensionBase.class)) {
                return a(renderer.bUL(), renderer, opacity);
            } else if (c.b(entity, CadDimensionBase.class)) {
                // The dimension's block name must be in the image's block collection, because its
                // record is dereferenced for its layer name.
                CadBlockEntity br = renderer.bUJ().l().get_Item(((CadDimensionBase) entity).getBlockName());
                return a(entity, cadImage.m().getLayer(br.getLayerName()), entityColor, renderer.bUO(), opacity);
            } else if (renderer.bUG() != null && entity != renderer.bUG() && c.b(obj, CadInsertObject.class)) {
                color = a(renderer.bUG(), renderer, opacity);
            } else if (renderer.bUG() == null && renderer.bUF() != null) {
                color = renderer.bUF();
            } else if (renderer.bUL() != null) {
                color = a(entity, cadImage.m().getLayer(entityLayer), entityColor, renderer.bUO(), opacity);
            } else if ((ad.a(entityColor.c() - 0) + ad.a(entityColor.d() - 0) + ad.a(entityColor.e() - 0)) > (ad.a(entityColor.c() - 0xFF) + ad.a(entityColor.d() - 0xFF) + ad.a(entityColor.e() - 0xFF))) {
                byte[] tempPaletteBytes = v.b(renderer.bUO());
                color = b.Y(tempPaletteBytes[0] & 0xFF, tempPaletteBytes[1] & 0xFF, tempPaletteBytes[2] & 0xFF);
            }
        }

        return color;
    }

    private static b a(b color, w palette, int opacity) {
        // This is the same comparison as the id 7 rule. When it holds, the palette's first three
        // bytes are used with the given opacity; otherwise v.d(palette) is used at that opacity.
        return (ad.a(color.c() - 0) + ad.a(color.d() - 0) + ad.a(color.e() - 0)) > (ad.a(color.c() - 0xFF) + ad.a(color.d() - 0xFF) + ad.a(color.e() - 0xFF))
                ? b.ae(opacity, v.b(palette)[0] & 0xFF, v.b(palette)[1] & 0xFF, v.b(palette)[2] & 0xFF)
                : b.e(v.d(palette).Fl(opacity).bvE());
    }

    private static b a(CadEntityBase entity, CadLayerTable layer, b entityColor, w palette, int opacity) {
        // A layer's attribute 420 value takes precedence over its color id. Id 7 goes through the
        // contrast rule against entityColor, and any other id is looked up in the palette.
        Integer color = layer.getAttribute420();
        if (color != null)
            return ck(color, opacity);
        else if (layer.getColorId() == 7)
            return a(entityColor, palette, opacity);
        else
            return b.e(new v(ad.a(layer.getColorId()), palette).Fl(opacity).bvE());
    }

    /**
     * Returns color from int value
     *
     * @param color   int representation of color
     * @param opacity opacity of color, 0-0xFF
     * @return Drawing Color
     */
    public static b ck(int color, int opacity) {
        byte alpha = (byte) ((color >> 24) & 0xFF);
        byte red = (byte) ((color >> 16) & 0xFF);
        byte green = (byte) ((color >> 8) & 0xFF);
        byte blue = (byte) (color & 0xFF);
        // Only the red, green and blue bytes reach b.ae, after the caller's opacity. For example,
        // 0x80FF8000 with opacity 0xFF gives ae(0xFF, 0xFF, 0x80, 0x00), and the 0xFF masks undo
        // the sign of the byte casts.
        return b.ae(opacity, red & 0xFF, green & 0xFF, blue & 0xFF);
    }
}
