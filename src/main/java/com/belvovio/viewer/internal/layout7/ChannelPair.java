/*
 * Gives access to the two chart elements of a pair, first and second.
 */
package com.belvovio.viewer.internal.layout7;

interface ChannelPair {

    ChartElement getFirst();

    ChartElement getSecond();
}
