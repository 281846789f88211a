/*
 * Reads a tagged field stream into a count, a ratio, a scale and an optional nested ChildMessage,
 * looping until a tag of 0 ends the message.
 */
package com.belvovio.viewer.internal.shapes;

class DecodedMessage
{
    private WorkbookReader registry;
    
    int count; 

    double ratio;
    
    double scale; 
    
    ChildMessage child; 

    DecodedMessage(WorkbookReader registry)
    {
        this.registry = registry;
    }

    /**
     * beginRead runs before the tag loop. Field 3 passes the same reader to a ChildMessage that
     * shares this registry. Field 4 is read as a float and widened into the double scale, and
     * unknown fields are skipped using the tag's y value.
     */
    void parseFrom(RecordReader4 source)
    {
        source.beginRead(); 
        while (true)
        { 
            Point2 point = source.readTag(); 
            switch (point.x)
            { 
                case 0: 
                    return;
                case 1: 
                    this.count = source.readInt32(); 
                    break;
                case 2: 
                    this.ratio = source.readDouble(); 
                    break;
                case 3: 
                    this.child = new ChildMessage(this.registry); 
                    this.child.parseFrom(source); 
                    break;
                case 4: 
                    this.scale = source.readFloat(); 
                    break;
                default: 
                	source.skipField(point.y); break;
            } 
        } 
    } 
}
