package WelbeLor;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Shared utilities for the monday.com connector.
 */
public class MondayUtils {

	/** JSONPaths to examine for user-facing error messages. */
	protected static final String[] errorMessagePaths = {
		"/json/errors/message",
		"/json/errors/extensions/error_data/error_msg",
		"/json/error_message",
		"/json/error_data/error_msg",
		"/json/error_description"
	};

	/** JSONPaths to examine for error classification codes. */
	protected static final String[] errorCodePaths = {
		"/json/errors/extensions/status_code",
		"/json/errors/extensions/code",
		"/json/errors/extensions/error_data/error_type",
		"/json/status_code",
		"/json/error_code",
		"/json/error_data/error_type",
		"/json/error"
	};

	/**
	 * Create client request object - an 'incomplete' request that will be used
	 * as base for actual queries.
	 */
	public static HttpRequest createClient(Connection2 connection)
		throws DriverException {
		final HttpRequest client = FilterHelper.createRequest(connection);
		applyAuth(connection, client);
		client.setUrl("https://api.monday.com/v2");
		client.setContentType("application/json");
		client.setAccept("application/json");
		client.setHeader("API-Version", "2025-10");
		return client;
	}

	/**
	 * Create MondayQuery with the default error paths.
	 */
	public static MondayQuery createQuery()
		throws DriverException
	{
		return createQuery((ArrayList) null, (ArrayList) null);
	}

	/**
	 * Create MondayQuery with error path overrides from ArrayList params.
	 * Null values keep the default error paths.
	 */
	public static MondayQuery createQuery(
		ArrayList<String> codePathOverrides,
		ArrayList<String> messagePathOverrides)
		throws DriverException
	{
		return createQuery(codePathOverrides, messagePathOverrides, null);
	}

	/**
	 * Create MondayQuery with error path overrides and column cache.
	 */
	public static MondayQuery createQuery(
		ArrayList<String> codePathOverrides,
		ArrayList<String> messagePathOverrides,
		Hashtable<String, String[]> columnCache)
		throws DriverException
	{
		String[] processedCodePaths = errorCodePaths;
		if (codePathOverrides != null) {
			// Overrides come first and the defaults are appended after them, so an override path
			// is examined before the built-in paths. The caller's list is modified in place.
			FilterUtils.addAll(codePathOverrides, errorCodePaths);
			processedCodePaths = FilterUtils.toArray(codePathOverrides);
		}

		String[] processedMessagePaths = errorMessagePaths;
		if (messagePathOverrides != null) {
			FilterUtils.addAll(messagePathOverrides, errorMessagePaths);
			processedMessagePaths = FilterUtils.toArray(messagePathOverrides);
		}

		// The message paths come before the code paths here, which is the reverse of the order in
		// which this method's parameters are declared.
		return new MondayQuery(processedMessagePaths, processedCodePaths,
			null, null, null, null, null, null, columnCache);
	}

	/**
	 * Check if an exception represents a GraphQL "not found" error.
	 * Each pattern is a list of regex fragments — all must match (in any order).
	 * Fragments are wrapped in \b word boundaries, so "id" won't match inside "valid".
	 */
	public static boolean isNotFoundError(DriverException e) {
		final String msg = FilterUtils.getMessage(e);
		for (String[] fragments : notFoundPatterns()) {
			// Each fragment becomes a lookahead anchored at the start, so every fragment must
			// appear somewhere in the message, in any order. For {"invalid", "ids?"}, "Invalid ids
			// provided" matches but "invalid value" does not.
			final StringBuilder sb = new StringBuilder("^");
			for (String fragment : fragments) {
				sb.append("(?=.*\\b").append(fragment).append("\\b)");
			}
			// The trailing ".+" makes sure an empty message never counts as a match.
			sb.append(".+");
			if (new RegexPattern(sb.toString(), 5).matcher(msg).find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Patterns for "not found" GraphQL errors. Each inner list is a set of
	 * regex fragments that all must match (in any order) — fragments are
	 * wrapped in \b word boundaries to avoid matching substrings.
	 */
	private static ArrayList<String[]> notFoundPatterns() {
		final ArrayList<String[]> patterns = new ArrayList<String[]>();
		patterns.add(new String[]{"NOT_FOUND"});
		patterns.add(new String[]{"NotFound"});
		patterns.add(new String[]{"not found"});
		// Two-fragment patterns require an id mention as well, so a generic "does not exist"
		// message without an id is still reported as a real error.
		patterns.add(new String[]{"not exist", "id"});
		patterns.add(new String[]{"doesn't exist", "id"});
		patterns.add(new String[]{"Cannot return null for non-nullable"});
		patterns.add(new String[]{"Couldn't find"});
		patterns.add(new String[]{"invalid", "ids?"});
		return patterns;
	}

	/**
	 * Resolve the error to report and throw it if there is one.
	 */
	public static void throwIfError(GraphQLRequest gql, DriverException msgEx,
		DriverException codeEx, boolean retryWait)
		throws DriverException
	{
		final DriverException resolved = resolveError(gql, msgEx, codeEx, retryWait);
		if (resolved != null) {
			throw resolved;
		}
	}

	/**
	 * Resolve errors and return the error without throwing.
	 * A message error that is not a "not found" error takes precedence over the code error;
	 * a Retry-After header makes the error retryable with that delay.
	 */
	public static DriverException resolveError(GraphQLRequest gql, DriverException msgEx,
		DriverException codeEx, boolean retryWait)
		throws DriverException
	{
		// -1 means no Retry-After header was seen. Otherwise the header value is converted from
		// seconds to milliseconds, so "30" becomes 30000.
		int retrySeconds = -1;
		if (gql != null) {
			final Hashtable<String, String> requestHeaders =
				gql.getResponse().getHeaders();
			if (requestHeaders.containsKey("retry-after")) {
				retrySeconds = FilterUtils.parseInt(
					requestHeaders.get("retry-after")) * 1000;
			}
		}

		DriverException error = null;

		if (msgEx != null) {
			// A "not found" message is dropped rather than reported, so the code error (which may
			// be null) is used instead.
			if (!isNotFoundError(msgEx)) {
				error = msgEx;
			}
		}

		if (error == null) {
			error = codeEx;
		}

		if (error == null) {
			return null;
		}

		// Any Retry-After header turns a non-retryable error into a retryable one, keeping the
		// original as the cause.
		if (retrySeconds != -1 && !ErrorFactory.isRetryable(error)) {
			error = ErrorFactory.createRetryable(ErrorInfo.from(error).getMessage(), error);
		}
		if (ErrorFactory.isRetryable(error)) {
			// With retryWait the delay is forced to 1 no matter what the header says. A header
			// value of 0 keeps whatever delay the error already has.
			if (retryWait) {
				ErrorFactory.setRetryDelay(error, 1);
			} else if (retrySeconds > 0) {
				ErrorFactory.setRetryDelay(error, retrySeconds);
			}
		}
		return error;
	}

	// --- utility methods ---

	/**
	 * Apply authentication headers to the HTTP request.
	 */
	private static void applyAuth(Connection2 connection, HttpRequest client)
		throws DriverException
	{
		final String authScheme = connection.getProperty("authscheme");
		if (FilterUtils.equalsIgnoreCase(authScheme, "OAuth")) {
			final String token = connection.getProperty("oauthaccesstoken");
			if (FilterUtils.isNullOrEmpty(token)) {
				// OAuth fails early when the token is empty. The Token scheme sends whatever
				// secret value it gets, and any other scheme adds no Authorization header.
				throw ErrorFactory.create(ErrorBuilder.create(
					"You must provide the OAuth access token. Refer to the help documentation to obtain the access token.")
					.setCode(196611).build());
			}
			client.setAuthorization("Bearer " + token);
		} else if (FilterUtils.equalsIgnoreCase(authScheme, "Token")) {
			final String token = FilterHelper.getSecretProperty(connection, "APIToken");
			client.setAuthorization("Bearer " + token);
		}
	}

	/**
	 * Get the scheme and host of the monday.com instance from the url or Domain property.
	 * The URL is required, must use https and must be a monday.com host.
	 */
	public static String getBaseUrl(Connection2 connection)
		throws DriverException
	{
		// "url" takes priority over "Domain".
		final String connectUrl = FilterUtils.coalesce(
			connection.getProperty("url"),
			connection.getProperty("Domain"));
		if (FilterUtils.isNullOrEmpty(connectUrl)) {
			throw ErrorFactory.create(ErrorBuilder.create(
				"'{0}' connection property is required.", "url")
				.setCode(327683).build());
		}
		final UrlParser url;
		try {
			url = new UrlParser(connectUrl);
		} catch (URISyntaxException useEx) {
			throw ErrorFactory.wrap(useEx);
		}
		final String protocol = url.getScheme();
		if (!FilterUtils.equalsIgnoreCase(protocol, "https")) {
			throw ErrorFactory.configurationError("Monday URL must start with https://");
		}
		final String host = url.getHost();
		if (!FilterUtils.endsWith(host, ".monday.com", false)) {
			throw ErrorFactory.configurationError(
				"Invalid URL entered! Please enter the full URL of your instance, for example: https://your-account.monday.com/");
		}
		return protocol + "://" + host;
	}

	/**
	 * Join non-empty strings with a separator. Returns "" if all inputs are blank.
	 */
	public static String joinNonEmpty(String separator, String... values) {
		final StringBuilder result = new StringBuilder();
		int count = 0;
		for (final String value : values) {
			if (FilterUtils.isNullOrEmpty(value)) {
				continue;
			}
			if (count > 0) {
				result.append(separator);
			}
			result.append(value);
			count++;
		}
		return result.toString();
	}

	/**
	 * Format a name, optionally sanitizing with simple names, and make it unique within the set.
	 */
	public static String formatName(String name, HashSet<String> renameSet,
		Connection2 connection) {
		if (connection.getBooleanProperty("UseSimpleNames", false)) {
			name = FilterUtils.toSimpleName(name);
		}
		// renameSet is updated by makeUnique, so calling this repeatedly with the same set yields
		// distinct names.
		return FilterUtils.makeUnique(renameSet, name, true);
	}

	/**
	 * Returns true if the board has a BoardId in its OtherProperties.
	 */
	public static boolean hasBoardId(Board board) {
		return !FilterUtils.isNullOrEmpty(board.getProperty("other:BoardId"));
	}

	/**
	 * Returns true if the object is a sub-items board.
	 * When called with a Board, checks Board OtherProperties.
	 * When called with an Item, checks Item OtherProperties.
	 */
	public static boolean isSubItemsBoard(Object obj) {
		if (obj instanceof Board) {
			return FilterUtils.equalsIgnoreCase(
				((Board) obj).getProperty("other:MondayType"),
				"sub_items_board");
		}
		if (obj instanceof Item) {
			return FilterUtils.equalsIgnoreCase(
				(String) ((Item) obj).getProperties().get("other:MondayType"),
				"sub_items_board");
		}
		return false;
	}

	/**
	 * Check if a column has monday.com metadata populated.
	 * Returns true when the column has a MondayId and its data comes from column values.
	 */
	public static boolean hasMondayIdAndData(ColumnMeta col)
		throws DriverException {
		return !FilterUtils.isNullOrEmpty(col.getProperty("other:MondayId"))
			&& FilterUtils.parseBoolean(col.getProperty("other:DataFromColumnValues"),
				true);
	}

	// --- date range keyword resolution ---

	/**
	 * Resolve the range between startDate and stopDate to a list of
	 * date-range keywords monday.com can apply directly in the GraphQL query.
	 */
	public static List<String> getDateRangeKeywords(DateTime startDate, DateTime stopDate,
		String firstDayOfWeek, TimeZone serverTimeZone)
		throws DriverException
	{
		// Returns null when startDate's day is earlier than stopDate's day. An empty list means no
		// keyword fits, which callers can tell apart from null.
		final DateTime stopDateDay = stopDate.atStartOfDay();
		if (startDate.atStartOfDay().compareTo(stopDateDay) < 0) {
			// startDate lies before the day of stopDate
			return null;
		}
		final DateTime localStartDate = startDate.withTimeZone(serverTimeZone);
		final List<String> translations = new ArrayList<>();
		// When converting to the server time zone moves startDate to a different calendar day and
		// the result compares as earlier, "TOMORROW" is added in front.
		if (localStartDate.getDayOfMonth() != startDate.getDayOfMonth()
			&& localStartDate.compareTo(startDate) < 0) {
			translations.add("TOMORROW");
		}
		// daysDiff is the number of calendar days from stopDate's day to the local start date,
		// computed across at most one year boundary. For example, stop on Dec 30 of a 365-day year
		// and start on Jan 2 of the next year gives 365-364+2 = 3.
		final int yearDiff = localStartDate.getYear() - stopDateDay.getYear();
		int daysDiff = 0;
		if (yearDiff == 0) {
			daysDiff = localStartDate.getDayOfYear() - stopDateDay.getDayOfYear();
		} else if (yearDiff == 1) {
			daysDiff = daysInYear(stopDateDay.getYear()) - stopDateDay.getDayOfYear()
				+ localStartDate.getDayOfYear();
		} else if (yearDiff == -1) {
			daysDiff = -(daysInYear(localStartDate.getYear()) - localStartDate.getDayOfYear()
				+ stopDateDay.getDayOfYear());
			// Across a year boundary backwards, only a one-day gap (stopDate being tomorrow) is
			// handled. Larger gaps return just the translations collected so far.
			if (daysDiff != -1) {
				return translations;
			}
		} else {
			return translations;
		}
		if (daysDiff == 0) {
			translations.add("TODAY");
			return translations;
		}
		if (daysDiff == 1) {
			translations.add("YESTERDAY");
			translations.add("TODAY");
			return translations;
		}
		// stopDate is tomorrow
		if (daysDiff == -1) {
			translations.add("TODAY");
			return translations;
		}
		if (!FilterUtils.isNullOrEmpty(firstDayOfWeek)) {
			final int startWeekDelta = getWeekDayOffset(localStartDate, firstDayOfWeek);
			// startWeekDelta is how many days the start date lies past the first day of its week.
			// If the range does not reach before that day it fits in THIS_WEEK; if it reaches back
			// by up to 7 more days, ONE_WEEK_AGO is added.
			if (startWeekDelta - daysDiff >= 0) {
				translations.add("THIS_WEEK");
				return translations;
			}
			if (startWeekDelta - daysDiff >= -7) {
				translations.add("ONE_WEEK_AGO");
				translations.add("THIS_WEEK");
				return translations;
			}
		}
		// The months are counted as year*12+month, so Dec to Jan of the next year is a difference
		// of 1.
		final int monthDiff = localStartDate.getYear() * 12 + localStartDate.getMonth()
			- (stopDateDay.getYear() * 12 + stopDateDay.getMonth());
		if (monthDiff == 0) {
			translations.add("THIS_MONTH");
			return translations;
		}
		if (monthDiff == 1) {
			translations.add("ONE_MONTH_AGO");
			translations.add("THIS_MONTH");
			return translations;
		}
		// Here a fresh empty list is returned, which discards any "TOMORROW" added earlier.
		return new ArrayList<String>();
	}

	/**
	 * Get the offset from start of the week to weekday.
	 */
	public static int getWeekDayOffset(DateTime date, String firstDayOfWeek)
		throws DriverException {
		// Wraps into 0..6. For example, Sunday (6) with a first day of "monday" (0) gives 6, and
		// Monday (0) with "sunday" (6) gives -6+7 = 1.
		int offset = getWeekDayIndex(date) - parseWeekDay(firstDayOfWeek);
		if (offset < 0) {
			offset += 7;
		}
		return offset;
	}

	/**
	 * Get the weekday of the given date (0=Monday through 6=Sunday).
	 */
	public static int getWeekDayIndex(DateTime date) throws DriverException {
		try {
			// 2024-12-16 is a Monday, so it serves as the reference for making Monday index 0
			// regardless of how DateTime numbers weekdays.
			final DateTime anyMonday = DateTime.parse(
				"2024-12-16T12:00:00",
				"yyyy-MM-dd'T'HH:mm:ss", true, false).atStartOfDay();
			int dayDiff = date.getDayOfWeek() - anyMonday.getDayOfWeek();
			if (dayDiff < 0) {
				dayDiff += 7;
			}
			return dayDiff;
		} catch (Exception e) {
			throw ErrorFactory.wrap(e);
		}
	}

	/**
	 * Parse weekday name to index (0=Monday through 6=Sunday).
	 */
	private static int parseWeekDay(String weekDay) throws DriverException {
		// This throws if weekDay is null; only the seven English names are accepted, in any letter
		// case.
		switch (weekDay.toLowerCase()) {
		case "monday": return 0;
		case "tuesday": return 1;
		case "wednesday": return 2;
		case "thursday": return 3;
		case "friday": return 4;
		case "saturday": return 5;
		case "sunday": return 6;
		default:
			throw ErrorFactory.invalidValueError(
				"Invalid value for week day, allowed values: ['monday', 'tuesday', "
				+ "'wednesday', 'thursday', 'friday', 'saturday', 'sunday']");
		}
	}

	/**
	 * Return the number of days in a year.
	 */
	private static int daysInYear(int year) throws DriverException {
		return DateTime.isLeapYear(year) ? 366 : 365;
	}

	// --- server settings ---

	/**
	 * Get the configured first day of the week, falling back to the server/account value.
	 * Priority: CP → SS → GraphQL.
	 */
	public static String getFirstDayOfWeek(Connection2 connection)
		throws DriverException {
		final String cpValue = FilterUtils.coalesce(
			connection.getProperty("ServerFirstDayOfWeek"),
			"auto");
		if (!FilterUtils.equalsIgnoreCase(cpValue, "auto")) {
			// An explicit connection property is lower-cased, while the cached and fetched values
			// are returned as the server sent them.
			return cpValue.toLowerCase();
		}
		final String cachedValue = (String) FilterHelper.getSetting(
			connection.getSharedSettings(), "ServerFirstDayOfWeek");
		if (!FilterUtils.isNullOrEmpty(cachedValue)) {
			return cachedValue;
		}
		// Each getter indexes into [timeZone, firstDayOfWeek, accountTier]; a fetch also refreshes
		// all three cached settings.
		return fetchServerSettings(connection)[1];
	}

	/**
	 * Get the server timezone, falling back to the server/account value.
	 * Priority: CP → SS → GraphQL.
	 */
	public static String getTimeZone(Connection2 connection)
		throws DriverException {
		final String cpValue = connection.getProperty("ServerTimeZone");
		if (!FilterUtils.isNullOrEmpty(cpValue)) {
			return cpValue;
		}
		final String cachedValue = (String) FilterHelper.getSetting(
			connection.getSharedSettings(), "ServerTimeZone");
		if (!FilterUtils.isNullOrEmpty(cachedValue)) {
			return cachedValue;
		}
		return fetchServerSettings(connection)[0];
	}

	/**
	 * Check if the account is on the enterprise tier.
	 * Priority: SS → GraphQL.
	 */
	public static boolean isEnterpriseTier(Connection2 connection)
		throws DriverException {
		final String cachedValue = (String) FilterHelper.getSetting(
			connection.getSharedSettings(), "AccountTier");
		if (!FilterUtils.isNullOrEmpty(cachedValue)) {
			return FilterUtils.equalsIgnoreCase(cachedValue, "enterprise");
		}
		final String value = fetchServerSettings(connection)[2];
		return FilterUtils.equalsIgnoreCase(value, "enterprise");
	}

	/**
	 * Query monday.com for server timezone, first day of week, and account tier in a single call.
	 * Returns [timeZone, firstDayOfWeek, accountTier] and caches all values in SharedSettings.
	 */
	public static String[] fetchServerSettings(Connection2 connection)
		throws DriverException {
		final String query = "{\"query\":\"query {\\r\\n"
			+ "me {\\r\\n"
			+ "time_zone_identifier\\r\\n"
			+ "account {\\r\\n"
			+ "first_day_of_the_week\\r\\n"
			+ "tier\\r\\n"
			+ "}\\r\\n"
			+ "}\\r\\n"
			+ "}\\r\\n\"}";
		final String rootPath = "/json/data/me";

		final ResultCollector collector = new ResultCollector();
		final RequestOptions options = new OptionsFactory().create();
		options.put("connection", connection);
		final ResponseReader reader = new ResponseReader(options);
		reader.setRootPath(rootPath);
		reader.setCollector(collector);

		final GraphQLRequest gqlRequest = new GraphQLRequest(
			createClient(connection), reader);
		try {
			gqlRequest.setBody(query);
			gqlRequest.execute();
		} finally {
			gqlRequest.close();
		}

		final Vector result = collector.getRecords();
		if (result.size() == 0) {
			// With no record, an array of three nulls is returned and nothing is cached, so the
			// next call queries the server again.
			return new String[3];
		}

		final JsonRecord data = (JsonRecord) result.get(0);
		final String timeZone = data.getValue("time_zone_identifier");
		final String firstDayOfWeek = data.getValue("account.first_day_of_the_week");
		final String accountTier = data.getValue("account.tier");
		final ConnectionSettings sharedSettings = connection.getSharedSettings();
		FilterHelper.putSetting(sharedSettings, "ServerTimeZone", timeZone);
		FilterHelper.putSetting(sharedSettings, "ServerFirstDayOfWeek", firstDayOfWeek);
		FilterHelper.putSetting(sharedSettings, "AccountTier", accountTier);
		return new String[]{timeZone, firstDayOfWeek, accountTier};
	}
}
