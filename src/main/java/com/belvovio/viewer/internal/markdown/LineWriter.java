package com.belvovio.viewer.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

/**
 * Text writer with line breaks support
 */
public class LineWriter implements TextSink
{
    @Override
    public final int getPosition()
    {
        // Counts characters written, including line breaks, not bytes. Writing "ab" and then a
        // "\r\n" break gives 4.
        return this.charCount;
    }
    
    private void setPosition(int value)
    {
        this.charCount = value;
    }
    
    @Override
    public final int getCharsSinceMark()
    {
        // The mark starts at 0, so before any mark() call this equals the position.
        return this.getPosition() - this.mark;
    }

    /**
     * Count of chars in the stream
     */
    private int charCount;

    /**
     * Mark (character index) for remembering cursor position
     */
    private int mark;

    /**
     * Text writer used to save stream
     */
    private final StreamWriter2 writer;

    /**
     * Line break sequence for this stream
     */
    private final String lineBreak;

    public LineWriter(Stream stream, int lineBreakStyle)
    {
        // Resolve line break sequence
        this.lineBreak = lineBreakFor(lineBreakStyle);

        // Create internal text writer
        this.writer = new StreamWriter2(stream);
        // The writer's new-line string must match lineBreak, or the position would drift by the
        // difference on every break.
        this.writer.setNewLine(this.lineBreak);

        // Initial stream position
        this.setPosition(0);
    }

    /**
     * Creates a new writer using the environment's line break
     * 
     * @param stream Internal stream
     */
    public LineWriter(Stream stream)
    {
        // Resolve line break sequence
        this.lineBreak = lineBreakFor( 2);

        // Create internal text writer
        this.writer = new StreamWriter2(stream);
        this.writer.setNewLine(this.lineBreak);

        // Initial stream position
        this.setPosition(0);
    }

    private String lineBreakFor(int lineBreakStyle)
    {
        // 2 uses the environment's break, 1 gives "\n", 0 gives "\r\n". Any other value throws.
        switch (lineBreakStyle)
        {
            case 2:
                return Environment2.getNewLine();

            case 1:
                return "\n";
                
            case 0:
                return "\r\n";

            default:
                throw new ArgumentOutOfRangeException2("lineBreakStyle", lineBreakStyle, null);
        }
    }

    /**
     * Marks current position
     */
    @Override
    public final void mark()
    {
        this.mark = this.getPosition();
    }

    /**
     * Writes a new line
     */
    @Override
    public final void newLine()
    {
        // Check if there is any written char before
        // Do not allow any line feed before any char is written
        if (this.getPosition() == 0)
        {
            return;
        }

        // Write new line to stream
        this.writer.newLine();

        // Increase position
        this.setPosition(this.getPosition() + this.lineBreak.length());
    }

    /**
     * Writes text to stream, adding new line at the end
     * 
     * @param value Value
     */
    @Override
    public final void writeLine(String value)
    {
        // Write to stream
        this.writer.writeLine(value);

        // Increase position to length of value
        this.setPosition(this.getPosition() + value.length());

        // Increase position by the length of new line
        this.setPosition(this.getPosition() + this.lineBreak.length());
    }

    /**
     * Writes text to stream, without newline
     * 
     * @param value Value
     */
    @Override
    public final void write(String value)
    {
        // Write to stream
        this.writer.write(value);

        // Increase position to length of value
        this.setPosition(this.getPosition() + value.length());
    }

    /**
     * Writes a character to stream
     * 
     * @param value Character
     */
    @Override
    public final void write(char value)
    {
        // Write to stream
        this.writer.write(value);

        // Increase position to length of value
        this.setPosition(this.getPosition() + 1);
    }

    /**
     * Closes stream writer. Underlying stream should be closed by the caller
     */
    @Override
    public final void close()
    {
        // Flushed first so buffered text reaches the stream before the writer closes.
        this.writer.flush();
        this.writer.close();
    }
}
