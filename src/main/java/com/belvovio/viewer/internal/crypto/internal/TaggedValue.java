package com.belvovio.viewer.internal.crypto.internal;

/** 
 Tagged value.
*/
public class TaggedValue extends TaggedNode
{
    /** 
     Tag.
    */
    private int tag;

    /** 
     Node value.
    */
    private Value value;
    
    /** 
     Tagged node name.
    */
    private String name;
    
    /**
     Initializes a new instance of the TaggedValue class.

     @param tag Tag.
     @param value Node value.
     @param name Tagged node name.
    */
    public TaggedValue(int tag, Value value, String name)
    {
        // Values are stored as given, without null checks or copies.
        this.tag = tag;
        this.value = value;
        this.name = name;
    }

    /**
     Processes current object by null visitor.

     @param visitor Null visitor object.
    */
    @Override
    public final void accept(NullVisitor visitor)
    {
        // visitStart runs before the base class visit and visitEnd, which takes no argument, runs
        // after it.
        visitor.visitStart(this);
        super.accept(visitor);
        visitor.visitEnd();
    }

    /**
     Gets tag.

     @return Tag.
    */
    public final int getTag()
    {
        return this.tag;
    }

    /**
     Gets node value.

     @return Node value.
    */
    public final Value getValue()
    {
        return this.value;
    }

    /**
     Gets tagged node name.

     @return Tagged node name.
    */
    public final String getName()
    {
        return this.name;
    }
}
