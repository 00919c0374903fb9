/*
 * Maps a category string to an index from 0 to 5 in Constants.CATEGORY order, which equals the
 * matching EnumFactory.Category ordinal.
 */
package com.brirovo.coolgurukul.util;

public class Utilities {

	public static int returnNotificationID(String category) {
		// Any other string gives 6, so "notice" gives 1 and "x" gives 6; a null category throws
		// NullPointerException.
		return category.equals(Constants.CATEGORY.DIARY) ? 0:
			category.equals(Constants.CATEGORY.NOTICE) ? 1:
				category.equals(Constants.CATEGORY.CALENDER) ? 2:
					category.equals(Constants.CATEGORY.CLASSWORK) ? 3:
						category.equals(Constants.CATEGORY.LEARNINGPLAN) ? 4:
							category.equals(Constants.CATEGORY.MAGICALMOMENTS) ? 5:6;
	}

}
