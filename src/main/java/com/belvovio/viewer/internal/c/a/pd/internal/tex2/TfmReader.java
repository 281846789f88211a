/*
 * Reads a binary layout of primitive values, glue specs and node trees from an InputStream through
 * a BinaryReader, and reports limit errors to a NodeVisitor log. readNode reads a flags byte, a
 * type byte and a kind byte, then dispatches to helpers such as readGlue, readCharTokens and
 * readMathNode. readMathNode recurses into box children. Each helper reads its fields in a fixed
 * order that must match the order in which the data was written, and bad values end reading with
 * TfmFormatException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;

import java.io.InputStream;

class TfmReader implements Disposable {
    
    private final BinaryReader reader;
    private final NodeVisitor log;

    TfmReader(InputStream source, NodeVisitor log) {
        this.reader = new BinaryReader(Stream.fromJava(source));
        this.log = log;
    }

    byte[] readBytes(int length) {
        return this.reader.readBytes(length);
    }

    /**
     * Logs the exceeded limit name and then always throws, so a caller never continues past it.
     */
    private void fail(String limitName) {
        this.log.logError(StringHelper.concat(new String[]{ "---!Must increase the `", limitName }));

        throw new TfmFormatException();
    }

    /**
     * Masks the signed 16-bit value to 0..65535, so 0xFFFF reads as 65535 rather than -1.
     */
    int readCharCode() {
        return this.reader.readInt16() & 0xFFFF;
    }

    byte readByte() {
        return this.reader.readByte();
    }

    int readInt() {
        return this.reader.readInt32();
    }

    long readLong() {
        return this.reader.readInt64() & 0xFFFFFFFFFFFFFFFFL;
    }

    int readUnsignedShort() {
        return this.reader.readInt16() & 0xFFFF;
    }

    int readIntInRange(int minimum, int maximum) {
        int result = this.readInt();

        if (result < minimum || result > maximum) {
            throw new TfmFormatException();
        }

        return result;
    }

    /**
     * Unlike readIntInRange, a value above maximumBound is logged through fail before the
     * exception, while a value below minimumBound throws without logging.
     */
    int readIntChecked(int minimumBound, int maximumBound, String limitName) {
        int result = this.readInt();

        if (result < minimumBound) {
            throw new TfmFormatException();
        }

        if (result > maximumBound) {
            this.fail(limitName);
        }

        return result;
    }

    String readString(int length) {
        return Encoding2.getInstance().getString(reader.readBytes(length));
    }

    /**
     * Reads a 32-bit length and then that many bytes, decoded through Encoding2.
     */
    String readPrefixedString() {
        return Encoding2.getInstance().getString(this.reader.readBytes(this.reader.readInt32()));
    }

    GlueSpec readGlue() {
        byte kind = this.readByte();

        // 4 marks a missing glue spec
        if (kind == 4) {
            return null;
        }

        // Any first byte other than 4 is itself the stretch order, so the record has no separate
        // stretch-order byte.
        byte stretchOrder = kind;
        byte shrinkOrder = this.readByte();

        int width = this.readInt();
        int stretch = this.readInt();
        int shrink = this.readInt();

        // An all-zero record returns the shared GlueSpec.ZERO instance instead of a new one.
        if (width == 0 && stretch == 0 && stretchOrder == 0 && shrink == 0 && shrinkOrder == 0) {
            return GlueSpec.ZERO;
        }

        return new GlueSpec(width, stretch, stretchOrder, shrink, shrinkOrder);
    }

    /**
     * A count of 0 yields null; otherwise that many pairs follow, each with the end value first
     * and the start value second.
     */
    private ResourcePair readResourcePair() {
        int count = this.readInt();

        if (count == 0) {
            return null;
        }

        ResourcePair resourcePair = new ResourcePair(count);

        for (int index = 0; index < count; index++) {
            resourcePair.getEnds().addItem(this.readInt());
            resourcePair.getStarts().addItem(this.readInt());
        }

        return resourcePair;
    }

    private GenericList<CharToken2> readCharTokens() {
        GenericList tokens = new GenericList<>();

        int count = this.readInt();

        for (int index = 0; index < count; index++) {
            int charcode = this.readCharCode();
            // Codes below 4095 are split into a character, code % 256, and a second value, code /
            // 256; for example, 833 gives character 65 and 3. Codes from 4095 up become a TextNode
            // of code - 4095, so 4100 gives 5.
            if (charcode < 4095) {
                tokens.addItem(new CharToken((char)(charcode % 256), charcode / 256));
            } else {
                tokens.addItem(new TextNode((charcode - 4095)));
            }

        }

        return tokens;
    }

    void readNode(int iter, NodeSink queue) {
        byte type;
        byte flags;
        AdjustNode adjust;

        // Read flags and type, then the node kind
        flags = this.readByte();
        type = this.readByte();

        // The third byte selects the node kind; the flags and type bytes are read first whatever
        // the kind.
        switch (this.readByte()) {
            case 0:
                queue.add(iter, new TypedNode(type, this.readGlue(), flags));
                break;

            case 1:
                queue.add(iter, new LinkAnnotation(type, flags, this.readResourcePair()));
                break;

            case 2:
                queue.add(iter, new TokenListNode(type, flags, this.readCharTokens()));
                break;

            case 3:
                // Ignores the type byte and uses 119 instead; the cast requires readMathNode to
                // return a GlueNode3 or null.
                queue.add(iter, new RuleNode(119, (GlueNode3) this.readMathNode(), flags));
                break;

            case 4:
                queue.add(iter, new PenaltyNode(type, this.readInt(), flags));
                break;

            case 5:
                int measure = this.readInt();

                // A measure of -1 with no flags adds the shared AdjustNode.DEFAULT once. Any other
                // combination adds a new AdjustNode twice, once through the SizedNode overload of
                // add and once through the AdjustNode overload.
                if (measure == -1 && flags == 0) {
                    queue.add(iter, (SizedNode)AdjustNode.DEFAULT);
                }
                else {
                    
                    adjust = new AdjustNode(type, flags, measure);
                    
                    queue.add(iter, (SizedNode)adjust);
                    queue.add(iter, adjust);
                }

                break;

            case 6:
                ListNode2 node = new ListNode2(type);

                node.setFlag(flags);
                node.setItems(this.readCharTokens());

                queue.add(iter, (SizedNode) node);

                break;

            // Unknown kinds add a null entry and read no further bytes.
            default:
                queue.add(iter, (SizedNode)null);
                break;
        }
    }

    private CharNode readCharNode() {
        return new CharNode(this.readByte(), (char)this.readCharCode());
    }

    private GlueNode3 readGlueNode(int type) {
        // Tag 0 builds a CharacterNode and tag 1 a GlueNode; both then read the same fields in the
        // same order.
        GlueNode3 node = type == 0 ? new CharacterNode() : new GlueNode();

        node.height = this.readInt();
        node.depth = this.readInt();
        node.width = this.readInt();

        node.shiftAmount = this.readInt();

        node.glueSign = this.readByte();
        node.glueOrder = this.readByte();
        node.glueSet = this.readInt();

        // The children follow as full math nodes, each read by readMathNode, so nested boxes
        // recurse until their counts are used up.
        int count = this.readInt();

        for (int index = 0; index < count; index++) {
            node.getChildren().addItem(this.readMathNode());
        }

        return node;
    }

    private DimensionsNode readDimensionsNode() {
        DimensionsNode dimensionNode = new DimensionsNode();

        dimensionNode.height = this.readInt();
        dimensionNode.depth = this.readInt();
        dimensionNode.width = this.readInt();

        return dimensionNode;
    }

    MathNode readMathNode() {
        byte type;

        type = this.readByte();

        switch (type) {
            case 0:
            case 1:
                return this.readGlueNode(type);

            case 2:
                return this.readDimensionsNode();

            case 100:
                return this.readCharNode();

            // Unknown tags return null after consuming only the tag byte.
            default:
                return null;
        }
    }

    @Override
    public void dispose() {
        this.reader.getBaseStream().dispose();
    }
}
