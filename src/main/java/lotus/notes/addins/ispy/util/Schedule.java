/*
 * Keeps Appointments in ascending date order as they are inserted, so the first element is the
 * next one due. reset and removeInActive pair with Appointment.activate to drop entries that were
 * not reactivated since the last reset.
 */
package lotus.notes.addins.ispy.util;

import java.util.Date;
import java.util.Vector;

public class Schedule extends Vector {

 public void addAppointment(Appointment appointment) {
  Appointment item ;
  boolean added = false ;
  int i ;

  for (i=0; i<size(); ++i) {
   item = (Appointment)elementAt(i) ;
   // The strict before test places an appointment after any existing ones with the same date,
   // which keeps insertion order among ties.
   if (appointment.getDate().before(item.getDate())) {
    // Insert before i-th element
    insertElementAt(appointment, i) ;
    added = true ;
    break ;
   }
  }
  // If all Scheduled Items occur before this element, just add to end.
  if (!added) {
   addElement(appointment) ;
  }
 } // end addAppointment

 public Date getTimeOfNextAppointment() {
  if (size() > 0)
   return ((Appointment)firstElement()).getDate() ;

  return null ;
 }

 public Appointment getAppointmentWithDescription(String desc, boolean remove) {
  Appointment result = null ;

  for (int i=0; i<size(); ++i) {
   // Only the first appointment with exactly that description is returned or removed.
   if (desc.compareTo(((Appointment)elementAt(i)).getDescription()) == 0 ) {
    result = ((Appointment)elementAt(i)) ;
    if (remove) removeElementAt(i) ;
    break ;
   }
  }
  return result ;
 }

 public void reset() {
  for (int i=0; i<size(); ++i) {
   ((Appointment)elementAt(i)).deActivate() ;
  }
 }

 public void removeInActive() {
  for (int i=0; i<size(); ++i) {
   if (!((Appointment)elementAt(i)).isActive()) {
    removeElementAt(i) ;
    // Stepping i back rechecks this index, because the removal shifted the next element into it.
    i-- ;
   }
  }
 }

 public void dump(int pri) {
  Appointment appt ;

  if (pri > 1) {
   for (int i=0; i<size(); ++i) {
    appt = (Appointment)elementAt(i) ;
    if (appt.isActive())
     System.out.println("'" + appt.getDescription() + "'" + " = ACTIVE") ;
    else
     System.out.println("'" + appt.getDescription() + "'" + " = INACTIVE") ;
   }
  }
 }
}


// vim: ts=2 sts=2 sw=2
