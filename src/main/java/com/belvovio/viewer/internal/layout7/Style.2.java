/*
 * Stores string values under string keys as a trie. One map is kept per character, and its inner
 * map leads from a parent node to the child reached by that character. insert walks or creates
 * each key's path and stores the value on the last node. lookup and contains both use findNode,
 * which starts at the root and returns a shared empty sentinel as soon as a character or edge is
 * missing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

// Character trie: each character maps a parent node to its child node.
final class Style
{
    private HashMap<Character, HashMap<TrieNode, TrieNode>> children;
    private TrieNode root;
    private static TrieNode notFound;

    static {
        Style.notFound = new TrieNode();
    }

    Style() {
        this.children = new HashMap<Character, HashMap<TrieNode, TrieNode>>();
        this.root = new TrieNode();
    }

    final void insert(final String key, final String value) {
        StringUtils.hasText(key);
        StringUtils.hasText(value);
        TrieNode node = this.root;
        for (int i = 0; i < key.length(); ++i) {
            final char letter = key.charAt(i);
            HashMap<TrieNode, TrieNode> map;
            if ((map = ArchiveUtil.lookup(this.children, letter)) == null) {
                map = new HashMap<TrieNode, TrieNode>();
                this.children.put(letter, map);
            }
            TrieNode child;
            if ((child = ArchiveUtil.lookup(map, node)) == null) {
                map.put(node, child = new TrieNode());
            }
            // Each node walked past loses its terminal flag, so contains is true for every proper
            // prefix of an inserted key, including the empty key. The last node's flag is left
            // untouched.
            node.setTerminal(false);
            node = child;
        }
        node.setValue(value);
    }

    final String lookup(final String key) {
        return this.findNode(key).getValue();
    }

    final boolean contains(final String key) {
        return !this.findNode(key).isTerminal();
    }

    private TrieNode findNode(final String key) {
        TrieNode current = this.root;
        // A null key is treated like an empty one and resolves to the root.
        if (key != null) {
            for (int i = 0; i < key.length(); ++i) {
                final char letter = key.charAt(i);
                HashMap<TrieNode, TrieNode> child;
                if ((child = ArchiveUtil.lookup(this.children, letter)) == null) {
                    return Style.notFound;
                }
                if ((current = ArchiveUtil.lookup(child, current)) == null) {
                    return Style.notFound;
                }
            }
        }
        return current;
    }
}
