/*
 * Holds eighteen public static ByteSequence constants, each made once, when the class initializes,
 * by wrapping the string XorStrings.decode returns for its byte array. There is no instance state,
 * and code reads the fields directly.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;

public class NameConstants {

  /**
   * Static initializers run top to bottom on first use of the class, so if any decode call throws,
   * the JVM reports ExceptionInInitializerError and every later access to the class fails with
   * NoClassDefFoundError.
   */
  public static final ByteSequence constantOne = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantTwo = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantThree = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantFour = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantFive = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantSix = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantSeven = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantEight = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantNine = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantTen = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantEleven = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantTwelve = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantThirteen = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantFourteen = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantFifteen = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantSixteen = new ByteSequence(XorStrings.decode(new byte[]{}));

  public static final ByteSequence constantSeventeen = new ByteSequence(XorStrings.decode(new byte[]{}));

  /**
   * Being final, each field keeps the same ByteSequence reference for the life of the class, so
   * every reader shares one object per constant.
   */
  public static final ByteSequence constantEighteen = new ByteSequence(XorStrings.decode(new byte[]{}));

}
