/*
 * Resamples a packed 32-bit image with a KernelResampler built on a Lanczos3Kernel, then
 * re-smooths interior pixels with an edge-aware filter. For each output position, a 7x7 patch of
 * samples two pixels apart is read from an unmodified copy of the resampled image and wrapped in a
 * PixelGrid, which provides cell averages, Sobel gradient magnitudes and interpolation over a 3x3
 * block of nodes. Spatial, gradient and second-difference weights over the eight cells around the
 * patch centre are multiplied and reduced to four directional weights. Those weights blend four
 * interpolated colours into one pixel, which is written back into the resampled array, with each
 * of the four byte channels handled separately.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.lib.imaging.drawing.core.collections.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.imaging.drawing.errors.RegionException;
import com.belvovio.viewer.internal.lib.imaging.drawing.errors.IndexRangeException;
import com.belvovio.viewer.internal.ifc.types.Label;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a smoothing filter.
 */
public class RegionSmoothingFilter implements IntArrayTransform
{
	/**
	 * Holds a validated rectangular lattice of sample points shifted by one index on each axis, so
	 * row 0 and column 0 of grid stay null and callers must use indices from 1. Every query reads
	 * the four channels stored as left, top, right and bottom of each Placement.
	 */
	private static class PixelGrid
	{
		private interface BlendFunction
		{
			double apply(double u, double v);
		};
		
		/**
		 * Keeps the denominator (1 - beta1) * epsilon + beta1 from reaching zero at beta1 = 0; in
		 * basis00 to basis02 the matching (beta1 + epsilon) numerator factor then cancels it,
		 * giving a ratio of 1.
		 */
		private final static double epsilon = 1E-9;
		/**
		 * Splits each basis function into two terms weighted by weightB and 1 - weightB; at beta
		 * (0, 0), basis00 yields weightB + (1 - weightB) = 1.
		 */
		private final static double weightB = 2.958360001;
		/**
		 * Plays in the second term the part epsilon plays in the first, keeping the beta2
		 * denominator nonzero at beta2 = 0.
		 */
		private final static double coefficientA = 24688.140000001;
		/**
		 * Used only in cellAverage, so gradients and second differences work on channel values
		 * scaled by 0.03 (255 becomes 7.65), while interpolate works on raw values.
		 */
		private final static double scale = 0.03;

		/**
		 * Node spacing taken from the first two points; extractPatch places samples two pixels
		 * apart, so the step is 2 there.
		 */
		private final double stepX;
		private final double stepY;

		private final Placement[][] grid;
		
		/**
		 * Indexed [x offset][y offset] in gradientMagnitude, so this mask differences along x and
		 * sobelY differences along y.
		 */
		private final double[][] sobelX =
		{ 
			{ -1, -2, -1 },
			{  0,  0,  0 },
			{  1,  2,  1 }
		};

		private final double[][] sobelY =
		{ 
			{ -1,  0,  1 },
			{ -2,  0,  2 },
			{ -1,  0,  1 }
		};
		
		/**
		 * Indexed [i][j] in interpolate, where entry [i][j] weights node grid[x + i][y + j].
		 */
		private final BlendFunction[][] basisFunctions =
		{
		    {
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis00(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis01(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis02(x, y);  
		            } 
		        }
		    },
		    {
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis10(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis11(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis12(x, y);  
		            } 
		        }
		    },
		    {
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis20(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis21(x, y);  
		            } 
		        },
		        new BlendFunction()
		        {  
		            @Override
		            public double apply(double x, double y) 
		            {  
		                return basis22(x, y);  
		            } 
		        }
		    } 
		};

		public PixelGrid(Placement[][] pixels)
		{
			if (pixels == null)
			{
				throw new ArgumentNullException2("pixels");
			}

			// Has to run before the step reads, which index pixels[1][0] and pixels[0][1]; those
			// exist only once the 3x3 minimum is confirmed.
			validateGrid(pixels);

			stepX = pixels[1][0].x - pixels[0][0].x;
			stepY = pixels[0][1].y - pixels[0][0].y;

			int width = pixels.length;
			int height = pixels[0].length;

			// Adds one extra row and column at the front; the copy loop fills from index 1 and
			// leaves index 0 null.
			grid = new Placement[width + 1][height + 1];

			for (int j = 0; j < width; ++j)
			{
				for (int i = 0; i < height; ++i)
				{
					Placement pixel = pixels[j][i];
					// Each point is copied into a new Placement, so later edits to the caller's
					// array do not reach the grid.
					Placement item = new Placement();
					grid[j + 1][i + 1] = item;
					item.setX(pixel.getX());
					item.setY(pixel.getY());
					item.setLeft(pixel.getLeft());
					item.setTop(pixel.getTop());
					item.setRight(pixel.getRight());
					item.setBottom(pixel.getBottom());				
				}
			}
		}

		/**
		 * Averages each channel over the nodes (x, y), (x+1, y), (x, y+1) and (x+1, y+1), then
		 * scales the result by 0.03; x and y must be at least 1 and at most the point count minus
		 * 1. Example: left values 100, 100, 200 and 200 give 150 * 0.03 = 4.5.
		 */
		public final double[] cellAverage(int x, int y)
		{
			double[] values = new double[4];

			values[0] = (grid[x][y].getLeft() + grid[x + 1][y].getLeft() + grid[x][y + 1].getLeft() + grid[x + 1][y + 1].getLeft()) / 4.0 * scale;
			values[1] = (grid[x][y].getTop() + grid[x + 1][y].getTop() + grid[x][y + 1].getTop() + grid[x + 1][y + 1].getTop()) / 4.0 * scale;
			values[2] = (grid[x][y].getRight() + grid[x + 1][y].getRight() + grid[x][y + 1].getRight() + grid[x + 1][y + 1].getRight()) / 4.0 * scale;
			values[3] = (grid[x][y].getBottom() + grid[x + 1][y].getBottom() + grid[x][y + 1].getBottom() + grid[x + 1][y + 1].getBottom()) / 4.0 * scale;

			return values;
		}
		
		/**
		 * Writes only index 0 of each array, with the midpoint between node (x, y) and the next
		 * node on each axis. In a patch whose first sample sits at pixel (0, 0), node (3, 3) has x
		 * = 4.5, so xs[0] becomes 5.5.
		 */
		public void getCoordinates(int x, int y, double[] xs, double[] ys)
		{
			xs[0] = grid[x][y].x + stepX / 2;
			ys[0] = grid[x][y].y + stepY / 2;
		}

		/**
		 * Computes a Sobel magnitude per channel over the 3x3 block of cell averages centred on
		 * (x, y). Positions outside 2 to getWidth() - 1 (or getHeight() - 1) return zeros, which
		 * keeps every cellAverage read off the null index 0 and within the last node.
		 */
		public final double[] gradientMagnitude(int x, int y)
		{
			double[] values = new double[4];
			
			if (x < 2 || y < 2 || x >= getWidth() || y >= getHeight())
				return values;
			
			double[] Gx = new double[4], Gy = new double[4];
			
			for (int k = 0; k < sobelX.length; k++)
			{
				for (int l = 0; l < sobelX.length; l++)
				{
					double[] n1 = cellAverage(l + x - 1, k + y - 1);
					double[] n2 = cellAverage(l + x - 1, k + y - 1);
					double m1 = sobelX[l][k];
					double m2 = sobelY[l][k];
					
					for (int h = 0; h < 4; h++)
					{
						Gx[h] += n1[h] * m1;
						Gy[h] += n2[h] * m2;
					}
				}
			}
			
			for (int h = 0; h < 4; h++)
			{
				values[h] = MathOps.sqrt(Gx[h] * Gx[h] + Gy[h] * Gy[h]);
			}

			return values;
		}
		
		/**
		 * Requires at least 3 points per axis. For every cell, x must rise along the first index
		 * with y unchanged within 1E-8, y must rise along the second index with x unchanged, and
		 * the diagonal neighbour must lie above and right on both axes.
		 */
		private static void validateGrid(Placement[][] pixels)
		{
			int width = pixels.length;
			int height = pixels[0].length;

			if ((width < 3) || (height < 3))
				throw new RegionException(Strings.format("The region should be at least {0} points along each axis", 3));
				
			for (int j = 0; j < width - 1; ++j)
			{
				for (int i = 0; i < height - 1; ++i)
				{
					if (!(pixels[j][i].x < pixels[j + 1][i].x && MathOps.abs(pixels[j][i].y - pixels[j + 1][i].y) <= 1E-8 && MathOps.abs(pixels[j][i].x - pixels[j][i + 1].x) <= 1E-8 && pixels[j][i].y < pixels[j][i + 1].y && pixels[j][i].x < pixels[j + 1][i + 1].x && pixels[j][i].y < pixels[j + 1][i + 1].y))
					{
						throw new RegionException("Invalid region structure");
					}
				}
			}
		}
		
		@Label(text = "Item")
		public final double[] interpolate(int x, int y, double rx, double ry)
		{
			// The nodes x to x+2 and y to y+2 must exist, and x and y must be at least 1 to avoid
			// the null index 0.
			if (x < 1 || y < 1 || x + 3 > grid.length || y + 3 > grid[0].length)
				throw new IndexRangeException(Strings.format("Indices i = {0}, j = {1} are out of range", x, y));
			
			// Accepts offsets of at most one step from node (x, y) on both axes; a larger offset
			// on either axis falls through to the exception.
			if (!(rx - grid[x][y].x > stepX) && !(ry - grid[x][y].y > stepY))
			{
				// Normalised offsets: with node x = 4.5 and step 2, rx = 5.5 gives 0.5 and rx =
				// 4.5 gives 0.
				double beta1 = (rx - grid[x][y].x) / stepX;
				double beta2 = (ry - grid[x][y].y) / stepY;
				
				double[] values = new double[4];

				for (int i = 0; i < 3; ++i)
				{
					for (int j = 0; j < 3; ++j)
					{
						Placement pixel = grid[x + i][y + j];
	
						// At beta (0, 0) only basis00 is nonzero, since every other function has a
						// beta1 or beta2 factor, and basis00 equals 1 there, so the result is
						// exactly node (x, y).
						double beta = basisFunctions[i][j].apply(beta1, beta2);
	
						values[0] += beta * pixel.getLeft();
						values[1] += beta * pixel.getTop();
						values[2] += beta * pixel.getRight();
						values[3] += beta * pixel.getBottom();					
					}
				}

				for (int i = 0; i < 4; ++i)
				{
					// Clamps to 0..255 because some basis functions, such as basis02 at (0.5,
					// 0.5), are negative and can push a sum outside byte range.
					values[i] = MathOps.max(MathOps.min(values[i], 255.0), 0.0);
				}
				
				return values;			
			}
			
			throw new RegionException("Invalid point value");
		}
		
		/**
		 * Gets the region width minus one.
		 *
		 * @return The region width minus one.
		 */
		public int getWidth()
		{
			return grid.length - 2;
		}

		/**
		 * Gets the region height minus one.
		 *
		 * @return The region height minus one.
		 */
		public int getHeight()
		{
			return grid[0].length - 2;
		}

		/**
		 * Weight for node offset (0, 0); the other eight functions follow the same two-term
		 * pattern, with factors for offsets 1 and 2 on each axis.
		 */
		private static double basis00(double beta1, double beta2)
		{
			return (1 - beta1) * (1 - beta1)
					* (beta1 + epsilon) * (1 - beta2) * (1 - beta2)
					* (1 + beta2) * weightB
					/ ((1 - beta1) * epsilon + beta1) + (1 + beta1)
					* (1 - beta1) * (1 - beta1) * (1 - beta2) * (1 - beta2)
					* (beta2 + coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis01(double beta1, double beta2)
		{
			return (1 - beta1) * (1 - beta1) * (beta1 + epsilon) * beta2
					* (1 + 2 * beta2 - 2 * beta2 * beta2) * weightB
					/ ((1 - beta1) * epsilon + beta1) + (1 - beta1)
					* (1 - beta1) * (1 + beta1) * beta2
					* (3 * beta2 - 2 * beta2 * beta2 + (1 - beta2)
							* coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis02(double beta1, double beta2)
		{
			return -(((1 - beta1) * (1 - beta1) * (beta1 + epsilon) * beta2
					* beta2 * (1 - beta2) * weightB)
					/ ((1 - beta1) * epsilon + beta1))
					- (1 - beta1) * (1 - beta1) * (1 + beta1) * beta2 * beta2
					* (1 - beta2) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis10(double beta1, double beta2)
		{
			return beta1
					* (3 * beta1 - 2 * beta1 * beta1 + (1 - beta1) * epsilon)
					* (1 - beta2) * (1 - beta2) * (1 + beta2) * weightB
					/ ((1 - beta1) * epsilon + beta1) + beta1
					* (1 + 2 * beta1 - 2 * beta1 * beta1) * (1 - beta2)
					* (1 - beta2) * (beta2 + coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis11(double beta1, double beta2)
		{
			return beta1
					* (3 * beta1 - 2 * beta1 * beta1 + (1 - beta1) * epsilon)
					* beta2 * (1 + 2 * beta2 - 2 * beta2 * beta2) * weightB
					/ ((1 - beta1) * epsilon + beta1) + beta1
					* (1 + 2 * beta1 - 2 * beta1 * beta1) * beta2
					* (3 * beta2 - 2 * beta2 * beta2 + (1 - beta2)
							* coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis12(double beta1, double beta2)
		{
			return -(beta1
					* (3 * beta1 - 2 * beta1 * beta1 + (1 - beta1) * epsilon)
					* beta2 * beta2 * (1 - beta2) * weightB)
					/ ((1 - beta1) * epsilon + beta1)
					- beta1
					* (1 + 2 * beta1 - 2 * beta1 * beta1) * beta2 * beta2
					* (1 - beta2) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis20(double beta1, double beta2)
		{
			return -((beta1 * beta1 * (1 - beta1) * (1 - beta2) * (1 - beta2)
					* (1 + beta2) * weightB)
					/ ((1 - beta1) * epsilon + beta1)) - beta1 * beta1
					* (1 - beta1) * (1 - beta2) * (1 - beta2)
					* (beta2 + coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis21(double beta1, double beta2)
		{
			return -(beta1
					* beta1
					* (1 - beta1)
					* beta2
					* (1 + 2 * beta2 - 2 * beta2 * beta2)
					* weightB)
					/ ((1 - beta1) * epsilon + beta1) - beta1
					* beta1
					* (1 - beta1)
					* beta2
					* (3 * beta2 - 2 * beta2 * beta2 + (1 - beta2)
							* coefficientA) * (1 - weightB)
					/ ((1 - beta2) * coefficientA + beta2);
		}

		private static double basis22(double beta1, double beta2)
		{
			return beta1 * beta1 * (1 - beta1) * beta2 * beta2 * (1 - beta2)
					* weightB / ((1 - beta1) * epsilon + beta1) + beta1
					* beta1 * (1 - beta1) * beta2 * beta2 * (1 - beta2)
					* (1 - weightB) / ((1 - beta2) * coefficientA + beta2);
		}
	}

	/**
	 * Divisors inside exp(-d / norm) for the spatial, gradient and second-difference weights;
	 * larger values flatten the weights.
	 */
	private static final double distanceNorm = 1981.000000001;
	private static final double gradientNorm = 127.500000001;
	private static final double neighbourNorm = 46.000000001;	

	/**
	 * Creates filter instance.
	 */
	public RegionSmoothingFilter()
	{
	}
	
	/**
	 * Resamples the packed image and smooths the result.
	 *
	 * @param source A packed image.
	 * @param width The source width.
	 * @param height The source height.
	 * @param scale The scale.
	 * @return The resampled and smoothed packed image.
	 */
	@Override
	public int[] transform(int[] source, int width, int height, int scale)
	{
		if (source == null)
		{
			throw new ArgumentNullException2("packedImage");
		}
		
		Lanczos3Kernel kernel = new Lanczos3Kernel(); 
		int[] dest = new KernelResampler(kernel).transform(source, width, height, scale);
		applyFilteredPixels(dest, height, scale);
		return dest;
	}	
	
	/**
	 * Slides the patch origin over every (j, i) with j < width - 13 and i < scale - 13, and writes
	 * each blended result to the pixel under the patch centre, (j + 5, i + 5). Nothing is written
	 * when either bound is 13 or less.
	 */
	private static void applyFilteredPixels(int[] data, int width, int scale)
	{
		// A patch spans 13 pixels: 7 samples taken at every second pixel.
		int heightx = scale - 13;
		int widthx = width - 13;
		
		// Patches read from this snapshot, so pixels already rewritten in data never feed into
		// later patches.
		int[] image = new int[data.length];
		System.arraycopy(data, 0, image, 0, data.length);

		for (int i = 0; i < heightx; ++i)
		{
			for (int j = 0; j < widthx; ++j)
			{
				PixelGrid patch = extractPatch(image, width, j, i);
				PixelBlock pixels = computeBlendedPixel(patch);
				// Packs channel1 into the top byte down to channel4 in the low byte, mirroring how
				// extractPatch unpacks; the & 0xff masks undo the sign that the byte cast gives to
				// values from 128 to 255.
				data[pixels.height * width + pixels.width] = ((pixels.channel1 & 0xff) << 24) | ((pixels.channel2 & 0xff) << 16) | ((pixels.channel3 & 0xff) << 8) | (pixels.channel4 & 0xff);
			}
		}		
	}
	
	private static PixelGrid extractPatch(int[] image, int width, int x, int y)
	{
		if (image == null)
		{
			throw new ArgumentNullException2("image");
		}
		
		// Indexed [column][row], the layout PixelGrid validation expects, with x growing along the
		// first index.
		Placement[][] data = new Placement[2 * 3 + 1][2 * 3 + 1];

		for (int j = 0; j < 2 * 3 + 1; ++j)
		{
			int js = y + (2 * j);
			
			for (int i = 0; i < 2 * 3 + 1; ++i)
			{
				int is = x + (2 * i);
				
				int color = image[js * width + is];
				
				Placement p = new Placement();
				// Sample coordinates are pixel centres.
				p.setX(is + 0.5);
				p.setY(js + 0.5);
				p.setLeft((color >>> 24) & 0xff);
				p.setTop((color >>> 16) & 0xff);
				p.setRight((color >>> 8) & 0xff);
				p.setBottom(color & 0xff);
				data[i][j] = p;
			}
		}

		return new PixelGrid(data);
	}
	
	/**
	 * Returns ten values: slot 0 is zero, and slots 1 to 9 hold cells (2,2), (3,2), (4,2), (2,3),
	 * (3,3), (4,3), (2,4), (3,4) and (4,4) in that order. Each is exp(-d² / distanceNorm) of the
	 * distance d from the centre cell (3, 3). Example: a cell one step (2 pixels) away gives
	 * exp(-4 / 1981) ≈ 0.998.
	 */
	private static CoordinateList computeSpatialWeights(final PixelGrid region)
	{
		if (region == null)
		{
			throw new ArgumentNullException2("region");
		}

		double numerator;
		double denominator;

		double x = 0, y = 0;
		double x1 = 0, y1 = 0;

		CoordinateList weights = new CoordinateList(3 * 3 + 1);
		weights.add(0.0);

		double[] xs = new double[1];
		double[] ys = new double[1];

		region.getCoordinates(3, 3, xs, ys);
		x = xs[0];
		y = ys[0];

		for (int j = 2; j < 5; ++j)
		{
			for (int i = 2; i < 5; ++i)
			{
				xs[0] = x1;
				ys[0] = y1;
				region.getCoordinates(i, j, xs, ys);
				x1 = xs[0];
				y1 = ys[0];
				numerator = -((x1 - x) * (x1 - x) + (y1 - y) * (y1 - y));
				weights.add(MathOps.exp(numerator / distanceNorm));
			}
		}

		// Slot 5 is the centre cell itself; zeroing it drops it from every later sum.
		weights.set(5, 0.0);

		return weights;
	}
		
	/**
	 * Uses the same slot layout as the spatial weights, turning each cell's per-channel gradient
	 * magnitude g into exp(-g² / gradientNorm), so cells on strong edges get small weights.
	 */
	private static List<double[]> computeRangeWeights(final PixelGrid region)
	{
		if (region == null)
		{
			throw new ArgumentNullException2("region");
		}

		List<double[]> weights = new ArrayList<double[]>(6);
		weights.add(new double[4]);

		for (int j = 2; j < 5; ++j)
		{
			for (int i = 2; i < 5; ++i)
			{
				double[] values = region.gradientMagnitude(i, j);
				
				for (int k = 0; k < values.length; k++)
				{
					// Overwrites the array in place; gradientMagnitude allocates a new one on each
					// call.
					values[k] = MathOps.exp(-values[k] * values[k] / gradientNorm);
				}
				
				weights.add(values);
			}
		}

		weights.set(5, new double[4]);

		return weights;
	}
		
	/**
	 * For each of four lines through the centre cell, takes the centre average minus both opposite
	 * neighbours and weights it by exp(-v² / neighbourNorm). Each line's weight is placed in the
	 * slots of its two end cells, for example slots 1 and 9 for the (2,2) to (4,4) diagonal, so
	 * this list lines up with the other two.
	 */
	private static List<double[]> computeNeighbourWeights(final PixelGrid region)
	{
		if (region == null)
		{
			throw new ArgumentNullException2("region");
		}

		double[] wL = new double[4], wR = new double[4], wD1 = new double[4], wD2 = new double[4];

		double[] xL = region.cellAverage(2, 2), x = region.cellAverage(3, 3), xR = region.cellAverage(4, 4);
		double[] yL = region.cellAverage(3, 2), y = region.cellAverage(3, 3), yR = region.cellAverage(3, 4);
		double[] zL = region.cellAverage(4, 2), z = region.cellAverage(3, 3), zR = region.cellAverage(2, 4);
		double[] sL = region.cellAverage(2, 3), s = region.cellAverage(3, 3), sR = region.cellAverage(4, 3);

		for (int i = 0; i < 4; ++i)
		{
			wL[i] = x[i] - xL[i] - xR[i];
			wR[i] = y[i] - yL[i] - yR[i];
			wD1[i] = z[i] - zL[i] - zR[i];
			wD2[i] = s[i] - sL[i] - sR[i];

			wL[i] = MathOps.exp(-wL[i] * wL[i] / neighbourNorm);
			wR[i] = MathOps.exp(-wR[i] * wR[i] / neighbourNorm);
			wD1[i] = MathOps.exp(-wD1[i] * wD1[i] / neighbourNorm);
			wD2[i] = MathOps.exp(-wD2[i] * wD2[i] / neighbourNorm);
		}

		List<double[]> weights = new ArrayList<double[]>(3 * 3 + 1);
		weights.add(new double[4]);
		weights.add(wL);
		weights.add(wR);
		weights.add(wD1);
		weights.add(wD2);
		weights.add(new double[4]);
		weights.add(wD2);
		weights.add(wD1);
		weights.add(wR);
		weights.add(wL);

		return weights;
	}
		
	/**
	 * Multiplies the three slot lists per channel into omega, then forms four weights from
	 * overlapping three-cell groups. Corner cells count once and edge cells twice, both in the
	 * denominator and across the four groups, so wl + wr + wd1 + wd2 equals 1 for each channel.
	 */
	private static void computeDirectionalWeights(final PixelGrid region, double[] wl, double[] wr, double[] wd1, double[] wd2)
	{
		if (region == null)
		{
			throw new ArgumentNullException2("region");
		}

		CoordinateList spatialW = computeSpatialWeights(region);
		List<double[]> rangeW = computeRangeWeights(region);
		List<double[]> neighbourW = computeNeighbourWeights(region);

		List<double[]> omega = new ArrayList<double[]>();
		
		int length = spatialW.size();
		
		for (int m = 0; m < length; ++m)
		{
			double hi = spatialW.get(m);
			double[] gradient = rangeW.get(m);
			double[] neighbour = neighbourW.get(m);
			
			double[] omegaItem = new double[4];
			
			for (int n = 0; n < 4; ++n)
			{
				omegaItem[n] = hi * gradient[n] * neighbour[n];
			}
			
			omega.add(omegaItem);
		}
		
		double denominator;

		for (int n = 0; n < 4; ++n)
		{
			denominator = omega.get(1)[n] + omega.get(3)[n] + omega.get(7)[n] + omega.get(9)[n] + 2 * (omega.get(2)[n] + omega.get(4)[n] + omega.get(6)[n] + omega.get(8)[n]);
			// wl covers cells (4,3), (3,4) and (4,4); wr covers (3,2), (4,2) and (4,3); wd1 covers
			// (2,2), (3,2) and (2,3); wd2 covers (2,3), (2,4) and (3,4).
			wl[n] = (omega.get(6)[n] + omega.get(8)[n] + omega.get(9)[n]) / denominator;
			wr[n] = (omega.get(2)[n] + omega.get(3)[n] + omega.get(6)[n]) / denominator;
			wd1[n] = (omega.get(1)[n] + omega.get(2)[n] + omega.get(4)[n]) / denominator;
			wd2[n] = (omega.get(4)[n] + omega.get(7)[n] + omega.get(8)[n]) / denominator;
		}
	}
		
	/**
	 * Blends four colours interpolated around node (3, 3) using the directional weights, and
	 * returns the target pixel position with its four clamped channel bytes.
	 */
	private static PixelBlock computeBlendedPixel(final PixelGrid region)
	{
		double[] wl = new double[4];
		double[] wr = new double[4];
		double[] wd1 = new double[4];
		double[] wd2 = new double[4];

		computeDirectionalWeights(region, wl, wr, wd1, wd2);

		double x, y = 0;
		double x1, y1 = 0;

		double[] xs = new double[1];
		double[] ys = new double[1];

		region.getCoordinates(3, 3, xs, ys);
		x = xs[0];
		y = ys[0];

		// The centre lies one pixel past node (3, 3) on each axis and the step is 2, so these
		// calls use beta (0.5, 0.5), (0, 0.5), (0, 0) and (0.5, 0); c11 is therefore exactly node
		// (3, 3).
		double[] c00 = region.interpolate(3, 3, x, y);
		double[] c10 = region.interpolate(3, 3, x - 1, y);
		double[] c11 = region.interpolate(3, 3, x - 1, y - 1);
		double[] c01 = region.interpolate(3, 3, x, y - 1);

		int interpolation;

		PixelBlock pixel = new PixelBlock();

		// For a patch starting at (j, i), the centre is (j + 5.5, i + 5.5), so the target pixel is
		// (j + 5, i + 5).
		pixel.width = (int) MathOps.floor(x);
		pixel.height = (int) MathOps.floor(y);

		// Floors the weighted sum and clamps it to 0..255 before the byte cast, so the cast keeps
		// the value's eight bits; the other three channels follow the same steps.
		interpolation = TypeHelper.toInt(MathOps.floor(wl[0] * c00[0] + wr[0] * c10[0] + wd1[0] * c11[0] + wd2[0] * c01[0]));
		pixel.channel1 = (byte) MathOps.max(MathOps.min(interpolation, 255), 0);
		interpolation = TypeHelper.toInt(MathOps.floor(wl[1] * c00[1] + wr[1] * c10[1] + wd1[1] * c11[1] + wd2[1] * c01[1]));
		pixel.channel2 = (byte) MathOps.max(MathOps.min(interpolation, 255), 0);
		interpolation = TypeHelper.toInt(MathOps.floor(wl[2] * c00[2] + wr[2] * c10[2] + wd1[2] * c11[2] + wd2[2] * c01[2]));
		pixel.channel3 = (byte) MathOps.max(MathOps.min(interpolation, 255), 0);
		interpolation = TypeHelper.toInt(MathOps.floor(wl[3] * c00[3] + wr[3] * c10[3] + wd1[3] * c11[3] + wd2[3] * c01[3]));
		pixel.channel4 = (byte) MathOps.max(MathOps.min(interpolation, 255), 0);

		return pixel;
	}
}
