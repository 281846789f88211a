/*
 * Trie node keyed by a single byte; it passes its parent to the base class and keeps its children
 * in a hash map from byte key to child node, which getChild reads, returning null when no child
 * has that key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.util.HashMap;
import java.util.Map;

class ByteTrieNode extends TrieNode {
    private final byte key;
    private final Map<Byte, TrieNode> children = new HashMap<>();

    private ByteTrieNode(byte key, ByteTrieNode parent) {
        super(parent);
        this.key = key;
    }

    static ByteTrieNode create(byte key, ByteTrieNode parent) {
        return new ByteTrieNode(key, parent);
    }

    byte getKey() {
        return this.key;
    }

    int childCount() {
        return this.children.size();
    }

    TrieNode getChild(byte key) {
        TrieNode node = this.children.get(key);
        return node == null ? null : node;
    }

    void putChild(byte key, TrieNode child) {
        this.children.put(key, child);
    }

    /**
     * Delegates to putChild, so adding under a key already present replaces that child rather than
     * failing.
     */
    void addChild(byte key, TrieNode child) {
        putChild(key, child);
    }

    void removeChild(byte key) {
        this.children.remove(key);
    }
}
