/*
 * Supplies the page layer for Collada images: a single page whose size comes from the page size
 * resolver, whose content is built by converting the scene into a CanvasGroup, and whose bounds
 * are the ones stored on the image. createPage hands this renderer and the Collada root to the
 * scene's converter, and the node visitor passes both on unchanged to its children.
 */
package com.belvovio.viewer.internal.exporter.collada;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.SceneShape;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.libs.core.cad.fileformats.collada.ColladaImage;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ColladaSceneRenderer extends CadPageRenderer {

    public ColladaSceneRenderer(Image2 owner, int countPages) {
        super(owner, countPages);
    }

    /**
     * Casts owner directly, so an owner that is not a ColladaImage fails here, while createPage
     * uses asType and tolerates it.
     */
    private ColladaImage getImage() {
        return (ColladaImage) owner;
    }

    // Gets the page info.
    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions loadOptions) {
        DgnDwfPageSizeResolver sizeResolver = new DgnDwfPageSizeResolver();

        ItemList<PageInfo> pageInfos = new ItemList<>();
        // Always one page at index zero with an empty name; the size resolved for page count one
        // is converted with toSize.
        pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getImage(), loadOptions, 1).toSize(), Strings.EMPTY));

        return pageInfos;
    }

    @Override
    protected CanvasGroup createPage(int pageIndex) {
        CanvasGroup group = new CanvasGroup();
        ColladaImage image = TypeHelper.asType(owner, ColladaImage.class);
        // check passed image
        if (image == null || image.getCollada() == null || image.getCollada().getScene() == null) {
            return group;
        }
        ElementBase element = new SceneShape(image.getCollada().getScene());
        ShapeConverter converter = element.createDrawable();
        if (converter == null) {
            return group;
        }
        converter.convert(element, group, this, image.getCollada());
        return group;
    }

    @Override
    protected boolean computeBounds(int pageIndex, Vector3[] minBound, Vector3[] maxBound) {
        // pageIndex is ignored because there is only one page, and the image's stored corners are
        // returned as they are; without an image, both corners come from Vector3.create() and
        // false is returned.
        if (getImage() != null) {
            minBound[0] = getImage().getMinBound();
            maxBound[0] = getImage().getMaxBound();
            return true;
        }
        minBound[0] = Vector3.create();
        maxBound[0] = Vector3.create();
        return false;
    }

}
