package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.runtime.system.Casts;

/// <summary>
/// A node that keeps note flags and view state in addition to its container data.
/// </summary>
public class NoteNode extends ContainerNode {
    /// <summary>
    /// Is the NoteNode hidden?
    /// </summary>
    boolean hidden = false;
    /// <summary>
    /// The outline level of the node.
    /// </summary>
    int level = 1;
    /// <summary>
    /// A value that indicates the NoteNode is locked.
    /// </summary>
    boolean locked = false;
    /// <summary>
    /// Is the child structure collapsed?
    /// </summary>
    boolean collapsed = false;
    /// <summary>
    /// Is this NoteNode currently selected?
    /// </summary>
    boolean selected = false;
    /**
     * A bit mask that is only ever added to here. No member shown clears it.
     */
    private int noteFlags;

    /// <summary>
    /// Initializes a new instance of the <see cref="NoteNode"/> class.
    /// </summary>
    /// <param name="tempWorkbook">The temporary workbook.</param>
    /// <param name="parent">The parent.</param>
    /// <param name="insertPos">The insert POS.</param>
    NoteNode(Workbook2 tempWorkbook, ContainerNode parent, int insertPos) {
        super(tempWorkbook, parent, insertPos);

    }

    /// <summary>
    /// Determines whether the specified note option has note flag.
    /// </summary>
    /// <param name="noteOption">The note option.</param>
    /// <returns>
    ///     <c>true</c> if the specified note option has note flag; otherwise, <c>false</c>.
    /// </returns>
    boolean hasNoteFlag(int noteOption) {
        // This returns true when any bit of the mask is set, not only when all of them are.
        return (this.noteFlags & noteOption) != 0;
    }

    /// <summary>
    /// Adds the note flag.
    /// </summary>
    /// <param name="noteOption">The note option.</param>
    void addNoteFlag(int noteOption) {
        this.noteFlags |= noteOption;
    }

    // Copies the note state, then the container state.
    @Override
    void copyFrom(ContainerNode fromNode, CopyContext copyContext) {
        // The cast throws unless the source is a NoteNode.
        NoteNode fromNoteNode = (NoteNode)fromNode;

        // The note state is copied before the container state, which the base copyFrom handles.
        this.noteFlags = fromNoteNode.noteFlags;
        this.hidden = fromNoteNode.hidden;
        this.level = fromNoteNode.level;
        this.locked = fromNoteNode.locked;
        this.collapsed = fromNoteNode.collapsed;
        this.selected = fromNoteNode.selected;

        super.copyFrom(fromNode, copyContext);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or a non-NoteNode gives false. Equality needs the base container fields and every
        // note field to match.
        NoteNode cast = Casts.cast(obj, NoteNode.class);

        if (cast == null)
            return false;

        if (super.equals((ContainerNode)obj)) {
            if (this.noteFlags == cast.noteFlags
                && this.hidden == cast.hidden
                && this.level == cast.level
                && this.locked == cast.locked
                && this.collapsed == cast.collapsed
                && this.selected == cast.selected) {
                return true;
            }
        }
        return false;
    }
}
