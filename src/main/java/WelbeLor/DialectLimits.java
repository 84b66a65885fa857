/*
 * Supplies per-SQL-type size figures for one dialect on top of ColumnSizes. limitFor returns a
 * width for each type: it takes a configured length from an inherited field when that length is
 * set and within a per-type cap, and otherwise uses a fixed default. defaultLimit gives a per-type
 * precision, and reservedCount gives a per-type count. A static block assigns the inherited
 * INSTANCE field a DialectLimits built without a connection when the class loads.
 */
package WelbeLor;

import java.sql.Types;

public class DialectLimits extends ColumnSizes {
   public DialectLimits(Connection2 connection) {
      super(connection);
   }

   @Override
   public int limitFor(int sqlType, int size, int scale, String typeName, boolean capToMax) {
      // Integer types get widths one larger than the precision defaultLimit gives them, such as
      // INTEGER 11 against 10 and BIGINT 20 against 19. The incoming size is ignored for these
      // types.
      switch (sqlType) {
         case Types.TINYINT:
            size = 4;
            break;
         case Types.BIGINT:
         case 5003:
            size = 20;
            break;
         // Types with no case here return the size passed in, unchanged.
         default:
            break;
         // A binary size of -1 means unspecified. It takes defaultBinaryLength, or 2000 when that
         // is also -1, and the result is then cut to maxBinaryLength unless that is -1. For
         // example, size -1, default -1 and max 1000 give 1000.
         case Types.BINARY:
            if (size == -1) {
               if (defaultBinaryLength != -1) {
                  size = defaultBinaryLength;
               } else {
                  size = 2000;
               }
            }

            if (maxBinaryLength != -1 && size > maxBinaryLength) {
               size = maxBinaryLength;
            }
            break;
         case Types.CHAR:
         case Types.VARCHAR:
            // An unspecified size of -1 becomes 2000 first. The result is capped by maxCharLength
            // only when capToMax is true, so without it a size of 8000 passes through.
            if (size == -1) {
               size = 2000;
            }

            int maxLength = this.maxCharLength();
            if (capToMax && maxLength < size) {
               size = maxLength;
            }
            break;
         case Types.NUMERIC:
         case Types.DECIMAL:
            // Here and in the cases below, a configured length is used only when it is set (above
            // -1) and no larger than the cap. Otherwise the cap itself is returned, so
            // decimalPrecision 50 yields 40 and -1 also yields 40.
            if (decimalPrecision > -1 && decimalPrecision <= 40) {
               size = decimalPrecision;
            } else {
               size = 40;
            }
            break;
         case Types.INTEGER:
            size = 11;
            break;
         case Types.SMALLINT:
            size = 6;
            break;
         case Types.FLOAT:
            size = 13;
            break;
         case Types.DOUBLE:
            size = 22;
            break;
         case Types.BOOLEAN:
            if (booleanLength > -1 && booleanLength <= 5) {
               size = booleanLength;
            } else {
               size = 5;
            }
            break;
         case Types.DATE:
            if (this.dateLength > -1 && this.dateLength <= 10) {
               size = this.dateLength;
            } else {
               size = 10;
            }
            break;
         case Types.TIME:
            if (timeLength > -1 && timeLength <= 12) {
               size = timeLength;
            } else {
               size = 12;
            }
            break;
         case Types.TIMESTAMP:
            if (timestampLength > -1 && timestampLength <= 29) {
               size = timestampLength;
            } else {
               size = 29;
            }
            break;
         // Codes 5000 to 5002 get fixed sizes here, while 5003 shares BIGINT's 20 above.
         case 5000:
            size = 3;
            break;
         case 5001:
            size = 5;
            break;
         case 5002:
            size = 10;
      }

      return size;
   }

   static {
      // Runs once at class load and fills the inherited INSTANCE field with a connection-less
      // DialectLimits.
      INSTANCE = new DialectLimits(null);
   }

   @Override
   protected int defaultLimit(int sqlType) {
      int limit;
      // VARCHAR, DATE, TIME and TIMESTAMP share 2000. CHAR, BINARY and unlisted types fall to 0.
      // The codes 5000 to 5003 borrow the figures of SMALLINT, INTEGER, BIGINT and DECIMAL
      // respectively.
      switch (sqlType) {
         case Types.TINYINT:
            limit = 3;
            break;
         case Types.BIGINT:
         case 5002:
            limit = 19;
            break;
         case Types.NUMERIC:
         case Types.DECIMAL:
         case 5003:
            limit = 38;
            break;
         case Types.INTEGER:
         case 5001:
            limit = 10;
            break;
         case Types.SMALLINT:
         case 5000:
            limit = 5;
            break;
         case Types.FLOAT:
            limit = 7;
            break;
         case Types.DOUBLE:
            limit = 15;
            break;
         case Types.VARCHAR:
         case Types.DATE:
         case Types.TIME:
         case Types.TIMESTAMP:
            limit = 2000;
            break;
         case Types.BOOLEAN:
            limit = 1;
            break;
         default:
            limit = 0;
      }

      return limit;
   }

   @Override
   protected int reservedCount(int sqlType) {
      byte count;
      // Only NUMERIC/DECIMAL (6) and TIME/TIMESTAMP (3) get a non-zero count. Every listed zero
      // case gives the same result as the default branch.
      switch (sqlType) {
         case Types.TINYINT:
         case Types.BIGINT:
         case Types.INTEGER:
         case Types.SMALLINT:
         case Types.BOOLEAN:
         case Types.DATE:
         case 5000:
         case 5001:
         case 5002:
         case 5003:
            count = 0;
            break;
         case Types.NUMERIC:
         case Types.DECIMAL:
            count = 6;
            break;
         case Types.TIME:
            count = 3;
            break;
         case Types.TIMESTAMP:
            count = 3;
            break;
         default:
            count = 0;
      }

      return count;
   }
}
