package WelbeLor;

import java.util.regex.Matcher;

/**
 * A search of a RegexPattern over one text: find() looks for the next match, found() tells
 * whether the last search found one, group(int) gives a group of it.
 */
public class RegexMatch {

	private final Matcher matcher;
	/**
	 * False until find() is first called.
	 */
	private boolean found;

	RegexMatch(Matcher matcher) {
		this.matcher = matcher;
	}

	public boolean find() {
		found = matcher.find();
		return found;
	}

	public boolean found() {
		return found;
	}

	/** The text of the group (0 is the whole match) of the last match; null when it took no part. */
	public String group(int index) {
		// Throws IllegalStateException before any search or when the last search found no match.
		return matcher.group(index);
	}
}
