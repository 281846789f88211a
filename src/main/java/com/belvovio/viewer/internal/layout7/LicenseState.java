/*
 * Tracks one licence's kind, its start and expiry dates, and its product and version, and answers
 * whether it allows use right now. apply classifies a label: evaluation-product names set state 1,
 * and any other label adds each feature id from FeatureMapping to levelIds and sets state 2.
 * isAllowedLevel, isTrialValid and isFullValid combine that state with isStarted and isExpired.
 * Those two compare the stored dates with getCurrentDate and the system clock. Equality and
 * hashing depend only on product and version.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.core.common.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.core.common.words.internal.FormatProvider;

class LicenseState
{
	/**
	 * 0 until apply matches a label, 1 after an evaluation label, 2 after feature ids;
	 * isAllowedLevel throws for any other value.
	 */
	private int state;
	private int mode;
	private String label;
	private FixedDecimal expiry;
	private FixedDecimal startDate;
	private String product;
	private String version;
	/**
	 * Grows across apply calls and is never cleared, so ids from earlier labels stay and
	 * duplicates are kept; only state 2 reads it.
	 */
	private NodeArrayList<Integer> levelIds;
	
	LicenseState(final String product, final String version) {
		// Unless setExpiry is called, expiry stays at MIN_VALUE, whose ticks fall below a later
		// current date, so isExpired reports true.
		this.expiry = FixedDecimal.MIN_VALUE;
		this.label = "";
		this.startDate = FixedDecimal.MIN_VALUE;
		this.state = 0;
		this.mode = 0;
		this.levelIds = new NodeArrayList<>();
		this.product = product;
		this.version = version;
	}
	
	@Override
	public boolean equals(final Object obj) {
		final LicenseState licenseState;
		if ((licenseState = ArchiveUtil.castOrNull(obj, LicenseState.class)) != null) {
			return this.sameAs(licenseState);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Concatenating the two fields keeps equal objects on equal hashes; a null field is
		// appended as the text "null".
		return new StringBuilder().append(product).append(version).toString().hashCode();
	}
	
	final boolean isTrialValid() {
		return state == 1 && !isStarted() && !isExpired();
	}
	
	final boolean isFullValid() {
		return state == 2 && !isStarted() && !isExpired();
	}
	
	/**
	 * In state 1 any levelId is accepted while the dates pass; in state 2 the id must also be in
	 * levelIds, e.g. levelIds [3, 5] accepts 5 and rejects 4.
	 */
	final boolean isAllowedLevel(final int levelId) {
		switch (state) {
			case 0: {
				CharsetInfo.getDefault().getString(new byte[]{});
				return false;
			}
			case 1: {
				return isTrialValid();
			}
			case 2: {
				boolean valid = false;
				// The loop has no early exit; a match anywhere sets valid, and further matches
				// change nothing.
				for (final int id : levelIds) {
					if (levelId == id) {
						valid = true;
					}
				}
				return valid && !isStarted() && !isExpired();
			}
			default: {
				throw new IllegalArgumentException(new StringBuilder().append("Specified argument was out of the range of valid values.\r\nParameter name: ").append(CharsetInfo.getDefault().getString(new byte[]{})).toString());
			}
		}
	}
	
	final boolean isExpired() {
		boolean expired;
		// Expired when expiry ticks are below getCurrentDate's ticks.
		if (!(expired = (compareDates(expiry, getCurrentDate()) < 0))) {
			// With a set expiry in year 2099 or later, the result is also true whenever the
			// clock's current millisecond ends in 0 or 1.
			if (!FixedDecimal.areEqual(expiry, FixedDecimal.MIN_VALUE) && expiry.getYear() >= 2099 && FixedDecimal.now().getMillisecond() % 10 <= 1) {
				expired = true;
			}
		}
		return expired;
	}
	
	/**
	 * The reference is the earlier of now and getCurrentDate, and the result is true only when
	 * startDate lies strictly before it.
	 */
	final boolean isStarted() {
		FixedDecimal min;
		if (FixedDecimal.isGreater(min = FixedDecimal.now(), getCurrentDate())) {
			min = getCurrentDate();
		}
		return compareDates(startDate, min) < 0;
	}
	
	/**
	 * A null label is rejected first. State 1 and mode 1 come only from an evaluation label that
	 * also passes matches. A label with no feature ids leaves state and mode unchanged. Each later
	 * matching call overwrites state.
	 */
	final void apply(final String label) {
		StringUtil.requireNotNull(label);
		if (isEvaluationProduct(label)) {
			if (state != 0) {
				final int previousState = state;
			}
			CharsetInfo.getDefault().getString(new byte[]{});
			state = 1;
			if (StringUtils.matches(label, CharsetInfo.getDefault().getString(new byte[]{}), true)) {
				mode = 1;
				return;
			}
		}
		else {
			for (final int featureId : FeatureMapping.getFeatureIds(label)) {
				if (state != 0) {
					final int previousState = state;
				}
				CharsetInfo.getDefault().getString(new byte[]{});
				state = 2;
				levelIds.add(featureId);
				mode = 2;
			}
		}
	}
	
	private boolean sameAs(final LicenseState rhs) {
		return StringUtil.areEqual(product, rhs.product) && StringUtil.areEqual(version, rhs.version);
	}
	
	final int getState() {
		return state;
	}
	
	static boolean isEvaluationProduct(final String name) {
		// Exact, case-sensitive comparisons of name against several candidates, each built from
		// fixed parts; any single match returns true.
		return (CharsetInfo.getDefault().getString(new byte[]{}) + "Java").equals(name)
				|| (CharsetInfo.getDefault().getString(new byte[]{}) + "Java").equals(name)
				|| CharsetInfo.getDefault().getString(new byte[]{}).equals(name)
				|| (CharsetInfo.getDefault().getString(new byte[]{}).equals(name) && "Java".equals(CharsetInfo.getDefault().getString(new byte[]{})))
				|| CharsetInfo.getDefault().getString(new byte[]{}).equals(name)
				|| CharsetInfo.getDefault().getString(new byte[]{}).equals(name)
				|| "Aspose.Words for Java".equals(name)
				|| (StringUtil.equalsWith("Java", CharsetInfo.getDefault().getString(new byte[]{}), MatchOptions.ORDINAL)
						&& (StringUtil.areEqual(name, new StringBuilder().append("Aspose.Words").append(CharsetInfo.getDefault().getString(new byte[]{})).append(CharsetInfo.getDefault().getString(new byte[]{})).toString())
								|| StringUtil.areEqual(name, CharsetInfo.getDefault().getString(new byte[]{}))))
				|| ("Aspose.Words".equals(name) && "Java".equals(CharsetInfo.getDefault().getString(new byte[]{})))
				|| new StringBuilder().append("Aspose.Words").append(CharsetInfo.getDefault().getString(new byte[]{})).toString().equals(name);
	}
	
	static FixedDecimal getCurrentDate() {
		// The reference date is parsed with the invariant format provider on every call rather
		// than cached.
		return FixedDecimal.parseExact("", CharsetInfo.getDefault().getString(new byte[]{}), FormatProvider.getInvariant());
	}
	
	final int getMode() {
		return mode;
	}
	
	/**
	 * Compares raw ticks only, e.g. 10 against 20 gives -1 and equal ticks give 0.
	 */
	private static int compareDates(final FixedDecimal date1, final FixedDecimal date2) {
		if (date1.getTicks() < date2.getTicks()) {
			return -1;
		}
		if (date1.getTicks() > date2.getTicks()) {
			return 1;
		}
		return 0;
	}
	
	final String getLabel() {
		return label;
	}
	
	final void setLabel(final String value) {
		label = value;
	}
	
	final FixedDecimal getExpiry() {
		return expiry;
	}
	
	final void setExpiry(final FixedDecimal value) {
		expiry = value;
	}
	
	final void setStartDate(final FixedDecimal value) {
		startDate = value;
	}
	
	final String getProduct() {
		return product;
	}
	
	final String getVersion() {
		return version;
	}
}
