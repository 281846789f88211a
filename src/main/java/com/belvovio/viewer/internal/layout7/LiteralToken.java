package com.belvovio.viewer.internal.layout7;

/**
 * Token that represents text between tokens.
 *
 */
final class LiteralToken extends ResourceLocator
{

/**
 * Initializes a new instance of the current class.
 * @param value The value of the token.
 */
  LiteralToken(String value)
  {
    text  =  value;
  }
 private  String text;

/**
 * Checks if the specified text matches the definition of this resource locator.
 * @param source The text to search (pattern).
 * @param from The lower bound.
 * @return  Always returns false for a literal token.
 */
 @Override  final  boolean matches(ResourceLocator source, int from)
  {
    // A literal never matches any source; it only carries its text back out through toString.
    return false;
  }

/**
 * The stringified representation of recognized and stored characters in a current object.
 * @return  A string that represents current object.
 */
 @Override  public  final  String toString()
  {
    // Returns the stored value unchanged, null if it was constructed with null.
    return text;
  }
}
