/*
 * Formats a double as its digit string interleaved with CJK unit characters. The constructor picks
 * a fifteen-entry unit table and the zero and leading-one rules from the context's kind and locale
 * id. When no table matches, format just appends the plain string; otherwise it walks the integer
 * digits from most significant, writing each nonzero digit through the context's PostFormatter
 * followed by its positional unit, then writes any fraction plainly.
 */
package com.belvovio.viewer.internal.shapes;

class ChineseNumberFormatter 
{
	private final PostFormatter encoder;
	/**
	 * Index n is the unit for 10^(n+1); indexes 3, 7 and 11 are the group units.
	 */
	private final char[] digitUnits;	
	private final boolean passThrough;	
	/**
	 * Whether one formatted '0' marks a run of skipped zeros before a later nonzero digit.
	 */
	private final boolean showZeros; 
	private final boolean keepOnes;   
	
	ChineseNumberFormatter(FormatContext context) 
	{
		int kind = context.getKind();
		char[] units;
		boolean ones = true;
		boolean zeros = true;
		
		// Kind 2 reads the context's id, falling back to the culture's id when it is 0; kinds 1
		// and 3 read only the context's id.
		if (kind == 2) 
		{   
			int idLCID = context.getLcid();
			if (idLCID == 0)
				idLCID = context.getCulture().getLcid();
			switch (idLCID) 
			{
				case 17:    
				case 18:   
				case 1041:  
				case 1042:  
					zeros = false;
					units = new char[] { '拾' , '百' , '阡' , '萬' ,    
											'拾' , '百' , '阡' , '億' ,    
											'拾' , '百' , '阡' , '兆' , 
											'拾' , '百' , '阡' };                 
					break;
				case 4:      
				case 2052:   
					units = new char[] { '拾' , '佰' , '仟' , '万' ,    
											'拾' , '佰' , '仟' , '亿' ,    
											'拾' , '佰' , '仟' , '兆' , 
											'拾' , '佰' , '仟' };                 
					break;

				case 1028:  
				case 3076:   
				case 4100:   
				case 5124:   
				case 31748:  
					units = new char[] { '拾' , '佰' , '仟' , '萬' ,    
											'拾' , '佰' , '仟' , '億' ,    
											'拾' , '佰' , '仟' , '兆' , 
											'拾' , '佰' , '仟' };                 
					break;
				default:
					units = null;
					break;
			}
		}
		else if (kind == 1 || kind == 3) 
		{  
			switch (context.getLcid()) 
			{
				case 17:      
				case 18:      
				case 1041:    
				case 1042:    
					// Kind 3 always ends up with keepOnes false here; kind 1 keeps ones only when
					// StandardPart.matches accepts the id.
					ones = (kind == 1 && StandardPart.matches((short) 18, context.getLcid()));   
					zeros = false;
					units = new char[] { '十' , '百' , '千' , '万' ,    
											'十' , '百' , '千' , '億' ,    
											'十' , '百' , '千' , '兆' , 
											'十' , '百' , '千' };                 
					break;

				case 4:      
				case 2052:   
					units = new char[] { '十' , '百' , '千' , '万' ,    
											'十' , '百' , '千' , '亿' ,    
											'十' , '百' , '千' , '兆' , 
											'十' , '百' , '千' };                 
					break;

				case 1028:   
				case 3076:   
				case 4100:   
				case 5124:   
				case 31748:  
					units = new char[] { '十' , '百' , '千' , '萬' ,    
											'十' , '百' , '千' , '億' ,    
											'十' , '百' , '千' , '兆' , 
											'十' , '百' , '千' };                
					break;
				default:
					units = null;
					break;
			}
		}
		else
			units = null;

		this.digitUnits = units;
		// Without a table no PostFormatter is created, and passThrough keeps format from ever
		// touching encoder or digitUnits.
		if (units == null) 
		{
			this.encoder = null;
			this.passThrough = true;
		}
		else 
		{
			this.encoder = context.createFormatter();
			this.passThrough = false;
		}
		this.showZeros = zeros;
		this.keepOnes = ones;
	}

	public StringBuilder format(double value, StringBuilder builder) 
	{
		String chars = CharHexUtils.formatDouble(value);
		if (this.passThrough) 
		{
			if (builder != null)
				builder.append(chars);
			else
				builder = new StringBuilder(chars);
			return builder;
		}
		char[] charray = chars.toCharArray();
		if (builder == null)
			builder = new StringBuilder(charray.length << 1);
		int i;

		
		// Index of the first '.', or the string length if there is none.
		int decPoint = 0;
		while (decPoint < charray.length && charray[decPoint] != '.')
			decPoint++;

		// Two or more integer digits take the unit path; a single integer digit is written alone.
		if (decPoint > 1) 
		{
			i = decPoint - 1;
			// last ends on the lowest nonzero integer digit; for 1200 it stops at the '2'.
			int last = i;
			if (charray[last] == '0') 
			{
				last--;
				while (last > -1 && charray[last] == '0')
					last--;
			}

			// With 17 digits first becomes 1 + 3 = 4, so four digits are written plainly and the
			// walk resumes at unit index 11.
			int first = decPoint - 1 - this.digitUnits.length;
			if (first > 0) 
			{
				first += 3;
				this.encoder.formatChars(charray, 0, first, builder);
			}
			else
				first = 0;

			// From here i - first is the unit index of the digit at first.
			i--;
			if (first < last) 
			{ 
				boolean flag = false;
				boolean flag2 = true;
				do 
				{
					if (charray[first] == '0') 
					{
						// A zero at a group-unit position still writes that unit when flag2 is
						// set; e.g. 1000001 yields 1, 百, 万, 0, 1.
						if (flag2 && (i - first) % 4 == 3) 
						{
							builder.append(this.digitUnits[i - first]);
							flag = false;
							flag2 = false;
						}
						else
							flag = true;
					}
					else 
					{
						if (flag) 
						{
							if (this.showZeros)
								builder.append(this.encoder.formatChar('0'));
							flag = false;
						}
						// A '1' is dropped when keepOnes is false, unless its distance from the
						// ones place is a multiple of four.
						if (this.keepOnes || (i - first + 1) % 4 == 0 || charray[first] != '1') 
						{
							builder.append(this.encoder.formatChar(charray[first]));
						}
						builder.append(this.digitUnits[i - first]);
						// flag2 goes false after a digit that wrote a group unit itself, so an
						// all-zero lower group gets no unit: 100000001 gives 1, 亿, 0, 1.
						flag2 = (i - first) % 4 != 3;
					}
				}
				while (++first != last);
				// The loop stops before the last nonzero digit, so zeros just above it are marked
				// here.
				if (flag && this.showZeros && charray[last] != '0')
					builder.append(this.encoder.formatChar('0'));
			}
			
			if (this.keepOnes || charray[first] != '1' || (i - first + 1) % 4 == 0) 
			{
				builder.append(this.encoder.formatChar(charray[first]));
			}
			// i becomes that digit's unit index; -1 means the ones digit, which takes no unit.
			i -= first;
			if (i > -1) 
			{
				builder.append(this.digitUnits[i]);

				// Non-group units above the first group also get their group unit; e.g. i = 5
				// gives temp = 3, so 1000000 ends with 百 then 万.
				if (i > 3 && i < this.digitUnits.length && (i % 4) != 3) 
				{
					
					int temp = i - (i % 4) - 1;
					builder.append(this.digitUnits[temp]);
				}
			}
			i = decPoint + 1;
		}
		else 
		{
			builder.append(this.encoder.formatChar(charray[0]));
			i = decPoint + 1;
		}

		// Fraction digits follow a literal '.', without units.
		if (i < charray.length) 
		{   
			builder.append('.');
			this.encoder.formatChars(charray, i, charray.length, builder);
		}
		return builder;
	}
}
