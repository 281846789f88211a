package com.belvovio.viewer.internal.layout7;

/**
 * Token that holds given character as-is and does not recognize it automatically.
 *
 */
final class CharHolder extends Token
{

/**
 * Initializes a new instance of the current class.
 * @param characterValue The character this token is holding.
 */
  CharHolder(char characterValue)
  {
    // Every CharHolder passes 8 to Token. The character is stored exactly as given and never
    // recognized.
    super(8);
 character=characterValue;
  }
 private  char character;

/**
 * Gets the character that current token is holding.
 * @return  The character held by current instance.
 */
 final char getCharacter() {
  return character;
 }
}
