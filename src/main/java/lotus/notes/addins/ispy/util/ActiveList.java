/*
 * Tracks a set of string keys with a mark-and-sweep cycle. reset marks every key inactive, and
 * addItem marks a key active, adding it if it is new. removeInActive then removes and returns the
 * keys that were not re-added since the last reset.
 */
package lotus.notes.addins.ispy.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ActiveList {
 private Hashtable stat_list ;
 private Integer   INACTIVE  = new Integer(0) ;
 private Integer   ACTIVE    = new Integer(INACTIVE.intValue()+1) ;

 /**
  * Constructor Method
  */
 public ActiveList(int init_size) {
  stat_list = new Hashtable(init_size) ;
 }

 public ActiveList() {
  stat_list = new Hashtable() ;
 }

 /*********************/
 /* Access Methods    */
 /*********************/

 public void addItem(String key) {
  // Re-adding an existing key only overwrites its mark, so a key is never stored twice.
  stat_list.put(key, ACTIVE) ;
 }

 public boolean isActive(String key) {
  Integer res = (Integer)stat_list.get(key) ;

  // The test compares references, which holds because addItem always stores this same ACTIVE
  // object.
  if (res != null && res == ACTIVE)
   return true ;

  return false ;
 }

 public void reset() {
  Enumeration enumeration = stat_list.keys() ;
  String item ;
  while (enumeration.hasMoreElements()) {
   item = (String)enumeration.nextElement() ;
   stat_list.put(item,INACTIVE) ;
  }
 }

 /**
  * For example, with keys a and b, calling reset and then addItem("a") makes this return a Vector
  * holding b, and only a remains.
  */
 public Vector removeInActive() {
  Vector x = new Vector() ;
  // Find all INACTIVE items, remove from status list
  Enumeration enumeration = stat_list.keys() ;
  String item ;
  while (enumeration.hasMoreElements()) {
   item = (String)enumeration.nextElement() ;
   if ( ((Integer)stat_list.get(item)) == INACTIVE) {
    stat_list.remove(item) ;
    x.addElement(item) ;
   }
  }
  return x ;
 }

 public Vector getList() {
  Vector result = new Vector() ;
  Enumeration enumeration = stat_list.keys() ;
  String item ;
  while (enumeration.hasMoreElements()) {
   item = (String)enumeration.nextElement() ;
   result.addElement(item) ;
  }
  return result ;
 }

 public void dump(int pri) {
  // Prints nothing unless pri is above 1.
  if (pri > 1) {
   Enumeration enumeration = stat_list.keys() ;
   String item ;
   while (enumeration.hasMoreElements()) {
    item = (String)enumeration.nextElement() ;
    System.out.println("Item [" + item + "] = " + stat_list.get(item));
   }
  }
 }
}


// vim: ts=2 sts=2 sw=2
