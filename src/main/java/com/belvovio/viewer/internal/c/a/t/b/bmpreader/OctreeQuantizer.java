/*
 * Reduces an image to at most 256 colors and returns a TYPE_BYTE_INDEXED BufferedImage. Images
 * with fewer than 256 pixels get an exact palette of their distinct colors. Larger ones go through
 * an octree: the constructor captures the color model and raster and reserves a slot for
 * transparency, buildTree inserts every pixel and merges nodes whenever the leaf count passes the
 * limit, and createIndexedImage assigns palette indexes to the leaves and maps each pixel by
 * walking the tree. buildTree must run before createIndexedImage, which reads the finished tree.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.collections7.VersionedList;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class OctreeQuantizer {
    // Octree variables
    protected RenderedImage source;
    protected ColorModel colorModel;
    protected Raster raster;
    /**
     * Palette size limit, one less than requested when the image is not opaque, because index 0 is
     * then kept for transparency.
     */
    protected int maxColors;

    protected OctreeNode root;
    protected int nodeCount;
    protected int maxNodeCount;
    protected int paletteIndex;
    protected int leafCount;
    /**
     * Per-depth linked lists, threaded through nextReducible, of nodes that have at least two
     * children and so can be merged.
     */
    protected OctreeNode[] levelHeads;
    /**
     * Leaf for each palette index, filled by fillPalette.
     */
    protected OctreeNode[] paletteNodes;
    protected int transparency;
    /**
     * Separate tree that collects non-opaque pixels; its leaves are never added to the palette.
     */
    protected OctreeNode transparentNode;

    /**
     * The only external API, this function takes a source image as input,
     * quantizes it down to no more than 256 colors, and then returns an indexed
     * color version.
     */
    public static RenderedImage quantize(RenderedImage image) {
        int pixelCount = image.getWidth() * image.getHeight();

        // Below 256 pixels the distinct colors always fit, so no tree is needed.
        if (pixelCount < 256) {
            // Few pixels: build an exact palette from the distinct colors
            int transparent = -1;
            // Distinct colors in first-seen order; contains and indexOf search this list, so each
            // pixel's index is its color's first position.
            VersionedList<Color> cols = new VersionedList<Color>();
            int[] pixels = new int[pixelCount];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = ((BufferedImage) image).getRGB(x, y);
                    Color color = new Color(rgb, true);
                    int index = x + y * image.getWidth();
                    if (!cols.contains(color)) {
                        // Marks a fully transparent color as the transparent index; if several
                        // such colors exist, the last new one wins.
                        if (color.getAlpha() == 0) {
                            transparent = cols.size();
                        }
                        pixels[index] = cols.size();
                        cols.addItem(color);
                    } else {
                        pixels[index] = cols.indexOf(color);
                    }
                }
            }

            int size = cols.size();
            byte[] red = new byte[size];
            byte[] green = new byte[size];
            byte[] blue = new byte[size];
            for (int i = 0; i < size; i++) {
                red[i] = (byte) cols.getAt(i).getRed();
                green[i] = (byte) cols.getAt(i).getGreen();
                blue[i] = (byte) cols.getAt(i).getBlue();
            }
            // Only RGB is stored; transparent stays -1 when no pixel had alpha 0, which means no
            // transparent entry.
            IndexColorModel model = new IndexColorModel(8, size, red, green, blue, transparent);
            BufferedImage target = new BufferedImage(image.getWidth(),
                    image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, model);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Every pixel color is in the model, so setRGB matches each pixel to its own
                    // entry.
                    target.setRGB(x, y, ((BufferedImage) image).getRGB(x, y));
                }
            }
            return target;
        }

        OctreeQuantizer q = new OctreeQuantizer(image);
        q.buildTree();

        return q.createIndexedImage();
    }

    protected RenderedImage createIndexedImage() {
        IndexColorModel model = createPalette();

        BufferedImage target = new BufferedImage(source.getWidth(), source
                .getHeight(), BufferedImage.TYPE_BYTE_INDEXED, model);

        WritableRaster targetData = target.getRaster();

        for (int y = 0; y < target.getHeight(); y++) {
            for (int x = 0; x < target.getWidth(); x++) {
                Color color = colorAt(x, y);
                // Resolves each pixel through the tree to the palette index of the leaf that holds
                // its color.
                int index = getPaletteIndex(root, color);
                targetData.setSample(x, y, 0, index);
            }
        }

        return target;
    }

    protected OctreeQuantizer(RenderedImage image) {
        // Caps the palette at 256 or at the pixel count, whichever is smaller.
        this(image, Math.min(256, image.getHeight() * image.getWidth()));
    }

    protected OctreeQuantizer(RenderedImage source, int maxColors) {
        this.source = source;
        this.colorModel = source.getColorModel();
        this.raster = source.getData();
        this.transparency = this.colorModel.getTransparency();

        if (this.transparency != Transparency.OPAQUE) {
            this.maxColors = maxColors - 1;
            this.transparentNode = new OctreeNode();
            this.transparentNode.leaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    private Color colorAt(int x, int y) {
        // Converts the raster's data elements of any color model to ARGB; alpha is kept only for
        // non-opaque images, so opaque images always read alpha 255.
        int color = colorModel.getRGB(raster.getDataElements(x, y, null));
        return new Color(color, this.transparency != Transparency.OPAQUE);
    }

    /**
     * Non-opaque pixels always map to the reserved index 0; other colors descend one octant per
     * level until a leaf is reached.
     */
    protected int getPaletteIndex(OctreeNode node, Color color) {
        if (this.transparency != Transparency.OPAQUE
                && color.getAlpha() != 255)
            return 0;

        if (node.leaf)
            return node.paletteIndex;

        int index = octantIndex(color, node.depth);
        return getPaletteIndex(node.children[index], color);
    }

    protected void buildTree() {
        // One list per depth 0 to 8, the depths at which nodes can have children.
        levelHeads = new OctreeNode[9];
        for (int i = 0; i < levelHeads.length; i++)
            levelHeads[i] = null;

        nodeCount = 0;
        maxNodeCount = 0;
        root = null;
        leafCount = 0;
        paletteIndex = 8;
        boolean transColorSet = false;

        int width = source.getWidth(), height = source.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are visited from the bottom-right corner backward.
                Color color = colorAt(width - x - 1, height - y - 1);

                if ((this.transparency != Transparency.OPAQUE)
                        && (color.getAlpha() != 255)) {
                    // Only the first non-opaque pixel also goes into the main tree, so its color
                    // has a leaf; the others go only to transparentNode.
                    if (!transColorSet) {
                        root = addColor(root, color, 0);
                        transColorSet = true;
                    }

                    transparentNode = addColor(transparentNode, color, 0);
                } else {
                    this.root = addColor(root, color, 0);
                }

                // Merging after each insertion keeps the leaf count at or near maxColors
                // throughout the build.
                if (this.leafCount > maxColors)
                    reduceTree();
            }
        }
    }

    /**
     * Creates missing nodes along the path and adds the color to the pixel count and channel sums
     * of every node on it, so each node holds the totals of its whole subtree. Nodes at depth 0 to
     * 8 branch; a node at depth 9 is a leaf.
     */
    protected OctreeNode addColor(OctreeNode node, Color color,
                                  int depth) {
        if (node == null) {
            node = new OctreeNode();
            nodeCount++;
            if (nodeCount > maxNodeCount)
                maxNodeCount = nodeCount;
            node.depth = depth;
            node.leaf = (depth > 8);
            if (node.leaf)
                leafCount++;
        }

        node.pixelCount++;
        node.redSum += color.getRed();
        node.greenSum += color.getGreen();
        node.blueSum += color.getBlue();

        if (!node.leaf) {
            int index = octantIndex(color, depth);
            if (node.children[index] == null) {
                node.childCount++;
                // A node becomes reducible when it gains its second child, and it is pushed onto
                // the list for its depth.
                if (node.childCount == 2) {
                    node.nextReducible = levelHeads[depth];
                    levelHeads[depth] = node;
                }
            }

            node.children[index] = addColor(node.children[index],
                    color, depth + 1);
        }

        return node;
    }

    /**
     * A non-opaque image gets leafCount + 1 entries, with index 0 left at black and marked
     * transparent; an opaque image gets exactly leafCount entries.
     */
    protected IndexColorModel createPalette() {
        byte[] red;
        byte[] green;
        byte[] blue;

        // In a non-opaque image, index 0 is reserved and leaves are numbered from 1.
        int size = leafCount;
        if (transparency != Transparency.OPAQUE)
            size++;
        red = new byte[size];
        green = new byte[size];
        blue = new byte[size];

        paletteNodes = new OctreeNode[size];

        int idx = 0;
        if (transparency != Transparency.OPAQUE)
            idx++;
        fillPalette(root, idx, red, green, blue);

        IndexColorModel colorModel = null;
        if (transparency != Transparency.OPAQUE)
            colorModel = new IndexColorModel(8, size, red, green, blue, 0);
        else
            colorModel = new IndexColorModel(8, leafCount, red, green, blue);

        return colorModel;
    }

    /**
     * Walks the tree depth first in child order 0 to 7, giving each leaf the next index and the
     * average of its sums; for example, 4 pixels with redSum 1000 give red 250. Returns the next
     * free index.
     */
    protected int fillPalette(OctreeNode node, int index, byte[] red,
            byte[] green, byte[] blue) {
        if (node.leaf) {
            red[index] = (byte) (node.redSum / node.pixelCount);
            green[index] = (byte) (node.greenSum / node.pixelCount);
            blue[index] = (byte) (node.blueSum / node.pixelCount);
            node.paletteIndex = index;
            paletteNodes[index] = node;
            index++;
        } else {
            for (int i = 0; i < 8; i++) {
                if (node.children[i] != null)
                    index = fillPalette(node.children[i], index, red,
                            green, blue);
            }
        }

        return index;
    }

    /**
     * Takes bit (8 - depth) of each channel and packs them as red, green, blue. At depth 0 the
     * shift is 8, so the index is always 0; at depth 8, color (201, 0, 1) gives bits 1, 0, 1,
     * which is 5.
     */
    protected int octantIndex(Color color, int depth) {
        if ((depth > 8) || (depth < 0))
            throw new IllegalArgumentException("Invalid octree node depth: "
                    + depth);

        final int shift = 8 - depth;
        final int indexRed = 1 & ((0xFF & color.getRed()) >> shift);
        final int indexGreen = 1 & ((0xFF & color.getGreen()) >> shift);
        final int indexBlue = 1 & ((0xFF & color.getBlue()) >> shift);

        return (indexRed << 2 | indexGreen << 1 | indexBlue);
    }

    /**
     * Takes the deepest level that has reducible nodes, unlinks one of them chosen by comparing
     * pixel counts, turns it into a leaf and prunes its children.
     */
    protected void reduceTree() {
        int i = levelHeads.length - 1;
        while ((levelHeads[i] == null) && (i >= 0))
            i--;
        OctreeNode node = levelHeads[i];
        if (node == null)
            return;

        OctreeNode temp = node;
        OctreeNode prev = temp;
        int min = temp.pixelCount;
        int count = 1;
        while (temp.nextReducible != null) {
            if (min > temp.nextReducible.pixelCount) {
                prev = temp;
                min = temp.pixelCount;
            }
            temp = temp.nextReducible;
            count++;
        }
        if (prev == levelHeads[i]) {
            levelHeads[i] = prev.nextReducible;
        } else {
            node = prev.nextReducible;
            prev.nextReducible = node.nextReducible;
        }

        if (node.leaf)
            return;
        // The merged node already holds the sums of all its pixels from addColor, so its average
        // color needs no recalculation.
        i = node.countLeaves();
        node.leaf = true;
        // For example, merging a node with 3 leaves below it removes 3 leaves and adds 1, so the
        // count drops by 2.
        leafCount -= (i - 1);
        final int nodeDepth = node.depth;
        for (i = 0; i < 8; i++)
            node.children[i] = pruneNode(node.children[i]);
        node.childCount = 0;
    }

    /**
     * Clears the subtree bottom-up, lowering nodeCount once for each node removed, and returns
     * null so the caller empties its slot.
     */
    protected OctreeNode pruneNode(OctreeNode node) {
        if (node == null)
            return null;
        for (int i = 0; i < 8; i++)
            node.children[i] = pruneNode(node.children[i]);

        nodeCount--;

        return null;
    }

    protected class OctreeNode {
        public boolean leaf;
        public int depth;
        public int pixelCount;
        /**
         * Channel totals are long so large subtrees can add up many pixels without overflowing.
         */
        public long redSum;
        public long blueSum;
        public long greenSum;

        public int childCount;
        OctreeNode[] children;
        OctreeNode nextReducible;

        public int paletteIndex;

        public OctreeNode() {
            leaf = false;
            depth = 0;
            childCount = 0;
            children = new OctreeNode[8];

            for (int i = 0; i < 8; i++)
                children[i] = null;

            pixelCount = 0;
            blueSum = 0;
            greenSum = 0;
            redSum = 0;
            paletteIndex = 0;
        }

        /**
         * A leaf returns 0, so the result counts only the leaves below this node.
         */
        public int countLeaves() {
            if (leaf)
                return 0;
            else {
                int sum = 0;
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        if (children[i].leaf) {
                            sum++;
                        } else {
                            sum += children[i].countLeaves();
                        }
                    }
                }
                return sum;
            }
        }
    }
}
