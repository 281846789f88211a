package com.belvovio.viewer.internal.c.a.s.c.records;

/// <summary>
/// Current user container record.
///
/// </summary>
public class CurrentUserRecord extends EscherContainer {
    /// <summary>
    /// The order keys
    /// </summary>
    private static final int[] ORDER_KEYS =
            {
                    4086,
                    Integer.MAX_VALUE
            };

    /// <summary>
    /// <p>Getter method for user atom</p>
    /// </summary>
    public final UserAtom getUserAtom() {
        // Assumes the user atom is the first child. The no-argument constructor adds no child.
        return (UserAtom) this.getChildren().get_Item(0);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CurrentUserRecord"/> class.
    /// </summary>
    /// <param name="editAtom">The edit atom.</param>
    public CurrentUserRecord(UserAtom editAtom) {
        // The given atom becomes the only child.
        this.getChildren().addItem(editAtom);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CurrentUserRecord"/> class.
    /// </summary>
    CurrentUserRecord() {
    }

    /// <summary>
    /// Replaces the user atom.
    /// </summary>
    public final void replaceUserAtom(UserAtom editAtom) {
        // Clearing first keeps the new atom at index 0, where getUserAtom reads it.
        this.getChildren().clear();
        this.getChildren().addItem(editAtom);
    }

    /// <summary>
    /// Gets the order keys.
    /// </summary>
    @Override
    protected int[] getOrderKeys() {
        // 4086 is registered as RT_CurrentUserAtom in FontFormatException2.
        return ORDER_KEYS;
    }

}
