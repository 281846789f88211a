/*
 * Static helpers that translate values between the document model and the text forms of XML style
 * attributes. Tab stops, border widths and indents are derived from cell, table and section
 * settings. Field-instruction strings are split into their switches and arguments, and 16.16
 * fixed-point numbers, percents, angles, opacities and ARGB colours are turned into strings and
 * read back. Part names are escaped and unescaped, and link paths and package part names are
 * resolved. The shared state is the knownNames table, built once in the static initializer, whose
 * entry order drives several switch statements.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.layout7.internal.MatchCollection;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartSource;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All members are static and the class is package-private and final. The only shared data are the
 * lookup tables and patterns below, and they are set up once when the class loads.
 */
final class ConversionUtils {
   /**
    * Character set passed to indexOfAny in isNonEmptyText. Any character listed here makes a link
    * path count as empty.
    */
   private static char[] emptyChars = new char[0];
   /**
    * Matched only against the first character of a name in encodeNameToEscapes. A match there is
    * written as an underscore-wrapped hex code.
    */
   private static Regex2 leadingCharEscapes = new Regex2("", 0);
   /**
    * Applied to everything after the first character in encodeNameToEscapes. Each match is
    * replaced by its underscore-wrapped hex code.
    */
   private static Regex2 innerCharEscapes = new Regex2("", 0);
   /**
    * Finds the escape sequences that decodeEscapedName turns back into characters.
    */
   private static Regex2 underscoreEscapes = new Regex2("", 0);
   /**
    * Leading backslashes and slashes are stripped with this set before a relative link path is
    * joined to the base directory, so the join cannot produce a rooted path.
    */
   private static char[] pathSeparators = new char[]{'\\', '/'};
   /**
    * Position-sensitive table, built in the static initializer. Entries 0 to 6 are index field
    * names, 7 to 10 are number-format keys and 11 to 55 are arrow keys, and the switches in
    * isKnownFieldName, numberFormatToField and createArrowEnd depend on these exact positions.
    */
   private static final NameIndex knownNames;

   /**
    * True when CodeMapper classifies the code as 2 or when ArchiveUtil accepts it. Either test
    * alone is enough.
    */
   static boolean isSupportedCode(int code) {
      if (CodeMapper.mapCode(code) != 2 && !ArchiveUtil.isValidCode(code)) {
         return false;
      }

      return true;
   }

   /**
    * Returns null unless the part exists and holds at least 32 bytes. Only then is the full parse
    * handed to PropertySetReader, which reads from the PartSource again rather than from the bytes
    * fetched here.
    */
   static PropertySetReader readPropertySet(PartSource partSource) throws Exception {
      ByteBuffer2 bytes = partSource.getPart("");
      PropertySetReader reader = null;
      if (bytes != null && bytes.length() >= 32L) {
         reader = PropertySetReader.read(partSource);
      }

      return reader;
   }

   /**
    * Alignment 0 yields 0. Alignment 1 yields the midpoint of the available width plus the indent,
    * and alignment 2 yields the full content width plus the indent. Any other alignment code
    * throws. The indent is computed first for every alignment, but case 0 ignores it.
    */
   static double computeTabPosition(Cell cell, PositionTab tab) {
      double indent = computeIndentOffset(cell, tab);
      ColumnNode2 runProperties = cell.getRunProperties();
      switch(tab.getAlignment()) {
      case 0:
         return 0.0;
      case 1:
         return computeAlignedOffset(cell, runProperties, indent);
      case 2:
         return runProperties.getPageSetup().getContentWidth() + indent;
      default:
         throw new IllegalStateException("Unexpected alignment value.");
      }
   }

   /**
    * Inside a table the half-width comes from the table's width less its left and right margins.
    * Elsewhere it is half of one text column, so the result is the column centre offset by the
    * indent. Example: content width 468, spacing 720 (so a gap of 36) and 2 columns gives (468 -
    * 36) / 2 = 216, halved to 108. The column count is used as a divisor, so at least one column
    * is assumed.
    */
   private static double computeAlignedOffset(Cell cell, ColumnNode2 runProperties, double indent) {
      double tabPos = 0.0;
      if (cell.isInTable() && cell.getTableNode() != null) {
         ChartFormat tableProps = cell.getTableNode().getFormat();
         tabPos = (tableProps.getWidth() - tableProps.getLeftMargin() - tableProps.getRightMargin()) / 2.0;
      } else {
         SectionSettings2 sectionProps = runProperties.getTextColumns();
         double pageWidth = runProperties.getPageSetup().getContentWidth();
         double gap = sectionProps.getColumnSpacing() / 20.0;
         int columns = sectionProps.getColumnsNumber();
         // width of a single text column
         tabPos = (pageWidth - gap * (columns - 1)) / columns;
         // Halving the single-column width gives its centre.
         tabPos /= 2.0;
      }

      return indent + tabPos;
   }

   /**
    * Only tabs with relative-to code 0 get an indent; any other code returns 0. Indents are stored
    * scaled up by 20 and are divided back here.
    */
   private static double computeIndentOffset(Cell cell, PositionTab tab) {
      PageBreakBox attrs = cell.getAttributes();
      double indent = 0.0;
      if (tab.getRelativeTo() == 0) {
         int indentLeft = attrs.getBaseIndent();
         int val;
         // Only the part of the left indent beyond the base indent counts. Example: left 720 with
         // base 0 gives 36.
         if (attrs.getLeftIndent() > indentLeft) {
            val = attrs.getLeftIndent() - indentLeft;
            indent = val / 20.0;
         }

         // The first-line indent is compared by magnitude, so a hanging indent counts too. When
         // its excess over the base is positive, that excess replaces the value from the left
         // indent.
         if (Math.abs(attrs.getFirstLineIndent()) > indentLeft) {
            val = Math.abs(attrs.getFirstLineIndent()) - indentLeft;
            indent = val / 20.0;
         }

         // A right-aligned tab (code 2) also moves by the paragraph's right indent, added on top
         // of the left-side amount.
         if (tab.getAlignment() == 2) {
            val = attrs.getRightIndent();
            indent += val / 20.0;
         }
      }

      return indent;
   }

   /**
    * Maps leader codes 0 to 4 onto 1, 2, 5, 0 and 3 in that order. Any other code throws
    * IllegalStateException instead of choosing a default.
    */
   static int mapLeaderCharacter(int leaderChar) {
      switch(leaderChar) {
      case 0:
         return 1;
      case 1:
         return 2;
      case 2:
         return 5;
      case 3:
         return 0;
      case 4:
         return 3;
      default:
         throw new IllegalStateException("Unexpected leader character value.");
      }
   }

   /**
    * The result equals the input for 0, 1 and 2. The switch only serves to reject every other
    * value with an exception.
    */
   static int mapAlignmentType(int alignment) {
      switch(alignment) {
      case 0:
         return 0;
      case 1:
         return 1;
      case 2:
         return 2;
      default:
         throw new IllegalStateException("Unexpected alignment value.");
      }
   }

   /**
    * Returns true for an empty node list and for one holding only node types 17 and 18. The first
    * node of any other type ends the loop with false.
    */
   static boolean isBlankContent(Cell cell) {
      Iterator iterator = cell.createNodeList(0, false).iterator();

      Node2 n;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         n = (Node2)iterator.next();
      } while(n.getNodeType() == 18 || n.getNodeType() == 17);

      return false;
   }

   /**
    * Linear search of the manifest that returns the value of the first entry whose name matches by
    * StringUtil.isSameString. When no entry matches it returns null, so callers must handle the
    * missing case.
    */
   static String findAttributeValue(ReaderContext context, String attrName) {
      Iterator iterator = context.getManifest().iterator();

      ManifestEntry e;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         e = (ManifestEntry)iterator.next();
      } while(!StringUtil.isSameString(e.getName(), attrName));

      return e.getValue();
   }

   /**
    * Type codes 8 and 13 are the only ones treated as line breaks.
    */
   static boolean isLineBreakType(FieldPart part) {
      if (part.getTypeCode() != 8 && part.getTypeCode() != 13) {
         return false;
      }

      return true;
   }

   /**
    * True only when the name is one of the first seven table entries, from table-of-content
    * through bibliography.
    */
   static boolean isKnownFieldName(String fieldName) {
      switch(knownNames.indexOf(fieldName)) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         return true;
      default:
         return false;
      }
   }

   /**
    * The Java cast truncates toward zero and clamps results beyond the int range. Example: 7 * 1.5
    * = 10.5 gives 10.
    */
   static int scaleToInt(int value, double factor) {
      return (int)(value * factor);
   }

   /**
    * Both sides must be positive, and at least one of them must be below 500000.
    */
   private static boolean isValidDimensionPair(int width, int height) {
      if (width > 0 && height > 0 && (width < 500000 || height < 500000)) {
         return true;
      }

      return false;
   }

   /**
    * Returns a factor of 1e6 divided by the smaller side. Example: 2000 by 500 gives 2000.0.
    * Invalid pairs get the neutral scale 1.0.
    */
   static double calculateScale(int width, int height) {
      if (!isValidDimensionPair(width, height)) {
         return 1.0;
      } else {
         int smallest = width < height ? width : height;
         if (smallest == 0) {
            return 1.0;
         } else {
            return 1E06 / smallest;
         }
      }
   }

   /**
    * The input is 16.16 fixed-point degrees. Negative inputs get 180 added, the sum is taken
    * modulo 360 and the result is scaled by 10. Example: 90 * 65536 becomes 90, then 900.
    */
   static String formatAngle(int degrees) {
      return IntFormatter.formatDecimal((degrees / 65536.0 + (degrees < 0 ? 180 : 0)) % 360.0 * 10.0);
   }

   /**
    * Converts a 16.16 fixed-point value to a decimal string. Example: 98304 becomes 1.5.
    */
   static String formatFixedPoint(int value) {
      return IntFormatter.formatDecimal(value / 65536.0);
   }

   static int parseRoundedInt(String val) {
      double d = IntFormatter.parseDouble(val);
      return ArchiveUtil.roundToInt(d);
   }

   /**
    * A value containing grad is scaled by 0.9, so 100grad gives 90. The second branch multiplies
    * by 180/π, the radians-to-degrees factor. Any other value is read as plain degrees, and the
    * result is rounded to an int.
    */
   static int parseAngleDegrees(String val) {
      String cleaned = val.replace("grad", "").replace("", "").replace("", "");
      double angle = 0.0;
      if (StringUtil.contains(val, "grad", MatchOptions.ORDINAL)) {
         angle = IntFormatter.parseDouble(cleaned) * 0.9;
      } else if (StringUtil.contains(val, "", MatchOptions.ORDINAL)) {
         angle = IntFormatter.parseDouble(cleaned) * 180.0 / Math.PI;
      } else {
         angle = IntFormatter.parseDouble(cleaned);
      }

      return ArchiveUtil.roundToInt(angle);
   }

   /**
    * Returns the text between the first occurrence of beginPos and the next backslash (or the
    * end), with spaces trimmed. Example: for PAGEREF abc \h with beginPos PAGEREF plus a space the
    * result is abc. It returns an empty string when the input is empty or beginPos is absent.
    */
   static String extractFieldValue(String fieldType, String beginPos) {
      if (!StringUtils.isNotEmpty(fieldType)) {
         return "";
      } else {
         int fIndex = StringUtil.indexOf(fieldType, beginPos, MatchOptions.ORDINAL);
         if (fIndex == -1) {
            return "";
         } else {
            int vIndex = beginPos.length();
            // Skips past the prefix so the backslash search starts inside the argument.
            fIndex += vIndex;
            int slashIndex = StringUtil.indexOfFrom(fieldType, "\\", fIndex, MatchOptions.ORDINAL);
            vIndex = slashIndex != -1 ? slashIndex : fieldType.length();
            return StringUtil.trimChar(fieldType.substring(fIndex, fIndex + (vIndex - fIndex)), ' ');
         }
      }
   }

   /**
    * Reads the argument of the \@ switch. Example: DATE \@ "dd.MM.yyyy" gives dd.MM.yyyy. It
    * returns null when there is no \@ switch or no closing quote.
    */
   static String extractQuotedValue(String input) {
      int qm = StringUtil.indexOf(input, "\\@", MatchOptions.ORDINAL);
      if (qm == -1) {
         return null;
      } else {
         int vIndex = StringUtil.indexOfFrom(input, "\"", qm, MatchOptions.ORDINAL) + 1;
         int endIndex = StringUtil.indexOfFrom(input, "\"", vIndex, MatchOptions.ORDINAL);
         return endIndex != -1 ? input.substring(vIndex, vIndex + (endIndex - vIndex)) : null;
      }
   }

   /**
    * Takes the word after SET, ends it at the first quote or else the first space, and trims
    * spaces and quotes. Example: SET myVar "hello" leaves myVar "hello" after the prefix, cuts at
    * index 6 and gives myVar.
    */
   static String extractSetFieldName(String fieldType) {
      if (!StringUtils.isNotEmpty(fieldType)) {
         return "";
      } else {
         int setPos = StringUtil.indexOf(fieldType, "SET ", MatchOptions.ORDINAL);
         if (setPos == -1) {
            return "";
         } else {
            int valueStart = "SET ".length();
            int bkmkIdx = setPos + valueStart;
            String afterSet = StringUtil.trimChar(fieldType.substring(bkmkIdx), ' ');
            int endIdx = StringUtil.indexOf(afterSet, "\"", MatchOptions.ORDINAL);
            if (endIdx == -1) {
               endIdx = StringUtil.indexOf(afterSet, " ", MatchOptions.ORDINAL);
            }

            endIdx = endIdx != -1 ? endIdx : afterSet.length();
            // The start index bkmkIdx - bkmkIdx is always 0, so this is the prefix of afterSet up
            // to endIdx.
            String bookmark = StringUtil.trimChar(StringUtil.trimChar(afterSet.substring(bkmkIdx - bkmkIdx, bkmkIdx - bkmkIdx + endIdx), ' '), '"');
            return bookmark;
         }
      }
   }

   /**
    * The delimiter is a quote when any quote follows the prefix and a space otherwise. The value
    * starts after the first delimiter and ends at the next quote, or else the next space, or else
    * the end. Example: REF "Name" \h with beginPos REF gives start 5 and end 9, so Name.
    */
   static String extractSimpleValue(String instr, String beginPos) {
      if (!StringUtils.isNotEmpty(instr)) {
         return "";
      } else {
         int pos = StringUtil.indexOf(instr, beginPos, MatchOptions.ORDINAL);
         if (pos == -1) {
            return "";
         } else {
            int param = beginPos.length();
            pos += param;
            param = StringUtil.indexOfFrom(instr, "\"", pos, MatchOptions.ORDINAL);
            String space = null;
            if (param != -1) {
               space = "\"";
            } else {
               space = " ";
            }

            param = StringUtil.indexOfFrom(instr, space, pos, MatchOptions.ORDINAL);
            if (param == -1) {
               return "";
            } else {
               int valueStart = param + 1;
               int strParam = StringUtil.indexOfFrom(instr, "\"", valueStart, MatchOptions.ORDINAL);
               if (strParam == -1) {
                  strParam = StringUtil.indexOfFrom(instr, " ", valueStart, MatchOptions.ORDINAL);
               }

               int vIndex = strParam != -1 ? strParam : instr.length();
               String value = instr.substring(valueStart, valueStart + (vIndex - valueStart));
               return value;
            }
         }
      }
   }

   /**
    * Returns null when the field has no \* switch or names none of the four case-sensitive format
    * words. Otherwise it returns the value held for the first word found, testing ROMAN, roman,
    * ALPHABETIC and alphabetic in that order.
    */
   static String extractNumberFormat(String fieldType) {
      int nfPos = StringUtil.indexOf(fieldType, "\\*", MatchOptions.ORDINAL);
      if (nfPos == -1) {
         return null;
      } else if (StringUtil.indexOf(fieldType, "ROMAN", MatchOptions.ORDINAL) != -1) {
         return "";
      } else if (StringUtil.indexOf(fieldType, "roman", MatchOptions.ORDINAL) != -1) {
         return "";
      } else if (StringUtil.indexOf(fieldType, "ALPHABETIC", MatchOptions.ORDINAL) != -1) {
         return "";
      } else {
         return StringUtil.indexOf(fieldType, "alphabetic", MatchOptions.ORDINAL) != -1 ? "" : null;
      }
   }

   /**
    * Maps table entries 7 to 10 to field switches for upper and lower roman and upper and lower
    * alphabetic numbering. Any other value gives null, meaning no switch is appended.
    */
   static String numberFormatToField(String value) {
      String result;
      switch(knownNames.indexOf(value)) {
      case 7:
         result = " \\* ROMAN";
         break;
      case 8:
         result = " \\* roman";
         break;
      case 9:
         result = " \\* ALPHABETIC";
         break;
      case 10:
         result = " \\* alphabetic";
         break;
      default:
         result = null;
      }

      return result;
   }

   static String filenameMode(String fieldType) {
      return StringUtil.indexOf(fieldType, "", MatchOptions.ORDINAL) != -1 ? "full" : "name-and-extension";
   }

   /**
    * Only path and full produce the formatted switch form. Any other type, including null because
    * equals is called on the literal, gives the plain FILENAME field.
    */
   static String buildFilenameField(String type) {
      String fileParam = null;
      if ("path".equals(type) || "full".equals(type)) {
         fileParam = "";
      }

      return fileParam == null ? "FILENAME" : StringUtil.format("FILENAME \\* \\{0} \\*", fileParam);
   }

   /**
    * Converts a 16.16 value with PictureFrame.toContrastValue, moves it from the range 0 to 1 to
    * the range -1 to 1 and prints it as a percent. parsePercentRounded undoes these steps in
    * reverse order.
    */
   static String formatPercentCentered(int value) {
      return formatPercent((PictureFrame.toContrastValue(value / 65536.0) - 0.5) * 2.0);
   }

   static int parsePercentRounded(String input) {
      double val = parsePercent(input) / 2.0 + 0.5;
      return ArchiveUtil.roundToInt(PictureFrame.toContrastFactor(val));
   }

   static String formatPercentDouble(int value) {
      // The shift doubles the value before the 16.16 conversion, so 32768 becomes 100%. Inputs of
      // 2^30 or more overflow the shift.
      return formatPercent((value << 1) / 65536.0);
   }

   static int parseHalfPercent(String input) {
      // Inverse of formatPercentDouble: the percent becomes a fraction and is halved, so 100%
      // becomes 0.5 before rounding.
      double d = parsePercent(input) / 2.0;
      return ArchiveUtil.roundToInt(d);
   }

   static String formatPercentFraction(int value) {
      return formatPercent(value / 65536.0);
   }

   static int parsePercentInt(String value) {
      double d = parsePercent(value);
      return ArchiveUtil.roundToInt(d);
   }

   /**
    * Scales a fraction to percent, rounds it with MathUtil.round and appends a percent sign.
    * Example: 0.5 becomes 50%.
    */
   private static String formatPercent(double value) {
      double pcts = MathUtil.round(value * 100.0);
      String sval = IntFormatter.formatNumber(pcts);
      return sval + "%";
   }

   /**
    * Every percent sign is removed, not just a trailing one, and the number is divided by 100, so
    * 45% becomes 0.45.
    */
   private static double parsePercent(String value) {
      String num = value.replace("%", "");
      return IntFormatter.parseDouble(num) / 100.0;
   }

   static int parseSizeInTwips(String value) {
      double dval;
      if (IntFormatter.isNumeric(value)) {
         dval = 1.0;
         return ArchiveUtil.truncateToInt(dval * 12.0);
      } else if (StringUtil.contains(value, "%", MatchOptions.ORDINAL)) {
         String valueReplace = value.replace("%", "");
         dval = IntFormatter.parseDouble(valueReplace);
         return ArchiveUtil.truncateToInt(dval / 100.0 * 12.0);
      } else {
         // Any other string is treated as a length with units and converted by LengthUnits.
         return LengthUnits.parseLengthToTwips(value);
      }
   }

   /**
    * Starts from width / 8 and multiplies by a per-style factor: 3 for styles 3, 16, 19 and 20; 5
    * for 10 and 21; 2.5 for 11 and 12; 1.5 for 13, 24 and 25; 2 for 14 and 15; 3.25 for 17 and 18.
    * All other styles keep the factor 1. Example: width 12 with style 3 gives 1.5 * 3 = 4.5.
    * toPointsForStyle divides by the same factors, so the two tables must be changed together.
    */
   static double scaleByLineStyle(int styleCode, int width) {
      double scalePoints = width / 8.0;
      switch(styleCode) {
      case 1:
         return scalePoints;
      case 2:
         return scalePoints;
      case 3:
         scalePoints *= 3.0;
         return scalePoints;
      case 4:
         return scalePoints;
      case 5:
         return scalePoints;
      case 6:
         return scalePoints;
      case 7:
         return scalePoints;
      case 8:
         return scalePoints;
      case 9:
         return scalePoints;
      case 10:
         scalePoints *= 5.0;
         return scalePoints;
      case 11:
         scalePoints *= 2.5;
         return scalePoints;
      case 12:
         scalePoints *= 2.5;
         return scalePoints;
      case 13:
         scalePoints *= 1.5;
         return scalePoints;
      case 14:
         scalePoints *= 2.0;
         return scalePoints;
      case 15:
         scalePoints *= 2.0;
         return scalePoints;
      case 16:
         scalePoints *= 3.0;
         return scalePoints;
      case 17:
         scalePoints *= 3.25;
         return scalePoints;
      case 18:
         scalePoints *= 3.25;
         return scalePoints;
      case 19:
         scalePoints *= 3.0;
         return scalePoints;
      case 20:
         scalePoints *= 3.0;
         return scalePoints;
      case 21:
         scalePoints *= 5.0;
         return scalePoints;
      case 22:
         return scalePoints;
      case 23:
         return scalePoints;
      case 24:
         scalePoints *= 1.5;
         return scalePoints;
      case 25:
         scalePoints *= 1.5;
         return scalePoints;
      default:
         return scalePoints;
      }
   }

   /**
    * Undoes the style multiplier from scaleByLineStyle, converts by the factor below and stores
    * the result in eighths. Styles without a multiplier pass through unchanged.
    */
   static int toPointsForStyle(BorderInfo border, double points) {
      switch(border.getStyleCode()) {
      case 3:
         points /= 3.0;
         break;
      case 10:
         points /= 5.0;
         break;
      case 11:
         points /= 2.5;
         break;
      case 12:
         points /= 2.5;
         break;
      case 13:
         points /= 1.5;
         break;
      case 14:
         points /= 2.0;
         break;
      case 15:
         points /= 2.0;
         break;
      case 16:
         points /= 3.0;
         break;
      case 17:
         points /= 3.25;
         break;
      case 18:
         points /= 3.25;
         break;
      case 19:
         points /= 3.0;
         break;
      case 20:
         points /= 3.0;
         break;
      case 21:
         points /= 5.0;
         break;
      case 22:
      case 23:
      default:
         break;
      case 24:
         points /= 1.5;
         break;
      case 25:
         points /= 1.5;
      }

      // points per centimetre
      points *= 28.34645669291339;
      return roundToEighths(points);
   }

   /**
    * Multiplies by 8 and rounds. A positive width that rounds to 0 is raised to 1, so a thin but
    * present border never disappears. Example: 0.01 gives 0.08, rounded to 0, then 1.
    */
   private static int roundToEighths(double points) {
      int val = DoubleComparer.roundToInt(points * 8.0);
      return val == 0 && points > 0.0 ? 1 : val;
   }

   /**
    * Creates a new style when none is passed, so callers can chain on a null. transparent maps to
    * DrColor2.EMPTY here, unlike parseColor, which returns DrColor2.TRANSPARENT.
    */
   static LayoutStyle applyTransparentOrColor(String value, LayoutStyle settings) {
      if (settings == null) {
         settings = new LayoutStyle();
      }

      settings.setColor("transparent".equals(value) ? DrColor2.EMPTY : parseColor(value));
      return settings;
   }

   /**
    * Reads the arrow width from attribute 467 for the start end or 469 for the other end,
    * defaulting to 1. The key is the kind name followed by that width. Table positions 11 to 55
    * map in runs of nine to the Arrow, Diamond, Open, Oval and Stealth named ends. A key outside
    * that range falls back to msArrowEnd 5.
    */
   static LinkAttributes createArrowEnd(AttributeSink props, int arrowType, boolean start) {
      int endWidth = start ? 467 : 469;
      int width = 1;
      if (props.hasAttribute(endWidth)) {
         width = ((Integer)props.getAttribute(endWidth)).intValue();
      }

      String key = StringUtil.format("{0}{1}", StyleFormatter.arrowKindName(arrowType), Integer.valueOf(width));
      LinkAttributes arrowInfo;
      switch(knownNames.indexOf(key)) {
      case 11:
         arrowInfo = newNamedArrow("msArrowEnd_20_1", "msArrowEnd 1", "", "");
         break;
      case 12:
         arrowInfo = newNamedArrow("msArrowEnd_20_2", "msArrowEnd 2", "", "");
         break;
      case 13:
         arrowInfo = newNamedArrow("msArrowEnd_20_3", "msArrowEnd 3", "", "");
         break;
      case 14:
         arrowInfo = newNamedArrow("msArrowEnd_20_4", "msArrowEnd 4", "", "");
         break;
      case 15:
         arrowInfo = newNamedArrow("msArrowEnd_20_5", "msArrowEnd 5", "", "");
         break;
      case 16:
         arrowInfo = newNamedArrow("msArrowEnd_20_6", "msArrowEnd 6", "", "");
         break;
      case 17:
         arrowInfo = newNamedArrow("msArrowEnd_20_7", "msArrowEnd 7", "", "");
         break;
      case 18:
         arrowInfo = newNamedArrow("msArrowEnd_20_8", "msArrowEnd 8", "", "");
         break;
      case 19:
         arrowInfo = newNamedArrow("msArrowEnd_20_9", "msArrowEnd 9", "", "");
         break;
      case 20:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_1", "msArrowDiamondEnd 1", "", "");
         break;
      case 21:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_2", "msArrowDiamondEnd 2", "", "");
         break;
      case 22:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_3", "msArrowDiamondEnd 3", "", "");
         break;
      case 23:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_4", "msArrowDiamondEnd 4", "", "");
         break;
      case 24:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_5", "msArrowDiamondEnd 5", "", "");
         break;
      case 25:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_6", "msArrowDiamondEnd 6", "", "");
         break;
      case 26:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_7", "msArrowDiamondEnd 7", "", "");
         break;
      case 27:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_8", "msArrowDiamondEnd 8", "", "");
         break;
      case 28:
         arrowInfo = newNamedArrow("msArrowDiamondEnd_20_9", "msArrowDiamondEnd 9", "", "");
         break;
      case 29:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_1", "msArrowOpenEnd 1", "", "");
         break;
      case 30:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_2", "msArrowOpenEnd 2", "", "");
         break;
      case 31:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_3", "msArrowOpenEnd 3", "", "");
         break;
      case 32:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_4", "msArrowOpenEnd 4", "", "");
         break;
      case 33:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_5", "msArrowOpenEnd 5", "", "");
         break;
      case 34:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_6", "msArrowOpenEnd 6", "", "");
         break;
      case 35:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_7", "msArrowOpenEnd 7", "", "");
         break;
      case 36:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_8", "msArrowOpenEnd 8", "", "");
         break;
      case 37:
         arrowInfo = newNamedArrow("msArrowOpenEnd_20_9", "msArrowOpenEnd 9", "", "");
         break;
      case 38:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_1", "msArrowOvalEnd 1", "", "");
         break;
      case 39:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_2", "msArrowOvalEnd 2", "", "");
         break;
      case 40:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_3", "msArrowOvalEnd 3", "", "");
         break;
      case 41:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_4", "msArrowOvalEnd 4", "", "");
         break;
      case 42:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_5", "msArrowOvalEnd 5", "", "");
         break;
      case 43:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_6", "msArrowOvalEnd 6", "", "");
         break;
      case 44:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_7", "msArrowOvalEnd 7", "", "");
         break;
      case 45:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_8", "msArrowOvalEnd 8", "", "");
         break;
      case 46:
         arrowInfo = newNamedArrow("msArrowOvalEnd_20_9", "msArrowOvalEnd 9", "", "");
         break;
      case 47:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_1", "msArrowStealthEnd 1", "", "");
         break;
      case 48:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_2", "msArrowStealthEnd 2", "", "");
         break;
      case 49:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_3", "msArrowStealthEnd 3", "", "");
         break;
      case 50:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_4", "msArrowStealthEnd 4", "", "");
         break;
      case 51:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_5", "msArrowStealthEnd 5", "", "");
         break;
      case 52:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_6", "msArrowStealthEnd 6", "", "");
         break;
      case 53:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_7", "msArrowStealthEnd 7", "", "");
         break;
      case 54:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_8", "msArrowStealthEnd 8", "", "");
         break;
      case 55:
         arrowInfo = newNamedArrow("msArrowStealthEnd_20_9", "msArrowStealthEnd 9", "", "");
         break;
      default:
         arrowInfo = newNamedArrow("msArrowEnd_20_5", "msArrowEnd 5", "", "");
      }

      return arrowInfo;
   }

   /**
    * Fills a LinkAttributes with the four given strings in the order name, value, href and target.
    */
   private static LinkAttributes newNamedArrow(String name, String value, String href, String target) {
      LinkAttributes info = new LinkAttributes();
      info.setName(name);
      info.setValue(value);
      info.setHref(href);
      info.setTarget(target);
      return info;
   }

   /**
    * The value must be an Integer; it is halved before formatting, so 24 becomes 12.
    */
   static String formatHalfPoints(Object value) {
      return StringUtil.format("", IntFormatter.formatNumber((double)(Integer)value / 2.0));
   }

   /**
    * Only the exact string italic turns the style on; every other value, including null, turns it
    * off.
    */
   static IndirectValue parseFontStyle(String value) {
      return "italic".equals(value) ? IndirectValue.ON : IndirectValue.OFF;
   }

   /**
    * Only normal turns the weight off. Every other value is treated as bold, and values other than
    * bold are also reported through the context with code 256 before returning on. Example: 600 is
    * reported and rendered bold.
    */
   static IndirectValue parseFontWeight(ReaderContext context, String value) {
      if ("normal".equals(value)) {
         return IndirectValue.OFF;
      } else {
         if (!"bold".equals(value)) {
            context.reportAttributeValue(256, "style:text-properties", "fo:font-weight", value);
         }

         return IndirectValue.ON;
      }
   }

   /**
    * A total of 0 gives 0 instead of dividing by zero. Otherwise the share is rounded and clamped
    * to ±100. Example: 30 of 120 gives 25% 100%.
    */
   static String formatPercentOfTotal(Object value, Object total) {
      int lTotalDecimalValue = (Integer)total;
      int decVal = lTotalDecimalValue == 0 ? 0 : DoubleComparer.roundToInt(((Integer)value).intValue() * 100.0 / lTotalDecimalValue);
      if (Math.abs(decVal) > 100) {
         decVal = Integer.signum(decVal) * 100;
      }

      return StringUtil.format("{0}% 100%", IntFormatter.formatNumber(decVal));
   }

   /**
    * Returns 0 when the text starts with super or sub or has no percent sign. Otherwise the number
    * before the sign is rounded and applied to value. Example: 50% of 300 gives 150. roundVal *
    * value is an int product, so it can overflow for large inputs.
    */
   static int percentOfValue(String percent, int value) {
      int pcntIdx = StringUtil.indexOf(percent, "%", MatchOptions.ORDINAL);
      if (!StringUtils.isNotEmpty(getVerticalAlign(percent)) && pcntIdx != -1) {
         double val = IntFormatter.parseDouble(percent.substring(0, pcntIdx + 0));
         int roundVal = DoubleComparer.roundToInt(val);
         return DoubleComparer.roundToInt(roundVal * value / 100.0);
      } else {
         return 0;
      }
   }

   /**
    * With emptyTransparent set, an empty colour is written as black. Without it, transparent gives
    * transparent and empty gives an empty string. One fixed ARGB value also gives an empty string.
    * The alpha pair is emitted first, and only when alpha is neither 255 nor 0.
    */
   static String colorToHex(DrColor2 color, boolean emptyTransparent) {
      if (emptyTransparent && color.isEmpty()) {
         color = DrColor2.BLACK;
      } else {
         if (DrColor2.sameArgb(color, DrColor2.TRANSPARENT)) {
            return "transparent";
         }

         if (color.isEmpty()) {
            return "";
         }
      }

      if (DrColor2.sameArgb(color, new DrColor2(239, 240, 2, 0))) {
         return "";
      } else {
         String alpha = color.getAlpha() != 255 && color.getAlpha() != 0 ? IntFormatter.toHex2(color.getAlpha()) : "";
         String red = IntFormatter.toHex2(color.getRed());
         String green = IntFormatter.toHex2(color.getGreen());
         String blue = IntFormatter.toHex2(color.getBlue());
         return StringUtil.format("#{0}{1}{2}{3}", alpha, red, green, blue);
      }
   }

   /**
    * Passes true, so an empty colour comes out as black hex instead of an empty string.
    */
   static String colorToHexAlpha(DrColor2 color) {
      return colorToHex(color, true);
   }

   /**
    * Accepts transparent, #RRGGBB and eight hex digits, with the pairs passed to DrColor2 in the
    * order they appear. Anything else without a leading # or of another length gives
    * DrColor2.EMPTY. The value must be non-empty, since charAt(0) is read first.
    */
   static DrColor2 parseColor(String value) {
      if ("transparent".equals(value)) {
         return DrColor2.TRANSPARENT;
      } else {
         char firstChr = '#';
         if (value.charAt(0) != firstChr) {
            return DrColor2.EMPTY;
         } else {
            value = StringUtil.substringAfterChar(value, firstChr);
            if (value.length() == 6) {
               return new DrColor2(IntFormatter.parseHex(value.substring(0, 2)), IntFormatter.parseHex(value.substring(2, 4)), IntFormatter.parseHex(value.substring(4, 6)));
            } else {
               return value.length() == 8 ? new DrColor2(IntFormatter.parseHex(value.substring(0, 2)), IntFormatter.parseHex(value.substring(2, 4)), IntFormatter.parseHex(value.substring(4, 6)), IntFormatter.parseHex(value.substring(6, 8))) : DrColor2.EMPTY;
            }
         }
      }
   }

   /**
    * A percent string is divided by 100 and a plain number is used as is. For transparency the
    * value is inverted (40% gives 1 - 0.4 = 0.6) before rounding with ArchiveUtil.roundToInt.
    */
   private static int parseOpacityValue(String value, boolean percent) {
      double val;
      if (StringUtil.contains(value, "%", MatchOptions.ORDINAL)) {
         String valReplace = value.replace("%", "");
         double d = IntFormatter.parseDouble(valReplace);
         val = d / 100.0;
      } else {
         val = IntFormatter.parseDouble(value);
      }

      if (percent) {
         val = 1.0 - val;
      }

      return ArchiveUtil.roundToInt(val);
   }

   static int parseOpacity(String value) {
      return parseOpacityValue(value, false);
   }

   static int parseTransparency(String value) {
      return parseOpacityValue(value, true);
   }

   /**
    * Converts a 16.16 value to a rounded percent, inverted for transparency. Example: 32768 gives
    * 50%, and transparency of 32768 also gives 50%.
    */
   private static String formatPercentValue(int vlu, boolean percent) {
      double val = MathUtil.round(vlu / 65536.0 * 100.0);
      if (percent) {
         val = 100.0 - val;
      }

      String value = IntFormatter.formatNumber(val);
      return StringUtil.format("{0}%", value);
   }

   static String formatOpacity(int value) {
      return formatPercentValue(value, false);
   }

   static String formatTransparency(int value) {
      return formatPercentValue(value, true);
   }

   /**
    * With a gradient angle other than 0 and 65535, each colour channel is blended between the
    * start and end colours by a factor from StyleFormatter. Otherwise the end colour is written in
    * hex if it is neither empty nor transparent. When neither applies the result is null.
    */
   static String toHexColor(LayoutStyle fillFormat) {
      DrColor2 foreColor = fillFormat.getStartColor();
      DrColor2 backColor = fillFormat.getEndColor();
      int gradientAngle;
      if ((gradientAngle = fillFormat.getGradientAngle()) != 0 && gradientAngle != 65535) {
         double blendFactor = StyleFormatter.toOpacityFactor(gradientAngle);
         // Alpha is emitted only for a partly transparent start colour, so opaque or zero-alpha
         // colours produce six hex digits.
         String foreAlpha = foreColor.getAlpha() == 255 || foreColor.getAlpha() == 0 ? "" : blendColorComponent(foreColor, backColor, foreColor.getAlpha(), backColor.getAlpha(), blendFactor);
         String foreRed = blendColorComponent(foreColor, backColor, foreColor.getRed(), backColor.getRed(), blendFactor);
         String foreGreen = blendColorComponent(foreColor, backColor, foreColor.getGreen(), backColor.getGreen(), blendFactor);
         String foreBlue = blendColorComponent(foreColor, backColor, foreColor.getBlue(), backColor.getBlue(), blendFactor);
         return StringUtil.format("#{0}{1}{2}{3}", foreAlpha, foreRed, foreGreen, foreBlue);
      } else if (!backColor.isEmpty() && !DrColor2.sameArgb(backColor, DrColor2.TRANSPARENT)) {
         String backHex = colorToHex(backColor, true);
         return backHex;
      } else {
         return null;
      }
   }

   /**
    * A factor of about 1 keeps the start channel, or the end channel when the start colour is
    * empty. When both channels are 0 the result fades toward 255 or toward the end channel. A
    * start channel of 255 takes the end channel. Otherwise the result is the larger channel less
    * the blended difference, masked to one byte. Example: 200 and 100 with factor 0.5 give 200 -
    * 50 = 150.
    */
   private static String blendColorComponent(DrColor2 foreColor, DrColor2 backColor, int foreBy, int backBy, double blendFactor) {
      if (DoubleComparer.isApproxEqual(blendFactor, 1.0)) {
         int component = foreColor.isEmpty() ? backBy : foreBy;
         return IntFormatter.toHex2(component);
      } else if (foreBy == 0 && backBy == 0) {
         return foreColor.isEmpty() && !backColor.isEmpty() ? IntFormatter.toHex2((byte)((int)(backBy - backBy * blendFactor)) & 255) : IntFormatter.toHex2((byte)((int)(255.0 - blendFactor * 255.0)) & 255);
      } else if (foreBy == 255) {
         return IntFormatter.toHex2(backBy);
      } else {
         int blendValue = (byte)((int)(Math.max(foreBy, backBy) - Math.abs(foreBy - backBy) * blendFactor)) & 255;
         return IntFormatter.toHex2(blendValue);
      }
   }

   static String selectFlagValue(IndirectValue hint, IndexedStore src, int index, String trueValue) {
      return selectFlagValueOr(hint, src, index, trueValue, null);
   }

   /**
    * Returns null when the property has no value at this index, so callers can tell an unset flag
    * from false. Otherwise the result is theValue for true and otherwise for false.
    */
   static String selectFlagValueOr(IndirectValue flagProp, IndexedStore src, int index, String theValue, String otherwise) {
      Object flagValue = flagProp.evaluate(src, index);
      if (flagValue != null) {
         return (Boolean)flagValue ? theValue : otherwise;
      } else {
         return null;
      }
   }

   /**
    * Names made only of ASCII letters, digits and underscores with fewer than two underscores are
    * returned unchanged, because they cannot hold an escape sequence. Null or empty input is
    * returned as is.
    */
   static String decodeEscapedName(String escapedName) {
      if (!StringUtils.isNotEmpty(escapedName)) {
         return escapedName;
      } else {
         boolean isAlphaNumOnly = true;
         int undercnt = 0;

         for(int i = 0; i < escapedName.length(); ++i) {
            char chr = escapedName.charAt(i);
            if (!StringUtils.isAsciiLetterOrDigit(chr) && chr != '_') {
               isAlphaNumOnly = false;
               break;
            }

            if (chr == '_') {
               ++undercnt;
            }
         }

         if (isAlphaNumOnly && undercnt < 2) {
            return escapedName;
         } else {
            String result = escapedName;
            Iterator escapeSequences = underscoreEscapes.matches(escapedName).iterator();

            // each "_hex_" sequence stands for the character with that code
            while(escapeSequences.hasNext()) {
               RegexMatch seq = (RegexMatch)escapeSequences.next();
               String seqValue = seq.getValue();
               if (StringUtils.isNotEmpty(seqValue)) {
                  int charNum = IntFormatter.parseHex(StringUtil.trimChar(seqValue, '_'));
                  char replacement = (char)charNum;
                  // String.replace swaps every occurrence at once, so a repeated sequence is
                  // decoded in full on its first match and later matches find nothing left to
                  // replace.
                  result = result.replace(seqValue, Character.toString(replacement));
               }
            }

            return result;
         }
      }
   }

   /**
    * The fast path accepts names whose first character is an ASCII letter and whose later
    * characters are letters, digits or underscores. Any other name is escaped. Null or empty input
    * is returned as is.
    */
   static String encodeNameToEscapes(String name) {
      if (!StringUtils.isNotEmpty(name)) {
         return name;
      } else {
         boolean isAlphaNumOnly = true;

         for(int i = 0; i < name.length(); ++i) {
            char chr = name.charAt(i);
            if (!StringUtils.isAsciiLetter(chr) && (!StringUtils.isAsciiDigit(chr) || i == 0) && (chr != '_' || i == 0)) {
               isAlphaNumOnly = false;
               break;
            }
         }

         if (isAlphaNumOnly) {
            return name;
         } else {
            String result = name;
            String firstChar = name.substring(0, 1);
            MatchCollection leadingChars = leadingCharEscapes.matches(firstChar);
            // Only the first character is tested here, so the leading-character rule can escape a
            // character that is allowed later in the name.
            if (leadingChars.getCount() > 0) {
               RegexMatch leadingCharInfo = leadingChars.get(0);
               String chrCode = IntFormatter.toHexCode(leadingCharInfo.getValue().charAt(0));
               chrCode = StringUtil.format("_{0}_", chrCode);
               String restValue = name.substring(1);
               result = StringUtil.format("{0}{1}", chrCode, restValue);
            }

            // Inner matches are searched in the text after the first character, but replace runs
            // over the whole result, so every occurrence of a matched character is escaped with
            // the same code.
            String rest = name.substring(1);
            Iterator innerChars = innerCharEscapes.matches(rest).iterator();

            while(innerChars.hasNext()) {
               RegexMatch innerChar = (RegexMatch)innerChars.next();
               String chrCode = IntFormatter.toHexCode(innerChar.getValue().charAt(0));
               String chrReplacement = StringUtil.format("_{0}_", chrCode);
               result = result.replace(innerChar.getValue(), chrReplacement);
            }

            return result;
         }
      }
   }

   /**
    * Undecoded links are parsed as URIs and reduced to their path. Values that are themselves URIs
    * are returned unchanged, and empty paths give an empty string. Relative paths are joined to
    * baseDir and made absolute, rooted paths are normalized, and backslashes become forward
    * slashes in the result.
    */
   static String resolveLinkPath(String link, String baseDir, boolean isDecoded) {
      String path = link;
      if (!isDecoded) {
         path = UriReference.parse(link).getPath();
      }

      if (HyperlinkUtil.isUri(path)) {
         return path;
      } else if (!isNonEmptyText(path)) {
         return "";
      } else {
         String fullPath;
         if (!HyperlinkUtil.isPathRooted(path)) {
            String combined = HyperlinkUtil.combine(baseDir, StringUtil.trimStartChars(path, pathSeparators));
            fullPath = HyperlinkUtil.getFullPath(combined);
         } else {
            fullPath = HyperlinkUtil.normalizePath(path);
         }

         return fullPath.replace("\\", "/");
      }
   }

   /**
    * Everything except none must have at least two space-separated tokens, since the second one is
    * read as the width. Example: solid 1pt black yields the token 1pt. The border counts only when
    * that width converts to more than 0 twips.
    */
   static boolean hasNonNoneBorderWidth(String bdr) {
      if (!"none".equals(bdr)) {
         String[] lineData = StringUtil.splitBy(bdr, ' ');
         String score = lineData[1];
         int lineSize = LengthUnits.parseLengthToTwips(score);
         if (lineSize > 0) {
            return true;
         }
      }

      return false;
   }

   static String normalizeFilePath(String path) {
      return HyperlinkUtil.toPlatformPath(path);
   }

   /**
    * The super prefix is tested before sub. Any other text gives an empty string, which
    * percentOfValue treats as no vertical alignment.
    */
   static String getVerticalAlign(String value) {
      if (StringUtil.startsWith(value, "super", MatchOptions.ORDINAL)) {
         return "super";
      } else {
         return StringUtil.startsWith(value, "sub", MatchOptions.ORDINAL) ? "sub" : "";
      }
   }

   static String lastPathSegment(String path) {
      return StringUtil.substringAfterChar(path, '/');
   }

   /**
    * Prepends a slash without checking, so an already absolute path such as /a becomes //a.
    */
   static String toAbsolutePath(String path) {
      StringBuilder pathBuilder = new StringBuilder("/");
      pathBuilder.append(path);
      return pathBuilder.toString();
   }

   /**
    * True only for the four fixed package part names, which must match exactly, including the
    * leading slash.
    */
   static boolean isMetadataPart(String path) {
      if (!"/content.xml".equals(path) && !"/meta.xml".equals(path) && !"/settings.xml".equals(path)
            && !"/styles.xml".equals(path)) {
         return false;
      }

      return true;
   }

   /**
    * A null manifest or a part missing from it gives false. When several entries share the part
    * name, the first one decides the result through its required flag.
    */
   static boolean findRequiredPart(PackagePart3 part, ArrayList<ManifestEntry> manifest) {
      if (manifest == null) {
         return false;
      } else {
         Iterator iterator = manifest.iterator();

         ManifestEntry entry;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            entry = (ManifestEntry)iterator.next();
         } while(!StringUtil.isSameString(entry.getPartName(), part.getPartName()));

         return entry.isRequired();
      }
   }

   /**
    * Requires a non-empty string that contains none of the characters in emptyChars.
    */
   private static boolean isNonEmptyText(String value) {
      if (StringUtils.isNotEmpty(value) && StringUtil.indexOfAny(value, emptyChars) == -1) {
         return true;
      } else {
         return false;
      }
   }

   static {
      // The order of these 56 entries is part of the contract: the switches elsewhere test their
      // numeric positions, so inserting or reordering entries changes which field, format or arrow
      // is chosen.
      knownNames = new NameIndex(new String[]{"table-of-content", "alphabetical-index", "illustration-index", "table-index", "object-index", "user-index", "bibliography", "", "", "", "", "ArrowShortNarrow", "ArrowMediumNarrow", "ArrowLongNarrow", "ArrowShortMedium", "ArrowMediumMedium", "ArrowLongMedium", "ArrowShortWide", "ArrowMediumWide", "ArrowLongWide", "DiamondShortMedium", "DiamondMediumMedium", "DiamondLongNarrow", "DiamondShortNarrow", "DiamondMediumNarrow", "DiamondMediumWide", "DiamondShortWide", "DiamondLongMedium", "DiamondLongWide", "OpenShortMedium", "OpenMediumMedium", "OpenLongNarrow", "OpenShortNarrow", "OpenMediumNarrow", "OpenMediumWide", "OpenShortWide", "OpenLongMedium", "OpenLongWide", "OvalShortMedium", "OvalMediumMedium", "OvalLongNarrow", "OvalShortNarrow", "OvalMediumNarrow", "OvalMediumWide", "OvalShortWide", "OvalLongMedium", "OvalLongWide", "BlockShortMedium", "BlockMediumMedium", "BlockLongNarrow", "BlockShortNarrow", "BlockMediumNarrow", "BlockMediumWide", "BlockShortWide", "BlockLongMedium", "BlockLongWide"});
   }
}
