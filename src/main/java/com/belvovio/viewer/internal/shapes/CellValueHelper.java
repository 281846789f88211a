/*
 * Static helpers that type raw cell values and convert value lists to and from text. isTextOnly
 * evaluates a range's formula through ValueResolver2 and ValueFactory, or else falls back to
 * containsNewline. classifyValuesDetailed appends one CellValue2 per value to a caller-owned list,
 * and splitIntoColumns reuses it for single-line input but splits multi-line values into one list
 * per line.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.collections.ListUtils;
import java.util.ArrayList;

class CellValueHelper {
    /**
     * True as soon as any String element holds a line feed; a null list, null elements and
     * non-strings give false.
     */
    static boolean containsNewline(ArrayList parts) {
        if (parts != null) {
            for (Object v : parts) {
                if (v != null && v instanceof String && ((String) v).indexOf('\n') != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A formula that resolves and evaluates to a formula whose result type is neither numeric nor
     * boolean makes the range text, unless a cached value is neither null nor a String. Any other
     * resolved formula gives false. With no formula, or when resolve returns null, a line feed in
     * the values decides.
     */
    static boolean isTextOnly(DataRange2 dr, FormulaEvaluator reg) {
        if (dr.formula != null) {
            Expression r = ValueResolver2.resolve(reg, dr.formula, 0, -1);
            if (r != null) {
                r = ValueFactory.evaluate(r, reg);
                if (r.isFormula()) {
                    ResultType resultType = ((FormulaEvaluator2) r).getResultType();
                    if (!resultType.isNumeric() && !resultType.isBoolean()) {
                        if (dr.getValues() != null && dr.getValues().size() > 0) {
                            for (Object v : dr.getValues()) {
                                if (v == null || v instanceof String) {
                                    continue;
                                }
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        }
        return containsNewline(dr.getValues());
    }

    static void classifyValues(ArrayList parts, String thousandSeparator, ArrayList inl, boolean strict) {
        classifyValuesDetailed(parts, thousandSeparator, inl, strict, false);
    }

    /**
     * Appends exactly one entry per element of parts, in order, so indexes match the input; a null
     * parts list appends nothing.
     */
    static void classifyValuesDetailed(ArrayList parts, String thousandSeparator, ArrayList inl, boolean strict, boolean na) {
        if (parts != null) {
            for (Object v : parts) {
                CellValue2 r = new CellValue2(v, 0, thousandSeparator);
                ListUtils.add(inl, r);
                if (v instanceof Double || v instanceof Integer) {
                    r.dataType = 4;
                } else {
                    // A CalendarDate is judged by its formatted text, and any other non-number is
                    // taken as a String.
                    String s = null;
                    if (v instanceof CalendarDate) {
                        s = StringBuilderUtils.formatDate((CalendarDate) v);
                    } else {
                        s = (String) v;
                    }
                    if (s == null || s.length() == 0) {
                        r.dataType = 3;
                        r.isNull = true;
                    } else if (ColorCodec.isErrorText(s)) {
                        r.dataType = 2;
                        // Only a raw String equal to #N/A, and only when na is set, becomes a null
                        // entry, valued 0.0 in strict mode and an empty string otherwise.
                        if (na && v instanceof String && "#N/A".equals((String) v)) {
                            r.isNull = true;
                            r.value = (strict ? Double.valueOf(0.0) : "");
                        }
                    } else if (strict && CharHexUtils.isNumber(s)) {
                        r.value = com.belvovio.viewer.internal.util.HexUtils.parseNumber(s);
                        r.dataType = 4;
                    } else {
                        r.dataType = 5;
                    }
                }
            }
        }
    }

    /**
     * Nulls become #N/A, whole doubles print as integers, other doubles go through
     * CharHexUtils.formatNumber, and anything else is appended as a String: [1.0, null, "abc"]
     * gives {1,#N/A,abc}.
     */
    static String toArrayLiteral(ArrayList vals) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for (int i = 0; i < vals.size(); ++i) {
            Object v = vals.get(i);
            if (v == null) {
                sb.append("#N/A");
            } else if (v instanceof Double) {
                double d = (double) v;
                if (d == Math.floor(d)) {
                    sb.append((int) d);
                } else {
                    sb.append(CharHexUtils.formatNumber(d));
                }
            } else {
                sb.append((String) v);
            }
            sb.append(',');
        }
        sb.setLength(sb.length() - 1);
        sb.append('}');
        return sb.toString();
    }

    /**
     * w is an out-parameter that receives the largest line count over all parts, at least 1.
     * Without multi-line parts the values are classified strictly as single cells; otherwise the
     * result holds w[0] lists, each with one CellValue2 per part.
     */
    static ArrayList splitIntoColumns(ArrayList parts, String st, boolean strict, boolean na, int[] w) {
        w[0] = 1;
        String[][] lines = new String[parts.size()][];
        for (int i = 0; i < parts.size(); ++i) {
            if (parts.get(i) != null) {
                lines[i] = StringUtils.split(StringBuilderUtils.toText(parts.get(i)), '\n');
                if (lines[i] != null && w[0] < lines[i].length)
                    w[0] = lines[i].length;
            }
        }
        if (w[0] == 1) {
            ArrayList rets = new ArrayList();
            classifyValues(parts, st, rets, true);
            return rets;
        }
        ArrayList inl = new ArrayList();
        for (int j = 0; j < w[0]; ++j)
            ListUtils.add(inl, new ArrayList());
        for (int i = 0; i < lines.length; ++i) {
            // A null part still adds an empty cell to every list, keeping the lists aligned with
            // parts.
            if (lines[i] == null) {
                for (int j = 0; j < w[0]; ++j) {
                    CellValue2 val = new CellValue2(null, 0, null);
                    ListUtils.add((ArrayList) inl.get(j), val);
                }
                continue;
            }
            // Lines fill the lists from the last list backwards. For ["a\nb", "c"] with w[0] = 2,
            // list 1 gets a and c, and list 0 gets b and an empty cell because part 1 has no
            // second line.
            for (int j = w[0] - 1; j >= 0; --j) {
                int k = w[0] - 1 - j;
                ArrayList pis = (ArrayList) inl.get(j);
                if (k < lines[i].length) {
                    String s = lines[i][k];
                    CellValue2 v = new CellValue2(s, 0, null);
                    ListUtils.add((ArrayList) inl.get(j), v);
                    if (s != null) {
                        if (ColorCodec.isErrorText(s))
                            v.dataType = 2;
                        else
                            v.dataType = 5;
                    }
                } else {
                    CellValue2 v = new CellValue2(null, 0, null);
                    ListUtils.add((ArrayList) inl.get(j), v);
                }
            }
        }
        return inl;
    }

    /**
     * Spaces between items are skipped, quoted items may contain commas, and an empty item becomes
     * "0": "a, ,b" gives [a, 0, b] and "1,," gives [1, 0, 0].
     */
    static ArrayList parseList(String s) {
        ArrayList list = new ArrayList();
        int j;
        scan:
        for (int pos = 0; pos < s.length(); ++pos) {
            if (s.charAt(pos) == '"') {
                int begin = ++pos;
                for (; pos < s.length(); ++pos) {
                    if (s.charAt(pos) == '"') {
                        String token = s.substring(begin, begin + (pos - begin));
                        if ("".equals(token)) {
                            ListUtils.add(list, "0");
                        } else {
                            ListUtils.add(list, token.trim());
                        }

                        // Text between the closing quote and the next comma is ignored; continue
                        // scan then steps past that comma.
                        ++pos;
                        while (pos < s.length() && s.charAt(pos) != ',') {
                            ++pos;
                        }
                        continue scan;
                    }
                }
            } else if (s.charAt(pos) != ' ') {
                if (s.charAt(pos) == ',') {
                    ListUtils.add(list, "0");
                    // A comma that ends the string also stands for an empty trailing item, hence
                    // the second "0".
                    if (pos != s.length() - 1) {
                        continue;
                    }
                    ListUtils.add(list, "0");
                } else {
                    j = pos;
                    ++pos;
                    if (pos == s.length()) {
                        ListUtils.add(list, s.substring(j, j + (pos - j)).trim());
                        return list;
                    } else {
                        while (pos < s.length()) {
                            if (s.charAt(pos) == ',') {
                                ListUtils.add(list, s.substring(j, j + (pos - j)).trim());
                                if (pos == s.length() - 1) {
                                    ListUtils.add(list, "0");
                                }
                                continue scan;
                            }
                            if (pos == s.length() - 1) {
                                ListUtils.add(list, s.substring(j, j + (pos - j + 1)).trim());
                            }
                            ++pos;
                        }
                    }
                }
            }
        }
        return list;
    }
}
