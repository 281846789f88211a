package com.belvovio.viewer.internal.image.codec.gif;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Reduces an image to at most 256 colors. Images under 256 pixels get an exact palette; larger
 * ones go through an octree.
 */
public class OctreeQuantizer {
    /**
     * The source image to be quantized
     */
    protected RenderedImage source;
    /**
     * The color model of the source image
     */
    protected ColorModel colorModel;
    /**
     * The raster object of the source image
     */
    protected Raster raster;
    /**
     * The image transparency of the source image
     */
    protected int transparency;
    /**
     * The Octree root node
     */
    protected OctreeNode root;

    /*
    * Caches the octree level (depth) nodes that are currently reducible
    */
    protected OctreeNode[] reducibleNodes;

    /**
     * Contains nodes to be included in the color table
     */
    protected OctreeNode[] paletteNodes;

    /**
     * The maximum number of colors desired
     */
    protected int maxColors;

    /**
     * The maximum octree depth
     */
    protected int maxDepth;

    /**
     * A count of all the nodes currently in the tree
     */
    protected int nodeCount;

    /**
     * Remembers the greatest number of nodes in the tree during the quantizing
     * process
     */
    protected int peakNodeCount;

    /**
     * A count of the nodes currently in the tree that are leaves
     */
    protected int leafCount;

    /**
     * For transparent images
     */
    protected OctreeNode transparentNode;

    protected OctreeQuantizer(RenderedImage source) {
        // The palette size is capped at the pixel count. quantize builds a quantizer only for 256
        // or more pixels, so there it is 256.
        this(source, Math.min(256, source.getHeight() * source.getWidth()));
    }

    protected OctreeQuantizer(RenderedImage source, int paletteSize) {
        // Cache the source image for later use
        this.source = source;

        // Cache the color model and raster for later use
        this.colorModel = source.getColorModel();
        this.raster = source.getData();
        this.transparency = this.colorModel.getTransparency();
        // If the color table will contain a transparent color
        if (this.transparency != Transparency.OPAQUE) {
            // Reserve space in the palette for a transparent color
            this.maxColors = paletteSize - 1;
            // Initialize an octree node to represent a transparent color
            this.transparentNode = new OctreeNode();
            this.transparentNode.isLeaf = true;
        } else {
            this.maxColors = paletteSize;
        }
    }

    /*
    * Returns the color of a pixel
    */
    private java.awt.Color colorAt(int x, int y) {
        // The raw pixel is converted to an sRGB ARGB int, and alpha is kept only for non-opaque
        // sources.
        int pixel = this.colorModel.getRGB(this.raster.getDataElements(x, y, null));
        return new java.awt.Color(pixel, (this.transparency != Transparency.OPAQUE) /* hasAlpha */);
    }

    /**
     * Return a quantized version of the supplied image using the octree color
     * quantization method.
     *
     * @param source the image to be quantized
     * @return the quantized image of the supplied image
     */
    public static RenderedImage quantize(RenderedImage source) {
        int numberOfPixels = source.getWidth() * source.getHeight();
        // Fewer than 256 pixels cannot hold more than 255 distinct colors, so an exact palette
        // always fits. Example: 10x20 is 200 pixels.
        if (numberOfPixels < 256) {
            int transparent = -1;
            ItemList<Color> palette = new ItemList<Color>();
            int[] indexes = new int[numberOfPixels];

            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int colorARGB = ((BufferedImage) source).getRGB(x, y);
                    java.awt.Color color = new java.awt.Color(colorARGB, true);
                    int index = x + y * source.getWidth();

                    // Color equality includes alpha, so the same RGB with different alpha gets
                    // separate entries.
                    if (!palette.contains(color)) {
                        if (color.getAlpha() == 0) {
                            // If several distinct colors have alpha 0, the last one added becomes
                            // the transparent index.
                            transparent = palette.size();
                        }

                        indexes[index] = palette.size();
                        palette.addItem(color);
                    } else {
                        indexes[index] = palette.indexOf(color);
                    }
                }
            }

            int paletteSize = palette.size();
            byte[] r = new byte[paletteSize];
            byte[] g = new byte[paletteSize];
            byte[] b = new byte[paletteSize];
            for (int i = 0; i < paletteSize; i++) {
                r[i] = (byte) palette.get_Item(i).getRed();
                g[i] = (byte) palette.get_Item(i).getGreen();
                b[i] = (byte) palette.get_Item(i).getBlue();
            }

            // Entries carry no per-entry alpha here; only the transparent index marks
            // transparency.
            IndexColorModel colorModel = new IndexColorModel(8, paletteSize, r, g, b, transparent);
            BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(),
                    BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int index = x + y * source.getWidth();
                    int argb = ((BufferedImage) source).getRGB(x, y);
                    result.setRGB(x, y, argb);
                }
            }

            return result;
        } else {
            OctreeQuantizer quantizer = new OctreeQuantizer(source);
            /*
            * Build the octree
            */
            quantizer.buildTree();
            return quantizer.buildIndexedImage();
        }
    }

    /*
    * Build an image that contains references to the color table for each
    * pixel.
    */
    protected RenderedImage buildIndexedImage() {
        // Build the color model
        IndexColorModel icm = createColorModel();

        // Create the image to be returned
        BufferedImage image =
                new BufferedImage(this.source.getWidth(), this.source.getHeight(),
                        BufferedImage.TYPE_BYTE_INDEXED, icm);
        // Gain access to the image data
        WritableRaster data = image.getRaster();

        // Process each pixel
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                java.awt.Color c = colorAt(x, y);
                int[] v = new int[1];
                v[0] = lookupIndex(this.root, c);
                data.setSample(x, y, 0, v[0]);
            }
        }

        return image;
    }

    /*
    * Iterative method to find the palette index corresponding to the given color
    */
    protected int lookupIndex(OctreeNode startNode, java.awt.Color flatColor) {
        OctreeNode currentNode = startNode;
        int[] index = new int[1];
        while (true) {
            // For a non-opaque source, any pixel with alpha below 255 maps to index 0, the slot
            // createColorModel reserves for non-opaque images.
            if (this.transparency != Transparency.OPAQUE && flatColor.getAlpha() != 255) {
                index[0] = 0;
                break;
            }

            // If we're at a leaf,return the palette index
            if (currentNode.isLeaf) {
                index[0] = currentNode.paletteIndex;
                break;
            }

            // Get the appropriate octant for this depth and keep going
            int b = octantIndex(flatColor, currentNode.depth);
            currentNode = currentNode.children[b];
        }

        return index[0];
    }

    /*
    * Scan the source image and build the quantizing octree.
    */
    protected void buildTree() {
        // One reducible list per depth, 0 through 8.
        this.reducibleNodes = new OctreeNode[9];
        for (int i = 0; i < this.reducibleNodes.length; i++) {
            this.reducibleNodes[i] = null;
        }
        this.root = null;
        this.nodeCount = 0;
        this.peakNodeCount = 0;
        this.leafCount = 0;
        this.maxDepth = 8;

        boolean alphaColorSet = false;
        int width = this.source.getWidth();
        int height = this.source.getHeight();
        java.awt.Color color;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are visited from bottom-right to top-left.
                color = colorAt((width - x - 1), (height - y - 1));
                if (this.transparency != Transparency.OPAQUE && (color.getAlpha() != 255)) {
                    // Only the first non-opaque color enters the main tree. Every non-opaque color
                    // accumulates in transparentNode, which is a leaf.
                    if (!alphaColorSet) {
                        this.root = insertColor(this.root, color, 0);
                        alphaColorSet = true;
                    }

                    this.transparentNode = insertColor(this.transparentNode, color, 0);
                } else {
                    this.root = insertColor(this.root, color, 0);
                }

                // Merging after each pixel keeps leafCount at most maxColors.
                if (this.leafCount > this.maxColors) {
                    reduceTree();
                }
            }
        }
    }

    /*
    * Insert a color into the tree.
    */
    protected OctreeNode insertColor(OctreeNode node, java.awt.Color color, int level) {
        if (node == null) {
            node = new OctreeNode();
            this.nodeCount++;
            if (this.nodeCount > this.peakNodeCount) {
                this.peakNodeCount = this.nodeCount;
            }

            node.depth = level;
            // Levels 1 to 8 each consume one bit per channel, so depth-9 leaves hold exact colors.
            node.isLeaf = (level > 8);
            if (node.isLeaf) {
                this.leafCount++;
            }
        }

        // Add RGB values to this node's accumulators, even if this is not a
        // leaf node
        node.pixelCount++;
        node.redSum += color.getRed();
        node.greenSum += color.getGreen();
        node.blueSum += color.getBlue();
        if (!node.isLeaf) {
            int b = octantIndex(color, level);
            if (node.children[b] == null) {
                // If this child does not exist then
                // increment the reducibility count
                // of this node
                node.reducibleCount++;
                // If this new reducibleCount is 2,then
                // we now have enough children to be
                // reducible. So,we add this node to the
                // list of reducible nodes for this
                // octree level.
                if (node.reducibleCount == 2) {
                    node.nextReducible = this.reducibleNodes[level];
                    this.reducibleNodes[level] = node;
                }
            }

            node.children[b] = insertColor(node.children[b], color, level + 1);
        }
        return node;
    }

    /*
    * Build a color table.
    */
    protected IndexColorModel createColorModel() {
        // Create red,green,and blue arrays of the correct size
        int size = this.leafCount;
        // Non-opaque images get an extra leading entry for the transparent color.
        if (this.transparency != Transparency.OPAQUE) {
            size++;
        }

        byte r[] = new byte[size];
        byte g[] = new byte[size];
        byte b[] = new byte[size];
        // Recursively fill them in,starting with the root node
        // This method also remembers the OctreeNode objects
        // in a cache array.
        int offset = 0;
        this.paletteNodes = new OctreeNode[size];
        if (this.transparency != Transparency.OPAQUE) {
            // Store the transparent pixel color table
            // entry in the first color table element
            offset++;
        }

        // Leaves fill the arrays depth-first in octant order, starting at offset.
        collectPalette(this.root, offset, r, g, b);

        // Now create the color model using the r,g,and b arrays
        IndexColorModel colorModel = null;
        if (this.transparency != Transparency.OPAQUE) {
            // Create and store transparent pixel color table entry
            colorModel = new IndexColorModel(8, size, r, g, b, 0);
        } else {
            colorModel = new IndexColorModel(8, this.leafCount, r, g, b);
        }
        return colorModel;
    }

    /*
    * Recursive method for filling red,green,and blue arrays.
    */
    protected int collectPalette(OctreeNode node, int index, byte r[], byte g[], byte b[]) {
        if (node.isLeaf) {
            // Fill in the color table. Since the RGB sums
            // include the number of leaf node occurrences
            // (stored in node.pixelCount),actually scale
            // them to compute the value for the palette.
            r[index] = (byte) (int) (node.redSum / node.pixelCount);
            g[index] = (byte) (int) (node.greenSum / node.pixelCount);
            b[index] = (byte) (int) (node.blueSum / node.pixelCount);
            // Cache a reference to the node. When we build the
            // index map,basically substitute this color for
            // all other colors that are in this terminal
            // branch of the Octree.
            node.paletteIndex = index;
            this.paletteNodes[index] = node;
            index++;
        } else {
            // If this is not a leaf node, recurse deeper
            for (int k = 0; k < 8; k++) {
                if (node.children[k] != null) {
                    index = collectPalette(node.children[k], index, r, g, b);
                }
            }
        }
        return index;
    }

    /*
    * Method to calculate the index of the color at the given 'level' (the
    * given octree depth) among the 8 possible RGB octants.
    */
    protected int octantIndex(java.awt.Color color, int level) {
        if (level > 8 || level < 0) {
            throw new IllegalArgumentException("Invalid octree node depth: " + level);
        }
        // Pick the correct of 8 sub-cubes for this depth
        int shift = 8 - level;
        // At level 0 the shift is 8, so every color takes octant 0. Levels 1 to 8 test bits 7 down
        // to 0. Example: level 1 with color (200, 50, 130) gives bits 1, 0, 1, so octant 5.
        int r = (0xFF & color.getRed()) >> shift;
        int red = 1 & r;
        r = (0xFF & color.getGreen()) >> shift;
        int green = 1 & r;
        r = (0xFF & color.getBlue()) >> shift;
        int blue = 1 & r;
        return ((red << 2) | (green << 1) | blue);
    }

    /*
    * Method for reducing (i.e.,hierarchically merging) the current octree
    */
    protected void reduceTree() {
        // Find the deepest level containing at least one reducible node
        int i = this.reducibleNodes.length - 1;
        while ((this.reducibleNodes[i] == null) && (i >= 0)) {
            i--;
        }
        OctreeNode node = this.reducibleNodes[i];

        if (this.reducibleNodes[i] == null) {
            return;
        }
        // Pick a node from the list at level 'i' by its pixel count
        OctreeNode nd = node;
        int pixelCount = nd.pixelCount;
        int p = 1;
        while (nd.nextReducible != null) {
            if (pixelCount > nd.nextReducible.pixelCount) {
                node = nd;
                pixelCount = nd.pixelCount;
            }

            nd = nd.nextReducible;
            p++;
        }

        // The chosen node is unlinked from its level's list before merging.
        if (node == this.reducibleNodes[i]) {
            this.reducibleNodes[i] = node.nextReducible;
        } else {
            nd = node.nextReducible;
            node.nextReducible = nd.nextReducible;
            node = nd;
        }

        if (node.isLeaf) {
            return;
        }

        // Count the number of leaf nodes that are descendants of this node
        int n = node.countLeaves();
        // Turn the node into a leaf node
        node.isLeaf = true;
        // Record the fact that there are now fewer leaf nodes in the octree
        this.leafCount -= (n - 1);
        int lev = node.depth;

        // The children are discarded; the node's own sums already cover their pixels.
        for (int k = 0; k < 8; k++) {
            node.children[k] = pruneNode(node.children[k]);
        }

        node.reducibleCount = 0;
    }

    /*
    * Method to remove a node and all of its children from the tree. The
    * number of descendant nodes removed is recursively subtracted from
    * this.nodeCount.
    */
    protected OctreeNode pruneNode(OctreeNode node) {
        // pruneNode always returns null, so the assignment clears the slot. nodeCount drops once
        // per removed node.
        if (node == null) {
            return null;
        }
        // Recurse through the node's children
        for (int k = 0; k < 8; k++) {
            node.children[k] = pruneNode(node.children[k]);
        }

        this.nodeCount--;
        return null;
    }


    /**
     * Channel sums are long because an int would overflow past about 8.4 million pixels of value
     * 255.
     */
    protected class OctreeNode {
        public boolean isLeaf;
        public int pixelCount;
        public long redSum;
        public long greenSum;
        public long blueSum;
        public int paletteIndex;
        public int reducibleCount;
        public int depth;
        /**
         * Arrays of child octree nodes.
         */
        OctreeNode[] children;
        OctreeNode nextReducible;

        public OctreeNode() {
            isLeaf = false;
            pixelCount = 0;
            depth = 0;
            reducibleCount = 0;
            this.children = new OctreeNode[8];
            for (int i = 0; i < 8; i++) {
                this.children[i] = null;
            }

            paletteIndex = 0;
            redSum = greenSum = blueSum = 0;
        }

        public int countLeaves() {
            // A leaf counts zero leaves below itself; callers count leaf children directly.
            if (this.isLeaf) {
                return 0;
            }

            int l = 0;
            for (int i = 0; i < this.children.length; i++) {
                if (this.children[i] != null) {
                    if (this.children[i].isLeaf) {
                        l += 1;
                    } else {
                        l += this.children[i].countLeaves();
                    }
                }
            }
            return l;
        }
    }
}
