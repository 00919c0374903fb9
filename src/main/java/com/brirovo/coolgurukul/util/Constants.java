/*
 * Holds shared string constants: keys grouped under PARCEL, and under CATEGORY the category values
 * that Utilities.returnNotificationID compares against.
 */
package com.brirovo.coolgurukul.util;

public class Constants {
	public interface PARCEL{
		public String CHILD_NID = "child_nid";
		public String CHILD_NAME = "child_name";
		public String URL = "url";
	}
	public interface CATEGORY{
		public String DIARY = "diary";
		public String NOTICE = "notice";
		/**
		 * The name CALENDER maps to "field_institute_event", not to a word like calendar.
		 */
		public String CALENDER = "field_institute_event";
		public String CLASSWORK = "class_work";
		public String LEARNINGPLAN = "curriculum";
		public String MAGICALMOMENTS = "magical_moments";
		
	}	
	
}
