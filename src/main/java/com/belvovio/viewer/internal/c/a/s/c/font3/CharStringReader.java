/*
 * Decodes charstring bytes from a ByteStack at the inherited cursor index. getOperandKind
 * classifies the byte at index, then readNumber, readRealNumber or getOperatorName decodes it.
 * Each decoder reads the lead byte at index without moving past it. It pre-increments index over
 * any trailing bytes it consumes and leaves index on the last byte used, so the caller must step
 * past that byte. When too few bytes remain, the decoders return 0 or "N/A" and leave index where
 * it was.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class CharStringReader extends RecordCursor
{
	/**
	 * Represents Type 1 or Type 2 CharString
	 */
	private int version;

	public CharStringReader(ByteStack stream, int version)
	{
		super(stream);
		this.version = version;
	}

	/**
	 * Returns 1 for an integer operand (lead 28 or 32–254), 2 for a 255 lead when version is 2, 1
	 * for a 255 lead otherwise, and 0 for an operator byte (0–27 or 29–31).
	 */
	public final int getOperandKind()
	{
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(Byte.valueOf(value), 6) == 28 || (TypeUtil.toInt(value, 6) >= 32 && TypeUtil.toInt(value, 6) < 255))
		{
			return 1;
		}
		else if (TypeUtil.toInt(Byte.valueOf(value), 6) == 255)
		{
			if (version == 2)
			{
				return 2;
			}

			return 1;
		}

		return 0;
	}
	
	public final int readByte()
	{            
		return TypeUtil.toInt(stream.getByte(index), 6);
	}
	
	/**
	 * Lead 32–246 gives lead − 139 (139 → 0). Lead 247–250 with next byte b gives (lead − 247)·256
	 * + b + 108, so 250 then 255 gives 1131. Lead 251–254 negates that form, so 254 then 255 gives
	 * −1131. Lead 28 takes two bytes as a signed short (FF FE → −2), and lead 255 takes four bytes
	 * as a 32-bit int.
	 */
	public final int readNumber()
	{
		byte value;  
		value = stream.getByte(index);
		if (TypeUtil.toInt(Byte.valueOf(value), 6) == 28)
		{
			if ((index + 2) < stream.getCurrentLength())
			{
				return (short)((TypeUtil.toInt(stream.getByte(++index), 6) << 8) | TypeUtil.toInt(stream.getByte(++index), 6));
			}
		}
		else if (TypeUtil.toInt(value, 6) <= 246)
		{
			return TypeUtil.toInt(value, 6) - 139;
		}
		else if (TypeUtil.toInt(value, 6) <= 250)
		{
			if ((index + 1) < stream.getCurrentLength())
			{
				int low = TypeUtil.toInt(stream.getByte(++index), 6);
				return ((TypeUtil.toInt(value, 6) - 247) * 256) + low + 108;
			}
		}
		else if (TypeUtil.toInt(value, 6) <= 254)
		{
			if ((index + 1) < stream.getCurrentLength())
			{
				int low = TypeUtil.toInt(stream.getByte(++index), 6);
				return -((TypeUtil.toInt(value, 6) - 251) * 256) - low - 108;
			}
		}
		else if (TypeUtil.toInt(Byte.valueOf(value), 6) == 255)
		{
			if ((index + 4) < stream.getCurrentLength())
			{
				return (int)(TypeUtil.toInt(stream.getByte(++index), 6) << 24) | (int)(TypeUtil.toInt(stream.getByte(++index), 6) << 16) | (int)(TypeUtil.toInt(stream.getByte(++index), 6) << 8) |
					(int)(TypeUtil.toInt(stream.getByte(++index), 6));
			}
		}

		return 0;
	}
	
	/**
	 * Decodes a 255 lead as 16.16 fixed point: a signed 16-bit integer part plus an unsigned
	 * 16-bit fraction over 65536, so 00 01 80 00 gives 1.5. Any other lead returns 0 with index
	 * unchanged.
	 */
	public final double readRealNumber()
	{
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(Byte.valueOf(value), 6) == 255)
		{
			if ((index + 4) < stream.getCurrentLength())
			{
				return (short)((TypeUtil.toInt(stream.getByte(++index), 6) << 8) | TypeUtil.toInt(stream.getByte(++index), 6)) + ((TypeUtil.toInt(stream.getByte(++index), 6) << 8) | TypeUtil.toInt(stream.getByte(++index), 6)) / (double)65536;
			}
		}

		return 0;
	}

	/**
	 * Bytes 0–31 map to operator names, and unknown codes give "N/A". Escape byte 12 advances
	 * index onto the second byte and maps that byte instead. Any byte above 31 throws
	 * PathSegment2.
	 */
	public final String getOperatorName()
	{
		byte value = stream.getByte(index);
		if (TypeUtil.toInt(value, 6) <= 31)
		{
			switch (value)
			{
				case 1:
					return "hstem";
				case 3:
					return "vstem";
				case 4:
					return "vmoveto";
				case 5:
					return "rlineto";
				case 6:
					return "hlineto";
				case 7:
					return "vlineto";
				case 8:
					return "rrcurveto";
				case 10:
					return "callsubr";
				case 11:
					return "return";
				case 14:
					return "endchar";
				case 18:
					return "hstemhm";
				case 19:
					return "hintmask";
				case 20:
				return "cntrmask";
				case 21:
					return "rmoveto";
				case 22:
					return "hmoveto";
				case 23:
					return "vstemhm";
				case 24:
					return "rcurveline";
				case 25:
					return "rlinecurve";
				case 26:
					return "vvcurveto";
				case 27:
					return "hhcurveto";
				case 29:
					return "callgsubr";
				case 30:
					return "vhcurveto";
				case 31:
					return "hvcurveto";
				case 12:
					if ((index + 1) < stream.getCurrentLength())
					{
						index++;
						switch (TypeUtil.toInt(stream.getByte(index), 6))
						{
							case 3:
								return "and";
							case 4:
								return "or";
							case 5:
								return "not";
							case 34:
								return "hflex";
							case 35:
								return "flex";
							case 36:
								return "hflex1";
							case 37:
								return "flex1";
							case 9:
								return "abs";
							case 10:
								return "add";
							case 11:
								return "sub";
							case 12:
								return "div";
							case 14:
								return "neg";
							case 15:
								return "eq";
							case 18:
								return "drop";
							case 20:
								return "put";
							case 21:
								return "get";
							case 22:
								return "ifelse";
							case 23:
								return "random";
							case 24:
								return "mul";
							case 26:
								return "sqrt";
							case 27:
								return "dup";
							case 28:
								return "exch";
							case 29:
								return "index";
							case 30:
								return "roll";
						}
					}
					break;
				default:
					return "N/A";
			}
		}
		else
		{
			throw new PathSegment2("Unexpected PS object type in PS program.");
		}

		return "N/A";
	}
}
