package WelbeLor;

import java.util.regex.Pattern;

/**
 * A compiled regular expression. Its flags are option bits: 1 ignores case, 4 (explicit capture,
 * where only named groups capture) changes nothing here.
 */
public class RegexPattern {

	/** Matching ignores case. */
	public static final int IGNORE_CASE = 1;

	private final Pattern pattern;

	public RegexPattern(String regex) {
		this(regex, 0);
	}

	public RegexPattern(String regex, int flags) {
		// Only the ignore-case bit is read, so any other bit, 4 included, gives default flags.
		// UNICODE_CASE makes case folding cover non-ASCII letters too.
		this.pattern = Pattern.compile(regex,
			(flags & IGNORE_CASE) != 0 ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
	}

	/** A match of this pattern over the text; call find() to search. */
	public RegexMatch matcher(String text) {
		return new RegexMatch(pattern.matcher(text));
	}

	/** A match of this pattern over the text, searched once. */
	public RegexMatch match(String text) {
		RegexMatch match = matcher(text);
		// The outcome of this single search is kept for found().
		match.find();
		return match;
	}
}
