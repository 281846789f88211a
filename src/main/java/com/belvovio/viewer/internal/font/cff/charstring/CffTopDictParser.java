/*
 * Receives top DICT operator names from the interpreter and, for each name in dictKeywords, pops
 * that operator's operands from getPen(). It stores them in fields of the RenderSettings given at
 * construction, either converted to integers or a boolean or built into a rectangle, array or
 * transform. With writeEnabled, the six offset methods (charset, Encoding, CharStrings, Private,
 * FDArray, FDSelect) also write their operand into getReader(), shifted by the matching
 * CffSubsetOffsets field and followed by the operator bytes. Each then sets complete, which tells
 * CffDictOperandHandler not to copy the operator's original bytes. setSubsetOffsets must therefore
 * be called before parsing whenever writeEnabled is true.
 */
package com.belvovio.viewer.internal.font.cff.charstring;

import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.delegate.RenderStateWrapper;
import com.belvovio.viewer.internal.ext.lib.font.engine.subset.CffSubsetOffsets;
import com.belvovio.viewer.internal.ext.lib.font.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.raster.RenderSettings;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.render.model.AffineTransform2;

public class CffTopDictParser extends RenderStateWrapper implements DictReadState {
	/**
	 * Output buffer behind getReader. CffDictOperandHandler appends copied token bytes to it, and
	 * the offset methods append their re-encoded operands.
	 */
	private ByteStream outputStream;
	private ObjectStack operandStack;
	/**
	 * Backs isComplete and setComplete; true means the current operator's output has already been
	 * written to outputStream.
	 */
	private boolean pendingWrite;
	private boolean writeEnabled;
	private CffSubsetOffsets subsetOffsets;
	private RenderSettings fontMetrics;
	/**
	 * An entry's position in this array is its case number in setName, so the two must stay in
	 * step.
	 */
	private static final StringIndexMap dictKeywords = new StringIndexMap(
			new String[] {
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
			});

	/**
	 * The third argument becomes writeEnabled, which switches on the rewriting done by the offset
	 * methods.
	 */
	public CffTopDictParser(RenderState parent, RenderSettings settings, boolean removeUnusedTopDictOperators)
	{
		super(parent);
		this.fontMetrics = settings;
		outputStream = new ByteStream();
		operandStack = new ObjectStack();
		writeEnabled = removeUnusedTopDictOperators;
		initialize();
	}
	
	private void initialize()
	{

	}

	@Override
	public void setName(String value) {
		// A name whose index falls outside 0 to 33 matches no case, so nothing is popped and its
		// operands stay on the pen.
		switch (dictKeywords.indexOf(value))
		{
			case 0: readVersion(); break;
			case 1: readNotice(); break;
			case 2: readFullName(); break;
			case 3: readFamilyName(); break;
			case 4: readWeight(); break;
			case 5: readFontBBox(); break;
			case 6: readUniqueId(); break;
			case 7: readXuid(); break;
			case 8: readCharset(); break;
			case 9: readEncoding(); break;
			case 10: readCharStrings(); break;
			case 11: readPrivate(); break;
			case 12: readCopyright(); break;
			case 13: readIsFixedPitch(); break;
			case 14: readItalicAngle(); break;
			case 15: readUnderlinePosition(); break;
			case 16: readUnderlineThickness(); break;
			case 17: readPaintType(); break;
			case 18: readCharstringType(); break;
			case 19: readFontMatrix(); break;
			case 20: readStrokeWidth(); break;
			case 21: readSyntheticBase(); break;
			case 22: readPostScript(); break;
			case 23: readBaseFontName(); break;
			case 24: readBaseFontBlend(); break;
			case 25: readROS(); break;
			case 26: readCIDFontVersion(); break;
			case 27: readCIDFontRevision(); break;
			case 28: readCIDFontType(); break;
			case 29: readCIDCount(); break;
			case 30: readUIDBase(); break;
			case 31: readFDArray(); break;
			case 32: readFDSelect(); break;
			case 33: readFontName(); break;
		}
	}

	public final void readVersion()
	{
		double b = getPen().popDouble();
		fontMetrics.originX = TypeHelper.castToInt32(b);
	}

	public final void readNotice()
	{
		double b = getPen().popDouble();
		fontMetrics.originY = TypeHelper.castToInt32(b);
	}

	public final void readFullName()
	{
		double b = getPen().popDouble();
		fontMetrics.pitch = TypeHelper.castToInt32(b);
	}

	public final void readFamilyName()
	{
		double b = getPen().popDouble();
		fontMetrics.margin = TypeHelper.castToInt32(b);
	}

	public final void readWeight()
	{
		double b = getPen().popDouble();
		fontMetrics.padding = TypeHelper.castToInt32(b);
	}

	/**
	 * Operands come off in reverse push order. For 0 -200 1000 900 the pops give b=900, b1=1000,
	 * b2=-200 and b3=0, so the rectangle is built as (0, -200, 1000, 900), the pushed order.
	 */
	public final void readFontBBox()
	{
		double b = getPen().popDouble();
		double b1 = getPen().popDouble();
		double b2 = getPen().popDouble();
		double b3 = getPen().popDouble();
		fontMetrics.bounds = new Rectangle2(b3, b2, b1, b);
	}

	public final void readUniqueId()
	{
		double b = getPen().popDouble();
		fontMetrics.lastKey = TypeHelper.castToInt64(b);
	}

	/**
	 * Takes every operand on the pen, whatever the count. Filling from the last index down keeps
	 * samples in push order, so pushed 1 2 3 become {1, 2, 3}.
	 */
	public final void readXuid()
	{
		fontMetrics.samples = new double[getPen().size()];
		for (int i = (fontMetrics.samples.length - 1); i >= 0; i--)
		{
			fontMetrics.samples[i] = getPen().popDouble();
		}
	}

	// the offset operators are written out again, shifted by the subset offsets
	public final void readCharset()
	{
		double b = getPen().popDouble();
		fontMetrics.startTime = TypeHelper.castToInt64(b);
		if (writeEnabled)
		{
			// For a charset operand of 500 and a charsetOffset of 20, this encodes 520 and then
			// writes operator byte 0x0F after it.
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.charsetOffset);
			getReader().write(encoded, 0, encoded.length);
			getReader().writeByte((byte)0x0F);
			// Marks the operator as already written, so the handler skips copying its original
			// byte.
			setComplete(true);
		}
	}

	public final void readEncoding()
	{
		double b = getPen().popDouble();
		fontMetrics.endTime = TypeHelper.castToInt64(b);
		if (writeEnabled)
		{
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.encodingOffset);
			getReader().write(encoded,0,encoded.length);
			getReader().writeByte((byte)0x10);
			setComplete(true);
		}
	}

	public final void readCharStrings()
	{
		double b = getPen().popDouble();
		fontMetrics.anchorA = TypeHelper.castToInt64(b);
		if (writeEnabled)
		{
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.charStringsOffset);
			getReader().write(encoded,0,encoded.length);
			getReader().writeByte((byte)0x11);
			setComplete(true);
		}
	}

	/**
	 * Pops two operands. The top one (b, pushed last) goes to anchorC as an unsigned 32-bit value,
	 * so -1 becomes 4294967295, and the one below it goes to anchorB. Only b is shifted by
	 * privateOffset and re-encoded.
	 */
	public final void readPrivate()
	{
		double b = getPen().popDouble();
		double b1 = getPen().popDouble();
		fontMetrics.anchorB = TypeHelper.castToInt64(b1);
		fontMetrics.anchorC = TypeHelper.castToInt32(b)&0xFFFFFFFFl;
		if (writeEnabled)
		{
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.privateOffset);
			getReader().write(encoded,0,encoded.length);
			getReader().writeByte((byte)0x12);
			setComplete(true);
		}
	}

	public final void readCopyright()
	{
		double b = getPen().popDouble();
		fontMetrics.spacing = (TypeHelper.castToInt32(b));
	}

	public final void readIsFixedPitch()
	{
		double b = getPen().popDouble();
		fontMetrics.reversed = HandleConverter.toBoolean((Object)b);
	}

	public final void readItalicAngle()
	{
		double b = getPen().popDouble();
		fontMetrics.offset = TypeHelper.castToInt64(b);
	}

	public final void readUnderlinePosition()
	{
		double b = getPen().popDouble();
		fontMetrics.minValue = TypeHelper.castToInt64(b);
	}

	public final void readUnderlineThickness()
	{
		double b = getPen().popDouble();
		fontMetrics.maxValue = TypeHelper.castToInt64(b);
	}

	public final void readPaintType()
	{
		double b = getPen().popDouble();
		fontMetrics.mode = TypeHelper.toInt32(b);
	}

	public final void readCharstringType()
	{
		double b = getPen().popDouble();
		fontMetrics.precision = TypeHelper.toInt32(b);
	}

	/**
	 * Six pops in reverse push order. Listing e6 first hands the transform its operands in the
	 * order they were pushed.
	 */
	public final void readFontMatrix()
	{
		double e1 = getPen().popDouble();
		double e2 = getPen().popDouble();
		double e3 = getPen().popDouble();
		double e4 = getPen().popDouble();
		double e5 = getPen().popDouble();
		double e6 = getPen().popDouble();
		fontMetrics.weights = new AffineTransform2(new Double[] { e6, e5, e4, e3, e2, e1 });
	}

	public final void readStrokeWidth()
	{
		double b = getPen().popDouble();
		fontMetrics.counter = TypeHelper.castToInt64(b);
	}
	public final void readSyntheticBase()
	{
		double b = getPen().popDouble();
		fontMetrics.spacing = TypeHelper.castToInt32(b);
	}

	public final void readPostScript()
	{
		double b = getPen().popDouble();
		fontMetrics.limitLow = TypeHelper.castToInt32(b);
	}

	public final void readBaseFontName()
	{
		double b = getPen().popDouble();
		fontMetrics.cursor = TypeHelper.castToInt32(b);
	}

	/**
	 * Pops nothing, so any operands of this operator remain on the pen.
	 */
	public final void readBaseFontBlend()
	{

	}

	/**
	 * Takes three operands. The first pushed (b2) goes to limitHigh, the second to lengthX, and
	 * the last, masked to an unsigned 32-bit value, to lastTimestamp. enabled is set whenever this
	 * operator appears.
	 */
	public final void readROS()
	{
		double b = getPen().popDouble();
		double b1 = getPen().popDouble();
		double b2 = getPen().popDouble();
		fontMetrics.limitHigh = TypeHelper.castToInt32(b2);
		fontMetrics.lengthX = TypeHelper.castToInt32(b1);
		fontMetrics.lastTimestamp = TypeHelper.castToInt32(b) & 0xFFFFFFFFl;
		fontMetrics.enabled = true;
	}

	public final void readCIDFontVersion()
	{
		double b = getPen().popDouble();
		fontMetrics.segmentCount = TypeHelper.castToInt64(b);
	}

	public final void readCIDFontRevision()
	{
		double b = getPen().popDouble();
		fontMetrics.segmentIndex = TypeHelper.castToInt64(b);
	}

	public final void readCIDFontType()
	{
		double b = getPen().popDouble();
		fontMetrics.segmentLength = TypeHelper.castToInt64(b);
	}

	public final void readCIDCount()
	{
		double b = getPen().popDouble();
		fontMetrics.defaultLength = TypeHelper.castToInt64(b);
	}

	public final void readUIDBase()
	{
		double b = getPen().popDouble();
		fontMetrics.firstTimestamp = TypeHelper.castToInt64(b);
	}

	public final void readFDArray()
	{
		double b = getPen().popDouble();
		fontMetrics.lastSeen = TypeHelper.castToInt64(b);
		if (writeEnabled)
		{
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.fdArrayOffset);
			getReader().write(encoded,0,encoded.length);
			// FDArray is written as a two-byte operator: escape byte 0x0c, then 0x24.
			getReader().writeByte((byte)0x0c);
			getReader().writeByte((byte)0x24);
			setComplete(true);
		}
	}

	public final void readFDSelect()
	{
		double b = getPen().popDouble();
		fontMetrics.lastSent = TypeHelper.castToInt64(b);
		if (writeEnabled)
		{
			byte[] encoded = TopDictOperand.encodeInteger(TypeHelper.toInt32(b) + subsetOffsets.fdSelectOffset);
			getReader().write(encoded,0,encoded.length);
			// Uses the same escape form as FDArray, with second byte 0x25.
			getReader().writeByte((byte)0x0c);
			getReader().writeByte((byte)0x25);
			setComplete(true);
		}
	}

	public final void readFontName()
	{
		double b = getPen().popDouble();
		fontMetrics.deltaTime = TypeHelper.castToInt32(b);
	}

	@Override
	public final ByteStream getReader() {
		return outputStream;
	}

	/**
	 * CffDictOperandHandler sets this to false before each token and reads it after the token to
	 * decide whether to copy raw bytes.
	 */
	@Override
	public final boolean isComplete() {
		return pendingWrite;
	}

	@Override
	public final void setComplete(boolean pendingWrite) {
		this.pendingWrite = pendingWrite;
	}

	public final CffSubsetOffsets getSubsetOffsets() {
		return subsetOffsets;
	}

	public final void setSubsetOffsets(CffSubsetOffsets value) {
		subsetOffsets = value;
	}
}
