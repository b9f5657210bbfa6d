/*
 * Plain mutable holder for a labelled option with a URL, language, description and enabled flag;
 * it has no logic of its own.
 */
package com.quadavia.playtube.model;

public class Option {
	/**
	 * String fields start as empty strings, so a no-argument instance returns "" rather than null
	 * until a setter stores something else.
	 */
	private String label = "";
	private String url = "";
	private String language = "";
	private String description = "";
	private boolean enabled;

	public Option() {
	}

	/**
	 * Stores each argument as given, null included.
	 */
	public Option(String label, String url, String language, String description, boolean enabled) {
		this.label = label;
		this.url = url;
		this.language = language;
		this.description = description;
		this.enabled = enabled;
	}

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
