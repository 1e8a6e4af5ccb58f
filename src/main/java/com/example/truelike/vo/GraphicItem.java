package com.example.truelike.vo;

/** One option of a chooser list: its value, its shown name and whether it is the selected one. */
public class GraphicItem {
	private String id;
	private String name;
	private boolean select;

	public GraphicItem(String id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Only the selection can change after construction; id and name are fixed.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
