/*
 * Splits an image area into tiles and passes each tile to an ImageFinalizer, retrying with smaller
 * tiles when memory runs out. processArea sends the area as a single tile. processTiles builds
 * full-width one-row tiles in interlaced pass order: rows 0 step 8, 4 step 8, 2 step 4, 1 step 2.
 * Tiles sit in a queue consumed from the front. An OutOfMemoryError splits the failing tile in two
 * and puts both halves back at the front.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ImageFinalizer;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.common.imaging.engine.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class RegionTiler

{

    /**
     * Mode codes passed to processRegion: a single tile, or interlaced rows.
     */
    private static final int Single = 0;

    private static final int Interlaced = 1;

    // Processes the passed area using the passed processor with interlaced row ordering support.

    public static void processTiles(

        Rectangle2 area, int fullWidth, int fullHeight, ImageFinalizer partialProcessor)

    {

        // These full-size checks apply only to interlaced mode; processArea passes zero sizes,
        // which a single tile never uses.
        if (area.getBottom() > fullHeight)

            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");

        if (area.getRight() > fullWidth)

            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");

        processRegion(area.duplicate(), partialProcessor, RegionTiler.Interlaced, fullWidth, fullHeight);

    }

    public static void processArea(Rectangle2 area, ImageFinalizer partialProcessor)

    {

        processRegion(area.duplicate(), partialProcessor, RegionTiler.Single, 0, 0);

    }

    private static void processRegion(

        Rectangle2 area,

        ImageFinalizer partialProcessor,

        int processingArea,

        int fullWidth,

        int fullHeight)

    {

        // Validation: width and height must be at least 1, and left and top must not be negative.
        if (partialProcessor == null)

            throw new ArgumentNullException("partialProcessor");

        if (area.getWidth() <= 0)

            throw new ArgumentOutOfRangeException(

                "areaToProcess",

                "The processing area widht must be positive and more than 0.");

        if (area.getHeight() <= 0)

            throw new ArgumentOutOfRangeException(

                "areaToProcess",

                "The processing area height must be positive and more than 0.");

        if (area.getLeft() < 0)

            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");

        if (area.getTop() < 0)

            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");

        // Work queue; the loop below always takes item 0.
        List<Rectangle2> tiles = new List<Rectangle2>();

        if (processingArea == RegionTiler.Interlaced)

        {

            // Number of interlace passes needed: rows 0 step 8, 4 step 8, 2 step 4, 1 step 2

            int interlacedTestStep = 0;

            final int Interlaced1 = 1;

            final int Interlaced2 = 2;

            final int Interlaced3 = 3;

            final int Interlaced4 = 4;

            // For areas shorter than 8 rows, the scan finds the latest interlace pass that owns
            // any of the area's rows. A taller area always contains an odd row and so reaches pass
            // 4.
            if (area.getHeight() < 8)

            {

                int endRect = area.getBottom();

                for (int y = area.getTop(); y < endRect; y++)

                {

                    // Odd rows belong to pass 4, the last pass, so later rows cannot raise the
                    // result.
                    if (y % 2 == 1)

                    {

                        interlacedTestStep = Interlaced4;

                        break;

                    }

                    // Example: a one-row area at y = 4 matches y % 8 == 4 and ends at pass 2; a
                    // row at y = 6 gives pass 3.
                    if (y % 4 == 2)

                        interlacedTestStep = Interlaced3;

                    else

                        switch (y % 8)

                        {

                            case 0:

                                interlacedTestStep = MathUtils.maxInt(interlacedTestStep, Interlaced1);

                                break;

                            case 4:

                                interlacedTestStep = MathUtils.maxInt(interlacedTestStep, Interlaced2);

                                break;

                        }

                }

            }

            else

                interlacedTestStep = Interlaced4;

            // The latest pass needed stops at the area's bottom, and every earlier pass then runs
            // to fullHeight, so all rows of earlier passes come before it. Example with area rows
            // 0 to 2 and fullHeight 16: the queue becomes rows 0, 8, 4, 12, 2, 6, 10, 14, 1.
            int endRect2 = area.getBottom();

            if (interlacedTestStep == Interlaced4)

            {

                for (int y = 1; y < endRect2; y += 2)

                    tiles.addItem(new Rectangle2(0, y, fullWidth, 1));

                endRect2 = fullHeight;

            }

            // Inserting from position 0 upward places this pass's rows, in order, ahead of every
            // later pass already queued.
            if (interlacedTestStep >= Interlaced3)

            {

                int pos = 0;

                for (int y = 2; y < endRect2; y += 4)

                    tiles.insertItem(pos++, new Rectangle2(0, y, fullWidth, 1));

                endRect2 = fullHeight;

            }

            if (interlacedTestStep >= Interlaced2)

            {

                int pos = 0;

                for (int y = 4; y < endRect2; y += 8)

                    tiles.insertItem(pos++, new Rectangle2(0, y, fullWidth, 1));

                endRect2 = fullHeight;

            }

            if (interlacedTestStep >= Interlaced1)

            {

                int pos = 0;

                for (int y = 0; y < endRect2; y += 8)

                    tiles.insertItem(pos++, new Rectangle2(0, y, fullWidth, 1));

            }

        }

        else

            tiles.addItem(area.duplicate());

        // Each iteration either finishes one tile or replaces it with two smaller ones; any
        // exception other than OutOfMemoryError leaves the loop.
        while (tiles.size() > 0) // pushing tiles to finalizer, if no out of memory happen

        {

            try

            {

                // area is overwritten with the current tile so the memory handler below knows
                // which tile to split.
                tiles.get_Item(0).copyTo(area);

                tiles.removeAt(0);

                try

                {

                    partialProcessor.finish(area.duplicate());

                }

                catch (ImageException2 ex1)

                {

                    // Unwraps an OutOfMemoryError wrapped by the finalizer so that it reaches the
                    // splitting handler; other ImageException2 errors propagate.
                    if (ex1.getInnerException() instanceof OutOfMemoryError)

                        throw (OutOfMemoryError) ex1.getInnerException();

                    throw ex1;

                }

            }

            catch (OutOfMemoryError e)

            {

                // Height is halved first; only one-row tiles are split by width. Example: a 100 by
                // 7 tile becomes 100 by 3 at the top and 100 by 4 below; a 5 by 1 tile becomes 2
                // by 1 and 3 by 1.
                int leftWidth = area.getWidth();

                int leftHeight = area.getHeight();

                if (leftHeight > 1)

                    leftHeight = leftHeight / 2; // Divide its height and reprocess

                else

                {

                    // A 1 by 1 tile cannot shrink further, so the error goes to the caller.
                    if (leftWidth == 1)

                        throw e; // Cannot proceed with this image.

                    leftWidth = leftWidth / 2; // Height is 1, so halve the width

                }

                Rectangle2 tile1 = new Rectangle2(area.getLeft(), area.getTop(), leftWidth, leftHeight);

                Rectangle2 tile2 = new Rectangle2();

                if (area.getHeight() != leftHeight)

                    tile2 =

                        new Rectangle2(

                            area.getLeft(),

                            (area.getTop() + leftHeight),

                            leftWidth,

                            (area.getHeight() - leftHeight));

                else

                    tile2 =

                        new Rectangle2(

                            (area.getLeft() + leftWidth),

                            area.getTop(),

                            (area.getWidth() - leftWidth),

                            leftHeight);

                // Both halves go to the front, first half first, so they run before any remaining
                // tile.
                tiles.insertItem(0, tile1.duplicate());

                tiles.insertItem(1, tile2.duplicate());

            }

        }

    }

}
