/*
 * Converts between numeric blend-mode codes and their string keys in both directions. toKey
 * switches directly on the code, while toCode finds the key's position in blendKeys and then
 * switches on that index. Both switches hold the same 28 code/key pairs, so toCode followed by
 * toKey gives back the original key. toKey rejects an unknown code with an exception, whereas
 * toCode answers null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.core.imaging.ps.formats.document.layers.DisposableIterator;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.core.imaging.ps.runtime.EnumNames;

public final class BlendModeMapper {

    /**
     * Order matters here: toCode uses a key's position in this table as its case label. Position 0
     * ("Nrml") yields 1852797549 and position 27 ("passThrough") yields 1885434739, so inserting
     * or moving an entry shifts every later code. The trailing spaces in "H   " and "Clr " are
     * part of the key as toKey returns it.
     */
    private static final FunctionNameTable blendKeys = new FunctionNameTable(
	       "Nrml",
           "Dslv",               
           "Drkn",
           "Mltp",               
           "CBrn",
           "linearBurn",       
           "darkerColor",
           "Lghn",               
           "Scrn",
           "CDdg",               
           "linearDodge",
           "lighterColor",     
           "Ovrl",
           "SftL",               
           "HrdL",
           "vividLight",       
           "linearLight",
           "pinLight",           
           "hardMix",
           "Dfrn",               
           "Xclu",
           "blendSubtraction", 
           "blendDivide",
           "H   ",               
           "Strt",
           "Clr ",               
           "Lmns",
           "passThrough"
    );

    /**
     * The long is narrowed to int before the switch, so only its low 32 bits take part, and a
     * value differing only above bit 31 maps to the same key. Every listed code fits in a positive
     * int; for example, 1836411936 returns "Mltp".
     */
    public static String toKey(long key) {
        switch ((int) key) {
			case 1684632435:
			    return "Dslv";
			case 1684107883:
			    return "Drkn";
			case 1836411936:
			    return "Mltp";
			case 1768188278:
			    return "CBrn";
			case 1818850405:
			    return "Lghn";
			case 1935897198:
			    return "Scrn";
			case 1684633120:
			    return "CDdg";
			case 1870030194:
			    return "Ovrl";
			case 1934387572:
			    return "SftL";
			case 1749838196:
			    return "HrdL";
			case 1684629094:
			    return "Dfrn";
			case 1852797549:
			    return "Nrml";
			case 1818391150:
			    return "linearBurn";
			case 1684751212:
			    return "darkerColor";
			case 1818518631:
			    return "linearDodge";
			case 1818706796:
			    return "lighterColor";
			case 1984719220:
			    return "vividLight";
			case 1816947060:
			    return "linearLight";
			case 1884055924:
			    return "pinLight";
			case 1749903736:
			    return "hardMix";
			case 1936553316:
			    return "Xclu";
			case 1718842722:
			    return "blendSubtraction";
			case 1717856630:
			    return "blendDivide";
			case 1752524064:
			    return "H   ";
			case 1935766560:
			    return "Strt";
			case 1668246642:
			    return "Clr ";
			case 1819634976:
			    return "Lmns";
			case 1885434739:
			    return "passThrough";
			// Any code outside the list ends here, and the message names the value through
			// EnumNames with DisposableIterator as the enum type.
			default:
			    throw new ArgumentOutOfRangeException(StringFormatter.concat(new String[] { "Unsupported Blend mode ",
			            EnumNames.toString(DisposableIterator.class, key) }));
        }
    }
  
    public static Long toCode(String code) {
        // Stays null whenever indexOf returns a value outside 0 to 27, so callers must check for
        // null instead of expecting the exception that toKey throws.
        Long result = null;

        switch (blendKeys.indexOf(code)) {
		case 0:
		    result = 1852797549L;
		    break;
		case 1:
		    result = 1684632435L;
		    break;
		case 2:
		    result = 1684107883L;
		    break;
		case 3:
		    result = 1836411936L;
		    break;
		case 4:
		    result = 1768188278L;
		    break;
		case 5:
		    result = 1818391150L;
		    break;
		case 6:
		    result = 1684751212L;
		    break;
		case 7:
		    result = 1818850405L;
		    break;
		case 8:
		    result = 1935897198L;
		    break;
		case 9:
		    result = 1684633120L;
		    break;
		case 10:
		    result = 1818518631L;
		    break;
		case 11:
		    result = 1818706796L;
		    break;
		case 12:
		    result = 1870030194L;
		    break;
		case 13:
		    result = 1934387572L;
		    break;
		case 14:
		    result = 1749838196L;
		    break;
		case 15:
		    result = 1984719220L;
		    break;
		case 16:
		    result = 1816947060L;
		    break;
		case 17:
		    result = 1884055924L;
		    break;
		case 18:
		    result = 1749903736L;
		    break;
		case 19:
		    result = 1684629094L;
		    break;
		case 20:
		    result = 1936553316L;
		    break;
		case 21:
		    result = 1718842722L;
		    break;
		case 22:
		    result = 1717856630L;
		    break;
		case 23:
		    result = 1752524064L;
		    break;
		case 24:
		    result = 1935766560L;
		    break;
		case 25:
		    result = 1668246642L;
		    break;
		case 26:
		    result = 1819634976L;
		    break;
		case 27:
		    result = 1885434739L;
		    break;
		}

        return result;
    }
}
