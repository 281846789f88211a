package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgepipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection.SobelFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RectangleUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.segmentation.SegmentationRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imageoptions.PngOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.viewer.internal.c.a.pd.internal.progressmanagement.ProgressEventHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class EdgeProcessor
{
	/** 
	 Detects edges in the source image and traces the regions.
	 
	 @param source The source image.
	 @param segmentationOptions The segmentation options.
	 @param bounds The bounds.
	 @param newMinWidth New minimal width of region.
	 @param contrast The contrast.
	 @param pathList List of paths.
	 @param regions List of traced regions.
	 @param labels List of labels.
	 @param progress The progress.
	*/
	public static void DetectEdges(RasterImage source, SegmentationOptions segmentationOptions, ItemList<Rectangle> bounds, int newMinWidth, int contrast, ItemList<Point> pathList, ItemList<Point> regions, ItemList<Point> labels, ProgressEventHandler progress)
	{
		// There are five RelativeProgress notifications below, the same count as passed here; keep
		// them in step when adding or removing a stage.
		ProgressHelper.advanceProgress(progress, 5);
		PngOptions pngOptions = new PngOptions();
		try
		{
			pngOptions.setSource(new StreamSource());
			// All work is done on a copy of the same size, so grayscale and the Sobel pass leave
			// source unchanged.
			RasterImage image = (RasterImage) Image.create(pngOptions, source.getWidth(), source.getHeight());
			try
			{
				ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
				image.saveArgb32Pixels(source.getBounds(), source.loadArgb32Pixels(source.getBounds()));
				// SobelFilter reads only the lowest byte of each pixel, so the channels must be
				// made equal first.
				image.grayscale();
				// Source and destination are the same image here; SobelFilter loads every pixel
				// into its own array before writing any.
				SobelFilter.applySobel(image, image, segmentationOptions.getWorkingBounds());
				ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
				RegionDetector.detect(image, bounds, newMinWidth, pathList);
				ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
				ItemList<Point> regionPoints = new ItemList<Point>();
				ItemList<Rectangle> workingRegions = new ItemList<Rectangle>();
				// Only regions of type 0 are traced.
				Iterator iterator = segmentationOptions.getRegions().iterator();
				try
				{
					while (iterator.hasNext())
					{
						SegmentationRegion region = (SegmentationRegion) iterator.next();
						if (region.getType() == 0)
						{
							workingRegions.addItem(region.getBounds().Clone());
						}
					}
				}
				finally
				{
					// The iterator is disposed even when the loop throws, if it is Disposable.
					if (TypeHelper.is(iterator, Disposable.class))
					{
						((Disposable) iterator).dispose();
					}
				}
				Path.traceRegions(workingRegions.toArray(new Rectangle[0]), image, bounds, regions, regionPoints, contrast);
				ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
				Path.traceRegions(image, workingRegions.toArray(new Rectangle[0]), labels);
				ProgressHelper.notifyProgress(progress, ProgressStage.RelativeProgress);
				// Points from the first trace are appended after the labels from the second, so
				// labels ends with them.
				labels.addRange(regionPoints);
			}
			finally
			{
				// The image is closed before the options it was created from.
				image.close();
			}
		}
		finally
		{
			pngOptions.close();
		}
	}

	/** 
	 Computes the region mask.
	 
	 @param image The image.
	 @param segmentationOptions The segmentation options.
	 @param bounds The bounds.
	 @param baseImage Receives the computed mask points.
	*/
	public static void ComputeRegionMask(RasterImage image, SegmentationOptions segmentationOptions, ItemList<Rectangle> bounds, Point[][] baseImage)
	{
		// Unlike DetectEdges, regions of every type are taken here, appended to whatever bounds
		// already holds.
		Iterator iterator = segmentationOptions.getRegions().iterator();
		try
		{
			while (iterator.hasNext())
			{
				bounds.addItem(((SegmentationRegion) iterator.next()).getBounds());
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		// Only element 0 is written, so the caller must pass an array of length at least one; the
		// mask covers every rectangle in bounds, including any it held before the call.
		baseImage[0] = RectangleUtils.buildMask(image.getBounds(), bounds.toArray(new Rectangle[0]));
	}

	/** 
	 Merges the bounds of the regions.
	 
	 @param regions The regions.
	 
	 @return The union rectangle, or an empty rectangle if there are no regions.
	*/
	public static Rectangle MergeRegions(ItemList<SegmentationRegion> regions)
	{
            // A null or empty list yields this empty rectangle.
            Rectangle rectangle = Rectangle.getEmpty();

            ItemList<Rectangle> bounds = new ItemList<Rectangle>();
            if (regions != null && regions.size() > 0)
            {
                Iterator iterator = regions.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        bounds.addItem(((SegmentationRegion) iterator.next()).getBounds());
                    }
                }
                finally
                {
                    if (TypeHelper.is(iterator, Disposable.class))
                    {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            if (!bounds.isEmpty())
            {
                rectangle = RectangleUtils.unionBounds(bounds.toArray(new Rectangle[0]));
            }
            return rectangle;

	}

	private EdgeProcessor()
	{
	}
}
