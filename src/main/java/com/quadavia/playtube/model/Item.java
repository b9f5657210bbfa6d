/*
 * A general list entry with a string id, a name and a description, whose natural order compares
 * ids as numbers.
 */
package com.quadavia.playtube.model;

public class Item implements Comparable<Object> {
	protected String id;
	protected String name;
	private int count;
	private int total;
	private String description;
	protected int type;
	protected boolean selected;
	private String thumb;
	private String link;

	/**
	 * Fills every field with an empty string, zero or false, except type, which starts at 1.
	 */
	public Item() {
		id = "";
		name = "";
		count = 0;
		total = 0;
		description = "";
		type = 1;
		selected = false;
		thumb = "";
		link = "";
	}
	/**
	 * Sets only the three given fields. The rest keep Java defaults, so type is 0, count and total
	 * are 0, and thumb and link are null rather than empty.
	 */
	public Item(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}


	public int getTotal() {
		return total;
	}

	@Override
	public String toString() {
		return "id: " + id + "- name: " + name + "- type: " + type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	@Override
	public int compareTo(Object another) {
		int compareQuantity = 0;
		try {
			Item another_custom = (Item) another;

			if (Long.parseLong(this.id) > Long.parseLong(another_custom.getId())) {
				compareQuantity = 1;
			}else if (Long.parseLong(this.id) < Long.parseLong(another_custom.getId())) {
				compareQuantity = -1;
			}
		}catch (Exception e){
			return compareQuantity;
		}

		return compareQuantity;
	}
}
