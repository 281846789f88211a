/*
 * Holds 141 static providers, one for each getter. Each is built on first request by wrapping the
 * value of one SlotSource entry in a CachedProvider, and it is returned typed as Brush2. The
 * static fields are the only state. A getter tests its field for null, reads its entry only in
 * that case, stores the new provider and returns whatever the field then holds. No getter depends
 * on another, so they can be called in any order, and once a slot is built SlotSource is not
 * consulted for it again. The pairing of getter to entry follows a shifted pattern rather than
 * matching suffixes, and no two getters read the same entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

// Each getter lazily creates its provider from the matching SlotSource entry and caches it.
public final class SlotRegistry {
	/**
	 * Each field backs exactly one getter with the same suffix and stays null until that getter
	 * first runs. The fields are static and package-private, so other classes in this package can
	 * read them directly. Such a read skips creation and may see null, so going through the getter
	 * is the way to obtain a built provider. Setting a field back to null makes the next call of
	 * its getter build a fresh provider from the entry.
	 */
	static CachedProvider slotI;
	static CachedProvider slotF;
	static CachedProvider slotJ;
	static CachedProvider slotT;
	static CachedProvider slotB;
	static CachedProvider slotD3;
	static CachedProvider slotU;
	static CachedProvider slotE;
	static CachedProvider slotH;
	static CachedProvider slotK;
	static CachedProvider slotV;
	static CachedProvider slotC;
	static CachedProvider slotY;
	/**
	 * The numbered groups slot0 through slot9 each declare twelve fields in the suffix order If,
	 * L, T, V, P, U, J, H, Y, N, K, F. The getters below keep the same order, and the SlotSource
	 * entry suffixes cycle through that same order.
	 */
	static CachedProvider slot0If;
	static CachedProvider slot0L;
	static CachedProvider slot0T;
	static CachedProvider slot0V;
	static CachedProvider slot0P;
	static CachedProvider slot0U;
	static CachedProvider slot0J;
	static CachedProvider slot0H;
	static CachedProvider slot0Y;
	static CachedProvider slot0N;
	static CachedProvider slot0K;
	static CachedProvider slot0F;
	static CachedProvider slot1If;
	static CachedProvider slot1L;
	static CachedProvider slot1T;
	static CachedProvider slot1V;
	static CachedProvider slot1P;
	static CachedProvider slot1U;
	static CachedProvider slot1J;
	static CachedProvider slot1H;
	static CachedProvider slot1Y;
	static CachedProvider slot1N;
	static CachedProvider slot1K;
	static CachedProvider slot1F;
	static CachedProvider slot2If;
	static CachedProvider slot2L;
	static CachedProvider slot2T;
	static CachedProvider slot2V;
	static CachedProvider slot2P;
	static CachedProvider slot2U;
	static CachedProvider slot2J;
	static CachedProvider slot2H;
	static CachedProvider slot2Y;
	static CachedProvider slot2N;
	static CachedProvider slot2K;
	static CachedProvider slot2F;
	static CachedProvider slot3If;
	static CachedProvider slot3L;
	static CachedProvider slot3T;
	static CachedProvider slot3V;
	static CachedProvider slot3P;
	static CachedProvider slot3U;
	static CachedProvider slot3J;
	static CachedProvider slot3H;
	static CachedProvider slot3Y;
	static CachedProvider slot3N;
	static CachedProvider slot3K;
	static CachedProvider slot3F;
	static CachedProvider slot4If;
	static CachedProvider slot4L;
	static CachedProvider slot4T;
	static CachedProvider slot4V;
	static CachedProvider slot4P;
	static CachedProvider slot4U;
	static CachedProvider slot4J;
	static CachedProvider slot4H;
	static CachedProvider slot4Y;
	static CachedProvider slot4N;
	static CachedProvider slot4K;
	static CachedProvider slot4F;
	static CachedProvider slot5If;
	static CachedProvider slot5L;
	static CachedProvider slot5T;
	static CachedProvider slot5V;
	static CachedProvider slot5P;
	static CachedProvider slot5U;
	static CachedProvider slot5J;
	static CachedProvider slot5H;
	static CachedProvider slot5Y;
	static CachedProvider slot5N;
	static CachedProvider slot5K;
	static CachedProvider slot5F;
	static CachedProvider slot6If;
	static CachedProvider slot6L;
	static CachedProvider slot6T;
	static CachedProvider slot6V;
	static CachedProvider slot6P;
	static CachedProvider slot6U;
	static CachedProvider slot6J;
	static CachedProvider slot6H;
	static CachedProvider slot6Y;
	static CachedProvider slot6N;
	static CachedProvider slot6K;
	static CachedProvider slot6F;
	static CachedProvider slot7If;
	static CachedProvider slot7L;
	static CachedProvider slot7T;
	static CachedProvider slot7V;
	static CachedProvider slot7P;
	static CachedProvider slot7U;
	static CachedProvider slot7J;
	static CachedProvider slot7H;
	static CachedProvider slot7Y;
	static CachedProvider slot7N;
	static CachedProvider slot7K;
	static CachedProvider slot7F;
	static CachedProvider slot8If;
	static CachedProvider slot8L;
	static CachedProvider slot8T;
	static CachedProvider slot8V;
	static CachedProvider slot8P;
	static CachedProvider slot8U;
	static CachedProvider slot8J;
	static CachedProvider slot8H;
	static CachedProvider slot8Y;
	static CachedProvider slot8N;
	static CachedProvider slot8K;
	static CachedProvider slot8F;
	static CachedProvider slot9If;
	static CachedProvider slot9L;
	static CachedProvider slot9T;
	static CachedProvider slot9V;
	static CachedProvider slot9P;
	static CachedProvider slot9U;
	static CachedProvider slot9J;
	static CachedProvider slot9H;
	static CachedProvider slot9Y;
	static CachedProvider slot9N;
	static CachedProvider slot9K;
	static CachedProvider slot9F;
	/**
	 * The slot10 group stops after eight fields, at slot10H, so the getters end at getSlot10H.
	 * Within this class the getters are the only code that writes these fields. Adding a field
	 * therefore also needs a matching getter and a chosen entry.
	 */
	static CachedProvider slot10If;
	static CachedProvider slot10L;
	static CachedProvider slot10T;
	static CachedProvider slot10V;
	static CachedProvider slot10P;
	static CachedProvider slot10U;
	static CachedProvider slot10J;
	static CachedProvider slot10H;

	/**
	 * Private and empty, so the class cannot be instantiated; all state and access are static, and
	 * one provider per slot is shared by every caller.
	 */
	private SlotRegistry() {
	}

	/**
	 * Worked example of the shape every getter here shares. On the first call slotI is null, so
	 * SlotSource.entry0P() is called, its getValue() result goes into a new CachedProvider, and
	 * that provider is stored. A second call finds slotI non-null and returns the same object
	 * without touching SlotSource.
	 */
	public static Brush2 getSlotI() {
		// The null test is the only record of whether the slot was built. If getValue() or the
		// CachedProvider constructor throws, the assignment never happens, the field stays null,
		// and the next call tries again.
		if (slotI == null) {
			// The entry object itself is not kept. Only the value its getValue() returns at build
			// time is handed to the CachedProvider, and that value is read once per slot.
			slotI = new CachedProvider(SlotSource.entry0P().getValue());
		}
		// The field is declared CachedProvider while the method returns Brush2, so CachedProvider
		// must be assignable to Brush2. Once built, every call returns the same instance, so
		// identity comparisons between results of one getter hold.
		return slotI;
	}

	/**
	 * Reads entry0U, the suffix after P in the cycle. The unnumbered getters take entry0P, 0U, 0J,
	 * 0H, 0Y, 0N, 0K and 0F in turn, then continue with entry1.
	 */
	public static Brush2 getSlotF() {
		if (slotF == null) {
			slotF = new CachedProvider(SlotSource.entry0U().getValue());
		}
		return slotF;
	}

	public static Brush2 getSlotJ() {
		if (slotJ == null) {
			slotJ = new CachedProvider(SlotSource.entry0J().getValue());
		}
		return slotJ;
	}

	public static Brush2 getSlotT() {
		if (slotT == null) {
			slotT = new CachedProvider(SlotSource.entry0H().getValue());
		}
		return slotT;
	}

	public static Brush2 getSlotB() {
		if (slotB == null) {
			slotB = new CachedProvider(SlotSource.entry0Y().getValue());
		}
		return slotB;
	}

	public static Brush2 getSlotD3() {
		if (slotD3 == null) {
			slotD3 = new CachedProvider(SlotSource.entry0N().getValue());
		}
		return slotD3;
	}

	public static Brush2 getSlotU() {
		if (slotU == null) {
			slotU = new CachedProvider(SlotSource.entry0K().getValue());
		}
		return slotU;
	}

	public static Brush2 getSlotE() {
		if (slotE == null) {
			slotE = new CachedProvider(SlotSource.entry0F().getValue());
		}
		return slotE;
	}

	/**
	 * With the eight entry0 suffixes from P to F used up, the sequence moves on to entry1 at If.
	 * getSlotH, getSlotK, getSlotV, getSlotC and getSlotY take entry1If, 1L, 1T, 1V and 1P.
	 */
	public static Brush2 getSlotH() {
		if (slotH == null) {
			slotH = new CachedProvider(SlotSource.entry1If().getValue());
		}
		return slotH;
	}

	public static Brush2 getSlotK() {
		if (slotK == null) {
			slotK = new CachedProvider(SlotSource.entry1L().getValue());
		}
		return slotK;
	}

	public static Brush2 getSlotV() {
		if (slotV == null) {
			slotV = new CachedProvider(SlotSource.entry1T().getValue());
		}
		return slotV;
	}

	public static Brush2 getSlotC() {
		if (slotC == null) {
			slotC = new CachedProvider(SlotSource.entry1V().getValue());
		}
		return slotC;
	}

	public static Brush2 getSlotY() {
		if (slotY == null) {
			slotY = new CachedProvider(SlotSource.entry1P().getValue());
		}
		return slotY;
	}

	/**
	 * In each numbered group N, the first seven getters (If through J) read entry(N+1) with
	 * suffixes U, J, H, Y, N, K, F. The last five (H through F) read entry(N+2) with suffixes If,
	 * L, T, V, P. Groups 4 and 10 depart from this, as noted at their getters. Here N is 0, so
	 * getSlot0If reads entry1U.
	 */
	public static Brush2 getSlot0If() {
		if (slot0If == null) {
			slot0If = new CachedProvider(SlotSource.entry1U().getValue());
		}
		return slot0If;
	}

	public static Brush2 getSlot0L() {
		if (slot0L == null) {
			slot0L = new CachedProvider(SlotSource.entry1J().getValue());
		}
		return slot0L;
	}

	public static Brush2 getSlot0T() {
		if (slot0T == null) {
			slot0T = new CachedProvider(SlotSource.entry1H().getValue());
		}
		return slot0T;
	}

	public static Brush2 getSlot0V() {
		if (slot0V == null) {
			slot0V = new CachedProvider(SlotSource.entry1Y().getValue());
		}
		return slot0V;
	}

	public static Brush2 getSlot0P() {
		if (slot0P == null) {
			slot0P = new CachedProvider(SlotSource.entry1N().getValue());
		}
		return slot0P;
	}

	public static Brush2 getSlot0U() {
		if (slot0U == null) {
			slot0U = new CachedProvider(SlotSource.entry1K().getValue());
		}
		return slot0U;
	}

	/**
	 * getSlot0J is seventh in its group and the last to read an entry1 value, entry1F; the next
	 * getter switches to entry2.
	 */
	public static Brush2 getSlot0J() {
		if (slot0J == null) {
			slot0J = new CachedProvider(SlotSource.entry1F().getValue());
		}
		return slot0J;
	}

	/**
	 * Starts the second half of group 0. H is the eighth suffix in the group, so it takes the
	 * first suffix of entry(N+2), giving entry2If.
	 */
	public static Brush2 getSlot0H() {
		if (slot0H == null) {
			slot0H = new CachedProvider(SlotSource.entry2If().getValue());
		}
		return slot0H;
	}

	public static Brush2 getSlot0Y() {
		if (slot0Y == null) {
			slot0Y = new CachedProvider(SlotSource.entry2L().getValue());
		}
		return slot0Y;
	}

	public static Brush2 getSlot0N() {
		if (slot0N == null) {
			slot0N = new CachedProvider(SlotSource.entry2T().getValue());
		}
		return slot0N;
	}

	public static Brush2 getSlot0K() {
		if (slot0K == null) {
			slot0K = new CachedProvider(SlotSource.entry2V().getValue());
		}
		return slot0K;
	}

	public static Brush2 getSlot0F() {
		if (slot0F == null) {
			slot0F = new CachedProvider(SlotSource.entry2P().getValue());
		}
		return slot0F;
	}

	/**
	 * Group 1 repeats the rule one number higher and starts at entry2U. getSlot0H through
	 * getSlot0F already took entry2If through entry2P, so each entry number is split between two
	 * consecutive slot groups.
	 */
	public static Brush2 getSlot1If() {
		if (slot1If == null) {
			slot1If = new CachedProvider(SlotSource.entry2U().getValue());
		}
		return slot1If;
	}

	public static Brush2 getSlot1L() {
		if (slot1L == null) {
			slot1L = new CachedProvider(SlotSource.entry2J().getValue());
		}
		return slot1L;
	}

	public static Brush2 getSlot1T() {
		if (slot1T == null) {
			slot1T = new CachedProvider(SlotSource.entry2H().getValue());
		}
		return slot1T;
	}

	public static Brush2 getSlot1V() {
		if (slot1V == null) {
			slot1V = new CachedProvider(SlotSource.entry2Y().getValue());
		}
		return slot1V;
	}

	public static Brush2 getSlot1P() {
		if (slot1P == null) {
			slot1P = new CachedProvider(SlotSource.entry2N().getValue());
		}
		return slot1P;
	}

	public static Brush2 getSlot1U() {
		if (slot1U == null) {
			slot1U = new CachedProvider(SlotSource.entry2K().getValue());
		}
		return slot1U;
	}

	public static Brush2 getSlot1J() {
		if (slot1J == null) {
			slot1J = new CachedProvider(SlotSource.entry2F().getValue());
		}
		return slot1J;
	}

	/**
	 * Worked example for group 1: H is eighth, the first of the last five, so it reads the first
	 * entry3 suffix, If.
	 */
	public static Brush2 getSlot1H() {
		if (slot1H == null) {
			slot1H = new CachedProvider(SlotSource.entry3If().getValue());
		}
		return slot1H;
	}

	public static Brush2 getSlot1Y() {
		if (slot1Y == null) {
			slot1Y = new CachedProvider(SlotSource.entry3L().getValue());
		}
		return slot1Y;
	}

	public static Brush2 getSlot1N() {
		if (slot1N == null) {
			slot1N = new CachedProvider(SlotSource.entry3T().getValue());
		}
		return slot1N;
	}

	/**
	 * K is eleventh in the group and fourth of the last five, so it reads the fourth suffix of
	 * entry3, V.
	 */
	public static Brush2 getSlot1K() {
		if (slot1K == null) {
			slot1K = new CachedProvider(SlotSource.entry3V().getValue());
		}
		return slot1K;
	}

	public static Brush2 getSlot1F() {
		if (slot1F == null) {
			slot1F = new CachedProvider(SlotSource.entry3P().getValue());
		}
		return slot1F;
	}

	/**
	 * entry3U continues where group 1 left off in entry3. Its If, L, T, V and P values went to
	 * getSlot1H through getSlot1F.
	 */
	public static Brush2 getSlot2If() {
		if (slot2If == null) {
			slot2If = new CachedProvider(SlotSource.entry3U().getValue());
		}
		return slot2If;
	}

	public static Brush2 getSlot2L() {
		if (slot2L == null) {
			slot2L = new CachedProvider(SlotSource.entry3J().getValue());
		}
		return slot2L;
	}

	public static Brush2 getSlot2T() {
		if (slot2T == null) {
			slot2T = new CachedProvider(SlotSource.entry3H().getValue());
		}
		return slot2T;
	}

	public static Brush2 getSlot2V() {
		if (slot2V == null) {
			slot2V = new CachedProvider(SlotSource.entry3Y().getValue());
		}
		return slot2V;
	}

	public static Brush2 getSlot2P() {
		if (slot2P == null) {
			slot2P = new CachedProvider(SlotSource.entry3N().getValue());
		}
		return slot2P;
	}

	public static Brush2 getSlot2U() {
		if (slot2U == null) {
			slot2U = new CachedProvider(SlotSource.entry3K().getValue());
		}
		return slot2U;
	}

	public static Brush2 getSlot2J() {
		if (slot2J == null) {
			slot2J = new CachedProvider(SlotSource.entry3F().getValue());
		}
		return slot2J;
	}

	/**
	 * Second half of group 2 begins at entry4If, following the eighth-suffix rule with N equal to
	 * 2.
	 */
	public static Brush2 getSlot2H() {
		if (slot2H == null) {
			slot2H = new CachedProvider(SlotSource.entry4If().getValue());
		}
		return slot2H;
	}

	public static Brush2 getSlot2Y() {
		if (slot2Y == null) {
			slot2Y = new CachedProvider(SlotSource.entry4L().getValue());
		}
		return slot2Y;
	}

	public static Brush2 getSlot2N() {
		if (slot2N == null) {
			slot2N = new CachedProvider(SlotSource.entry4T().getValue());
		}
		return slot2N;
	}

	public static Brush2 getSlot2K() {
		if (slot2K == null) {
			slot2K = new CachedProvider(SlotSource.entry4V().getValue());
		}
		return slot2K;
	}

	public static Brush2 getSlot2F() {
		if (slot2F == null) {
			slot2F = new CachedProvider(SlotSource.entry4P().getValue());
		}
		return slot2F;
	}

	/**
	 * Group 3 opens at entry4U, picking up the entry4 suffixes that group 2 left unread.
	 */
	public static Brush2 getSlot3If() {
		if (slot3If == null) {
			slot3If = new CachedProvider(SlotSource.entry4U().getValue());
		}
		return slot3If;
	}

	public static Brush2 getSlot3L() {
		if (slot3L == null) {
			slot3L = new CachedProvider(SlotSource.entry4J().getValue());
		}
		return slot3L;
	}

	public static Brush2 getSlot3T() {
		if (slot3T == null) {
			slot3T = new CachedProvider(SlotSource.entry4H().getValue());
		}
		return slot3T;
	}

	public static Brush2 getSlot3V() {
		if (slot3V == null) {
			slot3V = new CachedProvider(SlotSource.entry4Y().getValue());
		}
		return slot3V;
	}

	public static Brush2 getSlot3P() {
		if (slot3P == null) {
			slot3P = new CachedProvider(SlotSource.entry4N().getValue());
		}
		return slot3P;
	}

	public static Brush2 getSlot3U() {
		if (slot3U == null) {
			slot3U = new CachedProvider(SlotSource.entry4K().getValue());
		}
		return slot3U;
	}

	public static Brush2 getSlot3J() {
		if (slot3J == null) {
			slot3J = new CachedProvider(SlotSource.entry4F().getValue());
		}
		return slot3J;
	}

	public static Brush2 getSlot3H() {
		if (slot3H == null) {
			slot3H = new CachedProvider(SlotSource.entry5If().getValue());
		}
		return slot3H;
	}

	public static Brush2 getSlot3Y() {
		if (slot3Y == null) {
			slot3Y = new CachedProvider(SlotSource.entry5L().getValue());
		}
		return slot3Y;
	}

	public static Brush2 getSlot3N() {
		if (slot3N == null) {
			slot3N = new CachedProvider(SlotSource.entry5T().getValue());
		}
		return slot3N;
	}

	/**
	 * Worked example: N is 3 and K is fourth of the last five, so the rule gives entry(3+2) with
	 * its fourth suffix, entry5V, which is what is read here.
	 */
	public static Brush2 getSlot3K() {
		if (slot3K == null) {
			slot3K = new CachedProvider(SlotSource.entry5V().getValue());
		}
		return slot3K;
	}

	public static Brush2 getSlot3F() {
		if (slot3F == null) {
			slot3F = new CachedProvider(SlotSource.entry5P().getValue());
		}
		return slot3F;
	}

	/**
	 * Group 4 opens at entry5U, as the rule gives for N equal to 4. The rule holds here for If
	 * through U, which read entry5U, 5J, 5H, 5Y, 5N and 5K.
	 */
	public static Brush2 getSlot4If() {
		if (slot4If == null) {
			slot4If = new CachedProvider(SlotSource.entry5U().getValue());
		}
		return slot4If;
	}

	public static Brush2 getSlot4L() {
		if (slot4L == null) {
			slot4L = new CachedProvider(SlotSource.entry5J().getValue());
		}
		return slot4L;
	}

	public static Brush2 getSlot4T() {
		if (slot4T == null) {
			slot4T = new CachedProvider(SlotSource.entry5H().getValue());
		}
		return slot4T;
	}

	public static Brush2 getSlot4V() {
		if (slot4V == null) {
			slot4V = new CachedProvider(SlotSource.entry5Y().getValue());
		}
		return slot4V;
	}

	public static Brush2 getSlot4P() {
		if (slot4P == null) {
			slot4P = new CachedProvider(SlotSource.entry5N().getValue());
		}
		return slot4P;
	}

	public static Brush2 getSlot4U() {
		if (slot4U == null) {
			slot4U = new CachedProvider(SlotSource.entry5K().getValue());
		}
		return slot4U;
	}

	/**
	 * getSlot4J reads entry6If. In the other numbered groups the J getter reads the F suffix of
	 * entry(N+1); here that entry5F goes to getSlot4H instead.
	 */
	public static Brush2 getSlot4J() {
		if (slot4J == null) {
			slot4J = new CachedProvider(SlotSource.entry6If().getValue());
		}
		return slot4J;
	}

	/**
	 * Reads entry5F, so each entry5 suffix is still read exactly once: If to P by group 3, U to K
	 * by the first six of group 4, and F here.
	 */
	public static Brush2 getSlot4H() {
		if (slot4H == null) {
			slot4H = new CachedProvider(SlotSource.entry5F().getValue());
		}
		return slot4H;
	}

	/**
	 * From here group 4 is back on the usual pattern. Y, N, K and F read entry6L, 6T, 6V and 6P,
	 * since entry6If went to getSlot4J.
	 */
	public static Brush2 getSlot4Y() {
		if (slot4Y == null) {
			slot4Y = new CachedProvider(SlotSource.entry6L().getValue());
		}
		return slot4Y;
	}

	public static Brush2 getSlot4N() {
		if (slot4N == null) {
			slot4N = new CachedProvider(SlotSource.entry6T().getValue());
		}
		return slot4N;
	}

	public static Brush2 getSlot4K() {
		if (slot4K == null) {
			slot4K = new CachedProvider(SlotSource.entry6V().getValue());
		}
		return slot4K;
	}

	public static Brush2 getSlot4F() {
		if (slot4F == null) {
			slot4F = new CachedProvider(SlotSource.entry6P().getValue());
		}
		return slot4F;
	}

	/**
	 * Group 5 is unaffected by the group 4 exception and starts at entry6U, as the rule gives for
	 * N equal to 5.
	 */
	public static Brush2 getSlot5If() {
		if (slot5If == null) {
			slot5If = new CachedProvider(SlotSource.entry6U().getValue());
		}
		return slot5If;
	}

	public static Brush2 getSlot5L() {
		if (slot5L == null) {
			slot5L = new CachedProvider(SlotSource.entry6J().getValue());
		}
		return slot5L;
	}

	public static Brush2 getSlot5T() {
		if (slot5T == null) {
			slot5T = new CachedProvider(SlotSource.entry6H().getValue());
		}
		return slot5T;
	}

	public static Brush2 getSlot5V() {
		if (slot5V == null) {
			slot5V = new CachedProvider(SlotSource.entry6Y().getValue());
		}
		return slot5V;
	}

	public static Brush2 getSlot5P() {
		if (slot5P == null) {
			slot5P = new CachedProvider(SlotSource.entry6N().getValue());
		}
		return slot5P;
	}

	public static Brush2 getSlot5U() {
		if (slot5U == null) {
			slot5U = new CachedProvider(SlotSource.entry6K().getValue());
		}
		return slot5U;
	}

	public static Brush2 getSlot5J() {
		if (slot5J == null) {
			slot5J = new CachedProvider(SlotSource.entry6F().getValue());
		}
		return slot5J;
	}

	/**
	 * Eighth suffix of group 5, so it reads entry(5+2) at If.
	 */
	public static Brush2 getSlot5H() {
		if (slot5H == null) {
			slot5H = new CachedProvider(SlotSource.entry7If().getValue());
		}
		return slot5H;
	}

	public static Brush2 getSlot5Y() {
		if (slot5Y == null) {
			slot5Y = new CachedProvider(SlotSource.entry7L().getValue());
		}
		return slot5Y;
	}

	public static Brush2 getSlot5N() {
		if (slot5N == null) {
			slot5N = new CachedProvider(SlotSource.entry7T().getValue());
		}
		return slot5N;
	}

	public static Brush2 getSlot5K() {
		if (slot5K == null) {
			slot5K = new CachedProvider(SlotSource.entry7V().getValue());
		}
		return slot5K;
	}

	public static Brush2 getSlot5F() {
		if (slot5F == null) {
			slot5F = new CachedProvider(SlotSource.entry7P().getValue());
		}
		return slot5F;
	}

	/**
	 * Group 6 starts at entry7U, continuing the entry7 values that group 5 left unread.
	 */
	public static Brush2 getSlot6If() {
		if (slot6If == null) {
			slot6If = new CachedProvider(SlotSource.entry7U().getValue());
		}
		return slot6If;
	}

	public static Brush2 getSlot6L() {
		if (slot6L == null) {
			slot6L = new CachedProvider(SlotSource.entry7J().getValue());
		}
		return slot6L;
	}

	public static Brush2 getSlot6T() {
		if (slot6T == null) {
			slot6T = new CachedProvider(SlotSource.entry7H().getValue());
		}
		return slot6T;
	}

	public static Brush2 getSlot6V() {
		if (slot6V == null) {
			slot6V = new CachedProvider(SlotSource.entry7Y().getValue());
		}
		return slot6V;
	}

	public static Brush2 getSlot6P() {
		if (slot6P == null) {
			slot6P = new CachedProvider(SlotSource.entry7N().getValue());
		}
		return slot6P;
	}

	public static Brush2 getSlot6U() {
		if (slot6U == null) {
			slot6U = new CachedProvider(SlotSource.entry7K().getValue());
		}
		return slot6U;
	}

	public static Brush2 getSlot6J() {
		if (slot6J == null) {
			slot6J = new CachedProvider(SlotSource.entry7F().getValue());
		}
		return slot6J;
	}

	/**
	 * Eighth suffix of group 6, so it reads entry8If.
	 */
	public static Brush2 getSlot6H() {
		if (slot6H == null) {
			slot6H = new CachedProvider(SlotSource.entry8If().getValue());
		}
		return slot6H;
	}

	public static Brush2 getSlot6Y() {
		if (slot6Y == null) {
			slot6Y = new CachedProvider(SlotSource.entry8L().getValue());
		}
		return slot6Y;
	}

	public static Brush2 getSlot6N() {
		if (slot6N == null) {
			slot6N = new CachedProvider(SlotSource.entry8T().getValue());
		}
		return slot6N;
	}

	public static Brush2 getSlot6K() {
		if (slot6K == null) {
			slot6K = new CachedProvider(SlotSource.entry8V().getValue());
		}
		return slot6K;
	}

	public static Brush2 getSlot6F() {
		if (slot6F == null) {
			slot6F = new CachedProvider(SlotSource.entry8P().getValue());
		}
		return slot6F;
	}

	/**
	 * Group 7 opens at entry8U by the same rule.
	 */
	public static Brush2 getSlot7If() {
		if (slot7If == null) {
			slot7If = new CachedProvider(SlotSource.entry8U().getValue());
		}
		return slot7If;
	}

	public static Brush2 getSlot7L() {
		if (slot7L == null) {
			slot7L = new CachedProvider(SlotSource.entry8J().getValue());
		}
		return slot7L;
	}

	public static Brush2 getSlot7T() {
		if (slot7T == null) {
			slot7T = new CachedProvider(SlotSource.entry8H().getValue());
		}
		return slot7T;
	}

	public static Brush2 getSlot7V() {
		if (slot7V == null) {
			slot7V = new CachedProvider(SlotSource.entry8Y().getValue());
		}
		return slot7V;
	}

	public static Brush2 getSlot7P() {
		if (slot7P == null) {
			slot7P = new CachedProvider(SlotSource.entry8N().getValue());
		}
		return slot7P;
	}

	public static Brush2 getSlot7U() {
		if (slot7U == null) {
			slot7U = new CachedProvider(SlotSource.entry8K().getValue());
		}
		return slot7U;
	}

	/**
	 * The J getter closes the first half of each group with the F suffix of entry(N+1); with N
	 * equal to 7 this is entry8F.
	 */
	public static Brush2 getSlot7J() {
		if (slot7J == null) {
			slot7J = new CachedProvider(SlotSource.entry8F().getValue());
		}
		return slot7J;
	}

	/**
	 * Eighth suffix of group 7, so it reads entry9If.
	 */
	public static Brush2 getSlot7H() {
		if (slot7H == null) {
			slot7H = new CachedProvider(SlotSource.entry9If().getValue());
		}
		return slot7H;
	}

	public static Brush2 getSlot7Y() {
		if (slot7Y == null) {
			slot7Y = new CachedProvider(SlotSource.entry9L().getValue());
		}
		return slot7Y;
	}

	public static Brush2 getSlot7N() {
		if (slot7N == null) {
			slot7N = new CachedProvider(SlotSource.entry9T().getValue());
		}
		return slot7N;
	}

	public static Brush2 getSlot7K() {
		if (slot7K == null) {
			slot7K = new CachedProvider(SlotSource.entry9V().getValue());
		}
		return slot7K;
	}

	public static Brush2 getSlot7F() {
		if (slot7F == null) {
			slot7F = new CachedProvider(SlotSource.entry9P().getValue());
		}
		return slot7F;
	}

	/**
	 * Group 8 opens at entry9U by the same rule.
	 */
	public static Brush2 getSlot8If() {
		if (slot8If == null) {
			slot8If = new CachedProvider(SlotSource.entry9U().getValue());
		}
		return slot8If;
	}

	public static Brush2 getSlot8L() {
		if (slot8L == null) {
			slot8L = new CachedProvider(SlotSource.entry9J().getValue());
		}
		return slot8L;
	}

	public static Brush2 getSlot8T() {
		if (slot8T == null) {
			slot8T = new CachedProvider(SlotSource.entry9H().getValue());
		}
		return slot8T;
	}

	public static Brush2 getSlot8V() {
		if (slot8V == null) {
			slot8V = new CachedProvider(SlotSource.entry9Y().getValue());
		}
		return slot8V;
	}

	public static Brush2 getSlot8P() {
		if (slot8P == null) {
			slot8P = new CachedProvider(SlotSource.entry9N().getValue());
		}
		return slot8P;
	}

	public static Brush2 getSlot8U() {
		if (slot8U == null) {
			slot8U = new CachedProvider(SlotSource.entry9K().getValue());
		}
		return slot8U;
	}

	public static Brush2 getSlot8J() {
		if (slot8J == null) {
			slot8J = new CachedProvider(SlotSource.entry9F().getValue());
		}
		return slot8J;
	}

	/**
	 * Eighth suffix of group 8, so it reads entry10If.
	 */
	public static Brush2 getSlot8H() {
		if (slot8H == null) {
			slot8H = new CachedProvider(SlotSource.entry10If().getValue());
		}
		return slot8H;
	}

	public static Brush2 getSlot8Y() {
		if (slot8Y == null) {
			slot8Y = new CachedProvider(SlotSource.entry10L().getValue());
		}
		return slot8Y;
	}

	public static Brush2 getSlot8N() {
		if (slot8N == null) {
			slot8N = new CachedProvider(SlotSource.entry10T().getValue());
		}
		return slot8N;
	}

	public static Brush2 getSlot8K() {
		if (slot8K == null) {
			slot8K = new CachedProvider(SlotSource.entry10V().getValue());
		}
		return slot8K;
	}

	public static Brush2 getSlot8F() {
		if (slot8F == null) {
			slot8F = new CachedProvider(SlotSource.entry10P().getValue());
		}
		return slot8F;
	}

	/**
	 * Group 9 opens at entry10U, and its first seven getters run through entry10F.
	 */
	public static Brush2 getSlot9If() {
		if (slot9If == null) {
			slot9If = new CachedProvider(SlotSource.entry10U().getValue());
		}
		return slot9If;
	}

	public static Brush2 getSlot9L() {
		if (slot9L == null) {
			slot9L = new CachedProvider(SlotSource.entry10J().getValue());
		}
		return slot9L;
	}

	public static Brush2 getSlot9T() {
		if (slot9T == null) {
			slot9T = new CachedProvider(SlotSource.entry10H().getValue());
		}
		return slot9T;
	}

	public static Brush2 getSlot9V() {
		if (slot9V == null) {
			slot9V = new CachedProvider(SlotSource.entry10Y().getValue());
		}
		return slot9V;
	}

	public static Brush2 getSlot9P() {
		if (slot9P == null) {
			slot9P = new CachedProvider(SlotSource.entry10N().getValue());
		}
		return slot9P;
	}

	public static Brush2 getSlot9U() {
		if (slot9U == null) {
			slot9U = new CachedProvider(SlotSource.entry10K().getValue());
		}
		return slot9U;
	}

	/**
	 * Seventh getter of group 9, reading entry10F, the last entry10 suffix.
	 */
	public static Brush2 getSlot9J() {
		if (slot9J == null) {
			slot9J = new CachedProvider(SlotSource.entry10F().getValue());
		}
		return slot9J;
	}

	/**
	 * Group 9 is the last to follow the rule in full, taking entry11If through entry11P for its
	 * last five getters.
	 */
	public static Brush2 getSlot9H() {
		if (slot9H == null) {
			slot9H = new CachedProvider(SlotSource.entry11If().getValue());
		}
		return slot9H;
	}

	public static Brush2 getSlot9Y() {
		if (slot9Y == null) {
			slot9Y = new CachedProvider(SlotSource.entry11L().getValue());
		}
		return slot9Y;
	}

	public static Brush2 getSlot9N() {
		if (slot9N == null) {
			slot9N = new CachedProvider(SlotSource.entry11T().getValue());
		}
		return slot9N;
	}

	public static Brush2 getSlot9K() {
		if (slot9K == null) {
			slot9K = new CachedProvider(SlotSource.entry11V().getValue());
		}
		return slot9K;
	}

	public static Brush2 getSlot9F() {
		if (slot9F == null) {
			slot9F = new CachedProvider(SlotSource.entry11P().getValue());
		}
		return slot9F;
	}

	/**
	 * Reads entry0V rather than an entry11 value. No other getter reads entry0V, because the
	 * unnumbered getters began the entry0 reads at P.
	 */
	public static Brush2 getSlot10If() {
		if (slot10If == null) {
			slot10If = new CachedProvider(SlotSource.entry0V().getValue());
		}
		return slot10If;
	}

	/**
	 * Because getSlot10If took entry0V, the rest of group 10 is shifted by one. L through H read
	 * entry11U, 11J, 11H, 11Y, 11N, 11K and 11F, the seven entry11 suffixes left after group 9.
	 */
	public static Brush2 getSlot10L() {
		if (slot10L == null) {
			slot10L = new CachedProvider(SlotSource.entry11U().getValue());
		}
		return slot10L;
	}

	public static Brush2 getSlot10T() {
		if (slot10T == null) {
			slot10T = new CachedProvider(SlotSource.entry11J().getValue());
		}
		return slot10T;
	}

	public static Brush2 getSlot10V() {
		if (slot10V == null) {
			slot10V = new CachedProvider(SlotSource.entry11H().getValue());
		}
		return slot10V;
	}

	public static Brush2 getSlot10P() {
		if (slot10P == null) {
			slot10P = new CachedProvider(SlotSource.entry11Y().getValue());
		}
		return slot10P;
	}

	public static Brush2 getSlot10U() {
		if (slot10U == null) {
			slot10U = new CachedProvider(SlotSource.entry11N().getValue());
		}
		return slot10U;
	}

	public static Brush2 getSlot10J() {
		if (slot10J == null) {
			slot10J = new CachedProvider(SlotSource.entry11K().getValue());
		}
		return slot10J;
	}

	/**
	 * Last getter. It reads entry11F, so each entry11 suffix from If to F is read by exactly one
	 * getter across groups 9 and 10.
	 */
	public static Brush2 getSlot10H() {
		if (slot10H == null) {
			slot10H = new CachedProvider(SlotSource.entry11F().getValue());
		}
		return slot10H;
	}
}
