/*
 * Tracks a step between 0 and an end of 1 when ascending or -1 otherwise; advance reports landing
 * on the higher of the two, retreat on the lower, so ascending from 0 advance gives 1 and true.
 */
package com.belvovio.viewer.internal.layout7;

final class StepCounter
{
  private boolean ascending;
  private int step;
  
  StepCounter(boolean ascending, boolean startAtEnd)
  {
    this.ascending = ascending;
    this.step = (startAtEnd ? this.endStep() : 0);
  }
  
  final boolean advance()
  {
    int i;
    return (i = this.ascending ? 1 : 0) == ++this.step;
  }
  
  final boolean retreat()
  {
    int i;
    return (i = this.ascending ? 0 : -1) == --this.step;
  }
  
  final boolean isAtEnd()
  {
    return this.step == this.endStep();
  }
  
  private int endStep()
  {
    return this.ascending ? 1 : -1;
  }
}
