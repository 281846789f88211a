/*
 * Decodes sample values and run lengths from a bit stream of Golomb-style codes: a run of zero
 * bits ended by a one, followed by a fixed number of low bits. decodeSample picks a context model
 * and tries a 256-entry lookup table keyed by the next 8 bits, falling back to readValue when the
 * code is longer. decodeRow and decodeRows fill a run with the left neighbour, then decode the
 * sample that ends the run through reconstruct and decodeAdaptive. The source must be a
 * BitStreamReader, because every read casts to it; mapper, params, contexts, adaptiveStates and
 * the run state are inherited.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;

public class GolombLineDecoder extends GolombDecoderBase
{
    public GolombLineDecoder(ModularMapperBase mapper, CodingParams parameters, BitSource reader)
    {
        super(mapper, parameters, reader);
    }

    /**
     * One table per Golomb parameter from 0 to 15, built once when the class loads. decodeSample
     * indexes this array with the context's tableIndex, so that index has to stay within 0 to 15.
     */
    private static final CodeTable[] codeTables = new CodeTable[]
                                                      {
                                                          buildTable(0),
                                                          buildTable(1),
                                                          buildTable(2),
                                                          buildTable(3),
                                                          buildTable(4),
                                                          buildTable(5),
                                                          buildTable(6),
                                                          buildTable(7),
                                                          buildTable(8),
                                                          buildTable(9),
                                                          buildTable(10),
                                                          buildTable(11),
                                                          buildTable(12),
                                                          buildTable(13),
                                                          buildTable(14),
                                                          buildTable(15),
                                                      };

    /**
     * Decodes one sample from a context-corrected prediction and the next code, updates the
     * context model, and returns the value rebuilt by the mapper.
     */
    @Override
    protected int decodeSample(int component, int value, int predictor)
    {
        // Compute the Golomb parameter using adaptive statistics.
        int index = GolombMath.bucket(component);
        // The context model is chosen by applySign(component, index). Its tableIndex selects both
        // the lookup table and the Golomb parameter passed to readValue.
        ContextModel model = contexts[applySign(component, index)];
        int table = model.tableIndex();

        // Compute the adaptive prediction correction.
        int shifted = mapper().wrap(predictor + applySign(model.value(), index));

        // Use a lookup table to accelerate decoding.
        CodeWord code = codeTables[table].getCode(((BitStreamReader) this.source).peekByte());
        int error;
        if (code.getLength() != 0)
        {
            // Skip the length of the prefix and the separation bit.
            ((BitStreamReader) this.source).skipBits(code.getLength());
            error = code.getValue();
            Logger2.check(MathUtils.abs(error) < 65535, "The prediction error must be less than 65535.");
        }
        else
        {
            // Read the code.
            error = unzigzag(readValue(table, this.mapper().limit(), this.mapper().maxValue()));
            if (MathUtils.abs(error) > 65535)
            {
                throw new NotInitializedException("InvalidCompressedData");
            }
        }

        // Only for parameter 0, the context's sign mask is applied to the error before the model
        // sees it.
        if (table == 0)
        {
            // Code the sign of the prediction error.
            error ^= model.signMask(mapper().radius());
        }

        // The model is updated with the error as decoded, before the context sign is applied
        // below.
        model.update(error, mapper().radius(), mapper().modulusBits());

        // Apply the context sign to the error.
        int errorValue = GolombDecoderBase.applySign(error, index);

        // Reconstruct the value.
        return this.mapper().reconstruct(shifted, errorValue);
    }

    /**
     * Decodes one run of a single component starting at offset and returns how many positions it
     * wrote. It reads the run length and copies the left neighbour into that many positions;
     * unless the run reaches firstLimits[component], it then decodes one more sample. For example,
     * with a limit of 100, offset 10 and a run of 5, positions 10 to 14 get the left value,
     * position 15 is decoded and 6 is returned.
     */
    @Override
    protected int decodeRow(int component, byte[] destination, int offset)
    {
        // Get the left neighbor.
        byte left = destination[currentOffset() + offset - 1];

        int maxWidth = this.params.getFirstLimits()[component] - offset;
        int runLength = readRun(maxWidth);

        // Complete the run length decoding.
        for (int i = 0; i < runLength; i++)
        {
            destination[currentOffset() + offset + i] = left;
        }

        // A run that ends before the limit is followed by a sample.
        int position = offset + runLength;
        // A run that reaches the limit ends the row without a terminating sample, and endRow is
        // not called.
        if (position == this.params.getFirstLimits()[component])
        {
            return position - offset;
        }

        // Decode the sample that ends the run.
        byte reference = destination[previousOffset() + position];
        destination[currentOffset() + position] = reconstruct(left & 0xff, reference & 0xff);
        endRow();
        return position - offset + 1;
    }

    /**
     * Decodes one run shared by all components, using scale1 as the row end. A single run length
     * fills each component's row with that component's own left neighbour. If the run stops short
     * of scale1, each component in turn gets one decoded sample, read from the stream in component
     * order. Returns the number of positions written, as decodeRow does.
     */
    @Override
    protected int decodeRows(byte[][] rows, int offset)
    {
        // Calculate the maximum possible run length for the current position.
        int maxWidth = this.params.getScale1() - offset;

        // Decode a run length.
        int runLength = readRun(maxWidth);

        // Process the run list.
        for (int component = 0; component < this.params.getComponentCount(); component++)
        {
            byte[] row = rows[component];

            // Get the left neighbor.
            byte left = row[currentOffset() + offset - 1];

            // Fill the run.
            for (int i = 0; i < runLength; i++)
            {
                row[currentOffset() + offset + i] = left;
            }
        }

        int position = offset + runLength;
        if (position == this.params.getScale1())
        {
            return position - offset;
        }

        // Sample mode.
        for (int component = 0; component < this.params.getComponentCount(); component++)
        {
            byte[] current = rows[component];

            // Get the left and the reference neighbor.
            byte left = current[currentOffset() + offset - 1];
            byte reference = current[previousOffset() + position];
            current[currentOffset() + position] = reconstruct(left & 0xff, reference & 0xff);
        }

        endRow();

        return position - offset + 1;
    }

    /**
     * Maps even values to non-negative numbers and odd values to negative ones: the shifts spread
     * the low bit to all zeros or all ones, which then flips the halved value. Inputs 0, 1, 2, 3
     * give 0, -1, 1, -2.
     */
    private static int unzigzag(int value)
    {
        // Compute and return the unsigned to signed mapping.
        return (value >> 1) ^ ((value << 31) >> 31);
    }

    /**
     * Fills the table for Golomb parameter index with codes of at most 8 bits. It walks values 0,
     * 1, 2 upward and then -1, -2 downward, turns each into a bit pattern and length through
     * codeValue and splitCode, and stops each walk at the first code longer than
     * CodeTable.MAX_CODE_LENGTH. Slots that no code reaches keep length 0, as the check in fill
     * expects, and decodeSample then falls back to readValue.
     */
    private static CodeTable buildTable(int index)
    {
        // Initialize the iteration variables.
        int actualLength = 0;
        int actualCode = 0;
        CodeTable result = new CodeTable();


        // Generate all codes for positive values.
        for (short value = 0; ; value++)
        {
            int code = codeValue(value);
            // splitCode hands back its two results through one-element arrays.
            int[] arg_length = new int[]
                                   {
                                       actualLength
                                   };
            int[] arg_code = new int[]
                                 {
                                     actualCode
                                 };
            splitCode(index, code, arg_length, arg_code);
            actualLength = arg_length[0];
            actualCode = arg_code[0];


            if (actualLength > CodeTable.MAX_CODE_LENGTH)
            {
                break;
            }

            // The entry stores the signed value, so a table hit needs no unzigzag.
            result.fill((byte) actualCode, new CodeWord(value, actualLength).duplicate());
        }

        // Generate all codes for negative values.
        for (short value = -1; ; value--)
        {
            int code = codeValue(value);
            int[] arg_length = new int[]
                                   {
                                       actualLength
                                   };
            int[] arg_code = new int[]
                                 {
                                     actualCode
                                 };
            splitCode(index, code, arg_length, arg_code);
            actualLength = arg_length[0];
            actualCode = arg_code[0];


            if (actualLength > CodeTable.MAX_CODE_LENGTH)
            {
                break;
            }

            result.fill((byte) actualCode, new CodeWord(value, actualLength).duplicate());
        }

        return result;
    }

    /**
     * Lays out code for parameter index as code >> index zero bits, then a one bit, then the index
     * low bits of code. The length counts all three parts, and value holds only the last two,
     * because the leading zeros add nothing. For index 2 and code 5, the length is 1 + 2 + 1 = 4
     * and the value is 4 | 1 = 5, the pattern 0101.
     */
    private static void splitCode(int index, int code, int[] length, int[] value)
    {
        // Compute the number of bits to read.
        length[0] = (code >> index) + index + 1;

        // Compute the variable length data.
        value[0] = (1 << index) | (code & ((1 << index) - 1));
    }

    /**
     * Decodes the sample that ends a run; current is the left neighbour and reference is the
     * sample above. If step is 2, or the two differ by more than the mapper's radius, the first
     * adaptive state's value is signed by GolombMath.sign(reference - current) and applied to
     * reference. Otherwise the second state's value is applied to the left neighbour. Both paths
     * go through mapper().reconstruct, which scales and wraps the result.
     */
    private byte reconstruct(int current, int reference)
    {
        if (this.params.getStep() == 2 || MathUtils.abs(current - reference) > this.mapper().radius())
        {
            // Read the normal sample.
            int value = decodeAdaptive(this.adaptiveStates[0]);


            return (byte) this.mapper().reconstruct(reference, value * GolombMath.sign(reference - current));
        }

        // Read a near sample.
        int value = decodeAdaptive(this.adaptiveStates[1]);

        return (byte) this.mapper().reconstruct(current, value);
    }

    /**
     * Reads one code with the state's parameter, then lets the state turn it into a result and
     * adapt. The escape bound shrinks by the current run-length entry plus one, so it depends on
     * the run state that readRun left behind.
     */
    private int decodeAdaptive(AdaptiveState state)
    {
        // Compute the adaptive parameter.
        int table = state.tableIndex();
        int bound = this.mapper().limit() - this.runLengths[runIndex()] - 1;
        int value = this.readValue(table, bound, this.mapper().maxValue());
        // state.value() is added before decode, and update then sees both the decoded result and
        // the raw code value.
        int result = state.decode(value + state.value(), table);
        state.update(result, value);
        return result;
    }

    /**
     * Reads a code whose prefix is the zero count from readUnary. Below the threshold, the value
     * is the prefix shifted left by param plus param low bits. At or above it, valueBits raw bits
     * are read and 1 is added. For example, param 2, prefix 3 and low bits 01 give 13; with bound
     * 32 and valueBits 8, the threshold is 23.
     */
    private int readValue(int param, int bound, int valueBits)
    {
        // The limit for the length of the prefix of the codeword,
        // if the reader reads data in standard Golomb coding.
        int tuneUnary = bound - (valueBits + 1);

        // Read the unary part of the codeword.
        int value = ((BitStreamReader) this.source).readUnary();
        if (value >= tuneUnary)
        {
            // Read the variable length data.
            value = ((BitStreamReader) this.source).readBits(valueBits) + 1;
        }
        else if (param == 0)
        {
            // Return the value of the unary part.
            return value;
        }
        else
        {
            // Read the variable length data.
            value = (value << param) + ((BitStreamReader) this.source).readBits(param);
        }

        return value;
    }

    /**
     * Reads a run length capped at maxValue. Each one bit adds a segment of 1 <<
     * runLengths[runIndex()] positions, or less if that would pass the cap, and a full segment
     * moves the run state on through advanceRun. A zero bit ends the segments; then, unless the
     * cap has been reached, the current entry's number of bits gives the remainder. With an entry
     * of 2 and a cap of 3, one 1 bit adds min(4, 3) = 3 with no advance, and the run ends without
     * a zero bit or remainder bits.
     */
    private int readRun(int maxValue)
    {
        int value = 0;

        // Read bits until reaching a zero bit.
        while (((BitStreamReader) this.source).readBit())
        {
            // Compute the length added to the run.
            int read = MathUtils.min(1 << this.runLengths[runIndex()], maxValue - value);
            value += read;

            // Check that no errors occurred.
            Logger2.check(value <= maxValue, "InvalidCompressedData");

            // Check if a completed run occurred.
            if (read == (1 << this.runLengths[runIndex()]))
            {
                advanceRun();
            }

            // Check if breaking is necessary.
            if (value == maxValue)
            {
                break;
            }
        }

        // Read the remaining run length if it is necessary.
        if (value != maxValue)
        {
            // readBits rejects a count of 0, so an entry of 0 adds nothing here.
            value += runLengths[runIndex()] > 0 ? ((BitStreamReader) this.source).readBits(runLengths[runIndex()]) : 0;
        }

        if (value > maxValue)
        {
            throw new NotInitializedException("InvalidCompressedData");
        }

        return value;
    }

    /**
     * A decoded value and its code length in bits; equality compares both fields, and length 0
     * marks a table slot with no code.
     */
    public static class CodeWord extends CloneableBase
    {
        private int value;
        private int length;

        public CodeWord()
        {
        }

        public CodeWord(int value, int length)
        {
            this.value = value;
            this.length = length;
        }

        public int getValue()
        {
            return this.value;
        }

        public int getLength()
        {
            return this.length;
        }

        public void copyTo(CodeWord other)
        {
            other.value = this.value;
            other.length = this.length;
        }

        public CodeWord duplicate()
        {
            CodeWord res = new CodeWord();
            this.copyTo(res);
            return res;
        }

        private boolean matches(CodeWord arg)
        {
            return arg.value == this.value && arg.length == this.length;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (ObjectUtils.referenceEquals(null, obj))
            {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj))
            {
                return true;
            }

            if (!(obj instanceof CodeWord))
            {
                return false;
            }

            return this.matches((CodeWord) obj);
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        public static boolean areEqual(CodeWord a, CodeWord b)
        {
            return a.equals(b);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }

        @Override
        public void CloneTo(Object obj)
        {
            this.copyTo((CodeWord) obj);
        }
    }

    /**
     * Holds 256 slots, one for each value of the next 8 bits. A code of length n fills the 2^(8-n)
     * slots whose top n bits equal it; for length 4 and code 0101, those are slots 0x50 to 0x5F.
     */
    static class CodeTable
    {
        public static final int MAX_CODE_LENGTH = 8;
        private final CodeWord[] codes = (CodeWord[]) ArrayUtils.asArray(ArrayUtils.newArray(TypeHelper.typeOf(CodeWord.class), 256));

        public CodeTable()
        {
        }

        public void fill(byte code, CodeWord value)
        {
            Logger2.check(value.getLength() <= CodeTable.MAX_CODE_LENGTH, "Invalid length of the Golomb code.");
            for (int i = 0; i < (1 << (CodeTable.MAX_CODE_LENGTH - value.getLength())); i++)
            {
                int index = ((code & 0xff) << (CodeTable.MAX_CODE_LENGTH - value.getLength())) + i;
                // Codes must not overlap; a slot that already holds a code fails this check.
                Logger2.check(codes[index].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                value.copyTo(codes[index]);
            }
        }

        public CodeWord getCode(int index)
        {
            return this.codes[index];
        }
    }
}
