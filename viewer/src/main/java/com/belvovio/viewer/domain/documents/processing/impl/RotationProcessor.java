/*
 * Sets a rotation code on requested pages that have an entry in the rotation map and leaves every
 * other page unchanged. Each requested page number is translated through ArrayUtils.createIndexMap
 * into the position passed to the page collection's auj accessor.
 */
package com.belvovio.viewer.domain.documents.processing.impl;

import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.options.Rotation;
import com.belvovio.viewer.utils.ArrayUtils;

import java.util.Map;

/**
 * The rotation processor.
 */
public class RotationProcessor implements DocumentProcessor {
    private final Map<Integer, Rotation> rotations;

    public RotationProcessor(Map<Integer, Rotation> rotations) {
        this.rotations = rotations;
    }

    @Override
    public final void apply(int[] pages, aF document) {
        // The map converts a requested page number into the value used to fetch that page from
        // hsR(), so rotation keys refer to the page numbers passed in.
        Map<Integer, Integer> map = ArrayUtils.createIndexMap(pages);

        for (int pageNumber : pages) {
            if (rotations.containsKey(pageNumber)) {
                Rotation rotation = rotations.get(pageNumber);
                int completePageNumber = map.get(pageNumber);

                document.hsR().auj(completePageNumber).setRotation(toAngleCode(rotation));
            }
        }
    }

    /**
     * Gives 1, 2 or 3 for 90, 180 and 270 degrees; any other Rotation value falls through the
     * switch and yields 0.
     */
    private int toAngleCode(Rotation rotation) {
        int angleCode = 0;

        switch (rotation) {
            case ON_90_DEGREE:
                angleCode = 1;
                break;

            case ON_180_DEGREE:
                angleCode = 2;
                break;

            case ON_270_DEGREE:
                angleCode = 3;
                break;
        }

        return angleCode;
    }
}
