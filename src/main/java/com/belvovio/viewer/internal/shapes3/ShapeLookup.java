/*
 * Answers lookups over a dictionary keyed by shape elements. Depending on the constructor, it
 * works from either a slide export context or a ShapeGeometry5 text context. Each constructor sets
 * only one of the two contexts, so methods that need the absent one return null or 0, or throw.
 * The dictionary is held by reference, not copied.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class ShapeLookup {
    private Dictionary2<ShapeElement, Long> idIndex;
    private boolean frozen;

    private ShapeGeometry5 textContext;
    private SlideExportContext slideContext;

    public ShapeLookup(SlideExportContext context, Dictionary2<ShapeElement, Long> dictionary) {
        idIndex = dictionary;
        slideContext = context;
    }

    public ShapeLookup(Dictionary2<ShapeElement, Long> dictionary, ShapeGeometry5 context) {
        idIndex = dictionary;
        textContext = context;
    }

    final Dictionary2<ShapeElement, Long> getIdIndex() {
        return idIndex;
    }

    /**
     * Needs an instance built with the text-context constructor, since textContext is otherwise
     * null.
     */
    public final Dictionary2<Long, ShapeFormatBase> getTextStyles() {
        return textContext.getShapeIdMap();
    }

    /**
     * Scans the keys linearly by reference identity, not equals. The iterator is disposed in
     * finally whether or not a match is found.
     */
    final boolean containsShape(ShapeElement shape) {
        Iterator iterator = getIdIndex().getKeys().iterator();

        try {
            ShapeElement sh;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                sh = (ShapeElement) iterator.next();
            } while (sh != shape);

            return true;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }


    }

    final boolean containsShapeId(long id) {
        Iterator iterator = getIdIndex().getKeys().iterator();

        try {
            long shid;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                // Every key must be a Shape5 here, or the cast throws. The scan stops at the first
                // key whose id code equals the given id.
                Shape5 sh = (Shape5) iterator.next();
                shid = sh.getShapeIdCode2();
            } while (shid != id);

            return true;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    /**
     * Unlike the other slide lookups, this one throws NotSupportedException2 instead of returning
     * null when there is no slide context.
     */
    public final Relationship findShapeRef(RelationshipOwnerPart target) {
        if (slideContext != null) {
            return slideContext.getRelationships().findByTarget(target);
        } else {
            throw new NotSupportedException2();
        }
    }

    public final Relationship findShapeByName(String mediaReference) {
        return slideContext != null ? slideContext.getRelationships().findByName(mediaReference, "NULL") : null;
    }

    final RelationshipOwnerPart getMediaPart(Color3 mediaKey) {
        return slideContext != null ? slideContext.getOrCreateMedia(mediaKey) : null;
    }

    /**
     * Returns 0 when built without a text context.
     */
    final int indexOfPosition(Color3 target) {
        return textContext != null ? WaveMediaResolver.resolveWaveId(target, textContext) : 0;
    }

    /**
     * Resolves the name to a relationship part, then to a media key, then to a wave id. Returns 0
     * when either context is missing, the part is null or no key is found.
     */
    final int indexOfName(String name) {
        if (textContext != null && slideContext != null) {
            RelationshipOwnerPart mediaItemPath = slideContext.getRelationships().getRelationship(name).resolvePart();
            if (mediaItemPath != null) {
                Color3 key = slideContext.findMediaKey(mediaItemPath);
                return key != null ? WaveMediaResolver.resolveWaveId(key, textContext) : 0;
            }
        }

        return 0;
    }

    /**
     * The frozen flag is only stored and returned by this class.
     */
    final boolean isFrozen() {
        return frozen;
    }

    final void setFrozen(boolean flag) {
        frozen = flag;
    }

    /**
     * Throws ImageFormatException when there is no text context; otherwise forwards the tag and
     * code to its logMessage.
     */
    final void addTextStyle(String tag, int code) {
        if (textContext == null) {
            throw new ImageFormatException();
        } else {
            textContext.logMessage(tag, code);
        }
    }
}
