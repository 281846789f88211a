/*
 * A raster image item whose placement and size come from the properties when they are an
 * ImageInfo. Otherwise width and height stay zero and the item is a point-sized box at the current
 * point. Bounds, start and end are fixed at construction. The stored image data are passed to
 * ImageLoader again on every getImage call rather than being kept as a decoded image.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.core.imagedata.PltImageData;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.support.loaders.ImageLoader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PltPlotImage extends PltPlotObject {
    private FloatPoint minPoint = new FloatPoint();

    private FloatPoint maxPoint = new FloatPoint();

    private FloatPoint startPoint = new FloatPoint();
    private FloatPoint endPoint = new FloatPoint();

    private PltImageData itemList;

    private PltPlotImage(PltPlotProperties properties, PltImageData data) {
        super(properties);

        itemList = data;
        computeBounds();
    }

    public static PltPlotImage create(PltPlotProperties properties, PltImageData data) {
        return new PltPlotImage(properties, data);
    }

    @Override
    public FloatPoint getStartPoint() {
        return startPoint;
    }

    @Override
    public FloatPoint getEndPoint() {
        return endPoint;
    }

    @Override
    FloatPoint getMinPoint() {
        return minPoint;
    }

    @Override
    FloatPoint getMaxPoint() {
        return maxPoint;
    }

    public final BaseImage getImage() {

        BaseImage[] tempVar = new BaseImage[1];
        // ImageLoader returns its result through element 0 of a one-element array, which is read
        // back on the next line.
        ImageLoader.load(TypeHelper.tryCast(getProperties(), ImageInfo.class), itemList, tempVar);

        return tempVar[0];
    }

    private void computeBounds() {
        float imageWidth = 0;
        float imageHeight = 0;
        int resolution = 300;

        ImageInfo imageInfo = TypeHelper.tryCast(getProperties(), ImageInfo.class);
        if (imageInfo != null) {
            resolution = imageInfo.getResolution();
        }

        // Unlike the other items, the current point is used as it is, without the rotation
        // transform, and the graphics state is left unchanged.
        getProperties().getGraphicsState().getCurrentPoint().copyTo(startPoint);

        if (imageInfo != null) {
            // The cast makes this a float division, so 450 pixels at resolution 300 give 1.5 ×
            // 1016 = 1524. A resolution of zero yields infinity rather than an exception.
            imageWidth = (float) imageInfo.getVerticalPixels() / resolution * 1016.0f;
        }

        if (imageInfo != null) {
            imageHeight = (float) imageInfo.getHorizontalPixels() / resolution * 1016.0f;
        }

        if (imageInfo != null) {
            // Anchor the start point according to the image placement.
            switch (imageInfo.getPlacement()) {
                // Placements 0 and 2 anchor x to the plot area's upper-right x, while placements 1
                // and 3 anchor it to the current point. In every case the image height is
                // subtracted from x, and y comes from the current point.
                case 0:
                    startPoint = new FloatPoint(imageInfo.getPlotSettings().getPlotArea().getUpperRight().getX() - imageHeight, imageInfo.getGraphicsState().getCurrentPoint().getY());
                    break;
                case 1:
                    startPoint = new FloatPoint(imageInfo.getGraphicsState().getCurrentPoint().getX() - imageHeight, imageInfo.getGraphicsState().getCurrentPoint().getY());
                    break;
                case 2:
                    // Placements 2 and 3 take width and height directly from ImageInfo, replacing
                    // the sizes derived from pixel counts.
                    imageWidth = imageInfo.getImageWidth();
                    imageHeight = imageInfo.getImageHeight();

                    startPoint = new FloatPoint(imageInfo.getPlotSettings().getPlotArea().getUpperRight().getX() - imageHeight, imageInfo.getGraphicsState().getCurrentPoint().getY());
                    break;
                case 3:
                    imageWidth = imageInfo.getImageWidth();
                    imageHeight = imageInfo.getImageHeight();

                    startPoint = new FloatPoint(imageInfo.getGraphicsState().getCurrentPoint().getX() - imageHeight, imageInfo.getGraphicsState().getCurrentPoint().getY());
                    break;
            }
        }

        // Height extends along x and width along y, matching the x offset used by the placements.
        // Start (100, 50) with height 2032 and width 1016 gives end (2132, 1066). A placement
        // outside 0 to 3 keeps the start at the current point.
        endPoint = new FloatPoint(getStartPoint().getX() + imageHeight, getStartPoint().getY() + imageWidth);

        maxPoint = new FloatPoint(MathOps.max(getStartPoint().getX(), getEndPoint().getX()), MathOps.max(getStartPoint().getY(), getEndPoint().getY()));
        minPoint = new FloatPoint(MathOps.min(getStartPoint().getX(), getEndPoint().getX()), MathOps.min(getStartPoint().getY(), getEndPoint().getY()));
    }
}
