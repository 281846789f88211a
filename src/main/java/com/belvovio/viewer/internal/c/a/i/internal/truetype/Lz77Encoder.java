/*
 * Compresses bytes into the stream Lz77Decoder reads. The input is copied after a 7168-byte preset
 * prefix, every two-byte pair in the window is indexed in hash chains, and each position is coded
 * as a back-reference, a repeat of the byte 2, 4 or 6 back, or a literal. Matches are chosen by
 * estimated bit cost from three adaptive coders: the main one for literals, repeat codes and match
 * headers, one for extra length groups and one for distance digits. findBestMatch looks one
 * position ahead and may drop or shorten a match when that codes cheaper.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;

class Lz77Encoder {
    private static final int MAX_DISTANCE = 2147483647;
    /**
     * Writes the 3-bit distance digits.
     */
    private ArchiveException lengthCoder;
    /**
     * Writes the length continuation groups after the header.
     */
    private ArchiveException distanceCoder;
    /**
     * Main alphabet; its size argument is one past repeat6Code.
     */
    private ArchiveException literalCoder;
    private LzParams params;
    /**
     * Indexed by the 16-bit value of a byte pair; each chain lists earlier start positions of that
     * pair, newest first.
     */
    private MatchNode[] hashChains;
    private byte[] window;
    private int inputLength;
    /**
     * Back-references farther than this are never used, and chain tails beyond it are dropped.
     */
    private int maxDistance;

    public Lz77Encoder(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public Lz77Encoder() {
        this(Integer.MAX_VALUE);
    }

    public byte[] encode(byte[] data) {
        BitWriter w = new BitWriter();
        try {
            // Flag that leaves the decoder's run-length stage off.
            w.writeBit(false);
            inputLength = data.length;
            params = new LzParams(inputLength);

            lengthCoder = new ArchiveException(w, 8);
            distanceCoder = new ArchiveException(w, 8);
            literalCoder = new ArchiveException(w, params.distanceBits);

            window = new byte[7168 + inputLength];

            // Input occupies positions 7168 onward; the first 7168 bytes are filled by
            // initHashChains, called from encodeBlocks.
            ArrayCopier.copyArray(Array2.wrap(data), 0, Array2.wrap(window), LzParams.WINDOW_SIZE, inputLength);
            encodeBlocks(w);
            w.flush();
            return w.toByteArray();
        } finally {
            if (w != null) {
                w.dispose();
            }
        }
    }

    private void encodeBlocks(BitWriter w) {
        int end = inputLength + LzParams.WINDOW_SIZE;
        initHashChains();

        // Tells the decoder how many bytes to produce.
        w.writeBits(inputLength, 24);

        int limit = inputLength + LzParams.WINDOW_SIZE;
        int[] distanceRef = new int[1];

        for (int pos = LzParams.WINDOW_SIZE; pos < limit; ) {
            int thisPos = pos;
            // findBestMatch indexes pos itself; a match of length L then indexes the L - 1
            // positions it covers below, so every position enters the chains once.
            int length = findBestMatch(pos++, distanceRef);

            if (length > 0) {
                int distance = distanceRef[0];
                // encodeDistance writes the length and the distance digit count, then encodeLength
                // writes the distance digits, the order in which the decoder reads them.
                int distanceBits = encodedBits(distance);
                encodeDistance(length, distance, distanceBits);
                encodeLength(distance, distanceBits);

                for (int i = 1; i < length; ++i) {
                    insertHash(pos++);
                }

                continue;
            }

            // No match: emit a short repeat code if possible, else the literal byte.
            byte b = window[thisPos];
            // thisPos is at least WINDOW_SIZE, so the lookbacks stay inside the window; nearer
            // repeats are tried first.
            if (thisPos >= 2 && b == window[thisPos - 2]) {
                literalCoder.writeSymbol(params.repeat2Code);
            } else if (thisPos >= 4 && b == window[thisPos - 4]) {
                literalCoder.writeSymbol(params.repeat4Code);
            } else if (thisPos >= 6 && b == window[thisPos - 6]) {
                literalCoder.writeSymbol(params.repeat6Code);
            } else {
                literalCoder.writeSymbol((int)((b & 255) & 255));
            }
        }
    }

    // Fills the preloaded part of the window and indexes it in the hash chains.
    private void initHashChains() {
        // Builds the same prefix as Lz77Decoder.createWindow byte for byte, so both sides see
        // identical history.
        hashChains = new MatchNode[65536];
        int pos = 0;

        for (int i = 0; i < 32; ++i) {
            for (int j = 0; j < 96; ++j) {
                window[pos] = (byte)i;
                insertHash(pos++);
                window[pos] = (byte)j;
                insertHash(pos++);
            }
        }

        for (int value = 0; pos < LzParams.WINDOW_SIZE && value < 256; ++value) {
            window[pos] = (byte)value;
            insertHash(pos++);
            window[pos] = (byte)value;
            insertHash(pos++);
            window[pos] = (byte)value;
            insertHash(pos++);
            window[pos] = (byte)value;
            insertHash(pos++);
        }
    }

    /**
     * Indexes the pair ending at pos under the key of window[pos - 1] and window[pos], recording
     * pos - 1 as its start; pos 0 has no pair.
     */
    private void insertHash(int pos) {
        byte first = window[pos];
        if (pos > 0) {
            MatchNode node = new MatchNode();
            int index = (int)((window[pos - 1] & 255 & 255) << 8 | first & 255 & 255);
            node.position = pos - 1;
            node.next = hashChains[index];
            hashChains[index] = node;
        }
    }

    /**
     * Returns the chosen match length, 0 for none, and writes its distance to distance[0].
     * Indexing pos between the two searches lets the lookahead at pos + 1 see it, though at
     * distance 1 that pair is too short to match.
     */
    private int findBestMatch(int pos, int[] distance) {
        int[] distanceRef1 = new int[1];
        int[] score1 = new int[1];
        int[] avg1 = new int[1];
        int startPos = pos;

        int matchLength1 = findLongestMatch(pos, distanceRef1, score1, avg1);
        insertHash(pos++);

        if (score1[0] > 0) {
            int[] distanceRef2 = new int[1];
            int[] score2 = new int[1];
            int[] avg2 = new int[1];

            int matchLength2 = findLongestMatch(pos, distanceRef2, score2, avg2);
            int literalAvg = literalCoder.getCost((int)((window[startPos] & 255 & 255)));

            // Lazy match: if starting one byte later saves at least as much, and this match's bits
            // per byte exceed the blend of one literal plus the later match, the current byte is
            // coded alone instead.
            if (score2[0] >= score1[0] && avg1[0] > (avg2[0] * matchLength2 + literalAvg) / (matchLength2 + 1)) {
                matchLength1 = 0;
            } else if (matchLength1 > 3) {
                // Otherwise, for matches over 3, compares the match that would follow with one
                // starting a byte earlier.
                matchLength2 = findLongestMatch(startPos + matchLength1, distanceRef2, score2, avg2);
                if (matchLength2 >= 2) {
                    int[] distanceRef3 = new int[1];
                    int[] score3 = new int[1];
                    int[] avg3 = new int[1];
                    int matchLength3 = findLongestMatch(startPos + matchLength1 - 1, distanceRef3, score3, avg3);

                    if (matchLength3 > matchLength2 && avg3[0] < avg2[0]) {
                        // Shortening by one with the same source start raises the distance by one,
                        // since distance counts from the match end: a gap of 100 with length 10
                        // gives 91, with length 9 gives 92.
                        int bits = encodedBits(distanceRef1[0] + 1);
                        int costAfterReplacement = lengthCost(distanceRef1[0] + 1, bits);
                        int totalCost = distanceCost(matchLength1 - 1, distanceRef1[0] + 1, bits) + costAfterReplacement;
                        int scoreAfterReplacement = totalCost + avg3[0] * matchLength3;

                        // Shorten when the cost per byte of both matches together exceeds that of
                        // the shortened match plus the longer follow-up.
                        if ((avg1[0] * matchLength1 + avg2[0] * matchLength2) / (matchLength1 + matchLength2) > scoreAfterReplacement / (matchLength1 - 1 + matchLength3)) {
                            --matchLength1;
                            ++distanceRef1[0];
                        }
                    }
                }
            }

            // A two-byte match can lose to a repeat code plus a literal: the first branch covers
            // the first byte repeating two back, the second branch the second byte.
            if (matchLength1 == 2) {
                int repeatAvg;
                if (startPos >= 2 && window[startPos] == window[startPos - 2]) {
                    repeatAvg = literalCoder.getCost(params.repeat2Code);
                    if (avg1[0] * 2 > repeatAvg + literalCoder.getCost((int)((window[startPos + 1] & 255 & 255)))) {
                        matchLength1 = 0;
                    }
                } else if (startPos >= 1 && startPos + 1 < Array2.wrap(window).getLength() && window[startPos + 1] == window[startPos - 1]) {
                    repeatAvg = literalCoder.getCost(params.repeat2Code);
                    if (avg1[0] * 2 > literalAvg + repeatAvg) {
                        matchLength1 = 0;
                    }
                }
            }
        }

        distance[0] = distanceRef1[0];
        return matchLength1;
    }

    /**
     * Walks the chain for the pair at pos and keeps the candidate with the greatest saving, the
     * literal cost of the covered bytes minus its header and distance costs. Returns the length;
     * distance, score and per-byte match cost come back in the one-element arrays, all 0 when
     * nothing saves bits.
     */
    private int findLongestMatch(int pos, int[] distance, int[] score, int[] avgBits) {
        int maxChecked = 32;
        int[] bitsSoFar = new int[maxChecked + 1];
        int remaining = Array2.wrap(window).getLength() - pos;
        int bestLength = 0;
        int bestDistance = 0;
        int bestScore = 0;
        int bestAvgBits = 0;
        int checkedBits = 0;

        if (remaining > 1) {
            // The key is the exact pair, so every node in the chain already matches the first two
            // bytes and comparing starts at offset 2.
            int key = (int)((window[pos] & 255 & 255) << 8 | window[pos + 1] & 255 & 255);
            int chainPos = 0;
            MatchNode node = hashChains[key];
            MatchNode prev = null;

            while (node != null) {
                int prevPos = node.position;
                int currentDistance = pos - prevPos;

                // Cut the chain after 256 entries or beyond the allowed distance.
                if (++chainPos > 256 || currentDistance > maxDistance) {
                    if (hashChains[key] == node) {
                        hashChains[key] = null;
                    } else {
                        prev.next = null;
                    }
                    break;
                }

                // Capping the compare at the distance keeps the source wholly before pos, which
                // the decoder's bounds check requires.
                int maxCompare = Math.min(remaining, currentDistance);
                if (maxCompare >= 2) {
                    int start = prevPos + 2;
                    int compare = 2;

                    while (compare < maxCompare && window[start] == window[pos + compare]) {
                        ++start;
                        ++compare;
                    }

                    if (compare >= 2) {
                        // Distance counts from the match's last byte: pos 8000, start 7900 and
                        // length 10 give 91.
                        int adjustedDistance = currentDistance - compare + 1;
                        // Distance must fit levelCount octal digits; a 2-byte match at 512 or more
                        // is refused because subtracting 3 would make its coded length negative;
                        // otherwise the candidate must be longer, no farther, or nearly as long
                        // and not much farther than the best.
                        if (adjustedDistance <= params.maxLength && (compare != 2 || adjustedDistance < LzParams.LONG_DISTANCE) && (compare > bestLength || adjustedDistance <= bestDistance || compare > bestLength - 2 && (adjustedDistance <= bestDistance << 3 || compare >= bestLength && adjustedDistance <= bestDistance << 4))) {
                            int cost = 0;

                            // bitsSoFar holds prefix sums of literal costs for the bytes at pos,
                            // extended only as far as a longer candidate needs and capped at 32
                            // entries.
                            if (compare > checkedBits) {
                                int upperLimit = Math.min(compare, maxChecked);

                                for (int offset = checkedBits; offset < upperLimit; ++offset) {
                                    byte literal = window[pos + offset];
                                    bitsSoFar[offset + 1] = bitsSoFar[offset] + literalCoder.getCost((int)(literal & 255 & 255));
                                }

                                checkedBits = upperLimit;
                                // Past 32 bytes the average of the first 32 is extrapolated: 40
                                // bytes cost bitsSoFar[32] plus 8 times bitsSoFar[32] / 32.
                                if (compare > maxChecked) {
                                    cost = bitsSoFar[maxChecked];
                                    cost += cost / maxChecked * (compare - maxChecked);
                                } else {
                                    cost = bitsSoFar[compare];
                                }
                            } else {
                                cost = bitsSoFar[compare];
                            }

                            if (cost > bestScore) {
                                int encodedBits = encodedBits(adjustedDistance);
                                int distanceCost = distanceCost(compare, adjustedDistance, encodedBits);

                                // Cheaper pre-test with encodedBits << 16 in place of the
                                // lengthCost call.
                                if (cost - distanceCost - (encodedBits << 16) > bestScore) {
                                    int lengthCost = lengthCost(adjustedDistance, encodedBits);
                                    int totalBits = distanceCost + lengthCost;
                                    int tempScore = cost - totalBits;

                                    if (tempScore > bestScore) {
                                        bestScore = tempScore;
                                        bestLength = compare;
                                        bestDistance = adjustedDistance;
                                        bestAvgBits = totalBits;
                                    }
                                }
                            }
                        }
                    }
                }

                prev = node;
                node = node.next;
            }
        }

        // Match bits per covered byte, which findBestMatch weighs against literal and repeat
        // costs.
        avgBits[0] = bestLength > 0 ? bestAvgBits / bestLength : 0;
        distance[0] = bestDistance;
        score[0] = bestScore;
        return bestLength;
    }

    /**
     * Rounds bitLength(distance - 1) up to whole 3-bit groups, e.g. 7 bits give (7 + 2) / 3 = 3
     * digits.
     */
    private int encodedBits(int distance) {
        return (BitUtils.bitLength(distance - 1) + 3 - 1) / 3;
    }

    /**
     * Codes the match length: after subtracting 2, or 3 for distances of 512 or more, the bits are
     * split into pairs from the top, padded to an even count, and each pair plus a continue flag
     * of 4 forms a 3-bit group. The first group, plus 8 times (distanceBits - 1), goes to
     * literalCoder after 256; the rest go to distanceCoder. E.g. length 7 at a short distance
     * leaves 5, coded as groups 5 then 1.
     */
    private void encodeDistance(int length, int distance, int distanceBits) {
        length -= distance >= LzParams.LONG_DISTANCE ? 3 : 2;
        int bitCount = BitUtils.bitLength(length);
        int step = 2;

        while (step < bitCount) {
            step += 2;
        }

        int mask = 1 << step - 1;
        int symbol = bitCount > 2 ? 2 : 0;
        if ((length & mask) != 0) {
            symbol |= 1;
        }

        int next = mask >> 1;
        symbol <<= 1;
        if ((length & next) != 0) {
            symbol |= 1;
        }

        int nextMask = next >> 1;
        symbol += (distanceBits - 1) * 8;

        literalCoder.writeSymbol(256 + symbol);

        // The flag (2, becoming 4 after the shift) is set on every group except the one holding
        // bits 1 and 0.
        for (int bit = bitCount - 2; bit >= 1; bit -= 2) {
            int high = bit > 2 ? 2 : 0;
            if ((length & nextMask) != 0) {
                high |= 1;
            }

            int low = nextMask >> 1;
            high <<= 1;
            if ((length & low) != 0) {
                high |= 1;
            }

            nextMask = low >> 1;
            distanceCoder.writeSymbol(high);
        }
    }

    /**
     * Same steps as encodeDistance but sums getCost of each symbol instead of writing it; the two
     * must stay in step for the estimates to match the output.
     */
    private int distanceCost(int length, int distance, int distanceBits) {
        length -= distance >= LzParams.LONG_DISTANCE ? 3 : 2;
        int bitCount = BitUtils.bitLength(length);
        int step = 2;

        while (step < bitCount) {
            step += 2;
        }

        int mask = 1 << step - 1;
        int symbol = bitCount > 2 ? 2 : 0;
        if ((length & mask) != 0) {
            symbol |= 1;
        }

        int next = mask >> 1;
        symbol <<= 1;
        if ((length & next) != 0) {
            symbol |= 1;
        }

        int nextMask = next >> 1;
        symbol += (distanceBits - 1) * 8;
        int cost = literalCoder.getCost(256 + symbol);
        int bit = bitCount - 2;

        while (bit >= 1) {
            int high = bit > 2 ? 2 : 0;
            if ((length & nextMask) != 0) {
                high |= 1;
            }

            int low = nextMask >> 1;
            high <<= 1;
            if ((length & low) != 0) {
                high |= 1;
            }

            nextMask = low >> 1;
            cost += distanceCoder.getCost(high);
            bit -= 2;
        }

        return cost;
    }

    /**
     * Writes distance - 1 as distanceBits 3-bit digits, most significant first, to lengthCoder;
     * e.g. distance 100 gives 1, 4, 3.
     */
    private void encodeLength(int distance, int distanceBits) {
        --distance;
        int maxShift = 3;
        int mask = 7;

        for (int shift = (distanceBits - 1) * maxShift; shift >= 0; shift -= maxShift) {
            lengthCoder.writeSymbol(distance >> shift & mask);
        }
    }

    /**
     * Cost counterpart of encodeLength, summing getCost of the same digits.
     */
    private int lengthCost(int distance, int distanceBits) {
        --distance;
        int cost = 0;
        int maxShift = 3;
        int mask = 7;

        for (int shift = (distanceBits - 1) * maxShift; shift >= 0; shift -= maxShift) {
            cost += lengthCoder.getCost(distance >> shift & mask);
        }

        return cost;
    }

    /**
     * Chain entry; position is where the indexed pair starts.
     */
    private static class MatchNode {
        public int position;
        public MatchNode next;
    }
}
