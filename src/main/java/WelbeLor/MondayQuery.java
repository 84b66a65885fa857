package WelbeLor;

import java.util.Hashtable;

/**
 * A query to monday.com with the JSON paths its response is searched for error messages and error
 * codes.
 */
public class MondayQuery {

	private final String[] messagePaths;
	private final String[] codePaths;

	/** The six options and the cache are not kept: nothing reads them (MondayUtils passes none). */
	public MondayQuery(String[] messagePaths, String[] codePaths, Object option1, Object option2,
		Object option3, Object option4, Object option5, Object option6,
		Hashtable<String, String[]> columnCache) {
		// The arrays are kept as passed, not copied.
		this.messagePaths = messagePaths;
		this.codePaths = codePaths;
	}

	public String[] getMessagePaths() {
		return messagePaths;
	}

	public String[] getCodePaths() {
		return codePaths;
	}
}
