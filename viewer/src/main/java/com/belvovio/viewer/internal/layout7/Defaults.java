package com.belvovio.viewer.internal.layout7;

public class Defaults {
  static String headerStart = Character.toString('\u0001');

  static String textStart = Character.toString('\u0002');

  static String enquiry = Character.toString('\u0005');

  public static String bell = Character.toString('\u0007');

  public static String tab = Character.toString('\t');

  public static String lineFeed = Character.toString('\n');

  public static String lineFeedAlt = Character.toString('\n');

  public static String verticalTab = Character.toString('\u000b');

  public static String formFeed = Character.toString('\f');

  public static String formFeedAlt = Character.toString('\f');

  public static String carriageReturn = Character.toString('\r');

  public static String carriageReturnAlt = Character.toString('\r');

  public static String shiftOut = Character.toString('\u000e');

  public static String crlf = carriageReturn + lineFeed;

  static String deviceControl3 = Character.toString('\u0013');

  static String deviceControl4 = Character.toString('\u0014');

  static String negativeAck = Character.toString('\u0015');

  static String space = Character.toString(' ');

  public static String nbsp = Character.toString('\u00a0');

  static String recordSeparator = Character.toString('\u001e');

  static String unitSeparator = Character.toString('\u001f');

  static String nonBreakingHyphen = Character.toString('\u2011');

  static String softHyphen = Character.toString('\u00ad');

  static String enSpace = Character.toString('\u2002');

  static {
    Character.toString('<');
    Character.toString('>');
  }
}
