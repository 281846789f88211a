/*
 * Interprets charstring tokens from a Type1CharStringReader. Numbers are pushed onto the runner's
 * stack. Each operator name is passed to reportUnsupportedOperator, on the parent when one is set
 * and on this handler otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class Type1CommandHandler extends PostScriptRunner {

   public Type1CommandHandler() {
   }

   public Type1CommandHandler(TextString parent) {
      super(parent);
   }

   @Override
   protected void processOperator(PostScriptOperand item) {
      Type1CharStringReader p = (Type1CharStringReader)item;
      switch(p.getTokenType()) {
      case 0:
         String op = p.readOperator();
         if (this.getParent() == null) {
            this.reportUnsupportedOperator(op);
         } else {
            this.getParent().reportUnsupportedOperator(op);
         }
         break;
      case 1:
         this.stack.addItem(p.readNumber());
         break;
      case 2:
         this.stack.addItem(p.readReal());
      }

   }

   @Override
   protected PostScriptOperand createReader(ChunkList sources) {
      // Supplies the Type 1 reader, which the cast in processOperator depends on.
      return new Type1CharStringReader(sources);
   }
}
