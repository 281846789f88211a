/*
 * Base class for EMF-only records that adds a kind value and record-size accessors that throw
 * NotImplementedException unless a subclass overrides them, as ItemListRecord and SpoolFontRecord
 * do. The nested CommentKind registers its names and integer values with ConstantEnumBuilder in a
 * static block when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;

/**
 * Represents EMF records that are only supported by EMF, but not WMF.
 */
public abstract class EmfRecord extends MetafileRecordBase {
    private int kind;

    protected EmfRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    protected EmfRecord(int typeId) {
        super(typeId);
    }

    /**
     * Gets one of the CommentKind constants.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        // Any int is accepted; it isn't checked against the CommentKind constants.
        kind = value;
    }

    /**
     * Only subclasses with their own size field override both accessors; on any other subclass
     * these calls throw.
     */
    public int getRecordSize() {
        throw new NotImplementedException();
    }

    public void setRecordSize(int value) {
        throw new NotImplementedException();
    }

    /**
     * Classification of GDIComment records.
     */
    public static final class CommentKind extends EnumBase {

        private CommentKind() {
        }

        static {
            register(new CommentKindRegistration());
        }

        private static final class CommentKindRegistration extends ConstantEnumBuilder {
            CommentKindRegistration() {
                super(CommentKind.class, Integer.class);
                // Each registered value must match the public int constant of the same meaning
                // below, e.g. 0 for SPOOL_FILE, since the builder entries and the fields are kept
                // separately.
                addConstant("EMR_COMMENT_EMFSPOOL", 0L);
                addConstant("EMR_COMMENT_EMFPLUS", 726027589L);
                addConstant("EMR_COMMENT_PUBLIC", 1128875079L);
            }
        }

        /**
         * Contains spool data.
         */
        public static final int SPOOL_FILE = 0;
        /**
         * Contains EMF+ records.
         */
        public static final int EMFPLUS = 726027589;
        /**
         * Contains a PUBLIC comment.
         */
        public static final int PUBLIC = 1128875079;
    }
}
