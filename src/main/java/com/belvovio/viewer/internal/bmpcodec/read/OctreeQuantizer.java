/*
 * Turns an image into an 8-bit indexed BufferedImage. quantize picks one of two paths: images with
 * fewer than 256 pixels get an exact palette of their distinct colors, while larger ones go
 * through an octree. buildOctree feeds every pixel to addColor, which sums channels per node and
 * links nodes with two or more children into per-level reducible lists. Whenever the leaf count
 * passes maxColors, reduceTree folds one subtree into a single leaf. createColorModel then numbers
 * the leaves depth-first with their average colors, and createQuantizedImage walks each pixel down
 * the tree to its leaf's index.
 */
package com.belvovio.viewer.internal.bmpcodec.read;

import com.belvovio.viewer.internal.collections4.ItemList;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class OctreeQuantizer {
    //region Fields
    protected RenderedImage sourceImage;
    /**
     * Read together with raster by getColor to produce each pixel's ARGB value.
     */
    protected ColorModel colorModel;
    protected Raster raster;

    /**
     * Leaf budget: one less than requested for non-opaque images, because createColorModel keeps
     * index 0 for transparency.
     */
    protected int maxColors;

    protected int transparency;
    protected OctreeNode transparentNode;

    protected OctreeNode root;
    protected int nodeCount;
    protected int maxNodeCount;
    protected int leafCount;
    /**
     * Current number of leaves under root and so the palette size; addColor raises it for each new
     * leaf and reduceTree lowers it when folding.
     */
    protected int prunedLeafCount;

    /**
     * Heads of linked lists, one per level 0 to 8, of nodes that have two or more children,
     * chained through nextReducible.
     */
    protected OctreeNode[] reducibleNodes;
    //endregion

    //region Public methods

    public static RenderedImage quantize(RenderedImage source) {
        OctreeQuantizer quantizer;
        // Fewer than 256 pixels cannot hold more than 255 distinct colors, so an exact palette
        // fits; e.g. a 10x10 image yields at most 100 entries.
        if ((source.getWidth() * source.getHeight()) < 256) {
            int colorsCount = source.getWidth() * source.getHeight();
            int transparent_index = -1;
            ItemList<Color> unique_colors = new ItemList<Color>();
            int[] last_index = new int[colorsCount];
            for (int j = 0; j < source.getHeight(); j++)
                for (int i = 0; i < source.getWidth(); i++) {
                    // This path casts the source to BufferedImage, so other RenderedImage types
                    // need at least 256 pixels.
                    int argb = ((BufferedImage) source).getRGB(i, j);
                    Color c = new Color(argb, true);
                    int idx = j * source.getWidth() + i;
                    if (!unique_colors.contains(c)) {
                        // A fully transparent color becomes the palette's transparent index; if
                        // several such colors differ in RGB, the last one found is used.
                        if (c.getAlpha() == 0)
                            transparent_index = unique_colors.size();
                        last_index[idx] = unique_colors.size();
                        unique_colors.addItem(c);
                    } else {
                        last_index[idx] = unique_colors.indexOf(c);
                    }
                }
            byte[] r = new byte[unique_colors.size()];
            byte[] g = new byte[unique_colors.size()];
            byte[] b = new byte[unique_colors.size()];
            for (int k = 0; k < unique_colors.size(); k++) {
                r[k] = (byte) unique_colors.get_Item(k).getRed();
                g[k] = (byte) unique_colors.get_Item(k).getGreen();
                b[k] = (byte) unique_colors.get_Item(k).getBlue();
            }
            // Only RGB goes into this palette plus one transparent index, so partial alpha values
            // are not kept.
            IndexColorModel palette = new IndexColorModel(8, unique_colors.size(), r, g, b, transparent_index);

            BufferedImage res = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, palette);
            for (int y = 0; y < source.getHeight(); ++y) {
                for (int x = 0; x < source.getWidth(); ++x) {
                    int idx = y * source.getWidth() + x;
                    res.setRGB(x, y, ((BufferedImage) source).getRGB(x, y));
                }
            }
            return res;
        } else {
            // Larger images always use the octree, even when they have few distinct colors.
            quantizer = new OctreeQuantizer(source);
            quantizer.buildOctree();
            return quantizer.createQuantizedImage();
        }
    }

    protected RenderedImage createQuantizedImage() {
        // createColorModel must run first, because fillPalette sets the paletteIndex values that
        // getPaletteIndex returns.
        IndexColorModel colorMap = createColorModel();
        BufferedImage quantizedImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(),
                BufferedImage.TYPE_BYTE_INDEXED, colorMap);
        WritableRaster quantizedRaster = quantizedImage.getRaster();
        for (int y = 0; y < quantizedImage.getHeight(); ++y) {
            for (int x = 0; x < quantizedImage.getWidth(); ++x) {
                Color color = getColor(x, y);

                int index = getPaletteIndex(root, color);
                quantizedRaster.setSample(x, y, 0, index);
            }
        }
        return quantizedImage;
    }
    //endregion

    //region Constructor
    protected OctreeQuantizer(RenderedImage sourceImage) {
        // Requests min(256, pixel count) colors; a 20x20 image has 400 pixels and so requests 256.
        this(sourceImage, Math.min(256, sourceImage.getHeight() * sourceImage.getWidth()));
    }

    protected OctreeQuantizer(RenderedImage sourceImage, int maxColors) {
        this.sourceImage = sourceImage;
        colorModel = sourceImage.getColorModel();
        raster = sourceImage.getData();
        transparency = colorModel.getTransparency();
        // Any color model that is not OPAQUE gives up one palette slot.
        if (transparency != Transparency.OPAQUE) {
            this.maxColors = maxColors - 1;

            transparentNode = new OctreeNode();
            transparentNode.isLeaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }
    //endregion

    //region Private methods
    private Color getColor(int x, int y) {
        // getDataElements fetches the pixel in the source's own layout and the color model
        // converts it to ARGB; alpha is kept only for non-opaque images, so opaque ones read as
        // alpha 255.
        int rgb = colorModel.getRGB(raster.getDataElements(x, y, null));
        return new Color(rgb, transparency != Transparency.OPAQUE);
    }

    protected int getPaletteIndex(OctreeNode octTreeNode, Color color) {
        // In a non-opaque image, pixels that are not fully opaque map to index 0, the reserved
        // transparent entry; other pixels descend by their channel bits until a leaf.
        if (transparency == Transparency.OPAQUE || color.getAlpha() == 255) {
            if (octTreeNode.isLeaf) {
                return octTreeNode.paletteIndex;
            } else {
                int index = getOctreeIndex(color, octTreeNode.level);
                return getPaletteIndex(octTreeNode.children[index], color);
            }
        } else {
            return 0;
        }
    }

    protected void buildOctree() {
        boolean isTransparencyAdded = false;
        // Nine list heads, matching levels 0 to 8 at which addColor can enlist a node.
        reducibleNodes = new OctreeNode[9];
        for (int i = 0; i < reducibleNodes.length; i++) {
            reducibleNodes[i] = null;
        }
        nodeCount = 0;
        maxNodeCount = 0;
        root = null;
        prunedLeafCount = 0;
        leafCount = 8;

        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Pixels are visited from the bottom-right corner towards the top-left.
                Color color = getColor(width - i - 1, height - j - 1);
                if (transparency != Transparency.OPAQUE && color.getAlpha() != 255) {
                    // The first non-opaque pixel is also added once to root, so its color gets a
                    // leaf there; every non-opaque pixel is summed into transparentNode.
                    if (!isTransparencyAdded) {
                        root = addColor(root, color, 0);
                        isTransparencyAdded = true;
                    }
                    transparentNode = addColor(transparentNode, color, 0);
                } else {
                    root = addColor(root, color, 0);
                }
                // The check follows each added pixel, so at most one subtree is folded per pixel.
                if (prunedLeafCount > maxColors) {
                    reduceTree();
                }
            }
        }
    }

    /**
     * Creates a node on first visit and adds the pixel to its count and channel sums. Only level-9
     * nodes are leaves, since getOctreeIndex reads no bit past level 8; so a new color passes
     * nodes at levels 0 to 8 and ends in a level-9 leaf.
     */
    protected OctreeNode addColor(OctreeNode octTreeNode, Color color, int level) {
        if (octTreeNode == null) {
            octTreeNode = new OctreeNode();
            ++nodeCount;
            if (nodeCount > maxNodeCount)
                maxNodeCount = nodeCount;

            octTreeNode.level = level;
            octTreeNode.isLeaf = level > 8;
            if (octTreeNode.isLeaf == true)
                ++prunedLeafCount;
        }
        octTreeNode.pixelCount = octTreeNode.pixelCount + 1;
        octTreeNode.redSum = octTreeNode.redSum + color.getRed();
        octTreeNode.greenSum = octTreeNode.greenSum + color.getGreen();
        octTreeNode.blueSum = octTreeNode.blueSum + color.getBlue();

        if (octTreeNode.isLeaf == false) {
            int index = getOctreeIndex(color, level);

            // refCount counts created children, so a node joins its level's reducible list when
            // its second child appears, and only once.
            if (octTreeNode.children[index] == null) {
                octTreeNode.refCount++;
                if (octTreeNode.refCount == 2) {
                    octTreeNode.nextReducible = reducibleNodes[level];
                    reducibleNodes[level] = octTreeNode;
                }
            }
            octTreeNode.children[index] = addColor(octTreeNode.children[index], color, level + 1);
        }
        return octTreeNode;
    }

    protected IndexColorModel createColorModel() {
        byte[] r;
        byte[] g;
        byte[] b;
        // Example: 40 leaves in a non-opaque image give size 41, with leaves at indices 1 to 40
        // and entry 0 as the transparent color.
        int size = prunedLeafCount;
        // In a non-opaque image, entry 0 is kept for the transparent color and the leaves fill
        // from index 1.
        if (transparency != Transparency.OPAQUE) {
            size++;
        }

        r = new byte[size];
        g = new byte[size];
        b = new byte[size];

        int index = 0;
        leafNodes = new OctreeNode[size];
        if (transparency != Transparency.OPAQUE) {
            index++;
        }
        fillPalette(root, index, r, g, b);
        IndexColorModel colorModel = null;
        if (transparency != Transparency.OPAQUE) {
            colorModel = new IndexColorModel(8, size, r, g, b, 0);
        } else {
            // In the opaque case size equals prunedLeafCount, so this is the same table size.
            colorModel = new IndexColorModel(8, prunedLeafCount, r, g, b);
        }

        return colorModel;
    }

    /**
     * Maps palette index to leaf; filled by fillPalette.
     */
    protected OctreeNode[] leafNodes;

    /**
     * Visits children 0 to 7 depth-first, giving each leaf the next index and its average color,
     * and returns the next free index. Example: sums 300, 0, 90 over 3 pixels give 100, 0, 30;
     * averages above 127 wrap to negative bytes, which IndexColorModel reads back as unsigned.
     */
    protected int fillPalette(OctreeNode octTreeNode, int index, byte r[], byte g[], byte b[]) {
        if (octTreeNode.isLeaf) {
            r[index] = (byte) (octTreeNode.redSum / octTreeNode.pixelCount);
            g[index] = (byte) (octTreeNode.greenSum / octTreeNode.pixelCount);
            b[index] = (byte) (octTreeNode.blueSum / octTreeNode.pixelCount);

            octTreeNode.paletteIndex = index;
            leafNodes[index] = octTreeNode;

            ++index;

        } else {
            for (int i = 0; i < 8; i++) {
                if (octTreeNode.children[i] != null)
                    index = fillPalette(octTreeNode.children[i], index, r, g, b);

            }
        }
        return index;
    }

    /**
     * Takes bit (8 - level) of each channel as r, g, b bits of a 0 to 7 index. At level 0 the
     * shift is 8, so every color goes to child 0. Example at level 1 with r=200, g=100, b=50:
     * shifting by 7 gives 1, 0, 0, so the index is 4.
     */
    protected int getOctreeIndex(Color color, int level) {
        if (level <= 8 && level >= 0) {
            int mask = 8 - level;
            int r = (0xFF & color.getRed()) >> mask;
            int g = (0xFF & color.getGreen()) >> mask;
            int b = (0xFF & color.getBlue()) >> mask;
            return ((r & 1) << 2) | ((g & 1) << 1) | ((b & 1) << 0);
        }

        throw new IllegalArgumentException("Invalid octree node depth: " + level);
    }

    protected void reduceTree() {
        int i;
        // Deepest level that has reducible nodes
        for (i = reducibleNodes.length - 1; (reducibleNodes[i] == null) && i >= 0; i--) {
        }

        // Head of the deepest non-empty reducible list, where the subtrees are smallest.
        OctreeNode octTreeNode = reducibleNodes[i];

        if (octTreeNode == null) {
            return;
        }

        {
            OctreeNode node = octTreeNode;
            int minPixelCount = node.pixelCount;
            int tmp = 1;
            // Find node with the fewest pixels..
            while (node.nextReducible != null) {
                if (minPixelCount > node.nextReducible.pixelCount) {
                    minPixelCount = node.pixelCount;
                    octTreeNode = node;
                }
                node = node.nextReducible;
                tmp++;
            }
        }

        // A chosen head is popped directly; otherwise the node after the one found is unlinked and
        // folded instead.
        if (octTreeNode == reducibleNodes[i]) {
            reducibleNodes[i] = octTreeNode.nextReducible;
        } else {
            OctreeNode nextNode = octTreeNode.nextReducible;
            octTreeNode.nextReducible = nextNode.nextReducible;
            octTreeNode = nextNode;
        }

        // A node that is already a leaf is not folded again.
        if (octTreeNode.isLeaf == true) {
            return;
        }
        // Folding turns count leaves into one, so a node with 3 leaf children lowers
        // prunedLeafCount by 2; its sums already include those pixels, so the merged average stays
        // right.
        int count = octTreeNode.countLeaves();
        octTreeNode.isLeaf = true;
        prunedLeafCount -= (count - 1);
        int level = octTreeNode.level;
        for (int k = 0; k < 8; k++) {
            octTreeNode.children[k] = removeNode(octTreeNode.children[k]);
        }
        // refCount is reset because the node, now a leaf, has no children.
        octTreeNode.refCount = 0;
    }

    /**
     * Post-order removal that returns null, so callers can assign the result into the child slot;
     * nodeCount drops once per node removed.
     */
    protected OctreeNode removeNode(OctreeNode node) {
        if (node == null)
            return null;
        for (int i = 0; i < 8; i++) {
            node.children[i] = removeNode(node.children[i]);
        }
        --nodeCount;
        return null;
    }

    //endregion

    //region Nested class: OctreeNode
    protected class OctreeNode {
        public boolean isLeaf = false;
        public int paletteIndex;

        /**
         * Sums are long because an int would overflow past about 8.4 million pixels of value 255.
         */
        public long redSum;
        public long greenSum;
        public long blueSum;

        OctreeNode[] children;
        public int pixelCount;
        /**
         * Number of distinct children created; reaching 2 puts the node on its level's reducible
         * list.
         */
        public int refCount = 0;
        public int level = 0;
        /**
         * Next node in the same level's reducible list, or null at its end.
         */
        OctreeNode nextReducible;

        public OctreeNode() {
            refCount = 0;
            children = new OctreeNode[8];
            for (int i = 0; i < 8; i++) {
                children[i] = null;
            }
            pixelCount = 0;
            blueSum = 0;
            greenSum = 0;
            redSum = 0;
            paletteIndex = 0;
        }

        /**
         * Returns 0 for a leaf itself, otherwise the leaves in its subtree, which reduceTree uses
         * to adjust prunedLeafCount.
         */
        public int countLeaves() {
            if (isLeaf == true)
                return 0;

            int count = 0;
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    if (children[i].isLeaf) {
                        count++;
                    } else {
                        count += children[i].countLeaves();
                    }
                }
            }
            return count;
        }
    }
    //endregion

}
