/*
 * Decodes a binary PCL-XL command stream into command objects and passes their output to the
 * parser's command queue. readHeader reads a byte-order byte and a semicolon-separated header
 * line, setting the static byte order that createDataInput uses to build the reader for the body.
 * readCommands then walks the body one tag byte at a time. A value tag builds currentAttribute, an
 * attribute tag labels that value with an ID and pushes it on operandStack, and an operator tag
 * creates the command class registered for it, applies the stacked attributes and clears the
 * stack. An embedded-data tag attaches raw bytes to the current command, and every new operator or
 * escape byte first flushes the previous command's output to the queue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl3;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.ArrayElementType;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.AttributeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.BytesOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.DataTypeCode;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int2Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Int4Record;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.IntArrayOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.IntOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Real32ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Real32BoxRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.attributes.Real32Record;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Real32XyRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.CharShearOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.ColorTreatmentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.CursorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.CursorRelOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.DefaultGraphicsStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.FillModeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.FontOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.HalftoneMethodOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.LineCapOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.LineDashOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.LineJoinOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.MiterLimitOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.NeutralAxisOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PageDefaultCtmOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PageOriginOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PageRotationOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PageScaleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PathToClipOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PatternTxModeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PenSourceOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.PenWidthOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.RopOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.SourceTxModeOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.parser.PCLParser;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LEDataInputStream;

import java.io.DataInput;
import java.io.InputStream;

/**
 * Per-stream decoding state lives in operandStack, currentAttribute and currentCommand2, so one
 * instance can decode only one stream at a time; byteOrder and unsupportedTags are static and so
 * shared by every instance.
 */
public class PclXlStreamReader extends AbstractHpglParser
{
    /**
     * Tag byte ranges used by readCommands: 0x41–0xbf are operators, 0xc0–0xf7 typed values,
     * 0xf8–0xf9 attribute IDs and 0xfa–0xfb embedded data. Any other byte except ESCAPE_TAG is
     * reported as unknown and skipped.
     */
    private static final int OPERATOR_MIN = 0x41;
    private static final int OPERATOR_MAX = 0xbf;
    private static final int VALUE_MIN = 0xc0;
    private static final int VALUE_MAX = 0xf7;
    private static final int ATTRIBUTE_MIN = 0xf8;
    private static final int ATTRIBUTE_MAX = 0xf9;
    private static final int EMBEDDED_DATA_MIN = 0xfa;
    private static final int EMBEDDED_DATA_MAX = 0xfb;
    /**
     * Ends binary decoding: readCommands rewinds the stream to this byte and returns, so the
     * caller reads what follows it.
     */
    private static final int ESCAPE_TAG = 0x1b;
    /**
     * Set only through setByteOrder while readHeader runs, and read by createDataInput and so by
     * decodeFloatArray. Because it is static and public, a header read by any instance changes the
     * byte order for all later readers.
     */
    public static java.nio.ByteOrder byteOrder = java.nio.ByteOrder.LITTLE_ENDIAN;

    /**
     * headerName, versionMajor and versionMinor hold the first, second and third ';'-separated
     * tokens of the header line read by readHeader.
     */
    protected String headerName;

    protected int versionMajor;

    protected int versionMinor;

    /**
     * Maps each operator tag to the command class that readOperator creates by reflection. It is
     * filled by registerCommands and stays null until that method runs.
     */
    protected java.util.Map<Integer, Class<? extends com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand>> commandClasses2;

    /**
     * Attributes gathered since the last operator. LinkedList.push adds at the front, so the most
     * recently read attribute is first. readOperator clears the list after every operator tag,
     * known or unknown.
     */
    protected java.util.LinkedList<Attribute2> operandStack = new java.util.LinkedList<Attribute2>();
    /**
     * Operator tags that had no registered class, collected across all instances for
     * printUnsupportedTags. Because it is a set, each tag is stored once however often it occurs.
     */
    private static java.util.Set<Integer> unsupportedTags = new java.util.HashSet<Integer>();

    /**
     * Prints a heading and then each recorded tag in hex without a prefix, so tag 138 prints as
     * "8a". It prints nothing at all when no tag has been recorded.
     */
    public static synchronized void printUnsupportedTags()
    {
        if (!unsupportedTags.isEmpty())
        {
            java.lang.System.out.println("Unsupported PCL-XL operations: ");
            for (Integer tag : unsupportedTags)
            {
                System.out.println(Integer.toHexString(tag.intValue()));
            }
        }
    }

    public PclXlStreamReader(PCLParser parser)
    {
        super(parser);
    }

    /**
     * The stream must be positioned at the byte-order byte. One more byte is skipped, and the rest
     * of the line up to LF, CR or end of stream becomes the header text. For a header text of
     * "ABC;2;1" this gives headerName "ABC", versionMajor 2 and versionMinor 1. With fewer than
     * three tokens, StringTokenizer throws NoSuchElementException, and a non-numeric version
     * throws NumberFormatException; neither is caught here. An IOException while reading goes to
     * handleException, and tokenizing then runs on whatever text was collected.
     */
    public java.nio.ByteOrder readHeader(InputStream stream)
    {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        try
        {
            setByteOrder(stream.read());
            stream.read(); // Skip delimiter

            int ch;
            // Neither line-ending byte is appended. After a CR LF pair, the LF is left unread in
            // the stream.
            while ((ch = stream.read()) != -1 && ch != '\n' && ch != '\r')
            {
                builder.append((char)ch);
            }
        }
        catch (java.io.IOException e)
        {
            handleException(e);
        }

        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(builder.toString(), ";");
        this.headerName = tokenizer.nextToken();
        this.versionMajor = Integer.parseInt(tokenizer.nextToken());
        this.versionMinor = Integer.parseInt(tokenizer.nextToken());
        // Returns the static field just set, which is also the order createDataInput will use for
        // the body.
        return byteOrder;
    }

    @Override
    public boolean parse(int tag, java.io.InputStream stream)
    {
        // Binary streams are read through readCommands instead; this entry point from the base
        // class always throws.
        throw new java.lang.UnsupportedOperationException("Method readCommand is not implemented in this class.");
    }

    /**
     * input must be a FilterInputStream whose stream supports mark and reset, because both the
     * casts and the rewinding below depend on it. A mark of one byte is set before each tag, so
     * reset moves back exactly over the escape byte. Every path ends by returning true, whether
     * decoding stopped at an escape byte or at an exception.
     */
    public boolean readCommands(DataInput input)
    {
        try
        {
            int tag;
            int lastTag = -1;
            ((java.io.FilterInputStream)input).mark(1);
            while ((tag = (int)input.readUnsignedByte()) != -1)
            {
                // Pending output is flushed and the command is dropped before rewinding, so that
                // embedded data read later cannot attach to a command from this binary section.
                if (tag == ESCAPE_TAG)
                {
                    flushCommands();
                    this.currentCommand2 = null;
                    ((java.io.FilterInputStream)input).reset(); // Unread the escape tag
                    return true;
                }
                else if (tag >= OPERATOR_MIN && tag <= OPERATOR_MAX)
                {
                    // Operators complete the attributes pushed since the previous operator.
                    readOperator(tag);
                }
                else if (tag >= VALUE_MIN && tag <= VALUE_MAX)
                {
                    // A value only fills currentAttribute; it reaches operandStack when the
                    // attribute tag that follows it is read.
                    readAttributeValue(tag, input);
                }
                else if (tag >= ATTRIBUTE_MIN && tag <= ATTRIBUTE_MAX)
                {
                    readAttribute(tag, input);
                }
                else if (tag >= EMBEDDED_DATA_MIN && tag <= EMBEDDED_DATA_MAX)
                {
                    // Embedded data is attached to the operator read just before it.
                    readEmbeddedData(tag, input);
                }
                else
                {
                    // Messages go to standard output unless the parser options collect messages,
                    // in which case they are added to the options' message list as a
                    // ParserMessage. readOperator, readAttributeValue and readAttribute report
                    // problems the same way.
                    String message = "Unknown PCL-XL tag 0x" + Integer.toString(tag, 16);
                    if (!this.parser.getOptions().isCollectingMessages())
                    {
                        java.lang.System.out.println(message);
                    }
                    else
                    {
                        this.parser.getOptions().getMessages().add(new com.belvovio.viewer.internal.c.a.pd.internal.messages.ParserMessage(message));
                    }
                }

                ((java.io.FilterInputStream)input).mark(1);
            }

            return true;
        }
        catch (java.io.EOFException eof)
        {
            // readUnsignedByte signals end of input with EOFException, so a stream that ends
            // between tags finishes here, and the method still returns true.
            java.lang.System.out.println("The end of file is reached");
        }
        catch (java.io.IOException e)
        {
            // Checked exceptions from reading, reflective construction and queue insertion are all
            // passed to handleException. RuntimeExceptions, such as those from readArrayLength,
            // are not caught and reach the caller.
            handleException(e);
        }
        catch (java.lang.IllegalAccessException e)
        {
            handleException(e);
        }
        catch (java.lang.InstantiationException e)
        {
            handleException(e);
        }
        catch (InterruptedException e)
        {
            handleException(e);
        }
        return true;
    }

    /**
     * Finishes the previous command, then builds the one for this tag from the attributes stacked
     * since the last operator.
     */
    protected synchronized void readOperator(int tag) throws java.io.IOException, java.lang.IllegalAccessException, java.lang.InstantiationException,
        InterruptedException
    {
        // The previous command's output must be queued before currentCommand2 is replaced, or it
        // would be lost.
        this.flushCommands();
        Class<? extends com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand> commandClass = commandClasses2.get(tag);
        if (commandClass == null)
        {
            // Recorded in the shared set that printUnsupportedTags reports.
            unsupportedTags.add(tag);
            // With no current command, any embedded data that follows is still read from the
            // stream but then discarded.
            this.currentCommand2 = null;

            String message = "Unknown PCL-XL tag 0x" + Integer.toString(tag, 16);
            if (!this.parser.getOptions().isCollectingMessages())
            {
                java.lang.System.out.println(message);
            }
            else
            {
                this.parser.getOptions().getMessages().add(new com.belvovio.viewer.internal.c.a.pd.internal.messages.ParserMessage(message));
            }
        }
        else
        {
            // newInstance needs an accessible no-argument constructor. Otherwise
            // IllegalAccessException or InstantiationException propagates to readCommands, which
            // passes it to handleException.
            com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand command = commandClass.newInstance();
            // The command receives the whole stack, most recent attribute first.
            command.applyAttributes(operandStack);
            this.currentCommand2 = command;
        }

        if (this.currentCommand2 == null)
        {
            String message = "Unknown PCL-XL tag 0x" + Integer.toString(tag, 16);
            if (!this.parser.getOptions().isCollectingMessages())
            {
                java.lang.System.out.println(message);
            }
            else
            {
                this.parser.getOptions().getMessages().add(new com.belvovio.viewer.internal.c.a.pd.internal.messages.ParserMessage(message));
            }
        }

        // Clearing the stack keeps these attributes from being applied to the next operator.
        operandStack.clear();
    }

    /**
     * The type code fixes the layout. A scalar is one value, an _XY form is two, a _BOX form is
     * four in order first to fourth, and an _ARRAY form is a length prefix followed by its
     * elements. Multi-byte values use the byte order of input as chosen by createDataInput. The
     * result replaces currentAttribute.
     */
    protected void readAttributeValue(int type, java.io.DataInput input) throws java.io.IOException
    {

        if (type == DataTypeCode.REAL32.getCode())
        {
            Real32Record operand = new Real32Record();
            operand.setValue(input.readFloat());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.REAL32_ARRAY.getCode())
        {
            Real32ArrayRecord operand = new Real32ArrayRecord();
            // The element count comes first. For example, a count of 3 here means the next 12
            // bytes hold three floats.
            int length = readArrayLength(input);
            float[] array = new float[length];
            for (int i = 0; i < length; i++)
            {
                array[i] = input.readFloat();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.REAL32_BOX.getCode())
        {
            Real32BoxRecord operand = new Real32BoxRecord();

            // The four values are stored in the order they are read.
            float first = input.readFloat();
            float second = input.readFloat();
            float third = input.readFloat();
            float fourth = input.readFloat();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.REAL32_XY.getCode())
        {
            Real32XyRecord operand = new Real32XyRecord();

            float first = input.readFloat();
            float second = input.readFloat();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT16.getCode())
        {
            IntOperand operand = new IntOperand(DataTypeCode.SINT16);
            // readShort sign-extends, so the two bytes 0xFF 0xFF give -1.
            operand.setValue(input.readShort());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT16_ARRAY.getCode())
        {
            IntArrayOperand operand = new IntArrayOperand(DataTypeCode.SINT16_ARRAY);
            int length = readArrayLength(input);
            int[] array = new int[length];
            for (int i = 0; i < length; i++)
            {
                // Each element is sign-extended into the int array in the same way as a single
                // SINT16.
                array[i] = input.readShort();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT16_BOX.getCode())
        {
            Int4Record operand = new Int4Record(DataTypeCode.SINT16_BOX);

            short first = input.readShort();
            short second = input.readShort();
            short third = input.readShort();
            short fourth = input.readShort();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT16_XY.getCode())
        {
            Int2Record operand = new Int2Record(DataTypeCode.SINT16_XY);

            short first = input.readShort();
            short second = input.readShort();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT32.getCode())
        {
            IntOperand operand = new IntOperand(DataTypeCode.SINT32);
            operand.setValue(input.readInt());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT32_ARRAY.getCode())
        {
            IntArrayOperand operand = new IntArrayOperand(DataTypeCode.SINT32_ARRAY);
            int length = readArrayLength(input);
            int[] array = new int[length];
            for (int i = 0; i < length; i++)
            {
                array[i] = input.readInt();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT32_BOX.getCode())
        {
            Int4Record operand = new Int4Record(DataTypeCode.SINT32_BOX);

            int first = input.readInt();
            int second = input.readInt();
            int third = input.readInt();
            int fourth = input.readInt();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.SINT32_XY.getCode())
        {
            Int2Record operand = new Int2Record(DataTypeCode.SINT32_XY);

            int first = input.readInt();
            int second = input.readInt();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UBYTE.getCode())
        {
            IntOperand operand = new IntOperand(DataTypeCode.UBYTE);
            // Held as 0..255.
            operand.setValue(input.readUnsignedByte());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UBYTE_ARRAY.getCode())
        {
            BytesOperand operand = new BytesOperand(DataTypeCode.UBYTE_ARRAY);
            int length = readArrayLength(input);
            byte[] array = new byte[length];
            for (int i = 0; i < length; i++)
            {
                // The cast keeps the bit pattern, so 200 is stored as -56. Masking with 0xff gives
                // 200 back.
                array[i] = (byte)input.readUnsignedByte();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UBYTE_BOX.getCode())
        {
            Int4Record operand = new Int4Record(DataTypeCode.UBYTE_BOX);

            int first = input.readUnsignedByte();
            int second = input.readUnsignedByte();
            int third = input.readUnsignedByte();
            int fourth = input.readUnsignedByte();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UBYTE_XY.getCode())
        {
            Int2Record operand = new Int2Record(DataTypeCode.UBYTE_XY);

            int first = input.readUnsignedByte();
            int second = input.readUnsignedByte();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT16.getCode())
        {
            IntOperand operand = new IntOperand(DataTypeCode.UINT16);
            // Held as 0..65535 without sign extension.
            operand.setValue(input.readUnsignedShort());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT16_ARRAY.getCode())
        {
            IntArrayOperand operand = new IntArrayOperand(DataTypeCode.UINT16_ARRAY);
            int length = readArrayLength(input);
            int[] array = new int[length];
            for (int i = 0; i < length; i++)
            {
                // Each element stays unsigned in the int array.
                array[i] = input.readUnsignedShort();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT16_BOX.getCode())
        {
            Int4Record operand = new Int4Record(DataTypeCode.UINT16_BOX);

            int first = input.readUnsignedShort();
            int second = input.readUnsignedShort();
            int third = input.readUnsignedShort();
            int fourth = input.readUnsignedShort();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT16_XY.getCode())
        {
            Int2Record operand = new Int2Record(DataTypeCode.UINT16_XY);

            int first = input.readUnsignedShort();
            int second = input.readUnsignedShort();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT32.getCode())
        {
            IntOperand operand = new IntOperand(DataTypeCode.UINT32);
            operand.setValue(input.readInt());
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT32_ARRAY.getCode())
        {
            IntArrayOperand operand = new IntArrayOperand(DataTypeCode.UINT32_ARRAY);
            int length = readArrayLength(input);
            int[] array = new int[length];
            for (int i = 0; i < length; i++)
            {
                array[i] = input.readInt();
            }

            operand.setValues(array);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT32_BOX.getCode())
        {
            Int4Record operand = new Int4Record(DataTypeCode.UINT32_BOX);

            int first = input.readInt();
            int second = input.readInt();
            int third = input.readInt();
            int fourth = input.readInt();

            operand.setFirst(first);
            operand.setSecond(second);
            operand.setThird(third);
            operand.setFourth(fourth);
            currentAttribute = operand;
        }
        else if (type == DataTypeCode.UINT32_XY.getCode())
        {
            Int2Record operand = new Int2Record(DataTypeCode.UINT32_XY);

            int first = input.readInt();
            int second = input.readInt();

            operand.setFirst(first);
            operand.setSecond(second);
            currentAttribute = operand;
        }
        else
        {
            // No value is built for an unknown code, so currentAttribute keeps whatever it held
            // before.
            String message = "Unknown attribute value type: 0x" + Integer.toString(type, 16);
            if (!this.parser.getOptions().isCollectingMessages())
            {
                java.lang.System.out.println(message);
            }
            else
            {
                this.parser.getOptions().getMessages().add(new com.belvovio.viewer.internal.c.a.pd.internal.messages.ParserMessage(message));
            }
        }
    }

    /**
     * The length is one type byte followed by the count. For example, the UBYTE code followed by
     * 0x05 gives 5, and the UINT16 code followed by two bytes in stream order gives a count of up
     * to 65535. Any other type code throws a RuntimeException that readCommands does not catch.
     */
    protected int readArrayLength(java.io.DataInput input) throws java.io.IOException
    {
        int type = (int)input.readUnsignedByte();
        int size = 0;
        if (type == DataTypeCode.UBYTE.getCode())
        {
            size = (int)input.readUnsignedByte();
        }
        else if (type == DataTypeCode.UINT16.getCode())
        {
            size = (int)input.readUnsignedShort();
        }
        else
        {
            throw new java.lang.RuntimeException("Invalid type of array length: " + java.lang.Integer.toHexString(type));
        }

        return size;
    }

    /**
     * A value tag must come before this tag, because the value read there is what gets labelled
     * and stacked. Without one, the IllegalStateException propagates out of readCommands. The ID
     * is one byte or two bytes, depending on the tag.
     */
    protected void readAttribute(int type, java.io.DataInput input) throws java.io.IOException
    {
        if (currentAttribute == null)
        {
            throw new java.lang.IllegalStateException("Current Attribute is null.");
        }

        int attributeId = 0;

        if (type == DataTypeCode.ATTR_UBYTE.getCode())
        {
            attributeId = (int)input.readUnsignedByte();
        }
        else if (type == DataTypeCode.ATTR_UINT16.getCode())
        {
            attributeId = (int)input.readUnsignedShort();
        }
        else
        {
            throw new java.lang.RuntimeException("Invalid type of attribute ID: " + java.lang.Integer.toHexString(type));
        }

        // An unknown ID is reported, but the value is still pushed, carrying a null ID.
        AttributeId attr = AttributeRegistry.fromId(attributeId);
        if (attr == null)
        {
            String message = "Unknown Attribute ID: 0x" + Integer.toString(attributeId, 16);
            if (!this.parser.getOptions().isCollectingMessages())
            {
                java.lang.System.out.println(message);
            }
            else
            {
                this.parser.getOptions().getMessages().add(new com.belvovio.viewer.internal.c.a.pd.internal.messages.ParserMessage(message));
            }
        }

        currentAttribute.setAttributeId(attr);
        // Adds the value at the front of operandStack, where readOperator hands it to the next
        // command.
        operandStack.push(currentAttribute);
    }

    /**
     * The data bytes are always read, even when there is no current command, so the stream stays
     * aligned on the next tag.
     */
    protected void readEmbeddedData(int type, java.io.DataInput input) throws java.io.IOException
    {
        int dataLength = readEmbeddedDataLength(type, input);
        byte[] data = readEmbeddedBytes(input, dataLength);

        if (currentCommand2 != null)
        {
            currentCommand2.setEmbeddedData(data);
        }
    }

    /**
     * A negative length is rejected before any bytes are read. Up to 8192 bytes are read in one
     * call; larger lengths are read in 8192-byte chunks into a growing buffer. For example, 20000
     * bytes are read as 8192, 8192 and 3616.
     */
    private static byte[] readEmbeddedBytes(java.io.DataInput input, int length) throws java.io.IOException
    {
        if (length < 0)
        {
            throw new java.io.IOException("Invalid embedded data length: " + length);
        }

        final int chunkSize = 8192;
        if (length <= chunkSize)
        {
            byte[] data = new byte[length];
            input.readFully(data);
            return data;
        }

        // Read in chunks so that memory grows only with the data actually present.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(chunkSize);
        // One chunk buffer is reused for every read; only the first count bytes of it are written
        // out each time.
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            int count = java.lang.Math.min(remaining, chunkSize);
            // readFully throws EOFException if the stream ends before count bytes arrive.
            input.readFully(chunk, 0, count);
            out.write(chunk, 0, count);
            remaining -= count;
        }

        return out.toByteArray();
    }

    /**
     * The length is either a single byte (0..255) or a four-byte int in stream order. A four-byte
     * value with the top bit set comes back negative, and readEmbeddedBytes then throws.
     */
    protected int readEmbeddedDataLength(int type, java.io.DataInput input) throws java.io.IOException
    {
        int length = 0;
        if (type == DataTypeCode.EMBEDDED_DATA_BYTE.getCode())
        {
            length = (int)input.readUnsignedByte();
        }
        else if (type == DataTypeCode.EMBEDDED_DATA.getCode())
        {
            length = input.readInt();
        }
        else
        {
            throw new java.lang.RuntimeException("Invalid type of embedded data length: " + java.lang.Integer.toHexString(type));
        }

        return length;
    }

    /**
     * Every key lies in the operator range 0x41–0xbf, and no key is repeated. An operator tag
     * missing from the map is recorded in unsupportedTags and produces no command.
     */
    @Override
    protected void registerCommands()
    {
        commandClasses2 = new java.util.HashMap<Integer, Class<? extends com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand>>();
        commandClasses2.put(0x49, com.belvovio.viewer.internal.c.a.pd.internal.records2.SourceHeaderRecord.class);
        commandClasses2.put(0x48, com.belvovio.viewer.internal.c.a.pd.internal.records22.SourceRecord.class);
        commandClasses2.put(0x60, com.belvovio.viewer.internal.c.a.pd.internal.operators.ClosePath.class);

        commandClasses2.put(0x61, com.belvovio.viewer.internal.c.a.pd.internal.operators.PaintPath.class);
        commandClasses2.put(0x94, com.belvovio.viewer.internal.c.a.pd.internal.operators.ObjectSelection.class);
        commandClasses2.put(0x63, com.belvovio.viewer.internal.c.a.pd.internal.operators.ColorOperator.class);
        commandClasses2.put(0x64, com.belvovio.viewer.internal.c.a.pd.internal.operators.CharAngle.class);
        commandClasses2.put(0x56, com.belvovio.viewer.internal.c.a.pd.internal.operators.WritingMode.class);
        commandClasses2.put(0x7d, com.belvovio.viewer.internal.c.a.pd.internal.operators.CharBoldOperator.class);
        commandClasses2.put(0x65, com.belvovio.viewer.internal.c.a.pd.internal.operators.CharScale.class);
        commandClasses2.put(0x66, CharShearOperator.class);
        commandClasses2.put(0x67, com.belvovio.viewer.internal.c.a.pd.internal.operators.ClipRegionOperator2.class);
        commandClasses2.put(0x7f, com.belvovio.viewer.internal.c.a.pd.internal.operators.ClipRule.class);

        commandClasses2.put(0x68, com.belvovio.viewer.internal.c.a.pd.internal.operators.ClipBoundingBoxOperator.class);
        commandClasses2.put(0x62, com.belvovio.viewer.internal.c.a.pd.internal.operators.ClipRegionOperator.class);
        commandClasses2.put(0x69, com.belvovio.viewer.internal.c.a.pd.internal.operators.PathBeginOperator.class);
        commandClasses2.put(0x6a, com.belvovio.viewer.internal.c.a.pd.internal.operators.ImagePaletteOperator.class);
        commandClasses2.put(0x92, com.belvovio.viewer.internal.c.a.pd.internal.operators.ObjectTypesOperator.class);
        commandClasses2.put(0x58, ColorTreatmentOperator.class);
        commandClasses2.put(0x6b, CursorOperator.class);
        commandClasses2.put(0x6c, CursorRelOperator.class);
        commandClasses2.put(0x57, DefaultGraphicsStateOperator.class);
        commandClasses2.put(0x6e, FillModeOperator.class);

        commandClasses2.put(0x6f, FontOperator.class);
        commandClasses2.put(0x6d, HalftoneMethodOperator.class);
        commandClasses2.put(0x71, LineCapOperator.class);
        commandClasses2.put(0x70, LineDashOperator.class);
        commandClasses2.put(0x72, LineJoinOperator.class);
        commandClasses2.put(0x73, MiterLimitOperator.class);
        commandClasses2.put(0x7e, NeutralAxisOperator.class);
        commandClasses2.put(0x74, PageDefaultCtmOperator.class);
        commandClasses2.put(0x75, PageOriginOperator.class);
        commandClasses2.put(0x76, PageRotationOperator.class);
        commandClasses2.put(0x77, PageScaleOperator.class);
        commandClasses2.put(0x80, PathToClipOperator.class);
        commandClasses2.put(0x78, PatternTxModeOperator.class);
        commandClasses2.put(0x79, PenSourceOperator.class);
        commandClasses2.put(0x7a, PenWidthOperator.class);
        commandClasses2.put(0x7b, RopOperator.class);
        commandClasses2.put(0x7c, SourceTxModeOperator.class);
        commandClasses2.put(0x43, com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.PageSettingsCommand.class);
        commandClasses2.put(0x41, com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.UnitsOfMeasureCommand.class);
        commandClasses2.put(0x47, com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.CommentCommand.class);
        commandClasses2.put(0x44, com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.PageCopiesCommand.class);
        commandClasses2.put(0x42, com.belvovio.viewer.internal.c.a.pd.internal.pagecommands.PageBreakCommand.class);
        commandClasses2.put(0x91, com.belvovio.viewer.internal.c.a.pd.internal.pathops.ArcWithDirection.class); // Path Commands

        commandClasses2.put(0x93, com.belvovio.viewer.internal.c.a.pd.internal.pathops.CubicCurveSegment.class);
        commandClasses2.put(0x95, com.belvovio.viewer.internal.c.a.pd.internal.pathops.CubicCurveFill.class);
        commandClasses2.put(0x96, com.belvovio.viewer.internal.c.a.pd.internal.pathops.ArcSegment2.class);
        commandClasses2.put(0x97, com.belvovio.viewer.internal.c.a.pd.internal.pathops.ArcSegment.class);
        commandClasses2.put(0x84, com.belvovio.viewer.internal.c.a.pd.internal.pathops.NewPath.class);

        commandClasses2.put(0x98, com.belvovio.viewer.internal.c.a.pd.internal.pathops.EllipseSegment.class);
        commandClasses2.put(0x99, com.belvovio.viewer.internal.c.a.pd.internal.pathops.RectangleSegment.class);
        commandClasses2.put(0x9b, com.belvovio.viewer.internal.c.a.pd.internal.pathops.PointsSegment.class);
        commandClasses2.put(0x9d, com.belvovio.viewer.internal.c.a.pd.internal.pathops.PolyPath.class);
        commandClasses2.put(0x85, com.belvovio.viewer.internal.c.a.pd.internal.pathops.ClosePath2.class);

        commandClasses2.put(0x86, com.belvovio.viewer.internal.c.a.pd.internal.pathops.ClosePath.class);
        commandClasses2.put(0x9e, com.belvovio.viewer.internal.c.a.pd.internal.pathops.PieSegment.class);
        commandClasses2.put(0x9f, com.belvovio.viewer.internal.c.a.pd.internal.pathops.PieShape.class);
        commandClasses2.put(0xa0, com.belvovio.viewer.internal.c.a.pd.internal.pathops.RectangleShape.class);
        commandClasses2.put(0xa1, com.belvovio.viewer.internal.c.a.pd.internal.pathops.FilledRectangleShape.class);
        commandClasses2.put(0xa2, com.belvovio.viewer.internal.c.a.pd.internal.pathops.EllipseShape.class);
        commandClasses2.put(0xa3, com.belvovio.viewer.internal.c.a.pd.internal.pathops.FilledEllipseShape.class);
        commandClasses2.put(0xb0, com.belvovio.viewer.internal.pdf.internal.imagecommands.ColorCommand.class); // Raster Commands

        commandClasses2.put(0xb3, com.belvovio.viewer.internal.pdf.internal.imagecommands.BeginImageCommand.class);
        commandClasses2.put(0xb6, com.belvovio.viewer.internal.pdf.internal.imagecommands.BeginScanCommand.class);
        commandClasses2.put(0xb2, com.belvovio.viewer.internal.pdf.internal.imagecommands.RasterEndCommand.class);
        commandClasses2.put(0xb5, com.belvovio.viewer.internal.pdf.internal.imagecommands.ColorMappingEndCommand.class);
        commandClasses2.put(0xb8, com.belvovio.viewer.internal.c.a.pd.internal.rastercommands.RasterDataCommand.class);

        commandClasses2.put(0xb1, com.belvovio.viewer.internal.pdf.internal.imagecommands.RasterBlockCommand2.class);
        commandClasses2.put(0xb4, com.belvovio.viewer.internal.pdf.internal.imagecommands.RasterBlockCommand.class);
        commandClasses2.put(0xb9, com.belvovio.viewer.internal.pdf.internal.imagecommands.ScanLinesCommand.class);
        commandClasses2.put(0x5b, com.belvovio.viewer.internal.c.a.pd.internal.streamcommands.StreamNameCommand.class); // Stream Commands

        commandClasses2.put(0x5d, com.belvovio.viewer.internal.c.a.pd.internal.streamcommands.StreamOpenCommand.class);
        commandClasses2.put(0x5e, com.belvovio.viewer.internal.c.a.pd.internal.streamcommands.StreamDataCommand.class);
        commandClasses2.put(0x5c, com.belvovio.viewer.internal.c.a.pd.internal.streamcommands.StreamLengthCommand.class);
        commandClasses2.put(0x5f, com.belvovio.viewer.internal.c.a.pd.internal.streamcommands.StreamRefCommand.class);

        commandClasses2.put(0x52, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.FontNameRecord.class); // Font Records
        commandClasses2.put(0x4f, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.FontFormatRecord.class);
        commandClasses2.put(0x54, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.ResetRecord.class);
        commandClasses2.put(0x51, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.FontResetCommand.class);
        commandClasses2.put(0x53, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.CharDataRecord.class);
        commandClasses2.put(0x50, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.FontHeaderLengthRecord.class);
        commandClasses2.put(0x55, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.FontNameCommand.class);
        commandClasses2.put(0xa8, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.TextDataRecord.class);
        commandClasses2.put(0xa9, com.belvovio.viewer.internal.c.a.pd.internal.fontrecords.SpacedTextRecord.class);
    }

    private void setByteOrder(int firstByte)
    {
        // ')' (0x29) selects little-endian and '(' (0x28) big-endian;
        // any other byte keeps the current byte order.
        if (firstByte == 0x29)
        {
            byteOrder = java.nio.ByteOrder.LITTLE_ENDIAN;
        }
        else if (firstByte == 0x28)
        {
            byteOrder = java.nio.ByteOrder.BIG_ENDIAN;
        }
        else
        {
            // The byte is printed as a character, and the static byte order is left unchanged.
            java.lang.System.out.println("Byte order is unknown: " + (char)firstByte + ". Use LittleEndian reading.");
        }
    }

    /**
     * Converts the current command into TextElement2 items and puts them on the parser's queue in
     * list order. A null list adds nothing. currentCommand2 is not cleared here; callers replace
     * it or set it to null afterwards. An InterruptedException from put propagates to
     * readCommands.
     */
    private void flushCommands() throws InterruptedException
    {
        if (this.currentCommand2 != null)
        {
            java.util.List<TextElement2> commands = this.currentCommand2.toCommandList();
            if (commands != null)
            {
                for (TextElement2 setting : commands)
                {
                    this.parser.getCommandsQueue().put(setting);
                }
            }
        }
    }

    /**
     * Reads the static byteOrder at the moment of the call, so readHeader must run first for the
     * header's order to apply. Big-endian uses DataInputStream; every other value uses
     * LEDataInputStream.
     */
    public static java.io.DataInput createDataInput(java.io.InputStream stream)
    {
        DataInput dataInput = null;
        if (byteOrder.equals(java.nio.ByteOrder.BIG_ENDIAN))
        {
            dataInput = new java.io.DataInputStream(stream);
        }
        else
        {
            dataInput = new LEDataInputStream(stream);
        }

        return dataInput;
    }

    /**
     * Decodes count integers from buffer into floats, using the static byte order. For example,
     * the little-endian bytes 0xFF 0xFF give -1.0 as SINT16 and 65535.0 as UINT16. Element types
     * other than the four handled throw IllegalArgumentException.
     */
    public static float[] decodeFloatArray(byte[] buffer, int count, ArrayElementType type)
    {
        float[] result = new float[count];
        java.io.DataInput dataInput = createDataInput(new java.io.ByteArrayInputStream(buffer));

        try
        {
            if (type == ArrayElementType.SINT16)
            {
                for (int i = 0; i < count; i++)
                {
                    // Each short is widened to float without loss.
                    result[i] = dataInput.readShort();
                }
            }
            else if (type == ArrayElementType.UINT16)
            {
                for (int i = 0; i < count; i++)
                {
                    result[i] = dataInput.readUnsignedShort();
                }
            }
            else if (type == ArrayElementType.SBYTE)
            {
                for (int i = 0; i < count; i++)
                {
                    result[i] = dataInput.readByte();
                }
            }
            else if (type == ArrayElementType.UBYTE)
            {
                for (int i = 0; i < count; i++)
                {
                    result[i] = dataInput.readUnsignedByte();
                }
            }
            else
            {
                throw new IllegalArgumentException("Only Sint16, Uint16, Sbyte and Ubyte data types are supported, but it is " + type.name());
            }

            return result;
        }
        catch (java.io.IOException e)
        {
            // A buffer with fewer than count elements ends in EOFException, which is wrapped in a
            // RuntimeException here.
            throw new java.lang.RuntimeException("Exception catched: ", e);
        }
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller also change which classes
     * readOperator creates.
     */
    public java.util.Map<Integer, Class<? extends com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand>> getCommandClasses()
    {
        return commandClasses2;
    }
    /**
     * The last value read. It is labelled and pushed by readAttribute, and the next value tag
     * replaces it.
     */
    protected com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2 currentAttribute;
    /**
     * The command built for the last operator. It receives embedded data and is flushed to the
     * queue when the next operator or an escape byte arrives; it is null after an unknown
     * operator.
     */
    protected com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand currentCommand2;
}
