package WelbeLor;

import java.util.Hashtable;

/**
 * A query to monday.com with the JSON paths its response is searched for error messages and error
 * codes, and the cache of column lists it may share.
 */
public class MondayQuery {

	private final String[] messagePaths;
	private final String[] codePaths;
	private final Object[] options;
	private final Hashtable<String, String[]> columnCache;

	/** The six options between the paths and the cache are kept as given (MondayUtils passes none). */
	public MondayQuery(String[] messagePaths, String[] codePaths, Object option1, Object option2,
		Object option3, Object option4, Object option5, Object option6,
		Hashtable<String, String[]> columnCache) {
		this.messagePaths = messagePaths;
		this.codePaths = codePaths;
		this.options = new Object[] {option1, option2, option3, option4, option5, option6};
		this.columnCache = columnCache;
	}

	public String[] getMessagePaths() {
		return messagePaths;
	}

	public String[] getCodePaths() {
		return codePaths;
	}

	/** The option at that position (0 to 5). */
	public Object getOption(int index) {
		return options[index];
	}

	public Hashtable<String, String[]> getColumnCache() {
		return columnCache;
	}
}
