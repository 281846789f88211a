package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * OctTree quantization.
 */
public class OctreeQuantizer {
    protected RenderedImage source;
    protected ColorModel colorModel;
    protected Raster raster;
    protected int maxColors;
    protected OctreeNode root;
    protected int nodeCount;
    protected int peakNodeCount;
    protected int leafDepth;
    protected int leafCount;
    protected OctreeNode[] reducible;
    protected OctreeNode[] leaves;
    protected int transparency;
    protected OctreeNode alphaRoot;

    /**
     * Images under 256 pixels get an exact palette of their distinct colors; larger ones go
     * through the octree. GifImageWriter calls this only with more than 256 distinct colors, hence
     * at least 257 pixels, so from there the octree path is always taken.
     */
    public static RenderedImage quantize(RenderedImage sourceImage) {
        int size = sourceImage.getWidth() * sourceImage.getHeight();
        if (size < 256) {
            int transparentIndex = -1;
            ItemList<Object> tempColorCollection = new ItemList<Object>();
            int[] arrPixels = new int[size];
            for (int i = 0; i < sourceImage.getHeight(); i++) {
                for (int z = 0; z < sourceImage.getWidth(); z++) {
                    int colorValue = ((BufferedImage) sourceImage).getRGB(z, i);
                    Color currentColor = new Color(colorValue, true);
                    int currentPixelPosition = z + i * sourceImage.getWidth();
                    // Colors compare by ARGB value, so the same RGB with a different alpha gets a
                    // separate entry.
                    if (!tempColorCollection.contains(currentColor)) {
                        if (currentColor.getAlpha() == 0) {
                            // The last fully transparent color found becomes the transparent
                            // index.
                            transparentIndex = tempColorCollection.size();
                        }
                        arrPixels[currentPixelPosition] = tempColorCollection.size();
                        tempColorCollection.addItem(currentColor);
                    } else {
                        arrPixels[currentPixelPosition] = tempColorCollection.indexOf(currentColor);
                    }
                }
            }

            byte[] r = new byte[tempColorCollection.size()];
            byte[] g = new byte[tempColorCollection.size()];
            byte[] b = new byte[tempColorCollection.size()];

            for (int i = 0; i < r.length; i++) {
                r[i] = (byte) ((Color) tempColorCollection.get_Item(i)).getRed();
                g[i] = (byte) ((Color) tempColorCollection.get_Item(i)).getGreen();
                b[i] = (byte) ((Color) tempColorCollection.get_Item(i)).getBlue();
            }
            // Fewer than 256 pixels means fewer than 256 colors, so 8 bits suffice. The palette
            // holds RGB only, plus that one transparent index.
            IndexColorModel indexColorModel = new IndexColorModel(
                8, tempColorCollection.size(), r, g, b, transparentIndex);
            BufferedImage ret = new BufferedImage(
                sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, indexColorModel);
            for (int i = 0; i < sourceImage.getHeight(); i++) {
                for (int z = 0; z < sourceImage.getWidth(); z++) {
                    int pos = z + i * sourceImage.getWidth();
                    ret.setRGB(z, i, ((BufferedImage) sourceImage).getRGB(z, i));
                }
            }
            return ret;
        }

        OctreeQuantizer quantizer = new OctreeQuantizer(sourceImage);
        quantizer.buildTree();
        return quantizer.buildImage();
    }

    /**
     * Build a converted image
     *
     * @return An image quantized to a 256 color palette
     */
    protected RenderedImage buildImage() {
        // The palette is built first, because lookupIndex reads the paletteIndex values that
        // fillPalette assigns to leaves.
        IndexColorModel icm = buildPalette();
        BufferedImage ret = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, icm);
        WritableRaster out = ret.getRaster();

        // Loop through all the image pixels
        for (int y = 0; y < ret.getHeight(); y++) {
            for (int x = 0; x < ret.getWidth(); x++) {
                // Lookup the color index
                Color c = pixelColor(x, y);
                int index = lookupIndex(root, c);
                // Set the pixel from the looked up color
                out.setSample(x, y, 0, index);
            }
        }
        return ret;
    }

    /**
     * Create a new octree quantize
     *
     * @param source The image to be quantized
     */
    protected OctreeQuantizer(RenderedImage source) {
        // Caps the colors at 256 and at the pixel count; for example, a 10x10 image allows 100.
        this(source, Math.min(256, source.getHeight() * source.getWidth()));
    }

    /**
     * Create a new octree quantize
     *
     * @param source    The image to be quantized
     * @param maxColors The maximum number of colors to build the palette from
     */
    protected OctreeQuantizer(RenderedImage source, int maxColors) {
        this.source = source;
        colorModel = source.getColorModel();
        raster = source.getData();

        transparency = this.colorModel.getTransparency();
        // One palette slot is held back for transparency, so 256 becomes 255.
        if (transparency != Transparency.OPAQUE) {
            this.maxColors = maxColors - 1;
            // A leaf from the start, so insertColor only sums non-opaque pixels here and never
            // builds children.
            alphaRoot = new OctreeNode();
            alphaRoot.isLeaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    /**
     * Build a color from the source image
     *
     * @param x The x location in the image
     * @param y The y location in the image
     * @return The color specified by the pixel at the given location
     */
    private Color pixelColor(int x, int y) {
        // Reads through the source color model, so any raster layout yields ARGB.
        int i = colorModel.getRGB(raster.getDataElements(x, y, null));
        return new Color(i, (transparency != Transparency.OPAQUE));
    }

    /**
     * Look up the color index
     *
     * @param tree The octree to search
     * @param c    The color to lookup
     * @return The index in the palette of the specified color
     */
    protected int lookupIndex(OctreeNode tree, Color c) {
        // When the image has transparency, every pixel that is not fully opaque maps to index 0.
        if ((transparency != Transparency.OPAQUE) && (c.getAlpha() != 255)) {
            // Any transparency maps to 0
            return 0;
        }
        // For opaque pixels lookup the opaque values
        if (tree.isLeaf) {
            // Return the color from this leaf
            return tree.paletteIndex;
        } else {
            // Get the octet from the next level
            int octet = octantIndex(c, tree.level);
            // Each opaque pixel was inserted by buildTree, and reduction only turns nodes into
            // leaves, so this path always ends at a leaf.
            return lookupIndex(tree.children[octet], c);
        }
    }

    /**
     * Build an octree from the source image
     */
    protected void buildTree() {
        // Create an octree node array for all the possible reducible values
        reducible = new OctreeNode[9];
        // Initialize them to nothing
        for (int i = 0; i < reducible.length; i++) {
            reducible[i] = null;
        }
        // All tree state is reset, and reducible keeps one list per level 0..8, so each call
        // rebuilds from scratch.
        nodeCount = 0;
        peakNodeCount = 0;
        root = null;
        leafCount = 0;
        leafDepth = 8;

        boolean haveTransparent = false;
        int w = source.getWidth();
        int h = source.getHeight();
        // Loop through all the pixels
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are visited from the bottom-right corner back to the top-left.
                Color c = pixelColor(w - x - 1, h - y - 1);
                if ((transparency != Transparency.OPAQUE) && (c.getAlpha() != 255)) {
                    // Pixel is not fully opaque
                    if (!haveTransparent) {
                        // The first such pixel is also added to the main tree
                        root = insertColor(root, c, 0);
                        // The main tree gets one entry from the first non-opaque pixel only; later
                        // ones go to alphaRoot alone.
                        haveTransparent = true;
                    }
                    alphaRoot = insertColor(alphaRoot, c, 0);
                } else {
                    root = insertColor(root, c, 0);
                }
                // Checked after every pixel, so the leaf count is pulled back as soon as it passes
                // maxColors.
                if (leafCount > maxColors) {
                    // Merge the deepest reducible node into a leaf
                    reduceTree();
                }
            }
        }
    }

    /**
     * Insert a color into the tree
     *
     * @param currentNode The current node to examine the insertion at
     * @param c           The color to insert
     * @param level       The current depth in the tree
     * @return The tree with the added color
     */
    protected OctreeNode insertColor(OctreeNode currentNode, Color c, int level) {
        // Nodes are created on first use. Every node on a color's path gets its count and sums
        // raised, so a node later collapsed into a leaf already holds the totals of everything
        // below it.
        if (currentNode == null) {
            // Create the node on first visit
            currentNode = new OctreeNode();
            nodeCount++;
            if (nodeCount > peakNodeCount) {
                peakNodeCount = nodeCount;
            }
            // Leaves appear only at level 9, one step past the last octant level 8.
            currentNode.level = level;
            // Set the leaf flag if we went past the deepest level
            currentNode.isLeaf = (level > 8);
            if (currentNode.isLeaf) {
                // Count the leaves
                leafCount++;
            }
        }
        // Add to the color sums and increment the pixel count
        currentNode.pixelCount++;
        currentNode.redSum += c.getRed();
        currentNode.greenSum += c.getGreen();
        currentNode.blueSum += c.getBlue();

        if (!currentNode.isLeaf) {
            // Get the octet this color would be in
            int octet = octantIndex(c, level);
            if (currentNode.children[octet] == null) {
                // Increment the child count since the octet doesn't exist
                currentNode.childCount++;
                // A node joins its level's reducible list once, on gaining a second child.
                // Collapsing a node with a single child would not lower the leaf count.
                if (currentNode.childCount == 2) {
                    // If there are two children, make the current node reducible
                    currentNode.nextReducible = reducible[level];
                    reducible[level] = currentNode;
                }
            }
            // Push the color down the tree
            currentNode.children[octet] = insertColor(currentNode.children[octet], c, level + 1);
        }
        return currentNode;
    }

    /**
     * Create a color map from the tree
     *
     * @return The created color map
     */
    protected IndexColorModel buildPalette() {
        int paletteIndex = 0;
        int lc = leafCount;
        // Non-opaque images reserve index 0 for transparency, so the palette is one longer and
        // leaves start at 1. Entry 0 stays black because new byte arrays are zero.
        if (transparency != Transparency.OPAQUE) {
            lc++;
        }
        byte[] reds = new byte[lc];
        byte[] grns = new byte[lc];
        byte[] blus = new byte[lc];
        leaves = new OctreeNode[lc];

        if (transparency != Transparency.OPAQUE) {
            paletteIndex = 1;
        }
        // alphaRoot is not walked, so non-opaque colors get no entry of their own.
        paletteIndex = fillPalette(root, paletteIndex, reds, grns, blus);

        IndexColorModel cm;
        if (transparency != Transparency.OPAQUE) {
            // Index 0 is marked as the transparent pixel.
            cm = new IndexColorModel(8, lc, reds, grns, blus, 0);
        } else {
            // Other models get exactly one entry per leaf.
            cm = new IndexColorModel(8, leafCount, reds, grns, blus);
        }
        return cm;
    }

    /**
     * Fill the current color palette and use it for exact lookups of the original colors
     *
     * @param currentNode The current node being inspected
     * @param paletteIndex The color index
     * @param reds The red data array for the palette
     * @param grns The green data array for the palette
     * @param blus The blue data array for the palette
     *
     * @return The index for the next palette entry
     */
    protected int fillPalette(
            OctreeNode currentNode,
            int paletteIndex,
            byte[] reds,
            byte[] grns,
            byte[] blus) {

        // The leaf color is the average of the pixels summed into it. For example, a red sum of
        // 300 over 2 pixels gives 150, stored as a byte and read back unsigned. pixelCount is at
        // least 1, since each node is counted when it is created.
        if (currentNode.isLeaf) {
            // Fill the palette from the accumulated values at this given leaf
            reds[paletteIndex] = (byte) (currentNode.redSum / currentNode.pixelCount);
            grns[paletteIndex] = (byte) (currentNode.greenSum / currentNode.pixelCount);
            blus[paletteIndex] = (byte) (currentNode.blueSum / currentNode.pixelCount);
            currentNode.paletteIndex = paletteIndex;
            leaves[paletteIndex] = currentNode;
            // Increment the palette entry
            paletteIndex++;
        } else {
            // Loop through the children
            for (int i = 0; i < 8; i++) {
                // Children are visited in the fixed order 0..7, so palette order follows octant
                // order.
                if (currentNode.children[i] != null) {
                    // If it exists, fill the color palette from it and increment the index.
                    // The new value is returned as the palette index and used for the next pass.
                    paletteIndex = fillPalette(
                        currentNode.children[i],
                        paletteIndex,
                        reds, grns, blus);
                }
            }
        }
        // Return the color index
        return paletteIndex;
    }

    /**
     * Get the relative octet of color from the given level of the tree.
     *
     * @param c The color to use in the calculation
     * @param level The level to get the color octet from
     *
     * @return The octet containing the given color
     *
     * @throws IllegalArgumentException if the level is outside the valid
     *           range of 0 to 8
     */
    protected int octantIndex(Color c, int level) {
        // Level 8 is the deepest valid level; insertColor turns nodes into leaves before asking
        // for level 9.
        if (level > 8 || level < 0) {
            throw new IllegalArgumentException(
                "Invalid octree node depth: " + level);
        }

        // Initialize the octet index
        int index = 0;
        // The same bit of each channel is taken, chosen by the tree depth
        int bit = 8 - level;
        // Level L uses bit 8 - L. At level 0 that is bit 8, which is always 0 for values 0..255,
        // so the root has a single child. At level 1 (bit 7), red 200, green 100 and blue 255 give
        // bits 1, 0, 1, so the index is 0b101 = 5.
        int mask = 1;
        // Get the bit with a given mask
        index |= (((0xff & c.getRed()) >> bit) & mask) << 2;
        index |= (((0xff & c.getGreen()) >> bit) & mask) << 1;
        index |= ((0xff & c.getBlue()) >> bit) & mask;
        return index;
    }

    /**
     * Remove the deepest level of the octree
     */
    protected void reduceTree() {
        // Find the deepest level containing at least one reducible node
        int i = reducible.length - 1;
        while ((reducible[i] == null) && (i >= 0)) i--;
        // Taken from the deepest level, counting down from 8, whose list is not empty.
        OctreeNode node = reducible[i];
        if (node == null) {
            return;
        }
        // Walks the list for an entry with few pixels. node trails one entry behind the candidate
        // so that it can be unlinked in one step.
        int minPix = node.pixelCount;
        OctreeNode temp = node;
        int n = 1;
        while (temp.nextReducible != null) {
            if (minPix > temp.nextReducible.pixelCount) {
                node = temp;
                minPix = temp.pixelCount;
            }
            temp = temp.nextReducible;
            n++;
        }

        // The head is unlinked directly. Otherwise the entry after node is spliced out and becomes
        // the node to reduce.
        if (node == reducible[i]) {
            reducible[i] = node.nextReducible;
        } else {
            temp = node.nextReducible;
            node.nextReducible = temp.nextReducible;
            node = temp;
        }

        // A node that is already a leaf is only unlinked.
        if (node.isLeaf) {
            return;
        }

        // For example, with three leaf children countLeaves gives 3, the node becomes one leaf,
        // and leafCount drops by 2.
        int removed = node.countLeaves();
        node.isLeaf = true;
        leafCount -= (removed - 1);
        int lvl = node.level;
        for (i = 0; i < 8; i++) {
            // pruneNode clears the whole subtree and lowers nodeCount once per removed node.
            node.children[i] = pruneNode(node.children[i]);
        }
        node.childCount = 0;
    }

    /**
     * Recursively null all the children so that no memory is held for a child branch.
     * cut down a branch to a leaf.
     *
     * @param theTree The tree from the specified node to prune
     * @return The source node with all its children set to null (removes them).
     */
    protected OctreeNode pruneNode(OctreeNode theTree) {
        if (theTree == null) {
            return null;
        }
        for (int i = 0; i < 8; i++) {
            theTree.children[i] = pruneNode(theTree.children[i]);
        }
        nodeCount--;
        // Always null, so the caller's child slot is cleared.
        return null;
    }

    /**
     * OctreeNode: A node in the quantize tree
     */
    protected class OctreeNode {
        public boolean isLeaf = false;
        public int childCount;
        OctreeNode[] children;
        public int pixelCount;
        /**
         * The sums are long because an int would overflow: at 255 per pixel, one channel passes
         * the int maximum beyond about 8.4 million pixels.
         */
        public long redSum;
        public long blueSum;
        public long greenSum;
        public int paletteIndex;
        public int level = 0;
        OctreeNode nextReducible;

        /**
         * Creates an empty octree node.
         */
        public OctreeNode() {
            childCount = 0;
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
         * Recursively traverse the Node counting all the leaves
         *
         * @return The number of leaves below this node
         */
        public int countLeaves() {
            // Counts leaves strictly below this node, so a leaf gives 0; reduceTree relies on this
            // for its leafCount arithmetic.
            if (isLeaf) return 0;
            int leavesRemoved = 0;
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    if (children[i].isLeaf) {
                        leavesRemoved++;
                    } else {
                        leavesRemoved += children[i].countLeaves();
                    }
                }
            }
            return leavesRemoved;
        }
    }
}
