/*
 * Maps formula function names to handler methods and evaluates calls to them by reflection. The
 * constructor registers twenty names, each bound to a one-element ElementHandler array, and
 * getKnownFunction finds which of those names starts a formula. The calculate, calculateString and
 * refresh methods look up a name and invoke the handler with the whole argument array as its
 * single parameter, so the kind of array passed and the result cast must match that handler's
 * signature. Logical handlers treat exactly 1.0 as true. Unknown names give NaN or "", and
 * exceptions from a handler are rethrown unchanged.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.formats.diagram.visio.common.operands.PairOperands;
import com.belvovio.viewer.internal.formats.diagram.visio.system.lang.NumberFormatter;
import com.belvovio.viewer.internal.formats.diagram.visio.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.formats.diagram.visio.system.lang.globalization.CultureSettings;
import com.belvovio.viewer.internal.formats.diagram.visio.system.collections.lookup.NameIndex;

import java.util.HashMap;
import java.util.Iterator;

class FunctionsKeeper {
	/**
	 * Raw map from a function name to an array whose element 0 is the handler used by every
	 * dispatch method.
	 */
	private HashMap functionMap = new HashMap();
	/**
	 * The position of each code is the switch case in fORMAT: DATE 0, CY 1, EH 2, EM 3, while ES
	 * at 4 falls to the default branch.
	 */
	private static final NameIndex formatCodes = new NameIndex("DATE", "CY", "EH", "EM", "ES");

	public FunctionsKeeper() throws Exception {
		registerFunctions();
	}

	// Each handler is bound by name to one of the function methods below.
	private void registerFunctions() throws Exception {
		this.functionMap.put("ABS", new ElementHandler[]{new ElementHandler(this, "ABS")});
		this.functionMap.put("SIGN", new ElementHandler[]{new ElementHandler(this, "SIGN")});
		this.functionMap.put("MAX", new ElementHandler[]{new ElementHandler(this, "MAX")});
		this.functionMap.put("MIN", new ElementHandler[]{new ElementHandler(this, "MIN")});
		this.functionMap.put("SQRT", new ElementHandler[]{new ElementHandler(this, "SQRT")});
		this.functionMap.put("SIN", new ElementHandler[]{new ElementHandler(this, "SIN")});
		this.functionMap.put("COS", new ElementHandler[]{new ElementHandler(this, "COS")});
		this.functionMap.put("ACOS", new ElementHandler[]{new ElementHandler(this, "ACOS")});
		this.functionMap.put("ATAN2", new ElementHandler[]{new ElementHandler(this, "ATAN2")});
		this.functionMap.put("TAN", new ElementHandler[]{new ElementHandler(this, "TAN")});
		this.functionMap.put("IF", new ElementHandler[]{new ElementHandler(this, "IF")});
		this.functionMap.put("OR", new ElementHandler[]{new ElementHandler(this, "OR")});
		this.functionMap.put("AND", new ElementHandler[]{new ElementHandler(this, "AND")});
		this.functionMap.put("BITAND", new ElementHandler[]{new ElementHandler(this, "BITAND")});
		this.functionMap.put("NOT", new ElementHandler[]{new ElementHandler(this, "NOT")});
		this.functionMap.put("BOUND", new ElementHandler[]{new ElementHandler(this, "BOUND")});
		this.functionMap.put("STRSAME", new ElementHandler[]{new ElementHandler(this, "STRSAME")});
		this.functionMap.put("LOOKUP", new ElementHandler[]{new ElementHandler(this, "LOOKUP")});
		this.functionMap.put("INDEX", new ElementHandler[]{new ElementHandler(this, "INDEX")});
		this.functionMap.put("FORMAT", new ElementHandler[]{new ElementHandler(this, "FORMAT")});
	}

	public String getKnownFunction(String formula) {
		// HashMap keys come back in no fixed order, but none of the twenty names is a prefix of
		// another, so the match found does not depend on that order.
		Iterator iterator = this.functionMap.keySet().iterator();
		while (iterator.hasNext()) {
			String function = (String) iterator.next();
			// Only the start of the formula is checked, so "INDEXED" still matches "INDEX" and
			// "ACOS(x)" matches "ACOS" but never "COS".
			if (formula.startsWith(function)) {
				return function;
			}
		}
		return "";
	}

	public double sTRSAME(String[] args) {
		// Only the second argument has its surrounding double quotes removed before an exact,
		// case-sensitive comparison; for example, {"abc", "\"abc\""} gives 1.0.
		return args[0].equals(MessageFormatter.trimEnd(MessageFormatter.trimStart(args[1], '\"'), '\"')) ? 1.0d : 0.0d;
	}

	public double bITAND(double[] args) {
		// Each operand is cut to an int, then to a byte, and masked to 0..255, so only the low 8
		// bits take part; BITAND(300, 15) becomes 44 & 15 = 12.
		return (double) ((((byte) ((int) args[0])) & 255) & (((byte) ((int) args[1])) & 255));
	}

	public double nOT(double[] args) {
		// Only exactly 1.0 counts as true, so NOT(2) gives 1.0.
		return args[0] == 1.0d ? 0.0d : 1.0d;
	}

	public double oR(double[] args) {
		// Reads only the first two arguments; any extra arguments are ignored.
		return (args[0] == 1.0d || args[1] == 1.0d) ? 1.0d : 0.0d;
	}

	public double aND(double[] args) {
		return (args[0] != 1.0d || args[1] != 1.0d) ? 0.0d : 1.0d;
	}

	public Object iF(Object[] args) {
		// The branch type is chosen by args[1]: for numbers args[0] must be a Double, otherwise
		// args[0] is compared with "True" exactly.
		if (args[1] instanceof Double) {
			return ((Double) args[0]).doubleValue() == 1.0d ? (Double) args[1] : (Double) args[2];
		}
		return "True".equals((String) args[0]) ? (String) args[1] : (String) args[2];
	}

	public double sIGN(double[] args) {
		if (args[0] > 0.0d) {
			return 1.0d;
		}
		if (args[0] < 0.0d) {
			return -1.0d;
		}
		return 0.0d;
	}

	public double aTAN2(double[] args) {
		return Math.atan2(args[0], args[1]);
	}

	public double sIN(double[] args) {
		return Math.sin(args[0]);
	}

	public double cOS(double[] args) {
		return Math.cos(args[0]);
	}

	public double aCOS(double[] args) {
		return Math.acos(args[0]);
	}

	public double tAN(double[] args) {
		return Math.tan(args[0]);
	}

	public double sQRT(double[] args) {
		return Math.sqrt(args[0]);
	}

	public double aBS(double[] args) {
		return Math.abs(args[0]);
	}

	public double mAX(double[] args) {
		// Starts at -Double.MAX_VALUE, so an empty argument array returns that value.
		double max = -1.7976931348623157E308d;
		double[] values = args;
		for (double value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	public String iNDEX(String[] args) {
		if (!PdfHelper.isValidNumber(args[0])) {
			return "";
		}
		// Only exactly two arguments are accepted; for example, {"1", "a;b;c"} selects "b".
		if (args.length != 2) {
			return "";
		}
		int idx = PairOperands.parseInt(args[0]);
		// An index outside the split list raises ArrayIndexOutOfBoundsException.
		return MessageFormatter.split(args[1], ';')[idx];
	}

	public String fORMAT(Object[] args) {
		String value = "";
		// The expected arguments are the text, the format and a data type code that is looked up
		// in formatCodes.
		if (args.length != 3) {
			return value;
		}
		String text = (String) args[0];
		String format = (String) args[1];
		String dataType = (String) args[2];
		value = text;
		switch (formatCodes.indexOf(dataType)) {
			case 0: {
				CultureSettings info = null;
				if (info == null) {
					// Dates are always formatted with "en-US" culture settings whose date pattern
					// is replaced by the format argument.
					info = new CultureSettings("en-US", true);
					info.getDateTimeFormat().setPattern(format);
				}
				if (info != null) {
					value = FieldTextBuilder.formatDateValue(text, info);
				}
				break;
			}
			case 1:
				if (PdfHelper.isValidNumber(text)) {
					double number = PdfHelper.parseInvariantDouble(text);
					// Currency output is built only for numeric text and a format starting with
					// "U"; any other case returns the text unchanged.
					if (format.startsWith("U")) {
						value = "$";
						int dot = format.indexOf('.');
						// The number of decimals is the count of characters after the first dot in
						// the format: "USD.00" gives ".00", so dec is 2 and the pattern is "F2".
						int dec = dot == -1 ? 0 : format.substring(dot).length() - 1;
						value = value + NumberFormatter.format(number, "F" + dec, CultureSettings.getDefault());
					}
				}
				break;
			case 2:
				value = text;
				break;
			case 3:
				value = text;
				break;
			// ES, which is index 4, and any code not listed also return the text unchanged.
			default:
				break;
		}
		return value;
	}

	public double lOOKUP(String[] args) {
		// Returned only when the argument count is neither two nor three.
		double defaultResult = Double.MAX_VALUE;
		if (args.length == 2) {
			// With two arguments the list is split on ';' and the result is the position of the
			// first exact match, so {"b", "a;b;c"} gives 1.0; no match gives NaN.
			String[] src = MessageFormatter.split(args[1], ';');
			int i = 0;
			while (true) {
				if (i >= src.length) {
					break;
				} else if (MessageFormatter.stringEquals(src[i], args[0])) {
					return (double) i;
				} else {
					i++;
				}
			}
			return Double.NaN;
		} else if (args.length == 3) {
			// With three arguments, any character of args[2] splits the list.
			String[] src2 = MessageFormatter.splitAny(args[1], args[2].toCharArray());
			int i2 = 0;
			while (true) {
				if (i2 >= src2.length) {
					break;
				} else if (MessageFormatter.stringEquals(src2[i2], args[0])) {
					return (double) i2;
				} else {
					i2++;
				}
			}
			return Double.NaN;
		}
		return defaultResult;
	}

	public double mIN(double[] args) {
		// Starts at Double.MAX_VALUE, so an empty argument array returns that value.
		double min = Double.MAX_VALUE;
		double[] values = args;
		for (double value : values) {
			min = Math.min(min, value);
		}
		return min;
	}

	public double bOUND(double[] args) {
		// Returns the first argument as it is and ignores the rest.
		return args[0];
	}

	public String calculateString(String formula, String[] args) throws Exception {
		if (this.functionMap.containsKey(formula)) {
			ElementHandler[] md = (ElementHandler[]) this.functionMap.get(formula);
			try {
				// Wrapping args in a one-element Object[] passes the array as a single parameter;
				// the result is cast to String, so only handlers that return a String, such as
				// INDEX or FORMAT, work here.
				return (String) md[0].getMethod().invoke(md[0].getTarget(), new Object[]{args});
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			return "";
		}
	}

	public double calculate(String formula, String[] args) throws Exception {
		if (this.functionMap.containsKey(formula)) {
			ElementHandler[] md = (ElementHandler[]) this.functionMap.get(formula);
			try {
				// The handler must accept a String[] and return a double, as STRSAME and LOOKUP
				// do.
				return ((Double) md[0].getMethod().invoke(md[0].getTarget(), new Object[]{args})).doubleValue();
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			return Double.NaN;
		}
	}

	public double calculate(String formula, double[] args) throws Exception {
		if (this.functionMap.containsKey(formula)) {
			ElementHandler[] md = (ElementHandler[]) this.functionMap.get(formula);
			try {
				if ("IF".equals(formula)) {
					// IF is handled inline because the iF handler takes an Object[], and
					// reflection cannot pass a double[] to that parameter.
					return args[0] == 1.0d ? args[1] : args[2];
				}
				return ((Double) md[0].getMethod().invoke(md[0].getTarget(), new Object[]{args})).doubleValue();
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Dispatches exactly as the String[] calculate overload does: unknown names give NaN, and the
	 * handler must return a double.
	 */
	public double refresh(String functionName, String[] args) throws Exception {
		if (this.functionMap.containsKey(functionName)) {
			ElementHandler[] handlerData = (ElementHandler[]) this.functionMap.get(functionName);
			try {
				return ((Double) handlerData[0].getMethod().invoke(handlerData[0].getTarget(), new Object[]{args})).doubleValue();
			} catch (Exception ex) {
				throw ex;
			}
		} else {
			return Double.NaN;
		}
	}
}
