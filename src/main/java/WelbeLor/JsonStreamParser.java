package WelbeLor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses one JSON document into a tree and keeps it. Settings given by config are recorded; the
 * whole tree is always built.
 */
public class JsonStreamParser {
   private static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();
   private final ObjectMapper mapper;
   private final Map<String, String> settings = new LinkedHashMap<>();
   /**
    * Off by default: parse throws until setEnabled(true).
    */
   private boolean enabled;
   private JsonNode document;

   /** A parser reading with the given mapper, or with a default one for null. */
   public JsonStreamParser(ObjectMapper mapper) {
      // Every parser built with null shares the one default mapper.
      this.mapper = mapper != null ? mapper : DEFAULT_MAPPER;
   }

   /** Drops the parsed document and the settings. */
   public void reset() {
      // Leaves enabled as it is.
      this.document = null;
      this.settings.clear();
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /** Records a "Name=Value" setting and returns its value. */
   public String config(String setting) {
      int equals = setting.indexOf('=');
      // Only the first '=' splits: "a=b=c" records a with "b=c"; text without '=' records the
      // whole text as a name with an empty value.
      String value = equals < 0 ? "" : setting.substring(equals + 1);
      // A repeated name replaces its value and keeps its first position.
      this.settings.put(equals < 0 ? setting : setting.substring(0, equals), value);
      return value;
   }

   /** Parses the text; malformed JSON throws UncheckedIOException and leaves no document. */
   public void parse(String json) {
      if (!this.enabled) {
         throw new InternalStateException("The JSON parser is not enabled");
      }

      // Cleared first so a failed parse leaves no earlier document behind.
      this.document = null;
      try {
         this.document = this.mapper.readTree(json);
      } catch (JsonProcessingException ex) {
         // Wrapped unchecked, so parse declares no checked exception.
         throw new UncheckedIOException(ex);
      }
   }

   /** The last parsed document, null before a successful parse. */
   public JsonNode getDocument() {
      return this.document;
   }
}
