/*
 * Writes TIFF tags by walking tag ids from an IdSource in that source's own order and making one
 * call on a RecordLoaderBase for each id the switch knows. The constructor fixes the builder, the
 * order and whether tags already present in the options are skipped; when no order is given, it
 * uses a TypeIdSource. writeTags reads each id as an int, filters it, then dispatches it. It
 * disposes the iterator if it is Disposable, whether or not a builder call throws. Ids with no
 * case pass through without any effect.
 */
package com.belvovio.viewer.internal.lib.imaging.system.components.tiff;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.lib.imaging.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.IdSource;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.TypeIdSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imagepipeline.recordloading.RecordLoaderBase;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

import java.util.Iterator;

/**
 * The three fields are set only in the constructor, so one writer can run writeTags repeatedly
 * with different options objects.
 */
public class TiffTagWriter {
    /**
     * Receives one call per dispatched tag; it is never null after construction.
     */
    private RecordLoaderBase tagBuilder;
    /**
     * Decides which tag ids are visited and in what order; the order of the switch cases has no
     * effect on the order of calls.
     */
    private IdSource tagOrder;
    /**
     * When true, writeTags leaves out every tag for which the passed options' hasTag returns true.
     */
    private boolean skipDefined = true;

    public TiffTagWriter(RecordLoaderBase tagBuilder, IdSource tagOrder, boolean skipDefinedTags) {
        if (tagBuilder == null) {
            throw new ArgumentNullException3("builder");
        } else {
            this.skipDefined = skipDefinedTags;
            this.tagBuilder = tagBuilder;
            // A null order falls back to a new TypeIdSource, so writeTags never dereferences a
            // null source.
            this.tagOrder = tagOrder != null ? tagOrder : new TypeIdSource();
        }
    }

    public final void writeTags(TiffOptions2 imageOptions) {
        // Checked before the iterator is created, so a null options object throws without touching
        // the id source.
        if (imageOptions == null) {
            throw new ArgumentNullException3("imageOptions");
        } else {
            // The iterator is held outside the try so the finally block can dispose of it even
            // when a conversion or a builder call throws.
            Iterator iterator = this.tagOrder.getIds().iterator();

            try {
                while (iterator.hasNext()) {
                    Object entryId = iterator.next();
                    // Each id goes through TypeUtil.convert to Integer.TYPE and is unboxed, so the
                    // switch always works on a primitive int.
                    int entryTag = (Integer) TypeUtil.convert(entryId, Integer.TYPE);
                    // An id is dispatched unless skipping is on and the options already have that
                    // tag. With skipping on, ids 256, 999, 273 and hasTag(256) true produce only
                    // setTagsLong: 256 is filtered out and 999 has no case. An id that appears
                    // twice in the source is dispatched twice.
                    if (!this.skipDefined || !imageOptions.hasTag(entryTag)) {
                        switch (entryTag) {
                            // Ids below 254 have no case. Each case makes exactly one builder call
                            // and breaks, so an id never reaches two builder methods; ids 254 to
                            // 259 are consecutive.
                            case 254:
                                this.tagBuilder.onStep01();
                                break;
                            case 255:
                                this.tagBuilder.onStep02();
                                break;
                            case 256:
                                this.tagBuilder.setSizeLow();
                                break;
                            case 257:
                                this.tagBuilder.setSizeHigh();
                                break;
                            case 258:
                                this.tagBuilder.setOptionalFlags();
                                break;
                            case 259:
                                this.tagBuilder.setRatio();
                                break;
                            // Ids 260 and 261 have no case, so they leave the switch with no call.
                            // The same holds for every other gap in this list.
                            case 262:
                                this.tagBuilder.setWidth();
                                break;
                            case 263:
                                this.tagBuilder.onStep03();
                                break;
                            case 264:
                                this.tagBuilder.onStep04();
                                break;
                            case 265:
                                this.tagBuilder.onStep05();
                                break;
                            case 266:
                                this.tagBuilder.onStep06();
                                break;
                            // Ids 267 and 268 have no case; from 269 to 274, each id has its own
                            // call.
                            case 269:
                                this.tagBuilder.onStep07();
                                break;
                            case 270:
                                this.tagBuilder.onStep08();
                                break;
                            case 271:
                                this.tagBuilder.onStep09();
                                break;
                            case 272:
                                this.tagBuilder.onStep10();
                                break;
                            // Some ids, such as 273, go to named setters rather than onStep
                            // methods. These setters take no step number, so the step numbers
                            // count only the onStep cases.
                            case 273:
                                this.tagBuilder.setTagsLong();
                                break;
                            case 274:
                                this.tagBuilder.onStep11();
                                break;
                            // Ids 275 and 276 are not handled; 277 through 293 form an unbroken
                            // run of cases.
                            case 277:
                                this.tagBuilder.setAuxiliaryRecord();
                                break;
                            case 278:
                                this.tagBuilder.setLength();
                                break;
                            case 279:
                                this.tagBuilder.setOffset();
                                break;
                            case 280:
                                this.tagBuilder.onStep12();
                                break;
                            case 281:
                                this.tagBuilder.onStep13();
                                break;
                            case 282:
                                this.tagBuilder.setTimeStampA();
                                break;
                            case 283:
                                this.tagBuilder.setTimeStampB();
                                break;
                            case 284:
                                this.tagBuilder.onStep14();
                                break;
                            case 285:
                                this.tagBuilder.onStep15();
                                break;
                            case 286:
                                this.tagBuilder.onStep16();
                                break;
                            case 287:
                                this.tagBuilder.onStep17();
                                break;
                            case 288:
                                this.tagBuilder.onStep18();
                                break;
                            case 289:
                                this.tagBuilder.onStep19();
                                break;
                            case 290:
                                this.tagBuilder.onStep20();
                                break;
                            case 291:
                                this.tagBuilder.onStep21();
                                break;
                            case 292:
                                this.tagBuilder.onStep22();
                                break;
                            case 293:
                                this.tagBuilder.onStep23();
                                break;
                            // Gaps continue at 294-295, 298-299 and 302-304. An id in any of them
                            // is still converted and filtered but produces no call.
                            case 296:
                                this.tagBuilder.setResolution();
                                break;
                            case 297:
                                this.tagBuilder.onStep24();
                                break;
                            case 300:
                                this.tagBuilder.onStep25();
                                break;
                            case 301:
                                this.tagBuilder.onStep26();
                                break;
                            case 305:
                                this.tagBuilder.onStep27();
                                break;
                            case 306:
                                this.tagBuilder.onStep28();
                                break;
                            // Ids 307 to 314 have no case. Ids 315 through 328 are consecutive,
                            // with 320 going to setHeight between onStep33 and onStep34.
                            case 315:
                                this.tagBuilder.onStep29();
                                break;
                            case 316:
                                this.tagBuilder.onStep30();
                                break;
                            case 317:
                                this.tagBuilder.onStep31();
                                break;
                            case 318:
                                this.tagBuilder.onStep32();
                                break;
                            case 319:
                                this.tagBuilder.onStep33();
                                break;
                            case 320:
                                this.tagBuilder.setHeight();
                                break;
                            case 321:
                                this.tagBuilder.onStep34();
                                break;
                            case 322:
                                this.tagBuilder.onStep35();
                                break;
                            case 323:
                                this.tagBuilder.onStep36();
                                break;
                            case 324:
                                this.tagBuilder.onStep37();
                                break;
                            case 325:
                                this.tagBuilder.onStep38();
                                break;
                            case 326:
                                this.tagBuilder.onStep39();
                                break;
                            case 327:
                                this.tagBuilder.onStep40();
                                break;
                            case 328:
                                this.tagBuilder.onStep41();
                                break;
                            // Ids 329, 331 and 335 are absent, and so are 348 to 350 after the run
                            // that ends at 347.
                            case 330:
                                this.tagBuilder.onStep42();
                                break;
                            case 332:
                                this.tagBuilder.onStep43();
                                break;
                            case 333:
                                this.tagBuilder.onStep44();
                                break;
                            case 334:
                                this.tagBuilder.onStep45();
                                break;
                            case 336:
                                this.tagBuilder.onStep46();
                                break;
                            case 337:
                                this.tagBuilder.onStep47();
                                break;
                            case 338:
                                this.tagBuilder.onStep48();
                                break;
                            case 339:
                                this.tagBuilder.onStep49();
                                break;
                            case 340:
                                this.tagBuilder.onStep50();
                                break;
                            case 341:
                                this.tagBuilder.onStep51();
                                break;
                            case 342:
                                this.tagBuilder.onStep52();
                                break;
                            case 343:
                                this.tagBuilder.onStep53();
                                break;
                            case 344:
                                this.tagBuilder.onStep54();
                                break;
                            case 345:
                                this.tagBuilder.onStep55();
                                break;
                            case 346:
                                this.tagBuilder.onStep56();
                                break;
                            case 347:
                                this.tagBuilder.onStep57();
                                break;
                            case 351:
                                this.tagBuilder.onStep58();
                                break;
                            // Nothing between 352 and 511 is handled; the run that starts at 512
                            // skips 516 and 522 to 528.
                            case 512:
                                this.tagBuilder.onStep59();
                                break;
                            case 513:
                                this.tagBuilder.onStep60();
                                break;
                            case 514:
                                this.tagBuilder.onStep61();
                                break;
                            case 515:
                                this.tagBuilder.onStep62();
                                break;
                            case 517:
                                this.tagBuilder.onStep63();
                                break;
                            case 518:
                                this.tagBuilder.onStep64();
                                break;
                            case 519:
                                this.tagBuilder.onStep65();
                                break;
                            case 520:
                                this.tagBuilder.onStep66();
                                break;
                            case 521:
                                this.tagBuilder.onStep67();
                                break;
                            case 529:
                                this.tagBuilder.onStep68();
                                break;
                            case 530:
                                this.tagBuilder.onStep69();
                                break;
                            case 531:
                                this.tagBuilder.onStep70();
                                break;
                            case 532:
                                this.tagBuilder.onStep71();
                                break;
                            // Ids 533 to 699 are absent, and above 700 only five ids are handled:
                            // 32781, 32953, 33432, 34665 and 34675.
                            case 700:
                                this.tagBuilder.onStep72();
                                break;
                            case 32781:
                                this.tagBuilder.onStep73();
                                break;
                            case 32953:
                                this.tagBuilder.onStep74();
                                break;
                            case 33432:
                                this.tagBuilder.onStep75();
                                break;
                            // Step numbers otherwise rise with the id, but 34665 calls onStep77
                            // and 34675 calls onStep76. The pairing is by id, not by step number.
                            case 34665:
                                this.tagBuilder.onStep77();
                                break;
                            // The final case has no break; because it ends the switch, control
                            // simply leaves after onStep76.
                            case 34675:
                                this.tagBuilder.onStep76();
                        }
                    }
                }
            } finally {
                // Runs whether the loop finishes or throws; an iterator that is not Disposable is
                // left as it is.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

        }
    }
}
