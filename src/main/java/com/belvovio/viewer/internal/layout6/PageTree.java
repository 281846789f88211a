package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.layout6.base.text.encoding.decoding.TextDecoder;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of low-level OLE2 nodes parsing.
 */
final class PageTree {

    /**
     * Root node
     */
    private FontList2 root;

    /**
     * Directory block ids already read during the current load
     */
    private final Set<Integer> visitedBlocks = new HashSet<Integer>();

    /**
     * Places new node into tree of nodes.
     *
     * @param root Node tree root
     * @param node New node
     */
    private void insertNode(Node2 root, Node2 node) {
        // Names comparing greater than the current node descend through the parent link, others
        // through the next link. Equal names go to the next side, and the node is placed at the
        // first empty link.
        while (true) {
            if (root.compareByName(node) > 0) {
                if (root.getParent() != null) {
                    root = root.getParent();
                } else {
                    root.setParent(node);
                    return;
                }
            } else {
                if (root.getNext() != null) {
                    root = root.getNext();
                } else {
                    root.setNext(node);
                    return;
                }
            }
        }
    }

    /**
     * Collects node/child inside given root node and stores them into list of nodes.
     *
     * @param root  Collect container(root element)
     * @param nodes Collected nodes
     */
    private void collect(FontList2 root, VersionedList<Node2> nodes) {
        VersionedList<Node2> children = root.getFontList();

        // Children are linked before the root is listed. The root's previous link holds the first
        // child as the subtree root.
        root.setPrevious(link(children));

        nodes.addItem(root);

        // Pre-order: the storage comes first, then its children, with nested storages expanded in
        // place.
        for (int i = 0; i < children.size(); i++) {
            Node2 node = children.getAt(i);

            FontList2 storage = TypeHelper.coerce(node, FontList2.class);

            if (storage != null) {
                collect(storage, nodes);
            } else {
                Node2 next = (Node2)node;
                nodes.addItem(next);
            }
        }
    }

    /**
     * Reads node from byte array
     *
     * @param buf Node source data
     * @return OLE Storage node
     */
    private FontList2 readFontList(byte[] buf) {
        FontList2 node = new FontList2();

        String name = readName(buf);
        node.setName(name);

        int index = readIndex(buf);
        node.setIndex(index);

        int depth = readDepth(buf);
        node.setDepth(depth);

        ByteSlice sl = BinaryDates.readSlice(buf, 80).toByteSlice();
        node.copyInto(sl);

        return node;
    }

    /**
     * Reads node from byte array
     *
     * @param buf Media node source data
     * @return Node
     */
    private BinaryDataBlock readDataBlock(byte[] buf) {
        // Depth is passed to the constructor and then set again further down.
        BinaryDataBlock node = new BinaryDataBlock(readDepth(buf));

        int index = readIndex(buf);
        node.setIndex(index);

        String name = readName(buf);
        node.setName(name);

        int depth = readDepth(buf);
        node.setDepth(depth);

        ByteSlice sl = BinaryDates.readSlice(buf, 80).toByteSlice();
        node.copyInto(sl);

        return node;
    }

    /**
     * Links list of nodes between each other and returns the first node as root.
     *
     * @param nodes Nodes to link
     * @return Link node
     */
    private Node2 link(VersionedList<Node2> nodes
    ) {
        // A storage with no children gets a null previous link.
        if (nodes.size() == 0) {
            return null;
        }

        // Reset per node children properties
        // and start over
        for (int i = 0; i < nodes.size(); i++) {
            Node2 node = nodes.getAt(i);
            node.setPrevious(null);
            node.setParent(null);
            node.setNext(null);
        }

        // The first node is the root whatever its name, so it is never inserted.
        Node2 root = nodes.getAt(0);
        // we don't need to process zero entry because it is root
        for (int i = 1; i < nodes.size(); i++) {
            insertNode(root, nodes.getAt(i));
        }

        return root;
    }

    /**
     * Reads block
     *
     * @param id  Index number
     * @param mts Ministream
     * @return Block
     */
    private byte[] readBlock(int id, BinaryDataBlock mts) {
        // Directory records are 128 bytes long. For example, id 3 copies bytes 384 to 511.
        byte[] sector = new byte[128];
        BaseArray.copyArrayRange(BaseArray.wrap(mts.getData()), id * 128, BaseArray.wrap(sector), 0, 128);
        return sector;
    }

    /**
     * Returns type indicator for directory record.
     *
     * @param buf Buffer
     * @return Directory record node type, e.g 1-Storage, 2-Stream
     */
    private byte readType(byte[] buf) {
        // readNode acts only on type 1 or 2. Any other type is skipped.
        return buf[66];
    }

    /**
     * Reads nodes blocks creating tree of nodes
     *
     * @param id  Block id
     * @param mts Ministream
     * @param ids Collected set of node IDs
     */
    private void collectBlocks(final int id, BinaryDataBlock mts, VersionedList<byte[]> ids) {
        // A negative id means no link, which ends the chain.
        if (id < 0) {
            return;
        }

        byte[] data = mts.getData();
        // Long arithmetic keeps the end offset from overflowing int. For example, id 20 needs at
        // least 2688 bytes.
        if (data == null || ((long) id + 1L) * 128L > data.length) {
            return;
        }

        // Each block is read at most once per load, which stops link cycles from recursing
        // forever.
        if (!visitedBlocks.add(id)) {
            return;
        }

        byte[] buf = readBlock(id, mts);

        ids.addItem(buf);

        // Offsets 68 and 72 are sibling links that are followed recursively. The child link at 76
        // is read in readNode.
        int previous = readFirstBlockId(buf);
        int next = readSecondBlockId(buf);

        if (previous > -1) {
            collectBlocks(previous, mts, ids);
        }

        if (next > -1) {
            collectBlocks(next, mts, ids);
        }
    }

    /**
     * Returns container(Root node)
     *
     * @return Returns container(root element)
     */
    public final FontList2 getRoot() {
        return root;
    }

    /**
     * Sets container(root element)
     *
     * @param value Container(root element)
     */
    private void setRoot(FontList2 value) {
        root = value;
    }

    /**
     * Returns the index of the node read from the first directory block.
     */
    public final int rootIndex(OleCompoundFile cf) {
        IndexedByteFill minifat = cf.getMiniFat();
        OleHeader header = cf.getHeader();
        // Reads record 0 on its own and does not touch visitedBlocks.
        FontList2 node = readFontList(readBlock(0, new BinaryDataBlock((int)header.getFirstDirectorySector(), minifat, cf)));
        return node.getIndex();
    }

    private int readFirstBlockId(byte[] block) {
        return BinaryDates.readInt(block, 68);
    }

    /**
     * Collects nodes into nodes list. Creates tree of nodes.
     *
     * @return Returns collected flat list of nodes
     */
    public final VersionedList<Node2> collectNodes() {
        VersionedList<Node2> nodes = new VersionedList<Node2>();
        // Call only after load, which sets the root.
        collect(getRoot(), nodes);
        return nodes;
    }

    /**
     * Reads node from byte array
     *
     * @param buf   Node source data
     * @param lists Entries source data
     * @return OLE Storage node
     */
    private Node2 readNode(byte[] buf, BinaryDataBlock lists) {
        FontList2 container = readFontList(buf);

        VersionedList<byte[]> treeElements = new VersionedList();

        // Children are found from this record's child link. Nested storages recurse through
        // readNode and share visitedBlocks.
        collectBlocks(readThirdBlockId(buf), lists, treeElements);

        for (int i = 0; i < treeElements.size(); i++) {
            byte[] chunk = treeElements.getAt(i);

            switch (readType(chunk)) {
                case 1: // Storage
                    container.add(readNode(chunk, lists));
                    break;
                case 2: // Stream
                    container.add(readDataBlock(chunk));
                    break;
            }
        }
        return container;
    }

    private String readName(byte[] element) {
        // The length byte is read unsigned. The final 2 bytes are excluded, so a stored length of
        // 10 decodes 8 bytes.
        int namelen = element[64] & 0x000000FF;
        return (new TextDecoder().decode(element, 0, namelen - 2));
    }

    /**
     * Reads the int at offset 116 of the record.
     *
     * @return Returns index of directory entry
     */
    private int readIndex(byte[] buf) {
        return BinaryDates.readInt(buf, 116);
    }

    /**
     * Reads the int at offset 120 of the record.
     *
     * @return Returns depth of directory entry.
     */
    private int readDepth(byte[] buf) {
        return BinaryDates.readInt(buf, 120);
    }

    /**
     * Loads all nodes structure
     *
     * @param cf OLE compound file
     */
    public final void load(OleCompoundFile cf) {
        OleHeader header = cf.getHeader();
        IndexedByteFill minifat = cf.getMiniFat();

        BinaryDataBlock lists = new BinaryDataBlock((int)header.getFirstDirectorySector(), minifat, cf);

        byte[] buf = readBlock(0, lists);

        // Block 0 is marked up front so a link back to the root is never read again. The set is
        // cleared in finally so the next load starts fresh.
        visitedBlocks.clear();
        visitedBlocks.add(0);
        try {
            setRoot((FontList2)readNode(buf, lists));
        } finally {
            visitedBlocks.clear();
        }
    }

    private int readSecondBlockId(byte[] buf) {
        return BinaryDates.readInt(buf, 72);
    }

    private int readThirdBlockId(byte[] buf) {
        return BinaryDates.readInt(buf, 76);
    }
}
