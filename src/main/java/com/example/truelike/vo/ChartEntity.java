package com.example.truelike.vo;

/** One slice of the storage pie chart: its label and its size in bytes. */
public class ChartEntity {
	private String label;
	/**
	 * The value is a long, so sizes beyond 2 GiB fit.
	 */
	private long value;

	public ChartEntity(String label, long value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public long getValue() {
		return value;
	}
}
