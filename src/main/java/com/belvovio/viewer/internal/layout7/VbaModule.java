/*
 * Represents one VBA module with its name, stream name, description, help context, type code and
 * compiled code. read parses the module's record from a BinaryRecordReader. It then decodes text
 * from the VBA storage stream starting at the recorded offset and finds the type in the PROJECT
 * stream's text. write emits the record back, and copy clones the module, duplicates its compiled
 * code and detaches it from its project. setName marks the owning project dirty.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;

public class VbaModule implements Cloneable
{
    public VbaModule()
    {
    }

    /**
     * Type 1 is the code typeName maps to "Module"; the no-argument constructor leaves type 0,
     * which maps to "Document".
     */
    VbaModule(String name)
    {
        this.name = name;
        this.description = "";
        this.type = 1;
    }

    /**
     * Any failure while reading returns null instead of throwing, so callers must handle a null
     * module.
     */
    static VbaModule read(BinaryRecordReader reader, PartSource source) throws Exception
    {
        final VbaModule module = new VbaModule();
        try
        {
            module.setName(reader.readStringOrDefault(25, 71));
            final String streamName = reader.readStringOrDefault(26, 50);
            final String description = reader.readStringOrDefault(28, 72);
            VbaModule alias = module;
            alias.description = description;
            final int streamOffset = reader.readIntSkippingTag(49);
            int helpContext = reader.readIntSkippingTag(30);
            alias = module;
            alias.helpContext = helpContext;
            reader.readShortAfterTag(44);
            // Skip records up to and including the module terminator tag.
            while (true)
            {
                final short tag = reader.readTag();
                reader.readInt();
                if (tag == 43)
                {
                    break;
                }
            }
            // The offset read under tag 49 is the position in the named stream where decoding
            // starts.
            module.readStreamName(source.getStorage("VBA").getStream(streamName), streamOffset, reader.getDecoder());
            module.readSource(source.getStream("PROJECT"), reader.getDecoder());
            // The compiled code is looked up by the module name just read.
            module.compiledCode = source.getSubSource(module.getName());
        }
        catch (Exception ex)
        {
            return null;
        }
        return module;
    }

    /**
     * The clone shares compiledCode, so it is written to a buffer and read back as a new source.
     * The project is cleared so the copy no longer marks the original's project dirty. If the
     * duplication fails, the copy is returned still sharing the original compiled code.
     */
    public VbaModule copy()
    {
        final VbaModule module = (VbaModule)this.memberwiseClone();
        VbaModule alias = module;
        alias.project = null;
        alias = module;
        if (this.compiledCode != null)
        {
            try
            {
                final ArchiveWriter writer = new ArchiveWriter(this.compiledCode);
                final ByteBuffer2 buffer = new ByteBuffer2();
                writer.writeTo(buffer);
                buffer.setPosition(0L);
                alias.compiledCode = new ArchiveWriter(buffer).toSource();
            }
            catch (Exception ex)
            {
                return alias;
            }
        }
        return alias;
    }

    /**
     * Tests each type code from 0 to 3 for the ordinal text "<typeName>=<name>", such as
     * "Class=M1" for a module named M1. The last code that matches wins, and the type stays
     * unchanged when none match.
     */
    private void readSource(ByteBuffer2 bytes, CharsetInfo charset) throws Exception
    {
        final String source = charset.decode(bytes.toByteArray());
        for (final int type : getTypeCodes())
        {
            if (StringUtil.indexOf(source, StringUtil.concat(typeName(type), "=", this.name), MatchOptions.ORDINAL) >= 0)
            {
                this.type = type;
            }
        }
    }

    private static int[] getTypeCodes()
    {
        final int[] array = new int[4];
        array[0] = 0;
        array[1] = 1;
        array[2] = 2;
        array[3] = 3;
        return array;
    }

    /**
     * Any code outside 0 to 3 throws IllegalArgumentException.
     */
    static String typeName(int i)
    {
        switch (i)
        {
            case 0:
                return "Document";
            case 1:
                return "Module";
            case 2:
                return "Class";
            case 3:
                return "BaseClass";
            default:
                throw new IllegalArgumentException("Unknown module type");
        }
    }

    /**
     * Decodes everything from the offset to the end of the stream with the reader's charset.
     */
    private void readStreamName(ByteBuffer2 bytes, int offset, CharsetInfo charset) throws Exception
    {
        bytes.setPosition(offset);
        final ByteBuffer2 dest = new ByteBuffer2();
        StreamCopier.copy(bytes, dest);
        this.streamName = charset.decode(dest.toByteArray());
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
        if (this.project != null)
        {
            this.project.markDirty();
        }
    }

    public String getStreamName()
    {
        return this.streamName;
    }

    public int getType()
    {
        return this.type;
    }

    public void setType(int value)
    {
        this.type = value;
    }

    final void setProject(VbaProject project)
    {
        this.project = project;
    }

    final PartSource getCompiledCode()
    {
        return this.compiledCode;
    }

    /**
     * The name is written under both the 25/71 and the 26/50 tags, so a module read back gets a
     * stream name equal to its name. The offset is written as 0. Type 1 emits tag 33 and every
     * other type emits 34. The closing tag 43 with its int ends the loop in read.
     */
    final void write(BinaryRecordWriter2 writer) throws Exception
    {
        writer.writeStringRecord((short)25, this.name);
        writer.writeEncodedStringProperty((short)71, CharsetInfo.getUnicode(), this.name);
        writer.writeStringRecord((short)26, this.name);
        writer.writeEncodedStringProperty((short)50, CharsetInfo.getUnicode(), this.name);
        writer.writeStringRecord((short)28, this.description);
        writer.writeEncodedStringProperty((short)72, CharsetInfo.getUnicode(), this.description);
        writer.writeShortIntProperty((short)49, 0);
        writer.writeShortIntProperty((short)30, this.helpContext);
        writer.writeTypeOnly((short)44);
        writer.writeIntValue(2);
        writer.writeTypeOnly((short)(-1));
        writer.writeTypeOnly((short)((this.type == 1) ? 33 : 34));
        writer.writeIntValue(0);
        writer.writeTypeOnly((short)43);
        writer.writeIntValue(0);
    }

    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String name;
    private String streamName;
    private String description;
    private int helpContext;
    private int type;
    private PartSource compiledCode;
    private VbaProject project;
}
