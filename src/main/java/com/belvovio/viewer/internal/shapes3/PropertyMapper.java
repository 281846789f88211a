/*
 * Copies shape lock flags between two models, in both directions. The copy methods attach a lock
 * element's extension container to the target's primary object, then set each target flag from one
 * lock value. The read methods go the other way and create a lock element through the given
 * factory only when the source has flags or a container. Each copy or read method handles one lock
 * type and does nothing when its source is null.
 */
package com.belvovio.viewer.internal.shapes3;

class PropertyMapper
{
    /**
     * Sets seven target flags after attaching the extension list; the target must also be a
     * LockOwner, or attachContext throws ClassCastException.
     */
    public static void copyLineFormat( PortionSettings target, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3 locks )
    {
        if ( locks == null )
            return;
        attachContext( target, locks.getExtLst() );
        target.setNoChangeAspect( locks.isNoChangeAspect() );
        target.setNoGroup( locks.isNoGroup() );
        target.setNoMove( locks.isNoMove() );
        target.setNoRotate( locks.isNoRotate() );
        target.setNoSelect( locks.isNoSelect() );
        target.setNoResize( locks.isNoResize() );
        target.setNoUngroup( locks.isNoUngroup() );
    }

    /**
     * Same pattern for ShapeLocks5, covering eleven flags, including the text-edit and shape-type
     * locks.
     */
    public static void copyTextFormat( ChildAnchorRecord target, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks5 locks )
    {
        if ( locks == null )
            return;
        attachContext( target, locks.getExtensionList() );
        target.setNoAdjustHandles( locks.isNoAdjustHandles() );
        target.setNoChangeArrowheads( locks.isNoChangeArrowheads() );
        target.setNoChangeAspect( locks.isNoChangeAspect() );
        target.setNoChangeShapeType( locks.isNoChangeShapeType() );
        target.setNoEditPoints( locks.isNoEditPoints() );
        target.setNoGrouping( locks.isNoGrouping() );
        target.setNoMove( locks.isNoMove() );
        target.setNoResize( locks.isNoResize() );
        target.setNoRotation( locks.isNoRotation() );
        target.setNoSelect( locks.isNoSelect() );
        target.setNoTextEdit( locks.isNoTextEdit() );
    }

    /**
     * Each lock value goes to the editor setter on the same line, and the names differ; for
     * example, getNoAdjustHandles feeds setPrintable and getNoResize feeds setAspectLocked.
     */
    public static void copyShapeFormat( ShapeFlagsEditor target, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks locks )
    {
        if ( locks == null )
            return;
        attachContext( target, locks.getExtensionList() );
        target.setPrintable( locks.getNoAdjustHandles() );
        target.setVisibleFlag( locks.getNoChangeArrowheads() );
        target.setResizable( locks.getNoChangeAspect() );
        target.setFlagEnabled( locks.getNoCrop() );
        target.setTextEditable( locks.getNoEditPoints() );
        target.setLocked( locks.getNoGroup() );
        target.setRotatable( locks.getNoMove() );
        target.setMovable( locks.getNoRotate() );
        target.setSelectable( locks.getNoSelect() );
        target.setDefaultFlag( locks.getNoChangeShapeType() );
        target.setAspectLocked( locks.getNoResize() );
    }

    /**
     * Same pattern for six group flags, including drilldown.
     */
    public static void copyGroupFormat( ParagraphSettings target, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocksElement locks )
    {
        if ( locks == null )
            return;
        attachContext( target, locks.getExtensionList() );
        target.setNoChangeAspect( locks.isNoChangeAspect() );
        target.setNoDrilldown( locks.isNoDrilldown() );
        target.setNoGroup( locks.isNoGroup() );
        target.setNoMove( locks.isNoMove() );
        target.setNoSelect( locks.isNoSelect() );
        target.setNoResize( locks.isNoResize() );
    }

    /**
     * Same pattern for ten table flags.
     */
    public static void copyTableFormat( BorderSettings target, com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks2 locks )
    {
        if ( locks == null )
            return;
        attachContext( target, locks.getExtLst() );
        target.setNoAdjustHandles( locks.isNoAdjustHandles() );
        target.setNoChangeArrowheads( locks.isNoChangeArrowheads() );
        target.setNoChangeAspect( locks.isNoChangeAspect() );
        target.setNoEditPoints( locks.isNoEditPoints() );
        target.setNoGroup( locks.isNoGroup() );
        target.setNoMove( locks.isNoMove() );
        target.setNoRotate( locks.isNoRotate() );
        target.setNoSelect( locks.isNoSelect() );
        target.setNoChangeShapeType( locks.isNoChangeShapeType() );
        target.setNoResize( locks.isNoResize() );
    }

    /**
     * Copies the container's children into the step's primary object; the step must be a
     * LockOwner, or the cast throws ClassCastException.
     */
    private static void attachContext( Step step, com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container )
    {
        ( (LockOwner) step ).getPrimary().copyChildrenFrom( container );
    }

    /**
     * The factory is called only when the flags are non-empty or carry an extension container, so
     * empty flags with a null container create nothing. A source with only a container yields a
     * lock element that has just its extension list set.
     */
    public static void readLineFormat( LineFlags flags, com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3> factory )
    {
        if ( flags == null )
            return;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container = flags.getPrimary().getContainer();
        if ( !flags.isEmpty() || container != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks3 locks = factory.invoke();
            if ( !flags.isEmpty() )
            {
                locks.setNoChangeAspect( flags.isNoChangeAspect() );
                locks.setNoGroup( flags.isNoGroup() );
                locks.setNoMove( flags.isNoMove() );
                locks.setNoRotate( flags.isNoRotate() );
                locks.setNoSelect( flags.isNoSelect() );
                locks.setNoResize( flags.isNoResize() );
                locks.setNoUngroup( flags.isNoUngroup() );
            }
            // Set in both cases, so it is null when only flags are present.
            locks.setExtLst( container );
        }
    }

    /**
     * Same decision as readLineFormat, for ShapeLocks5 with eleven flags.
     */
    public static void readTextFormat( Bounds flags, com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks5> factory )
    {
        if ( flags == null )
            return;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container = flags.getPrimary().getContainer();
        if ( !flags.isEmpty() || container != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks5 locks = factory.invoke();
            if ( !flags.isEmpty() )
            {
                locks.setNoAdjustHandles( flags.isNoAdjustHandles() );
                locks.setNoChangeArrowheads( flags.isNoChangeArrowheads() );
                locks.setNoChangeAspect( flags.isNoChangeAspect() );
                locks.setNoChangeShapeType( flags.isNoChangeShapeType() );
                locks.setNoEditPoints( flags.isNoEditPoints() );
                locks.setNoGrouping( flags.isNoGrouping() );
                locks.setNoMove( flags.isNoMove() );
                locks.setNoResize( flags.isNoResize() );
                locks.setNoRotation( flags.isNoRotation() );
                locks.setNoSelect( flags.isNoSelect() );
                locks.setNoTextEdit( flags.isNoTextEdit() );
            }
            locks.setExtensionList( container );
        }
    }

    /**
     * Same decision as readLineFormat, for six group flags.
     */
    public static void readGroupFormat( Adjustments flags, com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocksElement> factory )
    {
        if ( flags == null )
            return;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container = flags.getPrimary().getContainer();
        if ( !flags.isEmpty() || container != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocksElement locks = factory.invoke();
            if ( !flags.isEmpty() )
            {
                locks.setNoChangeAspect( flags.isNoChangeAspect() );
                locks.setNoDrilldown( flags.isNoDrilldown() );
                locks.setNoGroup( flags.isNoGroup() );
                locks.setNoMove( flags.isNoMove() );
                locks.setNoSelect( flags.isNoSelect() );
                locks.setNoResize( flags.isNoResize() );
            }
            locks.setExtensionList( container );
        }
    }

    /**
     * Numbered flags map to named locks by the pairing written here; for example, flag0 feeds
     * noGroup, flag1 noSelect and flag9 noChangeShapeType.
     */
    public static void readTableFormat( BooleanFlags flags, com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks2> factory )
    {
        if ( flags == null )
            return;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container = flags.getPrimary().getContainer();
        if ( !flags.isEmpty() || container != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks2 locks = factory.invoke();
            if ( !flags.isEmpty() )
            {
                locks.setNoAdjustHandles( flags.isFlag7() );
                locks.setNoChangeArrowheads( flags.isFlag8() );
                locks.setNoChangeAspect( flags.isFlag3() );
                locks.setNoEditPoints( flags.isFlag6() );
                locks.setNoGroup( flags.isFlag0() );
                locks.setNoMove( flags.isFlag4() );
                locks.setNoRotate( flags.isFlag2() );
                locks.setNoSelect( flags.isFlag1() );
                locks.setNoChangeShapeType( flags.isFlag9() );
                locks.setNoResize( flags.isFlag5() );
            }
            locks.setExtLst( container );
        }
    }

    /**
     * Same approach with numbered bits, plus bit11 for noCrop.
     */
    public static void readShapeFormat( PictureFrameFlags flags, com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction<com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks> factory )
    {
        if ( flags == null )
            return;
        com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer container = flags.getPrimary().getContainer();
        if ( !flags.isEmpty() || container != null )
        {
            final com.belvovio.viewer.internal.c.a.s.c.elements.ShapeLocks locks = factory.invoke();
            if ( !flags.isEmpty() )
            {
                locks.setNoAdjustHandles( flags.isBit7() );
                locks.setNoChangeArrowheads( flags.isBit8() );
                locks.setNoChangeAspect( flags.isBit3() );
                locks.setNoCrop( flags.isBit11() );
                locks.setNoEditPoints( flags.isBit6() );
                locks.setNoGroup( flags.isBit0() );
                locks.setNoMove( flags.isBit4() );
                locks.setNoRotate( flags.isBit2() );
                locks.setNoSelect( flags.isBit1() );
                locks.setNoChangeShapeType( flags.isBit9() );
                locks.setNoResize( flags.isBit5() );
            }
            locks.setExtensionList( container );
        }
    }
}
