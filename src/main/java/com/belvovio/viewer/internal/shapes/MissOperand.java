/*
 * Supplies a shared placeholder cursor for a missing operand, reached only through INSTANCE
 * because the constructor is private. It takes no children and ignores any transform. Its parse
 * methods return the same instance, so a caller's chain of cursors can continue past the gap. In a
 * record buffer it takes exactly one byte, and it resolves to EmptyValue.INSTANCE. When formatted
 * or appended it produces no text.
 */
package com.belvovio.viewer.internal.shapes;

class MissOperand implements RangeCursor
{

    private MissOperand()
    {
    }

    @Override
    public byte getTypeCode()
        {
            return 22;
        } // 0x16

    @Override
    public boolean isValid()
        {
            return false;
        }

    @Override
    public boolean isDirty()
        {
            return true;
        }

    @Override
    public boolean isLocked()
        {
            return false;
        }

    @Override
    public int getCategory()
        {
            return 64;
        } // 0x40

    @Override
    public boolean isCompatibleWith(RangeCursor child, ParseContext2 context)
        {
            context.reportError("Miss operand should not have child.");
            return false;
        }

    @Override
    public void bind(FeTransform transform)
        {
        }

    @Override
    public RangeCursor parseAt(char chars[], ParseContext2 context)
        {
            return this;
        }

    @Override
    public RangeCursor parseWith(char chars[], ParseContext2 context, RecordBuffer buffer)
        {
            // Advances by one slot without writing, so positions stay in step with
            // parseWithOptions, which writes exactly one byte for this operand.
            buffer.position++;
            return this;
        }

    @Override
    public RangeCursor parseWithOptions(char chars[], ParseContext2 context, RecordBuffer buffer)
        {
            // Writes the same code that getTypeCode returns, then moves past it.
            buffer.bytes[buffer.position++] = 22;
            return this;
        }

    @Override
    public Brush2 resolve(char chars[], ParseContext2 context)
        {
            return EmptyValue.INSTANCE;
        }

    @Override
    public void appendFormatted(char chars[], ParseContext2 context, StringBuilder stringbuilder)
        {
        }

    @Override
    public void appendTo(StringBuilder stringbuilder)
        {
        }

    @Override
    public String toString()
        {
            return "";
        }

    static final MissOperand INSTANCE = new MissOperand();

}
