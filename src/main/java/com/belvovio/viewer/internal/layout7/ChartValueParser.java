/*
 * Turns chart attribute strings into integer or double codes. Every parser looks the string up in
 * the shared valueNames table and switches on its position, so each method accepts only its own
 * slice of the table and returns a fixed fallback for any other position.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class ChartValueParser {

  /**
   * The case labels below are positions in this list, e.g. 0 is near-axis, 4 is end and 67 is
   * use-zero; inserting or reordering a name shifts every later label.
   */
  private static final NameIndex valueNames = new NameIndex( //
      "near-axis", "near-axis-other-side", "outside-end", "outside-start", //
      "end", "start", "none", "percentage",                               //
      "value", "value-and-percentage", "cell-range",                      //
      "constant", "error-margin", "standard-deviation",                   //
      "standard-error", "variance", "b-spline",                           //
      "cubic-spline", "side-by-side", "stagger-even",                     //
      "stagger-odd", "avoid-overlap", "bottom",                           //
      "bottom-left", "bottom-right", "center",                            //
      "inside", "left", "near-origin",                                    //
      "outside", "right", "top",                                          //
      "top-left", "top-right", "exponential",                             //
      "linear", "logarithmic", "power",                                   //
      "columns", "rows", "cone",                                          //
      "cuboid", "cylinder", "pyramid",                                    //
      "square", "diamond", "arrow-down", "arrow-up",                      //
      "arrow-right", "arrow-left", "bow-tie", "hourglass",                //
      "circle", "star", "x", "plus", "asterisk",                          //
      "horizontal-bar", "vertical-bar", "automatic", "named-symbol",      //
      "image", "at-labels", "at-axis", "at-labels-and-axis",              //
      "ignore", "leave-gap", "use-zero"                                   //
  );

  /**
   * Accepts near-axis, near-axis-other-side, outside-end and outside-start as 0 to 3; anything
   * else also yields 0, so an unknown string reads the same as near-axis.
   */
  static int parseLabelPosition(String value) {
    switch (valueNames.indexOf(value)) {
      case  0: return 0;
      case  1: return 1;
      case  2: return 2;
      case  3: return 3;
    }
    return 0;
  }

  /**
   * end and start map to the largest positive and negative doubles; any other string, such as
   * "2.5", is handed to IntFormatter.parseDouble.
   */
  static double parseLimit(String value) {
    switch (valueNames.indexOf(value)) {
      case  4: return Double.MAX_VALUE;
      case  5: return -Double.MAX_VALUE;
    }
    return IntFormatter.parseDouble(value);
  }

  /**
   * Reads none, percentage, value and value-and-percentage as 0 to 3; other strings give 0, the
   * same as none.
   */
  static int parseTickMarkA(String value) {
    switch (valueNames.indexOf(value)) {
      case  6: return 0;
      case  7: return 1;
      case  8: return 2;
      case  9: return 3;
    }
    return 0;
  }

  /**
   * Maps none to 0, percentage to 4, and cell-range, constant, error-margin, standard-deviation,
   * standard-error and variance to 1, 2, 3, 5, 6, 7, so the codes do not follow table order.
   */
  static int parseTickMarkB(String value) {
    switch (valueNames.indexOf(value)) {
      case  6: return 0;
      case  7: return 4;
      case 10: return 1;
      case 11: return 2;
      case 12: return 3;
      case 13: return 5;
      case 14: return 6;
      case 15: return 7;
    }
    return 0;
  }

  /**
   * b-spline gives 1 and cubic-spline 2; everything else gives 0.
   */
  static int parseBarShape(String value) {
    switch (valueNames.indexOf(value)) {
      case 16: return 1;
      case 17: return 2;
    }
    return 0;
  }

  /**
   * side-by-side, stagger-even and stagger-odd give 0, 1 and 2, with 0 also the fallback.
   */
  static int parseCurveType(String value) {
    switch (valueNames.indexOf(value)) {
      case 18: return 0;
      case 19: return 1;
      case 20: return 2;
    }
    return 0;
  }

  /**
   * Covers avoid-overlap through top-right in no table order, e.g. center is 2 and top is 3; an
   * unmatched string returns 12, the same code as outside.
   */
  static int parseMarkerSymbol(String value) {
    switch (valueNames.indexOf(value)) {
      case 21: return 1;
      case 22: return 7;
      case 23: return 8;
      case 24: return 6;
      case 25: return 2;
      case 26: return 11;
      case 27: return 9;
      case 28: return 13;
      case 29: return 12;
      case 30: return 5;
      case 31: return 3;
      case 32: return 10;
      case 33: return 4;
    }
    return 12;
  }

  /**
   * exponential, linear, logarithmic and power give 1 to 4; none and unknown strings give 0.
   */
  static int parseLabelAlignment(String value) {
    switch (valueNames.indexOf(value)) {
      case 34: return 1;
      case 35: return 2;
      case 36: return 3;
      case 37: return 4;
      case  6: return 0;
    }
    return 0;
  }

  /**
   * columns gives 0 and rows 1; unknown strings also give 0.
   */
  static int parseBoolFlag(String value) {
    switch (valueNames.indexOf(value)) {
      case 38: return 0;
      case 39: return 1;
    }
    return 0;
  }

  /**
   * cuboid is 0 and cone 1, then cylinder 2 and pyramid 3; unknown strings read as cuboid.
   */
  static int parseAxisGroup(String value) {
    switch (valueNames.indexOf(value)) {
      case 40: return 1;
      case 41: return 0;
      case 42: return 2;
      case 43: return 3;
    }
    return 0;
  }

  /**
   * square through vertical-bar map in table order to 1 to 15, e.g. star is 10, leaving 0 for
   * unmatched strings.
   */
  static int parseNamedSymbol(String value) {
    switch (valueNames.indexOf(value)) {
      case 44: return  1;
      case 45: return  2;
      case 46: return  3;
      case 47: return  4;
      case 48: return  5;
      case 49: return  6;
      case 50: return  7;
      case 51: return  8;
      case 52: return  9;
      case 53: return 10;
      case 54: return 11;
      case 55: return 12;
      case 56: return 13;
      case 57: return 14;
      case 58: return 15;
    }
    return 0;
  }

  /**
   * none, automatic, named-symbol and image give 0 to 3.
   */
  static int parseErrorBarType(String value) {
    switch (valueNames.indexOf(value)) {
      case  6: return 0;
      case 59: return 1;
      case 60: return 2;
      case 61: return 3;
    }
    return 0;
  }

  /**
   * at-labels-and-axis shares 0 with unknown strings, while at-labels is 1 and at-axis 2.
   */
  static int parseBlankMode(String value) {
    switch (valueNames.indexOf(value)) {
      case 62: return 1;
      case 63: return 2;
      case 64: return 0;
    }
    return 0;
  }

  /**
   * ignore, leave-gap and use-zero give 0, 1 and 2; unknown strings read as ignore.
   */
  static int parseDisplayMode(String value) {
    switch (valueNames.indexOf(value)) {
      case 65: return 0;
      case 66: return 1;
      case 67: return 2;
    }
    return 0;
  }

}
