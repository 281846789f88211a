/*
 * Keeps one trie per kind that maps a 16-bit character token to a TrieEntry holding a node. Each
 * kind's root sits in a map. Below the root, three levels of ByteTrieNode are keyed by the token's
 * top three nibbles, and the entry is stored under the low nibble. getOrCreateNode walks or builds
 * that path. releaseNode removes an entry once its count drops to zero and its node is back to its
 * empty value, then prunes ancestors left without children. processEvent updates every MarkSet
 * under the kind-6 root.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.util.HashMap;
import java.util.Map;

class NodeTrie {
    /**
     * Roots are keyed by the returnToken given to getOrCreateNode. Each root's own key is that
     * kind cast to a byte, and releaseNode uses it to remove the root.
     */
    private final Map<Integer, TrieNode> nodes = new HashMap<Integer, TrieNode>();

    /**
     * Returns null when no kind-6 entry has been created yet or clearSixth has removed the trie.
     */
    ByteTrieNode getRootNode() {
        TrieNode nd = nodes.get(6);
        if (nd == null) {
            return null;
        }
        return (ByteTrieNode) nd;
    }

    // Descends one level per nibble of the char token; missing levels are created when requested.
    TrieEntry getOrCreateNode(int returnToken, short charToken, boolean createIfNotExist) {
        byte h = 0;
        TrieNode h0 = null;
        TrieNode h1 = nodes.get(returnToken);

        // pNum marks where the existing path stops. checkMatch sets it to -1 when the node exists;
        // otherwise it keeps the level number written before the call (0 for the root), and num
        // then tells the build steps below where to start.
        int[] pNum = {0};

        // With createIfNotExist false, any missing level ends the lookup with null.
        if (!checkMatch(h1, createIfNotExist, pNum)) {
            return null;
        }

        int num = pNum[0];
        // A negative num means the level just checked exists, so the walk descends by the next
        // nibble.
        if (num < 0) {
            h0 = h1;
            h = this.topNibble(charToken);
            h1 = ((ByteTrieNode) h1).getChild(h);
            pNum[0] = 1;
            if (!checkMatch(h1, createIfNotExist, pNum)) {
                return null;
            }
            num = pNum[0];
            if (num < 0) {
                h0 = h1;
                h = this.secondNibble(charToken);
                h1 = ((ByteTrieNode) h1).getChild(h);
                pNum[0] = 2;
                if (!checkMatch(h1, createIfNotExist, pNum)) {
                    return null;
                }
                num = pNum[0];
                if (num < 0) {
                    h0 = h1;
                    h = this.thirdNibble(charToken);
                    h1 = ((ByteTrieNode) h1).getChild(h);
                    pNum[0] = 3;
                    if (!checkMatch(h1, createIfNotExist, pNum)) {
                        return null;
                    }
                    num = pNum[0];
                    if (num < 0) {
                        h0 = h1;
                        h = this.lowNibble(charToken);
                        h1 = ((ByteTrieNode) h1).getChild(h);
                        // At the leaf, an existing entry is returned as it is; a lookup that may
                        // not create returns null when the entry is missing.
                        if (h1 != null || !createIfNotExist) {
                            return (TrieEntry) h1;
                        }
                        // Only the leaf entry is missing, so only the last build step runs.
                        num = 4;
                    }
                }
            }
        }


        // Each num <= k block builds one level and falls through to the next, so building starts
        // at the first missing level. Example: for token 0x1234 with the root and its child 1
        // present but child 2 missing, num is 2. Blocks 2, 3 and 4 then create nodes keyed 2 and 3
        // and an entry keyed 4. A missing root leaves num at its initial 0, and the whole path is
        // built.
        if (num <= 0) {
            h1 = ByteTrieNode.create((byte) returnToken, null);
            nodes.put(returnToken, h1);
            h0 = h1;
            h = this.topNibble(charToken);
        }

        if (num <= 1) {
            // Each new node records h0 as its parent, and releaseNode follows these parent links
            // upward.
            h1 = ByteTrieNode.create(h, (ByteTrieNode) h0);
            ((ByteTrieNode) h0).addChild(h, h1);
            h0 = h1;
            h = this.secondNibble(charToken);
        }

        if (num <= 2) {
            h1 = ByteTrieNode.create(h, (ByteTrieNode) h0);
            ((ByteTrieNode) h0).addChild(h, h1);
            h0 = h1;
            h = this.thirdNibble(charToken);
        }

        if (num <= 3) {
            h1 = ByteTrieNode.create(h, (ByteTrieNode) h0);
            ((ByteTrieNode) h0).addChild(h, h1);
            h0 = h1;
            h = this.lowNibble(charToken);
        }

        if (num <= 4) {
            // A new entry starts with the default node for its kind from createNode.
            h1 = new TrieEntry(returnToken, charToken, (ByteTrieNode) h0, this.createNode(returnToken));
            ((ByteTrieNode) h0).addChild(h, h1);
        }

        return (TrieEntry) h1;
    }

    // A missing node passes only when it may be created; an existing one sets the level marker to -1.
    private boolean checkMatch(TrieNode h1, boolean createIfNotExist, int[] pNum) {
        if (h1 == null) {
            return createIfNotExist;
        } else {
            pNum[0] = -1;
            return true;
        }
    }

    /**
     * isEmptyEntry casts entry nodes using the same case groups as this switch, so both switches
     * must change together or a cast will fail.
     */
    private SizedNode createNode(int tokenType) {
        switch (tokenType) {
            case 0:
            case 1:
                return new PenaltyNode(120, 0, (byte) 1);
            case 2:
            case 3:
                return new TypedNode(117, GlueSpec.ZERO, (byte) 1);
            case 5:
                return new TokenListNode(71, (byte) 1, null);
            case 6:
                return new MarkSet((byte) 1);
            default:
                return new GenericNode(119, null, (byte) 1);
        }
    }

    /**
     * Decrements the entry's reference count. The entry is removed only when the count reaches
     * zero and its node is empty. Removal then climbs the parent links, deleting each node left
     * without children, and finally drops the root from nodes.
     */
    void releaseNode(TrieEntry entry) {
        ByteTrieNode node;
        entry.setRefCount(entry.getRefCount() - 1);
        if (entry.getRefCount() != 0) {
            return;
        }
        // An entry whose node still holds a non-default value stays in the trie even at count
        // zero.
        if (!this.isEmptyEntry(entry)) {
            return;
        }
        node = entry.getParent();
        node.removeChild(this.lowNibble(entry.getCode()));
        // h is saved before climbing, because each parent removes its child by that child's key.
        byte h = node.getKey();
        if (node.childCount() != 0) {
            return;
        }
        do {
            // A null parent means node was the root, whose key is the kind as a byte, so that key
            // is removed from the map.
            if ((node = node.getParent()) == null) {
                nodes.remove(Integer.valueOf(h));
                return;
            }
            node.removeChild(h);
            h = node.getKey();
        } while (node.childCount() == 0);
    }

    /**
     * A MarkSet counts as empty only when all five of its marks are null.
     */
    private boolean isEmptyEntry(TrieEntry entry) {
        switch (entry.getKind()) {
            case 0:
            case 1:
                return ((PenaltyNode) entry.getNode()).getValue() == 0;
            case 2:
            case 3:
                return ((TypedNode) entry.getNode()).getKind() == GlueSpec.ZERO;
            case 5:
                return ((TokenListNode) entry.getNode()).getTokens() == null;
            case 6:
                MarkSet marks = (MarkSet) entry.getNode();
                return marks.getTopMark() == null && marks.getFirstMark() == null
                        && marks.getBotMark() == null && marks.getSplitFirstMark() == null
                        && marks.getSplitBotMark() == null;
            default:
                return ((GenericNode) entry.getNode()).getValue() == null;
        }
    }

    private byte topNibble(short charToken) {
        // Worked example for token 0x1234 (4660): top 4660 / 4096 = 1, second 18 % 16 = 2, third
        // 291 % 16 = 3, low 4660 % 16 = 4. Java's / and % keep the dividend's sign, so negative
        // shorts give negative results.
        return (byte) (charToken / 4096);
    }

    private byte secondNibble(short charToken) {
        return (byte) (charToken / 256 % 16);
    }

    private byte thirdNibble(short charToken) {
        return (byte) (charToken / 16 % 16);
    }

    private byte lowNibble(short charToken) {
        return (byte) (charToken % 16);
    }

    /**
     * Drops the whole kind-6 trie, so processEvent does nothing until an entry of that kind is
     * created again.
     */
    void clearSixth() {
        this.nodes.remove(6);
    }

    /**
     * Returns true when there is no kind-6 root, or when the event left the root without children.
     * It does not remove the root from nodes itself.
     */
    boolean processEvent(MarkEvent event) {
        ByteTrieNode root = this.getRootNode();
        if (root == null) {
            return true;
        }
        return applyEvent(event, (byte) 0, root);
    }

    /**
     * b is the depth, from the root (0) down to the entries (4). At depths 0 to 3, each of the 16
     * possible children is visited, and a child is removed when the recursive call reports it
     * deletable. A ByteTrieNode is reported deletable only when it has no children left.
     */
    private boolean applyEvent(MarkEvent evt, byte b, TrieNode node) {
        ByteTrieNode node2;
        MarkSet markSet;

        boolean needToDelete = false;
        if (b < 4) {
            node2 = (ByteTrieNode) node;
            for (byte i = 0; i < 16; ++i) {
                TrieNode trieNode;
                if ((trieNode = node2.getChild(i)) != null) {
                    if (this.applyEvent(evt, (byte) (b + 1), trieNode)) {
                        node2.removeChild(i);
                    }
                }
            }

            if (node2.childCount() == 0) {
                node = null;
            }
            needToDelete = node == null;
        } else {
            // Depth-4 nodes are entries of the kind-6 trie, whose default node from createNode is
            // a MarkSet.
            markSet = (MarkSet) ((TrieEntry) node).getNode();
            // Example: with a bot mark set, FireUpInit makes top equal to bot and clears first; a
            // later FireUpDone then copies top into first.
            switch (evt) {
                case VSplitInit:
                    if (markSet.getSplitFirstMark() == null) {
                        break;
                    }
                    markSet.setSplitFirstMark(null);
                    markSet.setSplitBotMark(null);
                    break;
                case FireUpInit:
                    if (markSet.getBotMark() == null) {
                        break;
                    }
                    markSet.setTopMark(markSet.getBotMark());
                    markSet.setFirstMark(null);
                    break;
                case FireUpDone:
                    if (markSet.getTopMark() != null && markSet.getFirstMark() == null) {
                        markSet.setFirstMark(markSet.getTopMark());
                    }
                    break;
                case DestroyMarks:
                    markSet.reset();
            }
            // An entry is pruned once both its bot and split-bot marks are null, even if its top
            // or first marks remain.
            if (markSet.getBotMark() == null && markSet.getSplitBotMark() == null) {
                node = null;
            }
            needToDelete = node == null;
        }

        return needToDelete;
    }
}
