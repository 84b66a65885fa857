package WelbeLor;

/**
 * Per-type column sizes for this dialect, keyed by java.sql.Types codes plus the 5000-range codes
 * the shared base class uses.
 */
public class DialectLimits extends ColumnSizes {
   public DialectLimits(Connection2 connection) {
      super(connection);
   }

   @Override
   public int limitFor(int sqlType, int size, int scale, String typeName, boolean capToMax) {
      switch (sqlType) {
         case -6:
            size = 4;
            break;
         case -5:
         case 5003:
            size = 20;
            break;
         // Unlisted types keep the size passed in. The default label sits in the middle of the
         // switch, but Java still matches every case label first.
         default:
            break;
         case -2:
            // A size of -1 means unknown: use the configured default binary length, or 2000 when
            // none is set.
            if (size == -1) {
               if (defaultBinaryLength != -1) {
                  size = defaultBinaryLength;
               } else {
                  size = 2000;
               }
            }

            // The binary maximum is enforced regardless of capToMax.
            if (maxBinaryLength != -1 && size > maxBinaryLength) {
               size = maxBinaryLength;
            }
            break;
         case 1:
         case 12:
            // Unknown character size falls back to 2000. It is then clipped to maxCharLength only
            // when capToMax is set.
            if (size == -1) {
               size = 2000;
            }

            int maxLength = this.maxCharLength();
            if (capToMax && maxLength < size) {
               size = maxLength;
            }
            break;
         case 2:
         case 3:
            // For example, a decimalPrecision of 50 lies outside 0..40, so the width becomes 40.
            if (decimalPrecision > -1 && decimalPrecision <= 40) {
               size = decimalPrecision;
            } else {
               size = 40;
            }
            break;
         case 4:
            size = 11;
            break;
         case 5:
            size = 6;
            break;
         case 6:
            size = 13;
            break;
         case 8:
            size = 22;
            break;
         case 16:
            if (booleanLength > -1 && booleanLength <= 5) {
               size = booleanLength;
            } else {
               size = 5;
            }
            break;
         case 91:
            if (this.dateLength > -1 && this.dateLength <= 10) {
               size = this.dateLength;
            } else {
               size = 10;
            }
            break;
         case 92:
            if (timeLength > -1 && timeLength <= 12) {
               size = timeLength;
            } else {
               size = 12;
            }
            break;
         case 93:
            if (timestampLength > -1 && timestampLength <= 29) {
               size = timestampLength;
            } else {
               size = 29;
            }
            break;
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
      // Shared instance built without a connection, so it must not depend on per-connection state.
      INSTANCE = new DialectLimits(null);
   }

   @Override
   protected int defaultLimit(int sqlType) {
      int limit;
      switch (sqlType) {
         case -6:
            limit = 3;
            break;
         case -5:
         case 5002:
            limit = 19;
            break;
         case 2:
         case 3:
         case 5003:
            limit = 38;
            break;
         case 4:
         case 5001:
            limit = 10;
            break;
         case 5:
         case 5000:
            limit = 5;
            break;
         case 6:
            limit = 7;
            break;
         case 8:
            limit = 15;
            break;
         case 12:
         case 91:
         case 92:
         case 93:
            limit = 2000;
            break;
         case 16:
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
      switch (sqlType) {
         case -6:
         case -5:
         case 4:
         case 5:
         case 16:
         case 91:
         case 5000:
         case 5001:
         case 5002:
         case 5003:
            count = 0;
            break;
         case 2:
         case 3:
            count = 6;
            break;
         case 92:
            count = 3;
            break;
         case 93:
            count = 3;
            break;
         default:
            count = 0;
      }

      return count;
   }
}
