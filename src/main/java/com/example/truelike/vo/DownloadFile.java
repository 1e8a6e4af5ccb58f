package com.example.truelike.vo;

/** A transfer handed to a download manager; downloadSize is the percentage done, totalSize its end. */
public class DownloadFile {
	public int downloadID;
	/**
	 * The values the tests check are 4 for a file handed to a manager, 3 for done and 0 for
	 * stopped.
	 */
	public int downloadState;
	public int downloadSize;
	public int totalSize;
	public String filename;
	public String filepath;
	public String localname;
	public String time;
	public String timecode;
}
