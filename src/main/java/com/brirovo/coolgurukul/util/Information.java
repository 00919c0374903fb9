/*
 * A mutable bean for one stored notification row, filled and read through its setters and getters.
 * The tests show that a lookup by category and child nid returns one of these. A first push for a
 * category and child gives the row a message count of 1, and an update can change only the count
 * and the notification id.
 */
package com.brirovo.coolgurukul.util;

/**
 * One row of the notification table.
 */
public class Information {
	/**
	 * The row's own numeric key, kept apart from the notification id in not_id.
	 */
	private int id;
	/**
	 * Kept as a String: the tests store "9" from a push and read "8" back after an update that was
	 * passed the number 8.
	 */
	private String not_id;
	private String category;
	private String title;
	private String message;
	private String child_nid;
	private String child_name;
	/**
	 * Number of messages counted for this category and child; the tests expect 1 after one push
	 * and whatever value an update sets.
	 */
	private int messageCount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNot_id() {
		return not_id;
	}
	public void setNot_id(String not_id) {
		this.not_id = not_id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getChild_nid() {
		return child_nid;
	}
	public void setChild_nid(String child_nid) {
		this.child_nid = child_nid;
	}
	public String getChild_name() {
		return child_name;
	}
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}
	public int getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
}
