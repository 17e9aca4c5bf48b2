package lotus.notes.addins.ispy.net.portcheck;

import java.util.BitSet;

/**
* PortCheckStatus holds the steps of a check that succeeded: bit 1 checked, 2 connected (available),
* 3 replies as expected, 4 within the timely limit.
*/
public class PortCheckStatus {
   public static final int AVAILABLE_INDEX = 2;
   public static final int TIMELY_INDEX = 4;

   public BitSet bitset = new BitSet();

   public String toString() {
      return bitset.toString();
   }
}
