/*
 * Maps a short rule-type code to a new rule object bound to the given stylesheet and owner node.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.Node2;

public class RuleFactory
{
	public static RuleFactory create() {
	       return new RuleFactory();
	   }
	   
	   /**
	    * Codes 0 to 6 and 11 each produce a rule. Any other code, such as 7, returns null, so
	    * callers must check the result before using it.
	    */
	   public Node2 createRule(short ruleType, Stylesheet sheet, Node2 node)
	   {
	   	switch (ruleType)
	       {       
	               case 1:                   
	               	return new StyleRule(sheet, node);
	               	
	               case 3:
		               return new ImportRule(sheet, node);

	               case 0:
	               	return new StringRule(sheet, node);

	               case 2:
	               	return new CharsetRule(sheet, node);

	               case 4:
	               	return new MediaRule(sheet, node);

	               case 6:
	               	return new PageRule(sheet, node);

	               case 5:
		               return new FontFaceRule(sheet, node);
		               
	               case 11:
	               	return new CounterStyleRule(sheet, node);

	               default:
	                   return null;
	       }
	   }
}
