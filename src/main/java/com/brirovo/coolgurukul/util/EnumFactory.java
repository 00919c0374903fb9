/*
 * Lists the six notification categories in the same order as Constants.CATEGORY.
 */
package com.brirovo.coolgurukul.util;

public class EnumFactory {
	public enum Category{
		DIARY,NOTICE,CALENDER,CLASSWORK,LEARNINGPLAN,MAGICALMOMENTS;
	}
}
