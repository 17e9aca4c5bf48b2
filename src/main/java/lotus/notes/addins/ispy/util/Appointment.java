/*
 * Holds one scheduled item: a target date, a repeat interval in milliseconds, a description, an
 * opaque user object, and an active flag that Schedule uses to mark and sweep entries. repeat()
 * moves the date one interval forward from the moment it is called, not from the previous date.
 */
package lotus.notes.addins.ispy.util;

import java.util.Date;

public class Appointment {

 /**
  * Constructor Method
  */
 public Appointment(Date target_date, long repeat_interval, Object user_obj, String desc) {
  appointment_date      = target_date ;
  repetition_interval   = repeat_interval ;
  user_data             = user_obj ;
  description           = desc ;
  active                = true ;
 }

 /**
  * Schedules the first occurrence one interval after construction, so with an interval of 60000
  * the date is one minute from now.
  */
 public Appointment(long repeat_interval, Object user_obj, String desc) {
  appointment_date = new Date() ;
  appointment_date.setTime( (appointment_date.getTime() + repeat_interval) ) ;
  repetition_interval   = repeat_interval ;
  user_data             = user_obj ;
  description           = desc ;
  active                = true ;
 }

 /*****************/
 /* Access Methods */
 /*****************/

 public Date getDate() { return appointment_date ; }
 /**
  * An interval of zero marks a one-off appointment; any other value, negative included, counts as
  * repeating.
  */
 public boolean repeats() { if (repetition_interval == 0) return false ; return true ; }

 public long getRepetitionInterval() { return repetition_interval ; }
 public Object getData() { return user_data ; }
 public String getDescription() { return description ; }

 /******************/
 /* Update Methods */
 /******************/

 public void setDate(Date date) { appointment_date = date ; }
 public void setRepetitionInterval(long interval) { repetition_interval = interval ; }
 public void setData(Object data) { user_data = data ; }
 public void setDescription(String desc) { description = desc ; }

 /* Reschedules the appointment one repetition interval from now */
 public void repeat() {
  // If this runs 500 ms after the old date with an interval of 60000, the new date is 60500 ms
  // after the old one, so delays add up across repeats.
  appointment_date = new Date() ;
  long time = appointment_date.getTime() + repetition_interval ;
  appointment_date.setTime(time);
 }

 public String toString() {
  StringBuffer result = new StringBuffer() ;
  result.append(appointment_date.toString()) ;
  result.append(" ") ;
  result.append(Long.toString(repetition_interval)) ;
  result.append(" ") ;
  result.append(description) ;

  return result.toString() ;
 }

 public void activate()   { active = true;  }
 public void deActivate() { active = false; }
 public boolean isActive() { return active; }

 /**
  * Private Attributes/Methods
  */
 private Date appointment_date ;
 private long repetition_interval ;
 private Object user_data ;
 private String description ;
 private boolean active ;
}


// vim: ts=2 sts=2 sw=2
