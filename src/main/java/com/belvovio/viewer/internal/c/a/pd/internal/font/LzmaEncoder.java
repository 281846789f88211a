/*
 * Compresses a byte array into the format LzmaDecoder reads. It uses two-byte hash chains to find
 * earlier matches, and the current Huffman code lengths decide whether a match beats emitting
 * literals. encode writes a zero flag bit, builds three HuffmanEncoders on one BitWriter and
 * places the input after a DICT_LIMIT-byte preset dictionary. It then calls encodeData, which
 * writes the 24-bit input length followed by one literal, short repeat or match per step.
 * findMatch wraps searchMatches with lookahead checks, and each get*Cost method mirrors an encode*
 * method by summing code lengths instead of writing, so each pair must stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

class LzmaEncoder {
    /**
     * Default dictSize; at this value the distance test in searchMatches never cuts a chain,
     * leaving the 256-step limit and props.maxDistance as the bounds.
     */
    private static final int MAX_DISTANCE = Integer.MAX_VALUE;

    private int dictSize;
    private int inputLength;

    private byte[] buffer;

    private LzmaDictionary props;

    private HuffmanEncoder lengthEncoder;
    private HuffmanEncoder repLengthEncoder;
    private HuffmanEncoder repChoiceEncoder;

    private MatchNode[] hashHeads;

    public LzmaEncoder(int dictSize) {
        this.dictSize = dictSize;
    }

    public LzmaEncoder() {
        this(MAX_DISTANCE);
    }

    public byte[] encode(byte[] data) {
        BitWriter writer = new BitWriter();
        try {
            // The false flag tells LzmaDecoder to skip its escape-byte run expansion.
            writer.writeBit(false);

            inputLength = data.length;
            // Sized from the input length, as the decoder does from the 24-bit length it reads, so
            // both sides derive the same symbol codes.
            props = new LzmaDictionary(inputLength);
            // Same sizes and order as the decoder's posDecoder, lengthDecoder and repDecoder.
            lengthEncoder = new HuffmanEncoder(writer, 8);
            repLengthEncoder = new HuffmanEncoder(writer, 8);
            repChoiceEncoder = new HuffmanEncoder(writer, props.rep2Code);

            // Indices into buffer serve as positions throughout; the input starts at DICT_LIMIT.
            buffer = new byte[LzmaDictionary.DICT_LIMIT + inputLength];

            ArrayHelper.copy(ArrayUtil.wrap(data), 0, ArrayUtil.wrap(buffer),
                             LzmaDictionary.DICT_LIMIT, inputLength);

            encodeData(writer);

            writer.flush();

            return writer.toByteArray();
        } finally {
            if (writer != null)
                writer.dispose();
        }

    }

    private void encodeData(BitWriter writer) {
        int dataLimit = LzmaDictionary.DICT_LIMIT + inputLength;
        // The preset dictionary must be hashed before searching so that early input can match into
        // it.
        initHashChains();

        // The decoder treats this as the exact number of bytes to rebuild; only 24 bits are
        // written.
        writer.writeBits(inputLength, 24);
        int[] matchDistance = new int[1];
        int i;

        int curOff = LzmaDictionary.DICT_LIMIT;
        while (curOff < dataLimit) {
            i = curOff;
            // findMatch also hashes this position, and the loop below hashes the remaining match
            // bytes. Example: a 5-byte match at p hashes p+1 to p+4 and leaves curOff at p+5.
            int matchLength = findMatch(curOff++, matchDistance);

            if (matchLength > 0) {
                int distanceBitCount = distanceBitCost(matchDistance[0]);

                // encodeDistance writes the length, with the distance group count folded into its
                // first symbol; encodeLength then writes distance - 1 in 3-bit groups. The decoder
                // reads them in this order.
                encodeDistance(matchLength, matchDistance[0], distanceBitCount);

                encodeLength(matchDistance[0], distanceBitCount);

                matchLength--;
                while (matchLength >= 1) {
                    insertHash(curOff++);
                    matchLength--;
                }
            } else {
                // repeat of the byte 2, 4 or 6 positions back gets a short code, else a literal
                byte curByte = buffer[i];
                // Checks go nearest first, so a byte equal to both the byte 2 back and the byte 4
                // back gets shortRepCode.
                if (i < 2 || curByte != buffer[i - 2]) {
                    if (i < 4 || curByte != buffer[i - 4]) {
                        if (i < 6 || curByte != buffer[i - 6]) {
                            repChoiceEncoder.encode(buffer[i] & 0xFF);
                        } else
                            repChoiceEncoder.encode(props.rep1Code);
                    } else
                        repChoiceEncoder.encode(props.rep0Code);
                } else
                    repChoiceEncoder.encode(props.shortRepCode);
            }
        }
    }

    /**
     * One chain head per two-byte value (65536 heads). Writes the same preset bytes as
     * LzmaDecoder.initBuffer and hashes each position as soon as its byte is set, so every pair in
     * the dictionary is searchable.
     */
    private void initHashChains() {
        hashHeads = new MatchNode[1 << 16];
        int i = 0;
        for (int first = 0; first < 32; first++) {
            for (int second = 0; second < 96; second++) {
                buffer[i] = (byte) first;

                insertHash(i);
                i++;

                buffer[i] = (byte) second;

                insertHash(i);
                i++;
            }
        }

        int value = 0;
        while (i < LzmaDictionary.DICT_LIMIT && value < 256) {
            buffer[i] = (byte) value;
            insertHash(i);
            i++;

            buffer[i] = (byte) value;
            insertHash(i);
            i++;

            buffer[i] = (byte) value;
            insertHash(i);
            i++;

            buffer[i] = (byte) value;
            insertHash(i);
            i++;
            value++;
        }
    }

    /**
     * Keys by the byte before index and the byte at index, and records index - 1, the pair's
     * start. New nodes go at the head, so chains run from newest to oldest; index 0 has no pair
     * and is skipped.
     */
    private void insertHash(int index) {
        byte lastByte = buffer[index];
        if (index > 0) {
            MatchNode node = new MatchNode();
            int value = ((buffer[index - 1] & 0xFF) << 8) | lastByte & 0xFF;

            node.position = index - 1;
            node.next = hashHeads[value];

            hashHeads[value] = node;
        }
    }

    /**
     * Returns 0 when no match saves bits or when deferring is cheaper, so the caller emits a
     * literal or a short repeat. Otherwise it may shorten a match by one byte when that lets the
     * next match grow, raising the distance so the source start stays the same.
     */
    private int findMatch(int curOff, int[] matchDistance) {
        int matchPosition = curOff;

        int[] distance = new int[1];
        int[] saving = new int[1];
        int[] costPerByte = new int[1];

        int matchLength = searchMatches(curOff, distance, saving, costPerByte);
        insertHash(curOff++);

        if (saving[0] > 0) {
            int[] nextDistance = new int[1];
            int[] nextSaving = new int[1];
            int[] nextCostPerByte = new int[1];
            int newMatchLength = searchMatches(curOff, nextDistance, nextSaving, nextCostPerByte);

            int literalCost = repChoiceEncoder.codeLength(buffer[matchPosition] & 0xFF);
            // Example: costPerByte 4 against a next match of 3 bytes at 2 bits per byte plus an
            // 8-bit literal gives (6 + 8) / 4 = 3, so deferring wins.
            if (nextSaving[0] >= saving[0] &&
                costPerByte[0] > (nextCostPerByte[0] * newMatchLength + literalCost) / (newMatchLength + 1)) {
                // a match starting one byte later pays off better
                matchLength = 0;
            } else if (matchLength > 3) {
                // Looks at the match that would follow the current one, then at a match starting
                // one byte earlier.
                int newMatchLength2 = searchMatches(matchPosition + matchLength, nextDistance, nextSaving, nextCostPerByte);

                if (newMatchLength2 >= 2) {
                    int[] lowerIndexDistance = new int[1];
                    int[] lowerIndexSaving = new int[1];
                    int[] lowerIndexCostPerByte = new int[1];
                    int lowerIndexMatchLength = searchMatches(matchPosition + matchLength - 1,
                            lowerIndexDistance, lowerIndexSaving, lowerIndexCostPerByte);

                    if (lowerIndexMatchLength > newMatchLength2 && lowerIndexCostPerByte[0] < nextCostPerByte[0]) {
                        // Shortening by one byte while keeping the same source start raises the
                        // distance by one, since distance = chain distance - length + 1.
                        int distanceBits = distanceBitCost(distance[0] + 1);
                        int bitsToPayForShorterMatch =
                                getDistanceCost(matchLength - 1, distance[0] + 1, distanceBits) +
                                getLengthCost(distance[0] + 1, distanceBits) +
                                lowerIndexCostPerByte[0] * lowerIndexMatchLength;

                        // Despite the names, both values are bit costs per byte: the current pair
                        // of matches against the shortened match plus the longer following one.
                        int savingPerByteForTwoMatches = (costPerByte[0] * matchLength +
                                                          nextCostPerByte[0] * newMatchLength2) / (matchLength + newMatchLength2);
                        int savingPerByteForCurrentMatch = bitsToPayForShorterMatch /
                                                           (matchLength - 1 + lowerIndexMatchLength);

                        if (savingPerByteForTwoMatches > savingPerByteForCurrentMatch) {
                            matchLength--;
                            distance[0]++;
                        }
                    }
                }
            }

            // A 2-byte match is dropped when a short repeat plus a literal would cost fewer bits.
            // Either the current byte repeats the one 2 back, or the next byte repeats the one
            // before the current byte and so will be 2 back when its turn comes.
            if (matchLength == 2) {
                if (matchPosition >= 2 && buffer[matchPosition] == buffer[matchPosition - 2]) {
                    int shortRepCost = repChoiceEncoder.codeLength(props.shortRepCode);

                    if (costPerByte[0] * 2 > shortRepCost + repChoiceEncoder.codeLength(buffer[matchPosition + 1] & 0xFF)) {
                        matchLength = 0;
                    }
                } else if (matchPosition >= 1 && matchPosition + 1 < ArrayUtil.wrap(buffer).getLength() &&
                           buffer[matchPosition + 1] == buffer[matchPosition - 1]) {
                    int shortRepCost = repChoiceEncoder.codeLength(props.shortRepCode);

                    if (costPerByte[0] * 2 > literalCost + shortRepCost) {
                        matchLength = 0;
                    }
                }
            }
        }

        matchDistance[0] = distance[0];
        return matchLength;
    }

    /**
     * Walks the chain for the two bytes at curOff, extends each candidate and keeps the one with
     * the highest net saving: literal bits replaced minus length and distance bits. Results go out
     * through the one-element arrays as distance, saving and match cost per byte. The return value
     * is the length, which is 0 when nothing saves bits or fewer than two bytes remain.
     */
    private int searchMatches(int curOff, int[] matchDistance, int[] matchSaving, int[] matchSavingPerByte) {
        int matchedDistance;
        int repLen;

        int matchedSaving = 0;
        int matchedCostPerByte = 0;
        int bestDistance = 0;
        int pricesCount = 0;

        int maxSteps = 256;
        int startX = 32;
        int[] prices = new int[startX + 1];

        int startLen = 0;
        int remente = ArrayUtil.wrap(buffer).getLength() - curOff;
        if (remente > 1) {
            int twoByte = ((buffer[curOff] & 0xFF) << 8) | buffer[curOff + 1] & 0xFF;
            MatchNode current = null;
            MatchNode previous = null;

            int stepCount = 0;
            for (current = hashHeads[twoByte]; current != null; previous = current, current = current.next) {
                int chainDistance = curOff - current.position;
                stepCount++;
                if (stepCount > maxSteps || chainDistance > dictSize) {
                    // cut off the rest of the chain
                    if (hashHeads[twoByte] == current) {
                        // The chain only grows at its head and distances grow as curOff advances,
                        // so dropped nodes would fail these limits again in later searches.
                        hashHeads[twoByte] = null;
                    } else previous.next = null;
                    break;
                }

                int tempLen;
                // Capped at the chain distance, so the source never runs into curOff, and at the
                // number of bytes remaining.
                tempLen = curOff - current.position;
                if (remente < tempLen) {
                    tempLen = remente;
                }
                if (tempLen >= 2) {
                    int nextByte;

                    // the first two bytes already match through the hash
                    int ofsIndex = current.position + 2;
                    for (nextByte = 2; nextByte < tempLen &&
                                       buffer[ofsIndex] == buffer[curOff + nextByte]; ++nextByte) {
                        ++ofsIndex;
                    }
                    if (nextByte >= 2) {

                        // Example: curOff 8000, a node at 7990 and 4 matching bytes give distance
                        // 10 - 4 + 1 = 7; the decoder's i - 7 - 4 + 1 recovers 7990.
                        matchedDistance = chainDistance - nextByte + 1;

                        // Two-byte matches are allowed only below ALIGN_LIMIT, because beyond it
                        // the length is coded minus 3 and must be at least 3.
                        if (matchedDistance <= props.maxDistance && (nextByte != 2 || matchedDistance < LzmaDictionary.ALIGN_LIMIT)) {
                            // A candidate is costed when it is longer than, or no farther than,
                            // the best so far. Otherwise it must be at most one byte shorter and
                            // within 8 times the best distance, or no shorter and within 16 times.
                            if (nextByte > startLen || matchedDistance <= bestDistance ||
                                nextByte > startLen - 2 && (matchedDistance <= bestDistance << 3 ||
                                                            nextByte >= startLen && matchedDistance <= bestDistance << 4)) {
                                int totalSaving;
                                // prices[k] holds the literal bits of the first k bytes at curOff
                                // and is extended lazily up to 32 bytes; longer matches
                                // extrapolate at the average of those 32. Example: prices[32] =
                                // 256 and length 40 give 256 / 32 * 8 + 256 = 320.
                                if (nextByte > pricesCount) {
                                    repLen = nextByte;
                                    if (repLen > startX) {
                                        repLen = startX;
                                    }
                                    int indexY;

                                    for (indexY = pricesCount; indexY < repLen; ++indexY) {
                                        chainDistance = buffer[curOff + indexY] & 0xFF;
                                        prices[indexY + 1] = prices[indexY] + repChoiceEncoder.codeLength(chainDistance & 0xFF);
                                    }

                                    pricesCount = repLen;
                                    if (nextByte > startX) {
                                        totalSaving = (prices[startX] / startX) * (nextByte - startX) + prices[startX];
                                    } else totalSaving = prices[nextByte];
                                } else totalSaving = prices[nextByte];

                                if (totalSaving > matchedSaving) {
                                    chainDistance = distanceBitCost(matchedDistance);
                                    int distanceCost = getDistanceCost(nextByte, matchedDistance, chainDistance);

                                    if (totalSaving - distanceCost > matchedSaving) {
                                        distanceCost += getLengthCost(matchedDistance, chainDistance);
                                        int newMatchSaving = totalSaving - distanceCost;
                                        if (newMatchSaving > matchedSaving) {
                                            matchedSaving = newMatchSaving;
                                            bestDistance = matchedDistance;
                                            matchedCostPerByte = distanceCost;
                                            startLen = nextByte;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Integer division; a 5-byte match costing 17 bits reports 3 bits per byte.
        matchSavingPerByte[0] = startLen > 0 ? matchedCostPerByte / startLen : 0;

        matchDistance[0] = bestDistance;
        matchSaving[0] = matchedSaving;

        return startLen;
    }

    /**
     * Number of 3-bit groups needed for distance - 1, rounding the bit width from
     * HuffmanTree.highestBit up to a multiple of 3.
     */
    private int distanceBitCost(int distance) {
        return (HuffmanTree.highestBit(distance - 1) + LzmaDictionary.MIN_DIST_BITS - 1) / LzmaDictionary.MIN_DIST_BITS;
    }

    /**
     * Codes the length minus 2, or minus 3 at distances of ALIGN_LIMIT or more, as 2-bit pieces
     * from the most significant, each with bit 2 set when another piece follows. The first piece
     * is joined with the distance group count as 256 + (distanceBits - 1) * 8 + piece, so
     * distanceBits 2 and piece 3 give symbol 267. Further pieces go to repLengthEncoder.
     */
    private void encodeDistance(int len, int distance, int distanceBits) {
        if (distance >= LzmaDictionary.ALIGN_LIMIT) {
            len -= 3;
        } else
            len -= 2;
        int slotCount = HuffmanTree.highestBit(len);
        int idx = LzmaDictionary.SLOT_BITS;
        while (idx < slotCount) {
            idx += 2;
        }

        int mask = 1 << (idx - 1);
        int slot = 0;
        if (slotCount > LzmaDictionary.SLOT_BITS)
            slot |= 2;
        if ((len & mask) != 0)
            slot |= 1;
        mask >>= 1;
        slot <<= 1;
        if ((len & mask) != 0)
            slot |= 1;
        mask >>= 1;
        repChoiceEncoder.encode(slot + 256 + (distanceBits - 1) * 8);
        for (int i = slotCount - 2; i >= 1; i -= 2) {
            slot = 0;
            if (i > LzmaDictionary.SLOT_BITS)
                slot |= 2;
            if ((len & mask) != 0)
                slot |= 1;
            mask >>= 1;
            slot <<= 1;
            if ((len & mask) != 0)
                slot |= 1;
            mask >>= 1;

            repLengthEncoder.encode(slot);
        }
    }

    /**
     * Same steps as encodeDistance but sums code lengths, so any change to one must be made to the
     * other.
     */
    private int getDistanceCost(int len, int distance, int distanceBits) {
        if (distance >= LzmaDictionary.ALIGN_LIMIT) {
            len -= 3;
        } else
            len -= 2;

        int slotCount = HuffmanTree.highestBit(len);
        int j = LzmaDictionary.SLOT_BITS;
        while (j < slotCount) {
            j += 2;
        }

        int mask = 1 << (j - 1);
        int slot = 0;
        if (slotCount > LzmaDictionary.SLOT_BITS)
            slot |= 2;
        if ((len & mask) != 0)
            slot |= 1;
        mask >>= 1;
        slot <<= 1;
        if ((len & mask) != 0)
            slot |= 1;
        mask >>= 1;
        int distanceCost = repChoiceEncoder.codeLength(slot + 256 + (distanceBits - 1) * 8);
        for (int i = slotCount - 2; i >= 1; i -= 2) {
            slot = 0;
            if (i > LzmaDictionary.SLOT_BITS)
                slot |= 2;
            if ((len & mask) != 0)
                slot |= 1;
            mask >>= 1;
            slot <<= 1;
            if ((len & mask) != 0)
                slot |= 1;
            mask >>= 1;
            distanceCost += repLengthEncoder.codeLength(slot);
        }

        return distanceCost;
    }

    /**
     * Writes distance - 1 in distanceCount 3-bit groups, high group first. Example: distance 14
     * with two groups sends 13 as 1 and 5, which the decoder turns back into 14.
     */
    private void encodeLength(int matchedDatance, int distanceCount) {
        matchedDatance--;
        int label = 0x7;
        for (int i = LzmaDictionary.LEN_BITS * (distanceCount - 1); i >= 0; i -= LzmaDictionary.LEN_BITS) {
            lengthEncoder.encode((matchedDatance >> i) & label);
        }
    }

    /**
     * Code-length mirror of encodeLength; the two must produce the same group sequence.
     */
    private int getLengthCost(int matchedDatance, int distanceCount) {
        int lengthCost = 0;
        matchedDatance--;
        int label = 0x7;
        for (int i = LzmaDictionary.LEN_BITS * (distanceCount - 1); i >= 0; i -= LzmaDictionary.LEN_BITS) {
            lengthCost += lengthEncoder.codeLength((matchedDatance >> i) & label);
        }

        return lengthCost;
    }

    /**
     * Chain node: position is the first index of a two-byte pair, and next points to an older pair
     * with the same bytes.
     */
    private static class MatchNode {
        public int position;
        public MatchNode next;
    }
}
