/*
 * Ordered list of selector expressions belonging to one AbstractCssRule. addItem lets each
 * selector visit the owner before storing it, getItem gives bounds-checked access, and toString
 * joins every item's toCss output with ", ".
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.selectors.Selector2;
import com.belvovio.viewer.internal.css.selectors.SelectorExpression;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DeclarationList implements ChunkIterable<SelectorExpression>
{
	private ItemList<SelectorExpression> items = new ItemList<SelectorExpression>();
	
   private AbstractCssRule owner;

   public DeclarationList(AbstractCssRule owner)
   {
       this.owner = owner;
   }

   public int size()
   {
       return this.items.size();
   }

   /**
    * Returns null instead of throwing for any index outside 0 to size - 1; with two items, index 2
    * gives null.
    */
   public SelectorExpression getItem(int index)
   {
       if ((index < 0) || (index > (this.items.size() - 1)))
       {
           return null;
       }
       return this.items.get_Item(index);
   }

   @Override
   public ChunkIterator<SelectorExpression> iterator()
   {
     return this.items.iterator();
   }	   
   
   @Override
   public String toString()
   {
       // An empty list renders as Strings.EMPTY. Otherwise the first item is written bare and each
       // later one is prefixed with ", ".
       if (size() == 0)
       {
           return Strings.EMPTY;
       }
       else
       {
    	   StringBuilderWrapper builder = new StringBuilderWrapper();
           builder.append(getItem(0).toCss());
           int count = size();
           for (int i = 1; i < count; i++)
           {
               builder.append(", ");
               builder.append(getItem(i).toCss());
           }
           return builder.toString();
       }
   }

   /**
    * visit runs before the item is stored, so if visit throws, the list is left unchanged.
    */
   public void addItem(Selector2 selector)
   {
       selector.visit(owner);
       this.items.addItem(selector);
   }
}
