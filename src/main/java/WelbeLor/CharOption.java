/*
 * Holds a delimiter character and two independent flags, optional and required, fixed at
 * construction; the constructor takes optional before required.
 */
package WelbeLor;

class CharOption {
   private boolean optional;
   private boolean required;
   private char delimiter;

   public CharOption(char delimiter, boolean optional, boolean required) {
      this.delimiter = delimiter;
      this.required = required;
      this.optional = optional;
   }

   public char getDelimiter() {
      return this.delimiter;
   }

   public boolean isRequired() {
      return this.required;
   }

   public boolean isOptional() {
      return this.optional;
   }
}
