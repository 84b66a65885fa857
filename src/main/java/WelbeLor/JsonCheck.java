/*
 * Checks the first character of the normalized text for a brace or bracket, then confirms with a
 * full Jackson parse, so text such as "{" that starts right but fails to parse gives false.
 */
package WelbeLor;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

/**
 * Tells whether a text is a JSON object or array.
 */
public class JsonCheck {
   private static final ObjectMapper MAPPER = new ObjectMapper();

   public static boolean isJson(String text) {
      String trimmed = FilterUtils.normalize(text);
      if (!trimmed.startsWith("{") && !trimmed.startsWith("[")) {
         return false;
      }

      try {
         MAPPER.readTree(trimmed);
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
