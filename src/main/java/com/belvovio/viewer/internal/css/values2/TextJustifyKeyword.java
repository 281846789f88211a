/*
 * Maps seven text-justify keywords to codes 0 to 6 and back, with each code equal to the keyword's
 * index in the static list.
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.engine.exceptions.ArgumentException2;

public class TextJustifyKeyword
  extends KeywordMapping
{
  /**
   * The list is passed as an explicit String array, and its order fixes the codes. For example,
   * "kashida" at index 6 parses to 6.
   */
  private static final StringIndexMap keywords = new StringIndexMap(new String[] { "auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida" });
  
  @Override
  public String nameOf(int value)
  {
    switch (value)
    {
    case 0: 
      return "auto";
    case 1: 
      return "none";
    case 2: 
      return "inter-word";
    case 3: 
      return "inter-ideograph";
    case 4: 
      return "inter-cluster";
    case 5: 
      return "distribute";
    case 6: 
      return "kashida";
    }
    // Reached only when no case returned, meaning the code lay outside 0 to 6.
    throw new ArgumentException2("value");
  }
  
  @Override
  public boolean tryParse(String token, int[] value)
  {
    switch (keywords.indexOf(StringUtil.normalize(token)))
    {
    case 0: 
      value[0] = 0;
      return true;
    case 1: 
      value[0] = 1;
      return true;
    case 2: 
      value[0] = 2;
      return true;
    case 3: 
      value[0] = 3;
      return true;
    case 4: 
      value[0] = 4;
      return true;
    case 5: 
      value[0] = 5;
      return true;
    case 6: 
      value[0] = 6;
      return true;
    }
    // Reached for any token outside the list, so an unknown keyword throws instead of returning
    // false.
    throw new ArgumentException2("value");
  }
}
