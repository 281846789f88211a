/*
 * Declares a factory that creates FormatValue entries for a holder and reports its size, capacity
 * and a snapshot.
 */
package com.belvovio.viewer.internal.shapes;

interface NodeFactory
{

  	FormatValue create(FormatHolder2 holder, Object data);

  	FormatValue createAt(FormatHolder2 holder, int identity, Object value);

  	int size();

  	int getCapacity();

  	FormatContext getSnapshot();
}
