/*
 * Computes the file name of the next part in a numbered sequence, or null when the name has no
 * number that fits the chosen scheme. In one mode the last run of digits anywhere in the name is
 * incremented. In the other mode only a three-character extension ending in two digits is
 * incremented.
 */
package com.belvovio.viewer.internal.io.source;

public class PathUtils2 {
  public static String nextFileName(String fileName, boolean extensionSupported) {
    if (!extensionSupported) {
      // Increments the last run of digits in the name, e.g. "part9.txt" becomes "part10.txt".
      int nameLength = fileName.length();
      int lastDigit = nameLength - 1;
      for (; lastDigit >= 0; lastDigit--) {
        // Scans from the end, so the digits of "v2part9.txt" found here are the 9.
        if (isDigit(fileName.charAt(lastDigit))) {
          break;
        }
      }
      int nextIndex = lastDigit + 1;
      int firstDigit = lastDigit - 1;
      for (; firstDigit >= 0; firstDigit--) {
        if (!isDigit(fileName.charAt(firstDigit))) {
          break;
        }
      }
      // This fails when the name has no digits, and also when the digit run starts at index 0, as
      // in "12.txt".
      if (firstDigit < 0) {
        return null;
      }
      firstDigit++;
      StringBuilder newPrefix = new StringBuilder(nameLength);
      newPrefix.append(fileName, 0, firstDigit);
      char[] digits = new char[lastDigit - firstDigit + 1];
      fileName.getChars(firstDigit, lastDigit + 1, digits, 0);
      int digitsLengthMinus1 = digits.length - 1;
      for (; digitsLengthMinus1 >= 0; digitsLengthMinus1--) {
        // ':' comes right after '9' in ASCII, so reaching it means a carry and the digit wraps to
        // '0'.
        if (++digits[digitsLengthMinus1] == ':') {
          digits[digitsLengthMinus1] = '0';
        } else {
          break;
        }
      }
      // Every digit carried, so a leading 1 is added: "part99.txt" gives "part100.txt".
      if (digitsLengthMinus1 < 0) {
        newPrefix.append('1');
      }
      newPrefix.append(digits);
      // Copies everything after the digit run unchanged.
      newPrefix.append(fileName, nextIndex, nameLength);
      return newPrefix.toString();
    } else {
      // Increments a three-character extension ending in two digits, e.g. ".z01" becomes ".z02";
      // any other extension is dropped.
      int nameLength = fileName.length();
      // The name must be longer than four characters and have its dot four from the end, as in
      // "a.z01".
      if (nameLength > 4 && fileName.charAt(nameLength - 4) == '.') {
        StringBuilder newPrefix = new StringBuilder();
        // Keeps everything up to and including the dot.
        newPrefix.append(fileName, 0, nameLength - 3);
        if (isDigit(fileName.charAt(nameLength - 2)) && isDigit(fileName.charAt(nameLength - 1))) {
          char[] digits = new char[3];
          fileName.getChars(nameLength - 3, nameLength, digits, 0);
          int digitsLengthMinus1 = digits.length - 1;
          // Carries leftward: ".z09" becomes ".z10".
          while (++digits[digitsLengthMinus1] == ':') {
            digits[digitsLengthMinus1] = '0';
            digitsLengthMinus1--;
          }
          newPrefix.append(digits);
        } else {
          newPrefix.append("");
        }
        return newPrefix.toString();
      }
      // A name without a dot in that place has no next part.
      return null;
    }
  }

  private static boolean isDigit(char ch) {
    return ch >= '0' && ch <= '9';
  }
}
