package com.belvovio.viewer.internal.c.a.i.internal.operators;

import com.belvovio.viewer.internal.drawing3.internal.arrayops.FilterOperandChecker;
import com.belvovio.viewer.internal.common.shared.core.internal.filters.DecoderFactory;
import com.belvovio.viewer.internal.common.shared.core.internal.decoders.DctDecoder;
import com.belvovio.viewer.internal.drawing3.internal.decoders.Decoder;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.ArrayOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.FileOperand;
import com.belvovio.viewer.internal.bundled.engine.core.internal.operands.StringOperand;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;
import com.belvovio.viewer.internal.drawing3.internal.buffers.ByteSegment;
import com.belvovio.viewer.internal.core.engine.rendering.internal.stringdecoders.AsciiHexDecoder;
import com.belvovio.viewer.internal.drawing3.internal.stream.DecoderStream;
import com.belvovio.viewer.internal.postscript.stream.ProcedureStream;

import java.util.Arrays;

/**
 * The group of operators for filtering encoded input streams.
 */
public class FilterOps extends OperatorBase {
    /**
     * Creates an instance of FilterOps class.
     */
    public FilterOps() {
        // Operand checks for these operators come from FilterOperandChecker.
        super(new FilterOperandChecker());
    }

    /**
     * Gets a runnable function to create a filter.
     *
     * @return The runnable function to create a filter.
     */
    public final Runnable runEncodeFilter() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                // The filter name is taken from the top of the stack.
                Decoder encoder = DecoderFactory.createDecoder(operands.popString());
                // The decoder is handed the stack before the source is popped, so any operands it
                // reads come from above the source.
                encoder.setOperands(operands);
                // toSource returns null for anything other than a string, procedure array or file.
                encoder.setSource(toSource(operands.popObject()));
                // The decoder is wrapped as a new file operand and pushed as the result.
                operands.push(wrapFilter(encoder));
            }
        };
    }

    /**
     * Gets a runnable function that determines if there's more data to read
     * from the stream.
     *
     * @return The runnable function that determines if there's more data to
     * read from the stream.
     */
    public final Runnable checkRemainingData() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                // A negative result means the stream is exhausted.
                int b = fileOperand.getReader().read();
                if (b >= 0) {
                    // One byte has been read from the stream.
                    // Push it to the operand stack and indicate
                    // that more data is available.
                    operands.push(b);
                    // Two operands, the byte and then true, are pushed on success.
                    operands.push(true);
                } else {
                    // Nothing to read from the end of the file.
                    operands.push(false);
                }
            }
        };
    }

    /**
     * Gets a runnable function that reads characters to a string.
     *
     * @return The runnable function that reads characters to a string.
     */
    public final Runnable readFilterData() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                StringOperand stringOperand = (StringOperand) operands.popObject();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                byte[] buffer = stringOperand.getBuffer().getBytes();
                int offset = stringOperand.getBuffer().getOffset();
                int count = stringOperand.getLength();
                // Fills the string's buffer starting at its offset, up to the string's length.
                int read = fileOperand.getReader().readBytes(buffer, offset, count);
                // String bytes from index read up to count are cleared. For example, count 8 with
                // read 5 clears string bytes 5 to 7.
                Arrays.fill(buffer, offset + read, offset + count, (byte) 0);

                // The flag is true only when the whole length was filled.
                boolean eof = read == count;
                // A substring of the read bytes is pushed, with true for a full read and false for
                // a short read.
                operands.push(new StringOperand(stringOperand, offset, read));
                operands.push(eof);
            }
        };
    }

    /**
     * Gets a runnable function that exhausts all characters from a stream.
     *
     * @return The runnable function that exhausts all characters from a stream.
     */
    public final Runnable drainStream() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                // Reads and discards until end of stream. Nothing is pushed and the call blocks
                // until the reader is exhausted.
                while (fileOperand.getReader().read() >= 0) {
                }
            }
        };
    }

    /**
     * Gets a runnable function that pushes a resultant stream as an operand on
     * the operand stack.
     *
     * @return The runnable function that pushes a resultant stream as an
     * operand on the operand stack.
     */
    public final Runnable pushStreamResult() {
        return new Runnable() {
            public void run() {
                getStack().push(getComponentF());
            }
        };
    }

    /**
     * Gets a runnable function that reads characters into a buffer.
     *
     * @return The runnable function that reads characters into a buffer.
     */
    public final Runnable searchBytes() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                // The buffer string is on top and the file lies beneath it.
                StringOperand buffer = (StringOperand) operands.popObject();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                ByteSegment bytes = buffer.getBuffer();
                // The line is written into the string's buffer starting at its offset.
                int read = fileOperand.getReader().readLine(bytes.getBytes(), bytes.getOffset());

                // A zero-length read reports false, the same as end of input, so an empty line
                // cannot be told apart from end of data.
                boolean more = read > 0;
                // On success only the first read bytes are exposed as a substring.
                operands.push(more ? new StringOperand(buffer, bytes.getOffset(), read) : buffer);
                operands.push(more);
            }
        };
    }

    /**
     * Gets a runnable function that reads an optional token from a stream.
     *
     * @return The runnable function that reads an optional token from a stream.
     */
    public final Runnable readOptionalString() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                // A null token marks end of input.
                String s = fileOperand.getReader().nextToken();
                boolean more = s != null;
                if (more) {
                    // The token is pushed only when present, so on false the stack holds just the
                    // flag.
                    operands.push(s);
                }
                operands.push(more);
            }
        };
    }

    /**
     * Gets a runnable function that discards the top operand and pushes false.
     *
     * @return The runnable function that discards the top operand and pushes false.
     */
    public final Runnable discardAndReturnFalse() {
        return new Runnable() {
            public void run() {
                // The top operand is discarded whatever its type.
                getStack().popObject();
                getStack().push(false);
            }
        };
    }

    /**
     * Gets a runnable function that decodes hexadecimal characters from a
     * source stream into a string.
     *
     * @return The runnable function that decodes hexadecimal characters from
     * a source stream into a string.
     */
    public final Runnable decodeHexBytes() {
        return new Runnable() {
            public void run() {
                OperandStack operands = getStack();
                StringOperand buffer = (StringOperand) operands.popObject();
                FileOperand fileOperand = (FileOperand) operands.popObject();
                int c;
                // A zero-length buffer reads nothing and pushes the buffer with true.
                for (int i = 0; i < buffer.getLength(); i++) {
                    // readHexByte returns -1 once the source has no more hex input.
                    if ((c = AsciiHexDecoder.readHexByte(fileOperand.getReader())) == -1) {
                        // On early end the prefix filled so far is pushed. For example, length 4
                        // ending after 2 bytes pushes a 2-byte substring with false.
                        operands.push(new StringOperand(buffer, buffer.getBuffer().getOffset(), i));
                        operands.push(false);
                        return;
                    }
                    buffer.setByte(i, (byte) c);
                }

                // A completely filled buffer is pushed as is, followed by true.
                operands.push(buffer);
                operands.push(true);
            }
        };
    }

    private PostScriptTokenizer toSource(Object operand) {
        if (TypeHelper.isInstance(operand, StringOperand.class)) { // string
            // A string source is tokenized from its decoded contents.
            return new PostScriptTokenizer(
                TypeHelper.cast(operand, StringOperand.class).decode());
        } else if (TypeHelper.isInstance(operand, ArrayOperand.class)) { // procedure
            // A procedure array is read through a ProcedureStream bound to the current context.
            ProcedureStream procedure = new ProcedureStream(getContext(),
                TypeHelper.cast(operand, ArrayOperand.class));
            return new PostScriptTokenizer(procedure);
        } else if (TypeHelper.isInstance(operand, FileOperand.class)) {
            // A file source reuses the file's own reader, so reading through the filter advances
            // that file.
            return TypeHelper.cast(operand, FileOperand.class).getReader();
        }

        return null;
    }

    private static FileOperand wrapFilter(Decoder decoder) {
        PostScriptTokenizer tokenizer = new PostScriptTokenizer(new DecoderStream(decoder));
        // The Boolean passed to FileOperand is true only for DctDecoder filters.
        return new FileOperand(tokenizer, decoder instanceof DctDecoder);
    }
}
