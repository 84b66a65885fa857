package WelbeLor;

/**
 * How a value is written into JSON (STRING, NUMBER, RAW JSON text, JSON, NULL) or, for a filter
 * argument, the parent it is joined on (TEAM_JOIN, ITEM_JOIN).
 */
public class ValueSource
{
	/**
	 * Plain int codes: write kinds and join kinds share one numbering, so each value must stay
	 * distinct.
	 */
	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int RAW = 2;
	public static final int JSON = 3;
	public static final int NULL = 4;
	public static final int TEAM_JOIN = 5;
	public static final int ITEM_JOIN = 6;
}
