/*
 * Stand-in for the camera vendor's XML reply parser (x1.Studio.Xml), which can't be had: it reads
 * the camera's replies and socket events with plain string matching, so it runs on a plain JVM as
 * well as on Android, and text split or joined on the socket never makes it throw.
 */
package x1.Studio.Xml;

import com.example.truelike.vo.SDCardFileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseXml {
	private static final Pattern PAIR = Pattern.compile("<Cmd>\\s*(-?\\d+)\\s*</Cmd>\\s*<Status>\\s*(-?\\d+)\\s*</Status>");
	private static final Pattern FILE = Pattern.compile("<File>(.*?)</File>", Pattern.DOTALL);

	/** The first tag's text, or null when the text holds none. */
	private static String tag(String xml, String name) {
		if (xml == null)
			return null;
		int start = xml.indexOf("<" + name + ">");
		if (start < 0)
			return null;
		start += name.length() + 2;
		int end = xml.indexOf("</" + name + ">", start);
		if (end < 0)
			return null;
		return xml.substring(start, end).trim().replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Value when the reply has one, else Status; -1 for text that is no reply. */
	public int readStringXmlOut(String xml) {
		long v = readStringXmlOutLong(xml);
		return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? -1 : (int) v;
	}

	/** The reply's String, "" when it has none. */
	public String readStringXmlOutString(String xml) {
		String s = tag(xml, "String");
		return s == null ? "" : s;
	}

	/** Value as a long when the reply has one, else Status; -1 for text that is no reply. */
	public long readStringXmlOutLong(String xml) {
		String[] names = { "Value", "Status" };
		for (String name : names) {
			String s = tag(xml, name);
			if (s != null) {
				try {
					return Long.parseLong(s);
				} catch (NumberFormatException e) {
				}
			}
		}
		return -1;
	}

	/** Each Cmd of the reply mapped to the Status that follows it (cmd 3014 lists several). */
	public static Map<Integer, Integer> parse(String xml) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		if (xml == null)
			return map;
		Matcher m = PAIR.matcher(xml);
		while (m.find()) {
			try {
				map.put(Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));
			} catch (NumberFormatException e) {
			}
		}
		return map;
	}

	/**
	 * The card's files of a cmd 3015 reply, sorted by the folder that each path names: RO (locked
	 * videos), PHOTO (photos), MOVIE (videos). "videoViewList" holds every video, locked ones too.
	 */
	public Map<String, ArrayList<SDCardFileEntity>> readDownLoadFileFromXml(String xml) {
		Map<String, ArrayList<SDCardFileEntity>> map = new HashMap<String, ArrayList<SDCardFileEntity>>();
		ArrayList<SDCardFileEntity> imageList = new ArrayList<SDCardFileEntity>();
		ArrayList<SDCardFileEntity> videoList = new ArrayList<SDCardFileEntity>();
		ArrayList<SDCardFileEntity> lockList = new ArrayList<SDCardFileEntity>();
		ArrayList<SDCardFileEntity> videoViewList = new ArrayList<SDCardFileEntity>();
		map.put("imageList", imageList);
		map.put("videoList", videoList);
		map.put("lockList", lockList);
		map.put("videoViewList", videoViewList);
		if (xml == null)
			return map;
		Matcher m = FILE.matcher(xml);
		while (m.find()) {
			String file = m.group(1);
			String path = tag(file, "FPATH");
			if (tag(file, "NAME") == null || path == null || path.length() < 3)
				continue;
			String upper = path.toUpperCase();
			if (upper.contains("\\RO\\")) {
				lockList.add(entity(file));
			} else if (upper.contains("\\PHOTO\\")) {
				imageList.add(entity(file));
			} else if (upper.contains("\\MOVIE\\")) {
				videoList.add(entity(file));
			} else {
				continue;
			}
			if (upper.contains("\\MOVIE\\")) {
				videoViewList.add(entity(file));
			}
		}
		return map;
	}

	private static SDCardFileEntity entity(String file) {
		SDCardFileEntity e = new SDCardFileEntity();
		e.setName(tag(file, "NAME"));
		e.setPath(tag(file, "FPATH"));
		String size = tag(file, "SIZE");
		e.setSize(size == null ? "0" : size);
		e.setTime(tag(file, "TIME"));
		e.setTimecode(tag(file, "TIMECODE"));
		return e;
	}
}
