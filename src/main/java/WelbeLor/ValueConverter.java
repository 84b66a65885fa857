package WelbeLor;

import java.sql.Types;

/**
 * Converts a value's text to the object of a column's SQL type: DATE, TIME and TIMESTAMP text
 * (ISO 8601) to java.sql.Date, Time and Timestamp; any other value is returned unchanged.
 */
public class ValueConverter {
   /** scale: the digits kept after the decimal point of a number; text needs none. */
   public Object convert(Object value, int sqlType, int scale) throws DriverException {
      // Non-text values, null among them, are returned as they are.
      if (!(value instanceof String)) {
         return value;
      }

      switch (sqlType) {
         case Types.DATE:
            // Only the date is kept; a time of day in the text is dropped.
            return java.sql.Date.valueOf(DateTime.parse((String)value, false, true).toLocalDateTime().toLocalDate());
         case Types.TIME:
            TimeOfDay time = TimeOfDay.parse((String)value);
            // Fractions of a second are dropped: 07:30:15.5 becomes 07:30:15.
            return java.sql.Time.valueOf(java.time.LocalTime.of(time.getHours(), time.getMinutes(), time.getSeconds()));
         case Types.TIMESTAMP:
            return java.sql.Timestamp.valueOf(DateTime.parse((String)value, false, true).toLocalDateTime());
         default:
            return value;
      }
   }
}
