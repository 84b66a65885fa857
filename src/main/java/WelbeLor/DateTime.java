package WelbeLor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.util.TimeZone;

/**
 * A mutable date-time: the wall-clock time in ticks (100 ns units since 0001-01-01T00:00) and the time
 * zone it is read in (null when the text named none; conversions then take it as UTC).
 * addSeconds and truncate change the object in place; atStartOfDay and withTimeZone return new ones.
 */
public class DateTime implements Comparable<DateTime> {
    public static final long TICKS_PER_SECOND = 10_000_000L;
    /**
     * 86,400 seconds × 10,000,000 gives 864,000,000,000 ticks per day.
     */
    public static final long TICKS_PER_DAY = 86_400L * TICKS_PER_SECOND;
    private static final LocalDate EPOCH = LocalDate.of(1, 1, 1);
    /**
     * The 'T' and the space are both optional. The fraction takes 1 to 9 digits after a point. Two
     * offset forms are accepted, "+02:00" and "+0200", and "Z" stands for UTC in either.
     */
    private static final DateTimeFormatter ISO = new DateTimeFormatterBuilder()
        .parseCaseInsensitive()
        .append(DateTimeFormatter.ISO_LOCAL_DATE)
        .optionalStart().appendLiteral('T').optionalEnd()
        .optionalStart().appendLiteral(' ').optionalEnd()
        .optionalStart()
        .appendValue(ChronoField.HOUR_OF_DAY, 2).appendLiteral(':')
        .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
        .optionalStart().appendLiteral(':').appendValue(ChronoField.SECOND_OF_MINUTE, 2).optionalEnd()
        .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
        .optionalEnd()
        .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
        .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
        .toFormatter();

    /**
     * The ticks count wall-clock time, not an instant: equal ticks in two zones are different
     * moments.
     */
    private long ticks;
    private TimeZone zone;

    private DateTime(long ticks, TimeZone zone) {
        this.ticks = ticks;
        this.zone = zone;
    }

    /** A date-time from ticks; utc marks it as a UTC time. */
    public static DateTime of(long ticks, boolean utc) {
        return new DateTime(ticks, utc ? TimeZone.getTimeZone("UTC") : null);
    }

    public static DateTime of(LocalDateTime value, TimeZone zone) {
        return new DateTime(toTicks(value), zone);
    }

    /** The current time in UTC. */
    public static DateTime now() {
        return of(LocalDateTime.now(ZoneOffset.UTC), TimeZone.getTimeZone("UTC"));
    }

    /**
     * Parses an ISO 8601 date or date-time ('T' or a space between, optional seconds, fraction and
     * offset). toUtc converts a time with an offset to UTC; lenient also accepts a bare date.
     */
    public static DateTime parse(String text, boolean toUtc, boolean lenient) throws DriverException {
        // A null text fails with the same message as unparsable text.
        if (text == null)
            throw ErrorFactory.error("Invalid date-time value: {0}", text);
        try {
            TemporalAccessor parsed = ISO.parse(text.trim());
            // A bare date has no hour field. It passes only when lenient, and then it reads as
            // midnight.
            if (!parsed.isSupported(ChronoField.HOUR_OF_DAY) && !lenient)
                throw ErrorFactory.error("Invalid date-time value: {0}", text);
            return fromParsed(parsed, toUtc);
        } catch (DateTimeParseException e) {
            throw new DriverException(ErrorFactory.format("Invalid date-time value: {0}", text), e);
        }
    }

    /** Parses text with a java.time pattern. */
    public static DateTime parse(String text, String pattern, boolean toUtc, boolean lenient) throws DriverException {
        try {
            DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().appendPattern(pattern);
            if (lenient)
                builder.parseLenient();
            // Any runtime failure here becomes a DriverException, including a bad pattern or a
            // null text.
            return fromParsed(builder.toFormatter().parse(text), toUtc);
        } catch (RuntimeException e) {
            throw new DriverException(ErrorFactory.format("Invalid date-time value: {0}", text), e);
        }
    }

    /** Parses an ISO 8601 text, a bare date included. */
    public static DateTime valueOf(String text) throws DriverException {
        return parse(text, false, true);
    }

    private static DateTime fromParsed(TemporalAccessor parsed, boolean toUtc) {
        // The text must yield a full date; a pattern without one fails here.
        LocalDate date = LocalDate.from(parsed);
        LocalDateTime local = parsed.isSupported(ChronoField.HOUR_OF_DAY)
            ? date.atTime(java.time.LocalTime.from(parsed)) : date.atStartOfDay();
        // Without an offset, the zone is UTC only when toUtc asks for it; otherwise there is none.
        if (!parsed.isSupported(ChronoField.OFFSET_SECONDS))
            return of(local, toUtc ? TimeZone.getTimeZone("UTC") : null);
        ZoneOffset offset = ZoneOffset.ofTotalSeconds(parsed.get(ChronoField.OFFSET_SECONDS));
        DateTime value = of(local, TimeZone.getTimeZone(offset));
        // Example: 10:00+02:00 gives 08:00 in UTC with toUtc, and 10:00 in +02:00 without it.
        return toUtc ? value.withTimeZone(TimeZone.getTimeZone("UTC")) : value;
    }

    public static boolean isLeapYear(int year) {
        return java.time.Year.isLeap(year);
    }

    /** The time zone of an id such as "Europe/Berlin" or "+02:00". */
    public static TimeZone toTimeZone(String id) throws DriverException {
        if (FilterUtils.isEmpty(id))
            throw ErrorFactory.error("Invalid time zone: {0}", id);
        try {
            // ZoneId.of accepts region ids and offsets. An unknown id throws here instead of
            // falling back to GMT as TimeZone.getTimeZone(String) does.
            return TimeZone.getTimeZone(ZoneId.of(id));
        } catch (RuntimeException e) {
            throw new DriverException(ErrorFactory.format("Invalid time zone: {0}", id), e);
        }
    }

    private static long toTicks(LocalDateTime value) {
        // Example: one day and one hour after the epoch is 864,000,000,000 + 36,000,000,000 =
        // 900,000,000,000 ticks. Dividing nanos by 100 drops anything finer than a tick.
        return ChronoUnit.DAYS.between(EPOCH, value.toLocalDate()) * TICKS_PER_DAY
            + value.toLocalTime().toNanoOfDay() / 100;
    }

    public LocalDateTime toLocalDateTime() {
        // floorDiv and floorMod place negative ticks on the right day: -1 is the last tick of the
        // day before the epoch.
        return EPOCH.plusDays(Math.floorDiv(ticks, TICKS_PER_DAY)).atStartOfDay()
            .plusNanos(Math.floorMod(ticks, TICKS_PER_DAY) * 100);
    }

    private ZoneId zoneId() {
        // A value without a zone is read as UTC.
        return zone != null ? zone.toZoneId() : ZoneOffset.UTC;
    }

    /** The value itself, which carries the ticks. */
    public DateTime getField() {
        return this;
    }

    public long getTicks() {
        return ticks;
    }

    public TimeZone getTimeZone() {
        return zone;
    }

    /** Part 1 keeps only the date, part 2 only the time of day. */
    public void truncate(int part) {
        if (part == 1)
            ticks -= Math.floorMod(ticks, TICKS_PER_DAY);
        else if (part == 2)
            ticks = Math.floorMod(ticks, TICKS_PER_DAY);
    }

    public void addSeconds(int seconds) {
        // The product is a long because TICKS_PER_SECOND is long, so large second counts do not
        // overflow int.
        ticks += seconds * TICKS_PER_SECOND;
    }

    /** The sub-second part, in ticks. */
    public long getFraction() {
        // Example: 1.25 seconds is 12,500,000 ticks, which gives 2,500,000.
        return Math.floorMod(ticks, TICKS_PER_SECOND);
    }

    public DateTime atStartOfDay() {
        return new DateTime(ticks - Math.floorMod(ticks, TICKS_PER_DAY), zone);
    }

    /** The same instant read in another zone: the wall-clock fields move. */
    public DateTime withTimeZone(TimeZone target) {
        // A zone-less value is taken as UTC before it is moved.
        LocalDateTime moved = toLocalDateTime().atZone(zoneId())
            .withZoneSameInstant(target.toZoneId()).toLocalDateTime();
        return of(moved, target);
    }

    /** Compares the wall-clock times. */
    @Override
    public int compareTo(DateTime other) {
        // The zone is ignored, so 10:00 in +02:00 equals 10:00 UTC. equals and hashCode follow the
        // same rule.
        return Long.compare(ticks, other.ticks);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTime && ((DateTime) o).ticks == ticks;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ticks);
    }

    public int getYear() {
        return toLocalDateTime().getYear();
    }

    public int getMonth() {
        return toLocalDateTime().getMonthValue();
    }

    public int getDayOfMonth() {
        return toLocalDateTime().getDayOfMonth();
    }

    public int getDayOfYear() {
        return toLocalDateTime().getDayOfYear();
    }

    /** 1 for Monday through 7 for Sunday. */
    public int getDayOfWeek() {
        return toLocalDateTime().getDayOfWeek().getValue();
    }

    /**
     * Formats with a java.time pattern in the value's own zone (UTC when it has none). "u" is the
     * universal form yyyy-MM-dd HH:mm:ssZ, converted to UTC.
     */
    public String format(String pattern) {
        if ("u".equals(pattern))
            return withTimeZone(TimeZone.getTimeZone("UTC")).formatLocal("yyyy-MM-dd HH:mm:ss'Z'", true);
        // Offset and zone letters print zoneId(). Locale.ROOT keeps month and day names
        // independent of the host.
        return DateTimeFormatter.ofPattern(pattern, java.util.Locale.ROOT).format(toLocalDateTime().atZone(zoneId()));
    }

    /**
     * Formats the wall-clock fields as they are, with no zone; invariant formats with the root locale
     * instead of the default one.
     */
    public String formatLocal(String pattern, boolean invariant) {
        java.util.Locale locale = invariant ? java.util.Locale.ROOT : java.util.Locale.getDefault();
        // Offset or zone pattern letters fail here, since a LocalDateTime carries neither.
        return DateTimeFormatter.ofPattern(pattern, locale).format(toLocalDateTime());
    }

    @Override
    public String toString() {
        // Seven fraction digits show every tick.
        return formatLocal("yyyy-MM-dd HH:mm:ss.SSSSSSS", true);
    }
}
