/*
 * Wraps a java.time.LocalTime parsed from ISO text such as "07:30" or "07:30:15". Bad or null text
 * becomes a DriverException that quotes the text.
 */
package WelbeLor;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;

/**
 * A time of day parsed from text such as "07:30" or "07:30:15".
 */
public class TimeOfDay
{
	private final LocalTime time;

	private TimeOfDay(LocalTime time)
	{
		this.time = time;
	}

	public static TimeOfDay parse(String text) throws DriverException
	{
		try
		{
			// Trimming lets padded text parse. A null text throws NullPointerException here, which
			// the catch turns into the same DriverException.
			return new TimeOfDay(LocalTime.parse(text.trim()));
		}
		catch (DateTimeParseException | NullPointerException e)
		{
			throw new DriverException(ErrorFactory.format("Invalid time value: {0}", text), e);
		}
	}

	public int getHours()
	{
		return time.getHour();
	}

	public int getHour()
	{
		return getHours();
	}

	public int getMinutes()
	{
		return time.getMinute();
	}

	public int getMinute()
	{
		return getMinutes();
	}

	public int getSeconds()
	{
		// Only whole seconds; any fraction LocalTime parsed is not returned.
		return time.getSecond();
	}
}
