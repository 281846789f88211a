/*
 * Supplies PLT pages to the CAD page-rendering pipeline: getPageInfos lists which pages to export
 * and their sizes, getPageBounds measures a page, and createPage hands over a copy of a page's
 * elements as one group. The image passed to the constructor is read back as the owner and cast to
 * PltImage, so it must be one. Page names are the formatted page indices, and an optional name
 * list in the load options selects and orders the pages.
 */
package com.belvovio.viewer.internal.c.a.cd.support.plt;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.tree.NodeSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;

public class PltPageRenderer extends CadPageRenderer {
    public PltPageRenderer(Image2 image, int mode) {
        super(image, mode);
    }

    /**
     * Casts the inherited owner on every call, so an owner that is not a PltImage fails here.
     */
    private PltImage getPltImage() {
        return (PltImage) owner;
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions cadLoadOptions) {
        DgnDwfPageSizeResolver resolver = new DgnDwfPageSizeResolver();
        ItemList pageInfos = new ItemList<>();
        if (cadLoadOptions.getFontNames() == null) {
            int length = this.getPltImage().getPages().length;
            for (int i = 0; i < length; ++i) {
                SizeF2 pageSize = resolver.resolvePageSize(this.getPltImage(), cadLoadOptions, i);
                pageInfos.addItem(new PageInfo(i, pageSize.copy(), IntFormatter.format(i)));
            }
        } else {
            ItemList pageNames = new ItemList<>();

            int i;
            for (i = 0; i < this.getPltImage().getPages().length; ++i) {
                pageNames.addItem(IntFormatter.format(i));
            }

            for (i = 0; i < cadLoadOptions.getFontNames().length; ++i) {
                int indexOf = pageNames.indexOf(cadLoadOptions.getFontNames()[i]);
                SizeF2 pageSize = resolver.resolvePageSize(this.getPltImage(), cadLoadOptions, indexOf);
                pageInfos.addItem(new PageInfo(indexOf, pageSize.copy(), IntFormatter.format(indexOf)));
                // A name that matches no formatted index makes indexOf return -1; the entry just
                // added is checked and the whole call fails with an exception naming that entry.
                if (((PageInfo) pageInfos.get_Item(i)).getPageIndex() == -1) {
                    throw new InvalidOperationException2(Strings.concat(new String[]{"Layer ", cadLoadOptions.getFontNames()[i], " not exists"}));
                }
            }
        }

        return pageInfos;
    }

    @Override
    protected boolean getPageBounds(int pageIndex, Vector3[] min, Vector3[] max) {
        // The box starts inverted, min at the largest double and max at its negative, so any point
        // computeBounds takes in replaces both; the method always reports success.
        min[0] = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        max[0] = new Vector3(-1.7976931348623157E308D, -1.7976931348623157E308D, -1.7976931348623157E308D);
        this.getPltImage().getPages()[pageIndex].computeBounds(min, max, null, false);
        return true;
    }

    @Override
    protected CanvasGroup createPage(int pageIndex) {
        CanvasGroup group = new CanvasGroup();
        PageSize2 page = this.getPltImage().getPages()[pageIndex];
        ByteStream stream = new ByteStream();

        PageSize2 pageCopy;
        try {
            // The page is written and read back to get a separate copy, so the children handed to
            // the group belong to the copy and not to the image's page.
            NodeSerializer serializer = new NodeSerializer();
            if (this.getPageSettings().getDrawTypeMode() != CadDrawTypeMode.UseDrawColor) {
                serializer.write(stream, page);
            } else {
                // In UseDrawColor mode the page is written with the secondary color, each channel
                // masked with 255 to give a value from 0 to 255.
                serializer.writeWithColor(stream, page, Color2.fromArgb(this.getPageSettings().getSecondaryColor().getA() & 255, this.getPageSettings().getSecondaryColor().getR() & 255, this.getPageSettings().getSecondaryColor().getG() & 255, this.getPageSettings().getSecondaryColor().getB() & 255));
            }

            // Rewind before reading, or the read would start at the end of what was just written.
            stream.seek(0L, 0);
            pageCopy = (PageSize2) serializer.read(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }

        // Children are added from last to first, so the group holds them in reverse of the copy's
        // order; the overlay, when present, is reset before each one.
        for (int i = pageCopy.getChildCount() - 1; i >= 0; --i) {
            if (this.getOverlay() != null) {
                this.getOverlay().reset();
            }

            Element2 child = pageCopy.getChild(i);
            group.addChild(child);
        }

        return group;
    }

    @Override
    protected int getRotationMode() {
        return 1;
    }
}
