/*
 * Lazily builds and caches 141 SharedResource objects, one per numbered slot, each wrapping the
 * value returned by the matching ArgbColor.createSlotN factory. Each getSlotN getter checks its
 * own private static field. On the first call it builds the resource, sets its disposable field to
 * false and stores it, and after that it returns the same reference. Slots share no state, so
 * requesting one slot never builds another. No call order is required: any getter may be called
 * first, and a slot that is never requested is never built.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

public final class SharedInstances {
    /**
     * The private constructor, the final class and the all-static members mean the class is never
     * instantiated; callers use only the static getters.
     */
    private SharedInstances() {
    }

    /**
     * Returns slot 1, creating it via ArgbColor.createSlot1() only while slot1 is null.
     */
    public static SharedResource getSlot1() {
        // The null test is the only guard. The static field starts out null, so the first call
        // always takes this branch and later successful calls never do.
        if (slot1 == null) {
            slot1 = new SharedResource(ArgbColor.createSlot1());
            // Set after construction, so whatever value the SharedResource constructor gives
            // disposable is replaced before any caller receives the instance.
            slot1.disposable = false;
        }
        return slot1;
    }

    /**
     * Declared below its getter; Java allows a method body to refer to a field declared later, and
     * a static reference starts out null.
     */
    private static SharedResource slot1;

    /**
     * If creation throws, slot2 stays null and the next call retries.
     */
    public static SharedResource getSlot2() {
        if (slot2 == null) {
            slot2 = new SharedResource(ArgbColor.createSlot2());
            slot2.disposable = false;
        }
        return slot2;
    }

    private static SharedResource slot2;

    /**
     * Later calls do not reset disposable; they return slot3 as it stands.
     */
    public static SharedResource getSlot3() {
        if (slot3 == null) {
            slot3 = new SharedResource(ArgbColor.createSlot3());
            slot3.disposable = false;
        }
        return slot3;
    }

    private static SharedResource slot3;

    /**
     * The first call builds slot 4, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot4() {
        if (slot4 == null) {
            slot4 = new SharedResource(ArgbColor.createSlot4());
            slot4.disposable = false;
        }
        return slot4;
    }

    private static SharedResource slot4;

    /**
     * Asking for slot 5 creates only this slot, no other.
     */
    public static SharedResource getSlot5() {
        if (slot5 == null) {
            slot5 = new SharedResource(ArgbColor.createSlot5());
            slot5.disposable = false;
        }
        return slot5;
    }

    private static SharedResource slot5;

    /**
     * Since slot6 is never cleared once set, ArgbColor.createSlot6() succeeds at most once.
     */
    public static SharedResource getSlot6() {
        if (slot6 == null) {
            slot6 = new SharedResource(ArgbColor.createSlot6());
            slot6.disposable = false;
        }
        return slot6;
    }

    private static SharedResource slot6;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot7() {
        if (slot7 == null) {
            slot7 = new SharedResource(ArgbColor.createSlot7());
            slot7.disposable = false;
        }
        return slot7;
    }

    private static SharedResource slot7;

    /**
     * Only this getter assigns slot8, so one instance is shared by all callers.
     */
    public static SharedResource getSlot8() {
        if (slot8 == null) {
            slot8 = new SharedResource(ArgbColor.createSlot8());
            slot8.disposable = false;
        }
        return slot8;
    }

    private static SharedResource slot8;

    /**
     * Returns slot 9, creating it via ArgbColor.createSlot9() only while slot9 is null.
     */
    public static SharedResource getSlot9() {
        if (slot9 == null) {
            slot9 = new SharedResource(ArgbColor.createSlot9());
            slot9.disposable = false;
        }
        return slot9;
    }

    private static SharedResource slot9;

    /**
     * If ArgbColor.createSlot10() or the SharedResource constructor throws, slot10 is never
     * assigned, so the next call makes a fresh attempt.
     */
    public static SharedResource getSlot10() {
        if (slot10 == null) {
            slot10 = new SharedResource(ArgbColor.createSlot10());
            // The flag is written through the field right after assignment, so the stored object
            // and the returned one are the same, with disposable already false.
            slot10.disposable = false;
        }
        return slot10;
    }

    private static SharedResource slot10;

    /**
     * Later calls do not reset disposable; they return slot11 as it stands.
     */
    public static SharedResource getSlot11() {
        if (slot11 == null) {
            slot11 = new SharedResource(ArgbColor.createSlot11());
            slot11.disposable = false;
        }
        return slot11;
    }

    private static SharedResource slot11;

    /**
     * The first call builds slot 12, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot12() {
        if (slot12 == null) {
            slot12 = new SharedResource(ArgbColor.createSlot12());
            slot12.disposable = false;
        }
        return slot12;
    }

    private static SharedResource slot12;

    /**
     * Asking for slot 13 creates only this slot, no other.
     */
    public static SharedResource getSlot13() {
        if (slot13 == null) {
            slot13 = new SharedResource(ArgbColor.createSlot13());
            slot13.disposable = false;
        }
        return slot13;
    }

    private static SharedResource slot13;

    /**
     * Since slot14 is never cleared once set, ArgbColor.createSlot14() succeeds at most once.
     */
    public static SharedResource getSlot14() {
        if (slot14 == null) {
            slot14 = new SharedResource(ArgbColor.createSlot14());
            slot14.disposable = false;
        }
        return slot14;
    }

    private static SharedResource slot14;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot15() {
        if (slot15 == null) {
            slot15 = new SharedResource(ArgbColor.createSlot15());
            slot15.disposable = false;
        }
        return slot15;
    }

    private static SharedResource slot15;

    /**
     * Only this getter assigns slot16, so one instance is shared by all callers.
     */
    public static SharedResource getSlot16() {
        if (slot16 == null) {
            slot16 = new SharedResource(ArgbColor.createSlot16());
            slot16.disposable = false;
        }
        return slot16;
    }

    private static SharedResource slot16;

    /**
     * Returns slot 17, creating it via ArgbColor.createSlot17() only while slot17 is null.
     */
    public static SharedResource getSlot17() {
        if (slot17 == null) {
            slot17 = new SharedResource(ArgbColor.createSlot17());
            slot17.disposable = false;
        }
        return slot17;
    }

    private static SharedResource slot17;

    /**
     * If creation throws, slot18 stays null and the next call retries.
     */
    public static SharedResource getSlot18() {
        if (slot18 == null) {
            slot18 = new SharedResource(ArgbColor.createSlot18());
            slot18.disposable = false;
        }
        return slot18;
    }

    private static SharedResource slot18;

    /**
     * Later calls do not reset disposable; they return slot19 as it stands.
     */
    public static SharedResource getSlot19() {
        if (slot19 == null) {
            slot19 = new SharedResource(ArgbColor.createSlot19());
            slot19.disposable = false;
        }
        return slot19;
    }

    private static SharedResource slot19;

    /**
     * The first call builds slot 20, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot20() {
        if (slot20 == null) {
            slot20 = new SharedResource(ArgbColor.createSlot20());
            slot20.disposable = false;
        }
        return slot20;
    }

    private static SharedResource slot20;

    /**
     * Asking for slot 21 creates only this slot, no other.
     */
    public static SharedResource getSlot21() {
        if (slot21 == null) {
            slot21 = new SharedResource(ArgbColor.createSlot21());
            slot21.disposable = false;
        }
        return slot21;
    }

    private static SharedResource slot21;

    /**
     * Since slot22 is never cleared once set, ArgbColor.createSlot22() succeeds at most once.
     */
    public static SharedResource getSlot22() {
        if (slot22 == null) {
            slot22 = new SharedResource(ArgbColor.createSlot22());
            slot22.disposable = false;
        }
        return slot22;
    }

    private static SharedResource slot22;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot23() {
        if (slot23 == null) {
            slot23 = new SharedResource(ArgbColor.createSlot23());
            slot23.disposable = false;
        }
        return slot23;
    }

    private static SharedResource slot23;

    /**
     * Only this getter assigns slot24, so one instance is shared by all callers.
     */
    public static SharedResource getSlot24() {
        if (slot24 == null) {
            slot24 = new SharedResource(ArgbColor.createSlot24());
            slot24.disposable = false;
        }
        return slot24;
    }

    private static SharedResource slot24;

    /**
     * Returns slot 25, creating it via ArgbColor.createSlot25() only while slot25 is null.
     */
    public static SharedResource getSlot25() {
        if (slot25 == null) {
            slot25 = new SharedResource(ArgbColor.createSlot25());
            slot25.disposable = false;
        }
        return slot25;
    }

    private static SharedResource slot25;

    /**
     * If creation throws, slot26 stays null and the next call retries.
     */
    public static SharedResource getSlot26() {
        if (slot26 == null) {
            slot26 = new SharedResource(ArgbColor.createSlot26());
            slot26.disposable = false;
        }
        return slot26;
    }

    private static SharedResource slot26;

    /**
     * Later calls do not reset disposable; they return slot27 as it stands.
     */
    public static SharedResource getSlot27() {
        if (slot27 == null) {
            slot27 = new SharedResource(ArgbColor.createSlot27());
            slot27.disposable = false;
        }
        return slot27;
    }

    private static SharedResource slot27;

    /**
     * The first call builds slot 28, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot28() {
        if (slot28 == null) {
            slot28 = new SharedResource(ArgbColor.createSlot28());
            slot28.disposable = false;
        }
        return slot28;
    }

    private static SharedResource slot28;

    /**
     * Asking for slot 29 creates only this slot, no other.
     */
    public static SharedResource getSlot29() {
        if (slot29 == null) {
            slot29 = new SharedResource(ArgbColor.createSlot29());
            slot29.disposable = false;
        }
        return slot29;
    }

    private static SharedResource slot29;

    /**
     * Since slot30 is never cleared once set, ArgbColor.createSlot30() succeeds at most once.
     */
    public static SharedResource getSlot30() {
        if (slot30 == null) {
            slot30 = new SharedResource(ArgbColor.createSlot30());
            slot30.disposable = false;
        }
        return slot30;
    }

    private static SharedResource slot30;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot31() {
        if (slot31 == null) {
            slot31 = new SharedResource(ArgbColor.createSlot31());
            slot31.disposable = false;
        }
        return slot31;
    }

    private static SharedResource slot31;

    /**
     * Only this getter assigns slot32, so one instance is shared by all callers.
     */
    public static SharedResource getSlot32() {
        if (slot32 == null) {
            slot32 = new SharedResource(ArgbColor.createSlot32());
            slot32.disposable = false;
        }
        return slot32;
    }

    private static SharedResource slot32;

    /**
     * Returns slot 33, creating it via ArgbColor.createSlot33() only while slot33 is null.
     */
    public static SharedResource getSlot33() {
        if (slot33 == null) {
            slot33 = new SharedResource(ArgbColor.createSlot33());
            slot33.disposable = false;
        }
        return slot33;
    }

    private static SharedResource slot33;

    /**
     * If creation throws, slot34 stays null and the next call retries.
     */
    public static SharedResource getSlot34() {
        if (slot34 == null) {
            slot34 = new SharedResource(ArgbColor.createSlot34());
            slot34.disposable = false;
        }
        return slot34;
    }

    private static SharedResource slot34;

    /**
     * Later calls do not reset disposable; they return slot35 as it stands.
     */
    public static SharedResource getSlot35() {
        if (slot35 == null) {
            slot35 = new SharedResource(ArgbColor.createSlot35());
            slot35.disposable = false;
        }
        return slot35;
    }

    private static SharedResource slot35;

    /**
     * The first call builds slot 36, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot36() {
        if (slot36 == null) {
            slot36 = new SharedResource(ArgbColor.createSlot36());
            slot36.disposable = false;
        }
        return slot36;
    }

    private static SharedResource slot36;

    /**
     * Asking for slot 37 creates only this slot, no other.
     */
    public static SharedResource getSlot37() {
        if (slot37 == null) {
            slot37 = new SharedResource(ArgbColor.createSlot37());
            slot37.disposable = false;
        }
        return slot37;
    }

    private static SharedResource slot37;

    /**
     * Since slot38 is never cleared once set, ArgbColor.createSlot38() succeeds at most once.
     */
    public static SharedResource getSlot38() {
        if (slot38 == null) {
            slot38 = new SharedResource(ArgbColor.createSlot38());
            slot38.disposable = false;
        }
        return slot38;
    }

    private static SharedResource slot38;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot39() {
        if (slot39 == null) {
            slot39 = new SharedResource(ArgbColor.createSlot39());
            slot39.disposable = false;
        }
        return slot39;
    }

    private static SharedResource slot39;

    /**
     * Only this getter assigns slot40, so one instance is shared by all callers.
     */
    public static SharedResource getSlot40() {
        if (slot40 == null) {
            slot40 = new SharedResource(ArgbColor.createSlot40());
            slot40.disposable = false;
        }
        return slot40;
    }

    private static SharedResource slot40;

    /**
     * Returns slot 41, creating it via ArgbColor.createSlot41() only while slot41 is null.
     */
    public static SharedResource getSlot41() {
        if (slot41 == null) {
            slot41 = new SharedResource(ArgbColor.createSlot41());
            slot41.disposable = false;
        }
        return slot41;
    }

    private static SharedResource slot41;

    /**
     * If creation throws, slot42 stays null and the next call retries.
     */
    public static SharedResource getSlot42() {
        if (slot42 == null) {
            slot42 = new SharedResource(ArgbColor.createSlot42());
            slot42.disposable = false;
        }
        return slot42;
    }

    private static SharedResource slot42;

    /**
     * Later calls do not reset disposable; they return slot43 as it stands.
     */
    public static SharedResource getSlot43() {
        if (slot43 == null) {
            slot43 = new SharedResource(ArgbColor.createSlot43());
            slot43.disposable = false;
        }
        return slot43;
    }

    private static SharedResource slot43;

    /**
     * The first call builds slot 44, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot44() {
        if (slot44 == null) {
            slot44 = new SharedResource(ArgbColor.createSlot44());
            slot44.disposable = false;
        }
        return slot44;
    }

    private static SharedResource slot44;

    /**
     * Asking for slot 45 creates only this slot, no other.
     */
    public static SharedResource getSlot45() {
        if (slot45 == null) {
            slot45 = new SharedResource(ArgbColor.createSlot45());
            slot45.disposable = false;
        }
        return slot45;
    }

    private static SharedResource slot45;

    /**
     * Since slot46 is never cleared once set, ArgbColor.createSlot46() succeeds at most once.
     */
    public static SharedResource getSlot46() {
        if (slot46 == null) {
            slot46 = new SharedResource(ArgbColor.createSlot46());
            slot46.disposable = false;
        }
        return slot46;
    }

    private static SharedResource slot46;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot47() {
        if (slot47 == null) {
            slot47 = new SharedResource(ArgbColor.createSlot47());
            slot47.disposable = false;
        }
        return slot47;
    }

    private static SharedResource slot47;

    /**
     * Only this getter assigns slot48, so one instance is shared by all callers.
     */
    public static SharedResource getSlot48() {
        if (slot48 == null) {
            slot48 = new SharedResource(ArgbColor.createSlot48());
            slot48.disposable = false;
        }
        return slot48;
    }

    private static SharedResource slot48;

    /**
     * Returns slot 49, creating it via ArgbColor.createSlot49() only while slot49 is null.
     */
    public static SharedResource getSlot49() {
        if (slot49 == null) {
            slot49 = new SharedResource(ArgbColor.createSlot49());
            slot49.disposable = false;
        }
        return slot49;
    }

    private static SharedResource slot49;

    /**
     * If creation throws, slot50 stays null and the next call retries.
     */
    public static SharedResource getSlot50() {
        if (slot50 == null) {
            slot50 = new SharedResource(ArgbColor.createSlot50());
            slot50.disposable = false;
        }
        return slot50;
    }

    private static SharedResource slot50;

    /**
     * Later calls do not reset disposable; they return slot51 as it stands.
     */
    public static SharedResource getSlot51() {
        if (slot51 == null) {
            slot51 = new SharedResource(ArgbColor.createSlot51());
            slot51.disposable = false;
        }
        return slot51;
    }

    private static SharedResource slot51;

    /**
     * The first call builds slot 52, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot52() {
        if (slot52 == null) {
            slot52 = new SharedResource(ArgbColor.createSlot52());
            slot52.disposable = false;
        }
        return slot52;
    }

    private static SharedResource slot52;

    /**
     * Asking for slot 53 creates only this slot, no other.
     */
    public static SharedResource getSlot53() {
        if (slot53 == null) {
            slot53 = new SharedResource(ArgbColor.createSlot53());
            slot53.disposable = false;
        }
        return slot53;
    }

    private static SharedResource slot53;

    /**
     * Since slot54 is never cleared once set, ArgbColor.createSlot54() succeeds at most once.
     */
    public static SharedResource getSlot54() {
        if (slot54 == null) {
            slot54 = new SharedResource(ArgbColor.createSlot54());
            slot54.disposable = false;
        }
        return slot54;
    }

    private static SharedResource slot54;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot55() {
        if (slot55 == null) {
            slot55 = new SharedResource(ArgbColor.createSlot55());
            slot55.disposable = false;
        }
        return slot55;
    }

    private static SharedResource slot55;

    /**
     * Only this getter assigns slot56, so one instance is shared by all callers.
     */
    public static SharedResource getSlot56() {
        if (slot56 == null) {
            slot56 = new SharedResource(ArgbColor.createSlot56());
            slot56.disposable = false;
        }
        return slot56;
    }

    private static SharedResource slot56;

    /**
     * Returns slot 57, creating it via ArgbColor.createSlot57() only while slot57 is null.
     */
    public static SharedResource getSlot57() {
        if (slot57 == null) {
            slot57 = new SharedResource(ArgbColor.createSlot57());
            slot57.disposable = false;
        }
        return slot57;
    }

    private static SharedResource slot57;

    /**
     * If creation throws, slot58 stays null and the next call retries.
     */
    public static SharedResource getSlot58() {
        if (slot58 == null) {
            slot58 = new SharedResource(ArgbColor.createSlot58());
            slot58.disposable = false;
        }
        return slot58;
    }

    private static SharedResource slot58;

    /**
     * Later calls do not reset disposable; they return slot59 as it stands.
     */
    public static SharedResource getSlot59() {
        if (slot59 == null) {
            slot59 = new SharedResource(ArgbColor.createSlot59());
            slot59.disposable = false;
        }
        return slot59;
    }

    private static SharedResource slot59;

    /**
     * The first call builds slot 60, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot60() {
        if (slot60 == null) {
            slot60 = new SharedResource(ArgbColor.createSlot60());
            slot60.disposable = false;
        }
        return slot60;
    }

    private static SharedResource slot60;

    /**
     * Asking for slot 61 creates only this slot, no other.
     */
    public static SharedResource getSlot61() {
        if (slot61 == null) {
            slot61 = new SharedResource(ArgbColor.createSlot61());
            slot61.disposable = false;
        }
        return slot61;
    }

    private static SharedResource slot61;

    /**
     * Since slot62 is never cleared once set, ArgbColor.createSlot62() succeeds at most once.
     */
    public static SharedResource getSlot62() {
        if (slot62 == null) {
            slot62 = new SharedResource(ArgbColor.createSlot62());
            slot62.disposable = false;
        }
        return slot62;
    }

    private static SharedResource slot62;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot63() {
        if (slot63 == null) {
            slot63 = new SharedResource(ArgbColor.createSlot63());
            slot63.disposable = false;
        }
        return slot63;
    }

    private static SharedResource slot63;

    /**
     * Only this getter assigns slot64, so one instance is shared by all callers.
     */
    public static SharedResource getSlot64() {
        if (slot64 == null) {
            slot64 = new SharedResource(ArgbColor.createSlot64());
            slot64.disposable = false;
        }
        return slot64;
    }

    private static SharedResource slot64;

    /**
     * Returns slot 65, creating it via ArgbColor.createSlot65() only while slot65 is null.
     */
    public static SharedResource getSlot65() {
        if (slot65 == null) {
            slot65 = new SharedResource(ArgbColor.createSlot65());
            slot65.disposable = false;
        }
        return slot65;
    }

    private static SharedResource slot65;

    /**
     * If creation throws, slot66 stays null and the next call retries.
     */
    public static SharedResource getSlot66() {
        if (slot66 == null) {
            slot66 = new SharedResource(ArgbColor.createSlot66());
            slot66.disposable = false;
        }
        return slot66;
    }

    private static SharedResource slot66;

    /**
     * Later calls do not reset disposable; they return slot67 as it stands.
     */
    public static SharedResource getSlot67() {
        if (slot67 == null) {
            slot67 = new SharedResource(ArgbColor.createSlot67());
            slot67.disposable = false;
        }
        return slot67;
    }

    private static SharedResource slot67;

    /**
     * The first call builds slot 68, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot68() {
        if (slot68 == null) {
            slot68 = new SharedResource(ArgbColor.createSlot68());
            slot68.disposable = false;
        }
        return slot68;
    }

    private static SharedResource slot68;

    /**
     * Asking for slot 69 creates only this slot, no other.
     */
    public static SharedResource getSlot69() {
        if (slot69 == null) {
            slot69 = new SharedResource(ArgbColor.createSlot69());
            slot69.disposable = false;
        }
        return slot69;
    }

    private static SharedResource slot69;

    /**
     * Since slot70 is never cleared once set, ArgbColor.createSlot70() succeeds at most once.
     */
    public static SharedResource getSlot70() {
        if (slot70 == null) {
            slot70 = new SharedResource(ArgbColor.createSlot70());
            slot70.disposable = false;
        }
        return slot70;
    }

    private static SharedResource slot70;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot71() {
        if (slot71 == null) {
            slot71 = new SharedResource(ArgbColor.createSlot71());
            slot71.disposable = false;
        }
        return slot71;
    }

    private static SharedResource slot71;

    /**
     * Only this getter assigns slot72, so one instance is shared by all callers.
     */
    public static SharedResource getSlot72() {
        if (slot72 == null) {
            slot72 = new SharedResource(ArgbColor.createSlot72());
            slot72.disposable = false;
        }
        return slot72;
    }

    private static SharedResource slot72;

    /**
     * Returns slot 73, creating it via ArgbColor.createSlot73() only while slot73 is null.
     */
    public static SharedResource getSlot73() {
        if (slot73 == null) {
            slot73 = new SharedResource(ArgbColor.createSlot73());
            slot73.disposable = false;
        }
        return slot73;
    }

    private static SharedResource slot73;

    /**
     * If creation throws, slot74 stays null and the next call retries.
     */
    public static SharedResource getSlot74() {
        if (slot74 == null) {
            slot74 = new SharedResource(ArgbColor.createSlot74());
            slot74.disposable = false;
        }
        return slot74;
    }

    private static SharedResource slot74;

    /**
     * Later calls do not reset disposable; they return slot75 as it stands.
     */
    public static SharedResource getSlot75() {
        if (slot75 == null) {
            slot75 = new SharedResource(ArgbColor.createSlot75());
            slot75.disposable = false;
        }
        return slot75;
    }

    private static SharedResource slot75;

    /**
     * The first call builds slot 76, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot76() {
        if (slot76 == null) {
            slot76 = new SharedResource(ArgbColor.createSlot76());
            slot76.disposable = false;
        }
        return slot76;
    }

    private static SharedResource slot76;

    /**
     * Asking for slot 77 creates only this slot, no other.
     */
    public static SharedResource getSlot77() {
        if (slot77 == null) {
            slot77 = new SharedResource(ArgbColor.createSlot77());
            slot77.disposable = false;
        }
        return slot77;
    }

    private static SharedResource slot77;

    /**
     * Since slot78 is never cleared once set, ArgbColor.createSlot78() succeeds at most once.
     */
    public static SharedResource getSlot78() {
        if (slot78 == null) {
            slot78 = new SharedResource(ArgbColor.createSlot78());
            slot78.disposable = false;
        }
        return slot78;
    }

    private static SharedResource slot78;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot79() {
        if (slot79 == null) {
            slot79 = new SharedResource(ArgbColor.createSlot79());
            slot79.disposable = false;
        }
        return slot79;
    }

    private static SharedResource slot79;

    /**
     * Only this getter assigns slot80, so one instance is shared by all callers.
     */
    public static SharedResource getSlot80() {
        if (slot80 == null) {
            slot80 = new SharedResource(ArgbColor.createSlot80());
            slot80.disposable = false;
        }
        return slot80;
    }

    private static SharedResource slot80;

    /**
     * Returns slot 81, creating it via ArgbColor.createSlot81() only while slot81 is null.
     */
    public static SharedResource getSlot81() {
        if (slot81 == null) {
            slot81 = new SharedResource(ArgbColor.createSlot81());
            slot81.disposable = false;
        }
        return slot81;
    }

    private static SharedResource slot81;

    /**
     * If creation throws, slot82 stays null and the next call retries.
     */
    public static SharedResource getSlot82() {
        if (slot82 == null) {
            slot82 = new SharedResource(ArgbColor.createSlot82());
            slot82.disposable = false;
        }
        return slot82;
    }

    private static SharedResource slot82;

    /**
     * Later calls do not reset disposable; they return slot83 as it stands.
     */
    public static SharedResource getSlot83() {
        if (slot83 == null) {
            slot83 = new SharedResource(ArgbColor.createSlot83());
            slot83.disposable = false;
        }
        return slot83;
    }

    private static SharedResource slot83;

    /**
     * The first call builds slot 84, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot84() {
        if (slot84 == null) {
            slot84 = new SharedResource(ArgbColor.createSlot84());
            slot84.disposable = false;
        }
        return slot84;
    }

    private static SharedResource slot84;

    /**
     * Asking for slot 85 creates only this slot, no other.
     */
    public static SharedResource getSlot85() {
        if (slot85 == null) {
            slot85 = new SharedResource(ArgbColor.createSlot85());
            slot85.disposable = false;
        }
        return slot85;
    }

    private static SharedResource slot85;

    /**
     * Since slot86 is never cleared once set, ArgbColor.createSlot86() succeeds at most once.
     */
    public static SharedResource getSlot86() {
        if (slot86 == null) {
            slot86 = new SharedResource(ArgbColor.createSlot86());
            slot86.disposable = false;
        }
        return slot86;
    }

    private static SharedResource slot86;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot87() {
        if (slot87 == null) {
            slot87 = new SharedResource(ArgbColor.createSlot87());
            slot87.disposable = false;
        }
        return slot87;
    }

    private static SharedResource slot87;

    /**
     * Only this getter assigns slot88, so one instance is shared by all callers.
     */
    public static SharedResource getSlot88() {
        if (slot88 == null) {
            slot88 = new SharedResource(ArgbColor.createSlot88());
            slot88.disposable = false;
        }
        return slot88;
    }

    private static SharedResource slot88;

    /**
     * Returns slot 89, creating it via ArgbColor.createSlot89() only while slot89 is null.
     */
    public static SharedResource getSlot89() {
        if (slot89 == null) {
            slot89 = new SharedResource(ArgbColor.createSlot89());
            slot89.disposable = false;
        }
        return slot89;
    }

    private static SharedResource slot89;

    /**
     * If creation throws, slot90 stays null and the next call retries.
     */
    public static SharedResource getSlot90() {
        if (slot90 == null) {
            slot90 = new SharedResource(ArgbColor.createSlot90());
            slot90.disposable = false;
        }
        return slot90;
    }

    private static SharedResource slot90;

    /**
     * Later calls do not reset disposable; they return slot91 as it stands.
     */
    public static SharedResource getSlot91() {
        if (slot91 == null) {
            slot91 = new SharedResource(ArgbColor.createSlot91());
            slot91.disposable = false;
        }
        return slot91;
    }

    private static SharedResource slot91;

    /**
     * The first call builds slot 92, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot92() {
        if (slot92 == null) {
            slot92 = new SharedResource(ArgbColor.createSlot92());
            slot92.disposable = false;
        }
        return slot92;
    }

    private static SharedResource slot92;

    /**
     * Asking for slot 93 creates only this slot, no other.
     */
    public static SharedResource getSlot93() {
        if (slot93 == null) {
            slot93 = new SharedResource(ArgbColor.createSlot93());
            slot93.disposable = false;
        }
        return slot93;
    }

    private static SharedResource slot93;

    /**
     * Since slot94 is never cleared once set, ArgbColor.createSlot94() succeeds at most once.
     */
    public static SharedResource getSlot94() {
        if (slot94 == null) {
            slot94 = new SharedResource(ArgbColor.createSlot94());
            slot94.disposable = false;
        }
        return slot94;
    }

    private static SharedResource slot94;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot95() {
        if (slot95 == null) {
            slot95 = new SharedResource(ArgbColor.createSlot95());
            slot95.disposable = false;
        }
        return slot95;
    }

    private static SharedResource slot95;

    /**
     * Only this getter assigns slot96, so one instance is shared by all callers.
     */
    public static SharedResource getSlot96() {
        if (slot96 == null) {
            slot96 = new SharedResource(ArgbColor.createSlot96());
            slot96.disposable = false;
        }
        return slot96;
    }

    private static SharedResource slot96;

    /**
     * Returns slot 97, creating it via ArgbColor.createSlot97() only while slot97 is null.
     */
    public static SharedResource getSlot97() {
        if (slot97 == null) {
            slot97 = new SharedResource(ArgbColor.createSlot97());
            slot97.disposable = false;
        }
        return slot97;
    }

    private static SharedResource slot97;

    /**
     * If creation throws, slot98 stays null and the next call retries.
     */
    public static SharedResource getSlot98() {
        if (slot98 == null) {
            slot98 = new SharedResource(ArgbColor.createSlot98());
            slot98.disposable = false;
        }
        return slot98;
    }

    private static SharedResource slot98;

    /**
     * Later calls do not reset disposable; they return slot99 as it stands.
     */
    public static SharedResource getSlot99() {
        if (slot99 == null) {
            slot99 = new SharedResource(ArgbColor.createSlot99());
            slot99.disposable = false;
        }
        return slot99;
    }

    private static SharedResource slot99;

    /**
     * The first call builds slot 100, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot100() {
        if (slot100 == null) {
            slot100 = new SharedResource(ArgbColor.createSlot100());
            slot100.disposable = false;
        }
        return slot100;
    }

    private static SharedResource slot100;

    /**
     * Asking for slot 101 creates only this slot, no other.
     */
    public static SharedResource getSlot101() {
        if (slot101 == null) {
            slot101 = new SharedResource(ArgbColor.createSlot101());
            slot101.disposable = false;
        }
        return slot101;
    }

    private static SharedResource slot101;

    /**
     * Since slot102 is never cleared once set, ArgbColor.createSlot102() succeeds at most once.
     */
    public static SharedResource getSlot102() {
        if (slot102 == null) {
            slot102 = new SharedResource(ArgbColor.createSlot102());
            slot102.disposable = false;
        }
        return slot102;
    }

    private static SharedResource slot102;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot103() {
        if (slot103 == null) {
            slot103 = new SharedResource(ArgbColor.createSlot103());
            slot103.disposable = false;
        }
        return slot103;
    }

    private static SharedResource slot103;

    /**
     * Only this getter assigns slot104, so one instance is shared by all callers.
     */
    public static SharedResource getSlot104() {
        if (slot104 == null) {
            slot104 = new SharedResource(ArgbColor.createSlot104());
            slot104.disposable = false;
        }
        return slot104;
    }

    private static SharedResource slot104;

    /**
     * Returns slot 105, creating it via ArgbColor.createSlot105() only while slot105 is null.
     */
    public static SharedResource getSlot105() {
        if (slot105 == null) {
            slot105 = new SharedResource(ArgbColor.createSlot105());
            slot105.disposable = false;
        }
        return slot105;
    }

    private static SharedResource slot105;

    /**
     * If creation throws, slot106 stays null and the next call retries.
     */
    public static SharedResource getSlot106() {
        if (slot106 == null) {
            slot106 = new SharedResource(ArgbColor.createSlot106());
            slot106.disposable = false;
        }
        return slot106;
    }

    private static SharedResource slot106;

    /**
     * Later calls do not reset disposable; they return slot107 as it stands.
     */
    public static SharedResource getSlot107() {
        if (slot107 == null) {
            slot107 = new SharedResource(ArgbColor.createSlot107());
            slot107.disposable = false;
        }
        return slot107;
    }

    private static SharedResource slot107;

    /**
     * The first call builds slot 108, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot108() {
        if (slot108 == null) {
            slot108 = new SharedResource(ArgbColor.createSlot108());
            slot108.disposable = false;
        }
        return slot108;
    }

    private static SharedResource slot108;

    /**
     * Asking for slot 109 creates only this slot, no other.
     */
    public static SharedResource getSlot109() {
        if (slot109 == null) {
            slot109 = new SharedResource(ArgbColor.createSlot109());
            slot109.disposable = false;
        }
        return slot109;
    }

    private static SharedResource slot109;

    /**
     * Since slot110 is never cleared once set, ArgbColor.createSlot110() succeeds at most once.
     */
    public static SharedResource getSlot110() {
        if (slot110 == null) {
            slot110 = new SharedResource(ArgbColor.createSlot110());
            slot110.disposable = false;
        }
        return slot110;
    }

    private static SharedResource slot110;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot111() {
        if (slot111 == null) {
            slot111 = new SharedResource(ArgbColor.createSlot111());
            slot111.disposable = false;
        }
        return slot111;
    }

    private static SharedResource slot111;

    /**
     * Only this getter assigns slot112, so one instance is shared by all callers.
     */
    public static SharedResource getSlot112() {
        if (slot112 == null) {
            slot112 = new SharedResource(ArgbColor.createSlot112());
            slot112.disposable = false;
        }
        return slot112;
    }

    private static SharedResource slot112;

    /**
     * Returns slot 113, creating it via ArgbColor.createSlot113() only while slot113 is null.
     */
    public static SharedResource getSlot113() {
        if (slot113 == null) {
            slot113 = new SharedResource(ArgbColor.createSlot113());
            slot113.disposable = false;
        }
        return slot113;
    }

    private static SharedResource slot113;

    /**
     * If creation throws, slot114 stays null and the next call retries.
     */
    public static SharedResource getSlot114() {
        if (slot114 == null) {
            slot114 = new SharedResource(ArgbColor.createSlot114());
            slot114.disposable = false;
        }
        return slot114;
    }

    private static SharedResource slot114;

    /**
     * Later calls do not reset disposable; they return slot115 as it stands.
     */
    public static SharedResource getSlot115() {
        if (slot115 == null) {
            slot115 = new SharedResource(ArgbColor.createSlot115());
            slot115.disposable = false;
        }
        return slot115;
    }

    private static SharedResource slot115;

    /**
     * The first call builds slot 116, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot116() {
        if (slot116 == null) {
            slot116 = new SharedResource(ArgbColor.createSlot116());
            slot116.disposable = false;
        }
        return slot116;
    }

    private static SharedResource slot116;

    /**
     * Asking for slot 117 creates only this slot, no other.
     */
    public static SharedResource getSlot117() {
        if (slot117 == null) {
            slot117 = new SharedResource(ArgbColor.createSlot117());
            slot117.disposable = false;
        }
        return slot117;
    }

    private static SharedResource slot117;

    /**
     * Since slot118 is never cleared once set, ArgbColor.createSlot118() succeeds at most once.
     */
    public static SharedResource getSlot118() {
        if (slot118 == null) {
            slot118 = new SharedResource(ArgbColor.createSlot118());
            slot118.disposable = false;
        }
        return slot118;
    }

    private static SharedResource slot118;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot119() {
        if (slot119 == null) {
            slot119 = new SharedResource(ArgbColor.createSlot119());
            slot119.disposable = false;
        }
        return slot119;
    }

    private static SharedResource slot119;

    /**
     * Only this getter assigns slot120, so one instance is shared by all callers.
     */
    public static SharedResource getSlot120() {
        if (slot120 == null) {
            slot120 = new SharedResource(ArgbColor.createSlot120());
            slot120.disposable = false;
        }
        return slot120;
    }

    private static SharedResource slot120;

    /**
     * Returns slot 121, creating it via ArgbColor.createSlot121() only while slot121 is null.
     */
    public static SharedResource getSlot121() {
        if (slot121 == null) {
            slot121 = new SharedResource(ArgbColor.createSlot121());
            slot121.disposable = false;
        }
        return slot121;
    }

    private static SharedResource slot121;

    /**
     * If creation throws, slot122 stays null and the next call retries.
     */
    public static SharedResource getSlot122() {
        if (slot122 == null) {
            slot122 = new SharedResource(ArgbColor.createSlot122());
            slot122.disposable = false;
        }
        return slot122;
    }

    private static SharedResource slot122;

    /**
     * Later calls do not reset disposable; they return slot123 as it stands.
     */
    public static SharedResource getSlot123() {
        if (slot123 == null) {
            slot123 = new SharedResource(ArgbColor.createSlot123());
            slot123.disposable = false;
        }
        return slot123;
    }

    private static SharedResource slot123;

    /**
     * The first call builds slot 124, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot124() {
        if (slot124 == null) {
            slot124 = new SharedResource(ArgbColor.createSlot124());
            slot124.disposable = false;
        }
        return slot124;
    }

    private static SharedResource slot124;

    /**
     * Asking for slot 125 creates only this slot, no other.
     */
    public static SharedResource getSlot125() {
        if (slot125 == null) {
            slot125 = new SharedResource(ArgbColor.createSlot125());
            slot125.disposable = false;
        }
        return slot125;
    }

    private static SharedResource slot125;

    /**
     * Since slot126 is never cleared once set, ArgbColor.createSlot126() succeeds at most once.
     */
    public static SharedResource getSlot126() {
        if (slot126 == null) {
            slot126 = new SharedResource(ArgbColor.createSlot126());
            slot126.disposable = false;
        }
        return slot126;
    }

    private static SharedResource slot126;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot127() {
        if (slot127 == null) {
            slot127 = new SharedResource(ArgbColor.createSlot127());
            slot127.disposable = false;
        }
        return slot127;
    }

    private static SharedResource slot127;

    /**
     * Only this getter assigns slot128, so one instance is shared by all callers.
     */
    public static SharedResource getSlot128() {
        if (slot128 == null) {
            slot128 = new SharedResource(ArgbColor.createSlot128());
            slot128.disposable = false;
        }
        return slot128;
    }

    private static SharedResource slot128;

    /**
     * Returns slot 129, creating it via ArgbColor.createSlot129() only while slot129 is null.
     */
    public static SharedResource getSlot129() {
        if (slot129 == null) {
            slot129 = new SharedResource(ArgbColor.createSlot129());
            slot129.disposable = false;
        }
        return slot129;
    }

    private static SharedResource slot129;

    /**
     * If creation throws, slot130 stays null and the next call retries.
     */
    public static SharedResource getSlot130() {
        if (slot130 == null) {
            slot130 = new SharedResource(ArgbColor.createSlot130());
            slot130.disposable = false;
        }
        return slot130;
    }

    private static SharedResource slot130;

    /**
     * Later calls do not reset disposable; they return slot131 as it stands.
     */
    public static SharedResource getSlot131() {
        if (slot131 == null) {
            slot131 = new SharedResource(ArgbColor.createSlot131());
            slot131.disposable = false;
        }
        return slot131;
    }

    private static SharedResource slot131;

    /**
     * The first call builds slot 132, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot132() {
        if (slot132 == null) {
            slot132 = new SharedResource(ArgbColor.createSlot132());
            slot132.disposable = false;
        }
        return slot132;
    }

    private static SharedResource slot132;

    /**
     * Asking for slot 133 creates only this slot, no other.
     */
    public static SharedResource getSlot133() {
        if (slot133 == null) {
            slot133 = new SharedResource(ArgbColor.createSlot133());
            slot133.disposable = false;
        }
        return slot133;
    }

    private static SharedResource slot133;

    /**
     * Since slot134 is never cleared once set, ArgbColor.createSlot134() succeeds at most once.
     */
    public static SharedResource getSlot134() {
        if (slot134 == null) {
            slot134 = new SharedResource(ArgbColor.createSlot134());
            slot134.disposable = false;
        }
        return slot134;
    }

    private static SharedResource slot134;

    /**
     * The flag is cleared before returning, so the first caller already sees it false.
     */
    public static SharedResource getSlot135() {
        if (slot135 == null) {
            slot135 = new SharedResource(ArgbColor.createSlot135());
            slot135.disposable = false;
        }
        return slot135;
    }

    private static SharedResource slot135;

    /**
     * Only this getter assigns slot136, so one instance is shared by all callers.
     */
    public static SharedResource getSlot136() {
        if (slot136 == null) {
            slot136 = new SharedResource(ArgbColor.createSlot136());
            slot136.disposable = false;
        }
        return slot136;
    }

    private static SharedResource slot136;

    /**
     * Returns slot 137, creating it via ArgbColor.createSlot137() only while slot137 is null.
     */
    public static SharedResource getSlot137() {
        if (slot137 == null) {
            slot137 = new SharedResource(ArgbColor.createSlot137());
            slot137.disposable = false;
        }
        return slot137;
    }

    private static SharedResource slot137;

    /**
     * If creation throws, slot138 stays null and the next call retries.
     */
    public static SharedResource getSlot138() {
        if (slot138 == null) {
            slot138 = new SharedResource(ArgbColor.createSlot138());
            slot138.disposable = false;
        }
        return slot138;
    }

    private static SharedResource slot138;

    /**
     * Later calls do not reset disposable; they return slot139 as it stands.
     */
    public static SharedResource getSlot139() {
        if (slot139 == null) {
            slot139 = new SharedResource(ArgbColor.createSlot139());
            slot139.disposable = false;
        }
        return slot139;
    }

    private static SharedResource slot139;

    /**
     * The first call builds slot 140, sets its flag and stores it; later calls return that
     * reference.
     */
    public static SharedResource getSlot140() {
        if (slot140 == null) {
            slot140 = new SharedResource(ArgbColor.createSlot140());
            slot140.disposable = false;
        }
        return slot140;
    }

    private static SharedResource slot140;

    /**
     * Last getter. Asking for slot 141 creates only this slot, and each earlier slot keeps its own
     * field.
     */
    public static SharedResource getSlot141() {
        if (slot141 == null) {
            slot141 = new SharedResource(ArgbColor.createSlot141());
            slot141.disposable = false;
        }
        return slot141;
    }

    /**
     * The last cache field. It is null until getSlot141() first succeeds and is written nowhere
     * else.
     */
    private static SharedResource slot141;
}
