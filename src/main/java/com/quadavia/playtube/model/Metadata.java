package com.quadavia.playtube.model;

/**
 * Every field starts as "", so a getter returns null only if a setter was given null.
 */
public class Metadata {
	private String key = "";
	private String value = "";
	private String label = "";
	private String hint = "";
	private String note = "";

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
