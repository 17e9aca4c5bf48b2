/*
 * Fills a BitSet from text: parse first clears bits 1 through size, then sets one bit for each
 * decimal digit character and ignores other characters, so "1,3" sets bits 1 and 3.
 */
package lotus.notes.addins.ispy.util;

import java.util.BitSet;

public
class BitSetUtil {

   static
   public
   void clearAll(BitSet bits) {
      int size = bits.size();
      for (int i=1; i<=size; ++i) bits.clear(i);
   }

   static
   public
   void parse(BitSet bits, String string) {
      clearAll(bits);
      if (string == null) return;
      int   length = string.length();
      char  c;
      for (int i=0, digit=0; i<length; ++i) {
         c = string.charAt(i);
         digit = Character.digit(c, 10);
         if (digit == -1) continue;
         bits.set(digit);
      }
   }

}
