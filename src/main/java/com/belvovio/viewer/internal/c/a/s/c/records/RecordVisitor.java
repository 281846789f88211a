package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 Callback that receives a {@link RecordSet}.
*/
public interface RecordVisitor
{
    void visit(RecordSet settings);
}
