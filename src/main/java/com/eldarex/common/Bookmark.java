/*
 * Plain holder for one bookmarked page, with a getter and a setter for each field and no checks on
 * any value.
 */
package com.eldarex.common;

/**
 * A bookmarked page of an issue; target is the user who set it.
 */
public final class Bookmark {
	/**
	 * Each string stays null until it is set; created and updated are kept as strings, not as
	 * parsed dates.
	 */
	String issueFolder, label, target, text, note, color, created, updated;
	/**
	 * page is 0 until it is set, and no range is enforced.
	 */
	int page;

	public String getIssueFolder() { return issueFolder; }
	public void setIssueFolder(String issueFolder) { this.issueFolder = issueFolder; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public int getPage() { return page; }
	public void setPage(int page) { this.page = page; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getUpdated() { return updated; }
	public void setUpdated(String updated) { this.updated = updated; }
}
