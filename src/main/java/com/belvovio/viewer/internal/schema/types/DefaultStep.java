/*
 * SizedDescriptor whose constructor passes a size of 1.
 */
package com.belvovio.viewer.internal.schema.types;

public class DefaultStep extends SizedDescriptor
{
        public DefaultStep()
        {
            super( 1 );
        }
}
