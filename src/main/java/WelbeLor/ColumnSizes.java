package WelbeLor;

/**
 * Display size, precision and scale of columns per java.sql.Types code, for one dialect. Codes 5000
 * to 5003 stand for the unsigned TINYINT, SMALLINT, INTEGER and BIGINT types. The configured lengths
 * come from the connection's properties and are -1 when not set.
 */
public abstract class ColumnSizes {
   /**
    * The shared instance, set by the dialect's subclass.
    */
   public static ColumnSizes INSTANCE;

   /**
    * A null connection is allowed; every setting then falls back to its default without reading
    * any property.
    */
   private final Connection2 connection;
   protected int defaultBinaryLength;
   protected int maxBinaryLength;
   protected int decimalPrecision;
   protected int booleanLength;
   protected int dateLength;
   protected int timeLength;
   protected int timestampLength;

   /**
    * Reads the configured lengths from the connection's properties; with a null connection none is set.
    */
   public ColumnSizes(Connection2 connection) {
      this.connection = connection;
      // -1 marks a length that is left unset.
      defaultBinaryLength = setting("DefaultBinaryLength", -1);
      maxBinaryLength = setting("MaxBinaryLength", -1);
      decimalPrecision = setting("DecimalPrecision", -1);
      booleanLength = setting("BooleanLength", -1);
      dateLength = setting("DateLength", -1);
      timeLength = setting("TimeLength", -1);
      timestampLength = setting("TimestampLength", -1);
   }

   private int setting(String name, int defaultValue) {
      // Without a connection the default is returned as it is.
      return connection == null ? defaultValue : FilterUtils.toInt(connection.getProperty(name), defaultValue);
   }

   /**
    * The longest character column, from the MaxCharLength property; without one there is no limit.
    */
   public int maxCharLength() {
      // Unlike the other lengths, this is not cached in a field: it is read from the connection on
      // every call.
      return setting("MaxCharLength", Integer.MAX_VALUE);
   }

   /**
    * The display size of a column of the type with the declared size (-1 when unknown) and scale,
    * capped at the maximum character length when capToMax is set.
    */
   public abstract int limitFor(int sqlType, int size, int scale, String typeName, boolean capToMax);

   /**
    * The precision of a column of the type.
    */
   public int precision(int sqlType) {
      // The subclass's defaultLimit serves as the precision unless a subclass overrides this
      // method.
      return defaultLimit(sqlType);
   }

   /**
    * The scale of a column of the type.
    */
   public int scale(int sqlType) {
      // The subclass's reservedCount serves as the scale unless a subclass overrides this method.
      return reservedCount(sqlType);
   }

   protected abstract int defaultLimit(int sqlType);

   protected abstract int reservedCount(int sqlType);
}
