/*
 * Extracts values from page HTML with regular expressions: the shared-data object, and meta-tag
 * contents for video or photo tags. getTagsWithSharp turns those tags into a hashtag string.
 */
package mirora.videodownloaderforfaceb.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regexps {
	/**
	 * Returns the window._sharedData JSON (without its closing brace) from the HTML page
	 */
	public static String parseSharedDataObject(String html) {
		// The lazy group stops at the first "};", so the result ends just before that brace.
		String regex = "window._sharedData = (.*?)\\}\\;";
		Matcher m = Pattern.compile(regex).matcher(html);
		if (m.find()){
			return m.group(1);
		}
		return null;
	}

	public static String getTagsWithSharp(String[] tagsList) {
		String tags = "";
		// ["a","b"] gives " #a #b" with a leading space, and an empty array gives "".
		for (String tag : tagsList) { tags += " #" + tag; }
		return tags;
	}


	//Collects tag values from the page's meta properties
	public static String[] parseTagsForVideo(String html){
		return parseWithRegexpReturnAllMatches (html, "property=\"video:tag\" content=\"(.*?)\"");
	}

	public static String[] parseTagsForPhoto(String html){
		return parseWithRegexpReturnAllMatches (html, "property=\"instapp:hashtags\" content=\"(.*?)\"");
	}

	/**
	 * Returns group 1 of each match in page order, or an empty array when nothing matches. The
	 * regexp must define a capturing group.
	 */
	public static String[] parseWithRegexpReturnAllMatches(String stringToBeMatched, String regexp){
		Matcher m = Pattern.compile(regexp).matcher(stringToBeMatched);
		List<String> allMatches = new ArrayList<String>();

		while (m.find()) {
			allMatches.add(m.group(1));
		}

		return allMatches.toArray(new String[allMatches.size()]);
	}

}
