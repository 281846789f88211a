/*
 * Reads a byte window bit by bit, most significant bit first, through a BitStreamState held in
 * slot 0 of a one-element array, so all calls share one cursor. initialize must run first. readBit
 * refills through loadByte, and the other readers build codes, runs and node levels from readBit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.LinkedNode;
import com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ParseContext;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;

final public class BitDecoder
{

    public static void initialize(BitStreamState[] state, byte[] data, int position, int length)
    {
        (state[0]).setStart(position);
        (state[0]).setEnd(position + length);
        (state[0]).setPosition(position);
        (state[0]).setBitBuffer(0);
        (state[0]).setBitCount(0);
        (state[0]).setData(data);
    }

    public static int readBits(BitStreamState[] state, long bitCount)
    {
        int bits = 0;

        // Reads from the most significant bit down to bit zero; the unsigned counter wraps past zero to end the loop.
        for (long i = (bitCount & 0xffffffffL) - 1 & 0xffffffffL; (i & 0xffffffffL) < (bitCount & 0xffffffffL); i = i - 1 & 0xffffffffL)
        {
            // Bits 1, 0, 1 with bitCount 3 give 0b101 = 5; bitCount 0 skips the loop and returns
            // 0.
            bits |= BitDecoder.readBit(state) << (int) (i & 0xffffffffL);
        }

        return bits;
    }

    public static int readBit(BitStreamState[] state)
    {
        if ((state[0]).getBitCount() == 0)
        {
            loadByte(state);
        }

        (state[0]).setBitCount((state[0]).getBitCount() - 1);
        // After a 0xff byte, bitCount starts at 7, so bit 7 of the byte that follows is never
        // returned.
        return ((state[0]).getBitBuffer() >> (int) (state[0]).getBitCount()) & 1;
    }

    public static boolean alignToByte(BitStreamState[] state)
    {
        (state[0]).setBitCount(0);
        // A 0xff last byte means the next byte carries a stuffed bit, so that byte is loaded and
        // its bits are discarded; false means no byte was left.
        if (((state[0]).getBitBuffer() & 0xff) == 0xff)
        {
            if (!loadByte(state))
            {
                return false;
            }

            (state[0]).setBitCount(0);
        }

        return true;
    }

    public static long remainingBytes(BitStreamState state)
    {
        return (long) state.getPosition() - state.getStart();
    }

    public static int decodeNodes(BitStreamState[] 
state, 
ParseContext context, 
long siblings, 
int predictedMaxLevel)
    {
        Stack2<LinkedNode> stack = new Stack2<LinkedNode>();

        LinkedNode currentNode;

        // Stacks every node on the next chain except the last, so processing starts at the chain's
        // end and finishes at the start node.
        for (currentNode = context.getNodes()[(int) siblings]; currentNode.getNext() != null; currentNode = currentNode.getNext())
        {
            stack.push(currentNode);
        }

        int level = 0;

        while (true)
        {
            if (level > currentNode.getIndex())
            {
                currentNode.setIndex(level);
            }
            else
            {
                level = currentNode.getIndex();
            }

            // Each 0 bit raises level, and a 1 stores it as the node's level, which ends the loop.
            // From level 0 with limit 3, bits 0, 0, 1 set level 2.
            while (level < predictedMaxLevel && level < currentNode.getLevel())
            {
                if (BitDecoder.readBits(state, 1) != 0)
                {
                    currentNode.setLevel(level);
                }
                else
                {
                    level++;
                }
            }

            currentNode.setIndex(level);

            if (stack.size() == 0)
            {
                // Returns 1 only when the start node's level ended below predictedMaxLevel.
                return currentNode.getLevel() < predictedMaxLevel ? 1 : 0;
            }

            currentNode = stack.pop();
        }
    }

    public static int readCodeValue(BitStreamState[] state)
    {
        // Prefix code: 0 gives 1 and 10 gives 2. 11 plus two bits k below 3 gives 3 to 5. If those
        // two bits are 11, five more bits below 31 give 6 to 36, and 11111 adds seven bits for 37
        // to 164. Bits 11 11 00010 give 8.
        if (BitDecoder.readBits(state, 1) == 0)
        {
            return 1;
        }
        else if (BitDecoder.readBits(state, 1) == 0)
        {
            return 2;
        }
        else
        {
            int k = BitDecoder.readBits(state, 2);
            if ((k & 0xffffffffL) != 3)
            {
                return (int) (3 + (k & 0xffffffffL));
            }

            k = BitDecoder.readBits(state, 5);
            if ((k & 0xffffffffL) != 31)
            {
                return (int) (6 + (k & 0xffffffffL));
            }

            return (int) (37 + BitDecoder.readBits(state, 7));
        }
    }

    public static long readRunLength(BitStreamState[] state)
    {
        long length = 0;
        // The closing 0 is consumed too: 1, 1, 0 returns 2.
        while (BitDecoder.readBits(state, 1) != 0)
        {
            length += 1;
        }

        return length;
    }

    private static boolean loadByte(BitStreamState[] state)
    {
        (state[0]).setBitBuffer(((state[0]).getBitBuffer() << 8) & 0xffff);
        // After a 0xff byte only seven bits of the next byte are data (bit stuffing).
        (state[0]).setBitCount((state[0]).getBitBuffer() == 0xff00 ? 7 : 8);

        // The shift and bitCount are set before this check, so past the end the low byte is zero
        // and reads return 0.
        if ((state[0]).getPosition() >= (state[0]).getEnd())
        {
            return false;
        }

        int position = (state[0]).getPosition();
        (state[0]).setPosition(position + 1);

        (state[0]).setBitBuffer((state[0]).getBitBuffer()
                | ((state[0]).getData()[position] & 0xff));

        return true;
    }

    private BitDecoder()
    {
    }
}
