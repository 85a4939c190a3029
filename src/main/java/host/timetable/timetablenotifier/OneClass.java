/*
 * Holds one timetable row as subject, time and venue strings, which TestRecyclerViewAdapter reads
 * when binding.
 */
package host.timetable.timetablenotifier;

public class OneClass {
    String subject, time, venue;      //Strings for a class
    OneClass(String subject, String time, String venue){
        this.subject = subject;
        this.time = time;
        this.venue = venue;
    }
}
