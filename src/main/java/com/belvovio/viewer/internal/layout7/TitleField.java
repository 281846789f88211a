/*
 * Reports the document's built-in title. When the result info carries a name at index 0, that name
 * is first written into the title.
 */
package com.belvovio.viewer.internal.layout7;

public class TitleField extends AttributeNode {
	static SettingBase DEFAULT = new TitleField.TitleEvaluator();

	static final class TitleEvaluator implements SettingBase {
		private TitleEvaluator() {
		}

		@Override
		public final LayoutResult evaluate(Document2 anOwner, StringTable resultInfo) throws Exception {
			return new TextValue(getTitleText(anOwner, resultInfo));
		}

	}

	@Override
	final ChildHandler createOwnerNode() throws Exception {
		return new DefaultField(this, getTitleText(this.getTableFormat().getDocument(), this.getResultInfo()));
	}

	/**
	 * The write is a side effect on the document properties, so evaluating through DEFAULT also
	 * changes the document's title.
	 */
	private static String getTitleText(Document2 theParent, StringTable aCache) throws Exception {
		DocumentProperties2 data = theParent.getBuiltInProperties();
		String title;
		if ((title = aCache.getName(0)) != null) {
			data.setTitle(title);
		}

		return data.getTitle();
	}

}
