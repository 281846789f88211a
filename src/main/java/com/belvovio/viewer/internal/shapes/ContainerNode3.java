/*
 * Builds a PointText that receives the same fill in both fill positions.
 */
package com.belvovio.viewer.internal.shapes;

public class ContainerNode3 extends PointText {
   ContainerNode3(FlyThroughFill fill) {
      super(fill, 4, fill);
   }
}
