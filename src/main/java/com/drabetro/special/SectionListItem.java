package com.drabetro.special;

/**
 * One row of a sectioned list: the row's object and the name of the section it is shown under.
 */
public class SectionListItem {

	public Object item;
	public String section;

	public SectionListItem(final Object item, final String section) {
		super();
		this.item = item;
		this.section = section;
	}

	@Override
	public String toString() {
		// The row shows its object. A null item shows as "null".
		return String.valueOf(item);
	}
}
