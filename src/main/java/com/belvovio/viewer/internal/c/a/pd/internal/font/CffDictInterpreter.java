/*
 * Interprets the operators of a CFF Top or Private dictionary as a token-driven parser reports
 * them. Each handler pops that operator's operands off the inherited operand stack and passes the
 * values to the GraphicsState2 sink. handleOperator maps a name to its slot in operatorNames and
 * calls the matching onX method. When emitOps is set, the offset-carrying operators (charset,
 * Encoding, CharStrings, Private, FDArray, FDSelect) are rewritten into output with their offsets
 * shifted by the CffOffsets given through setOffsets. written is then raised so that the caller
 * does not also copy the original bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

/// <summary>
/// The class serves to interpret a Top or a Private CFF dictionary, recognizing
/// the key entries and allowing changing them.
/// </summary>
class CffDictInterpreter extends FontContextWrapper implements CffDictSink
{
/**
 * Receives the rewritten operators. When this object is the translator's handler, the translator
 * also appends the raw bytes of every token that was not rewritten here, so this stream holds the
 * whole rebuilt dictionary.
 */
private MemoryStream2 output;
private GenericList<Integer> stack;
/**
 * Raised by each offset-rewriting handler after it writes its replacement. The translator clears
 * it before every token and checks it afterward to decide whether to copy that token's original
 * bytes.
 */
private boolean written;
private boolean emitOps;
/**
 * Must be set through setOffsets before any offset-carrying operator is handled with emitOps on,
 * because those handlers read its fields and fail with a NullPointerException while it is null.
 */
private CffOffsets offsets;
private GraphicsState2 sink;

/// <summary>
/// The names of dictionary operators.
/// </summary>
private static final NameIndex operatorNames = new NameIndex
        (
                "version",
                "Notice",
                "FullName",
                "FamilyName",
                "Weight",
                "FontBBox",
                "UniqueID",
                "XUID",
                "charset",
                "Encoding",
                "CharStrings",
                "Private",
                "Copyright",
                "isFixedPitch",
                "ItalicAngle",
                "UnderlinePosition",
                "UnderlineThickness",
                "PaintType",
                "CharstringType",
                "FontMatrix",
                "StrokeWidth",
                "SyntheticBase",
                "PostScript",
                "BaseFontName",
                "BaseFontBlend",
                "ROS",
                "CIDFontVersion",
                "CIDFontRevision",
                "CIDFontType",
                "CIDCount",
                "UIDBase",
                "FDArray",
                "FDSelect",
                "FontName"
        );

/// <summary>
/// Initializes a new instance of the <see cref="CffDictInterpreter"/> class.
/// </summary>
/// <param name="context">The context.</param>
/// <param name="sink">The sink to receive encountered font properties.</param>
/// <param name="emitOps">
/// Indicates if the interpreter should write the recognized operators and
/// operands to the <see cref="Output"/>.
/// </param>
public CffDictInterpreter(CffFontContext context, GraphicsState2 sink, boolean emitOps)
{
    super(context);
    this.sink = sink;
    this.output = new MemoryStream2();
    this.stack = new GenericList<Integer>();
    this.emitOps = emitOps;

    initialize();
}

private void initialize()
{
}

/// <summary>
/// Handles the parsing of an operator.
/// </summary>
/// <param name="operatorName">Name of an operator.</param>
@Override
public void handleOperator(String operatorName)
{
    // The case number is the operator's position in operatorNames, so the list and this switch
    // must keep the same order. An index outside 0 to 33 matches no case, and the operator is
    // ignored.
    switch (operatorNames.indexOf(operatorName))
    {
        case 0:
            hasOperands();
            break;
        case 1:
            onNotice();
            break;
        case 2:
            onFullName();
            break;
        case 3:
            onFamilyName();
            break;
        case 4:
            onWeight();
            break;
        case 5:
            onFontBBox();
            break;
        case 6:
            onUniqueID();
            break;
        case 7:
            onXUID();
            break;
        case 8:
            onCharset();
            break;
        case 9:
            onEncoding();
            break;
        case 10:
            onCharStrings();
            break;
        case 11:
            onPrivate();
            break;
        case 12:
            onCopyright();
            break;
        case 13:
            onIsFixedPitch();
            break;
        case 14:
            onItalicAngle();
            break;
        case 15:
            onUnderlinePosition();
            break;
        case 16:
            onUnderlineThickness();
            break;
        case 17:
            onPaintType();
            break;
        case 18:
            onCharstringType();
            break;
        case 19:
            onFontMatrix();
            break;
        case 20:
            onStrokeWidth();
            break;
        case 21:
            onSyntheticBase();
            break;
        case 22:
            onPostScript();
            break;
        case 23:
            onBaseFontName();
            break;
        case 24:
            onBaseFontBlend();
            break;
        case 25:
            onROS();
            break;
        case 26:
            onCIDFontVersion();
            break;
        case 27:
            onCIDFontRevision();
            break;
        case 28:
            onCIDFontType();
            break;
        case 29:
            onCIDCount();
            break;
        case 30:
            onUIDBase();
            break;
        case 31:
            onFDArray();
            break;
        case 32:
            onFDSelect();
            break;
        case 33:
            onFontName();
            break;
    }
}

public void hasOperands()
{
    sink.setVersion(popInteger());
}

public void onNotice()
{
    sink.setNotice(popInteger());
}

public void onFullName()
{
    sink.setFullName(popInteger());
}

public void onFamilyName()
{
    sink.setFamilyName(popInteger());
}

public void onWeight()
{
    sink.setWeight(popInteger());
}

/**
 * Operands come off the stack last-first, so v1 is the fourth value written. For operands 0 -200
 * 1000 900, v1 is 900 and the box is built as (0, -200, 1000, 900), in the order they were
 * written.
 */
public void onFontBBox()
{
    double v1 = getStack().popDouble();
    double v2 = getStack().popDouble();
    double v3 = getStack().popDouble();
    double v4 = getStack().popDouble();
    sink.setFontBBox(new BoundingBox(v4, v3, v2, v1));
}

public void onUniqueID()
{
    sink.setUniqueId(popInteger());
}

public void onXUID()
{
    sink.setXuid(readDoubleArray());
}

public void onCharset()
{
    long offset = popInteger();
    sink.setCharset(offset);

    if (emitOps)
    {
        // encodeInt always yields the five-byte form starting with 29, so the rewritten operand's
        // length does not depend on the shifted value. For example, offset 100 with a charset
        // shift of 20 writes 29 0 0 0 120. The byte 15 that follows is the code that operatorName
        // maps to charset.
        byte[] ptrbytes = CffTokenReader.encodeInt((int)offset + getOffsets().charset);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)15);
        // Tells the translator that this token has been replaced, so its original bytes are not
        // copied as well.
        setWritten(true);
    }
}

public void onEncoding()
{
    long offset = popInteger();
    sink.setEncoding(offset);

    if (emitOps)
    {
        byte[] ptrbytes = CffTokenReader.encodeInt((int)offset + getOffsets().encoding);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)16);
        setWritten(true);
    }
}

public void onCharStrings()
{
    long offset = popInteger();
    sink.setCharStrings(offset);

    if (emitOps)
    {
        byte[] ptrbytes = CffTokenReader.encodeInt((int)offset + getOffsets().charStrings);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)17);
        setWritten(true);
    }
}

/**
 * Private takes two operands, size then offset, so the offset is on top of the stack and is popped
 * first.
 */
public void onPrivate()
{
    long offset = popInteger();
    long size = popInteger();
    sink.setPrivateSize(size);
    // Masking the sign-extended int keeps the offset as an unsigned 32-bit number, so a popped -1
    // becomes 4294967295.
    sink.setPrivateOffset(offset & 0xFFFFFFFFL);

    if (emitOps)
    {
        // The replacement keeps the dictionary's operand order: size first, then the shifted
        // offset, then operator 18. Only the offset is shifted.
        byte[] sizebytes = CffTokenReader.encodeInt((int)size);
        getOutput().write(sizebytes, 0, sizebytes.length);
        byte[] ptrbytes = CffTokenReader.encodeInt((int)offset + getOffsets().privateDict);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)18);
        setWritten(true);
    }
}

public void onCopyright()
{
    sink.setCopyright(popInteger());
}

public void onIsFixedPitch()
{
    double flag = getStack().popDouble();
    sink.setFixedPitch(ValueConverter.convert(flag));
}

public void onItalicAngle()
{
    sink.setItalicAngle(popInteger());
}

public void onUnderlinePosition()
{
    sink.setUnderlinePosition(popInteger());
}

public void onUnderlineThickness()
{
    sink.setUnderlineThickness(popInteger());
}

public void onPaintType()
{
    sink.setPaintType(popInteger());
}

public void onCharstringType()
{
    sink.setCharstringType(popInteger());
}

public void onFontMatrix()
{
    double v1 = getStack().popDouble();
    double v2 = getStack().popDouble();
    double v3 = getStack().popDouble();
    double v4 = getStack().popDouble();
    double v5 = getStack().popDouble();
    double v6 = getStack().popDouble();
    // The six operands, popped last-first, are put back in written order, so v6 is the first value
    // written.
    sink.setFontMatrix(new AffineMatrix2(new double[] { v6, v5, v4, v3, v2, v1 }));
}

public void onStrokeWidth()
{
    sink.setStrokeWidth(popInteger());
}

public void onSyntheticBase()
{
    sink.setCopyright(popInteger());
}

public void onPostScript()
{
    sink.setPostScript(popInteger());
}

public void onBaseFontName()
{
    sink.setBaseFontName(popInteger());
}

public void onBaseFontBlend()
{
}

/**
 * ROS is written as registry, ordering, supplement, so supplement is on top of the stack and is
 * popped first. setRos(true) follows once all three are set.
 */
public void onROS()
{
    int supplement = popInteger();
    int ordering = popInteger();
    int registry = popInteger();
    sink.setRegistry(registry);
    sink.setOrdering(ordering);
    sink.setSupplement(supplement);
    sink.setRos(true);
}

public void onCIDFontVersion()
{
    sink.setCidFontVersion(popInteger());
}

public void onCIDFontRevision()
{
    sink.setCidFontRevision(popInteger());
}

public void onCIDFontType()
{
    sink.setCidFontType(popInteger());
}

public void onCIDCount()
{
    sink.setCidCount(popInteger());
}

public void onUIDBase()
{
    sink.setUidBase(popInteger());
}

public void onFDArray()
{
    int offset = popInteger();
    sink.setFdArray(offset);

    if (emitOps)
    {
        // Uses the same fixed five-byte rewrite as charset, shifted by fdArray. The operator is
        // the escaped pair 12 36, which operatorName reads as FDArray.
        byte[] ptrbytes = CffTokenReader.encodeInt(offset + getOffsets().fdArray);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)12);
        getOutput().writeByte((byte)36);
        setWritten(true);
    }
}

public void onFDSelect()
{
    int offset = popInteger();
    sink.setFdSelect(offset);

    if (emitOps)
    {
        // The pair 12 37 is the escaped code that operatorName reads as FDSelect.
        byte[] ptrbytes = CffTokenReader.encodeInt(offset + getOffsets().fdSelect);
        getOutput().write(ptrbytes, 0, ptrbytes.length);
        getOutput().writeByte((byte)12);
        getOutput().writeByte((byte)37);
        setWritten(true);
    }
}

public void onFontName()
{
    sink.setFontName(popInteger());
}

@Override
public MemoryStream2 getOutput()
{
    return output;
}

@Override
public GenericList<Integer> getStack2()
{
    return stack;
}

@Override
public boolean isWritten()
{
    return written;
}

/**
 * The translator calls this with false before each token, and the offset handlers call it with
 * true after writing a replacement.
 */
@Override
public void setWritten(boolean value)
{
    written = value;
}

public CffOffsets getOffsets()
{
    return offsets;
}

public void setOffsets(CffOffsets value)
{
    offsets = value;
}
}
