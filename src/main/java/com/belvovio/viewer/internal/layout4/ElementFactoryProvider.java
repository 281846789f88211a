/*
 * Factory that builds ElementFactory4 contexts. create returns a plain one, and createFrom returns
 * a NodeWriter made from the given watermark, which the return type shows is a subtype of
 * ElementFactory4.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.records2.Factory;

class ElementFactoryProvider implements Factory {
   public ElementFactory4 createContext(EvaluationWatermark watermark) {
      return new NodeWriter(watermark);
   }

   public ElementFactory4 newContext() {
      return new ElementFactory4();
   }

   @Override
   public Object create() {
      return this.newContext();
   }

   @Override
   public Object createFrom(EvaluationWatermark options) {
      return this.createContext(options);
   }
}
