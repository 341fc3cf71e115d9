/*
 * Works out Monday-based week boundaries in the Madrid zone and asks CalendarRestService for the
 * events in that range. It also formats dates for the calendar screens. getDataCalendar first sets
 * the Monday fields through createWeeks and then passes the range to the service. No result comes
 * back through this class.
 */
package com.altevel.elearning.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.altevel.elearning.rest_services.CalendarRestService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarHelper {

    private final Context context;
    /**
     * These four fields hold Monday midnight instants in milliseconds. createWeeks overwrites them
     * on every call, and getDataCalendar reads them right after.
     */
    private long nextNextMondayTime;
    private long nextMondayTime;
    private long lastMondayTime;
    private long thisMondayTime;
    private final CalendarRestService calendarRestService;
    private Gson gson;

    public CalendarHelper(Context context){
        this.context = context;
        this.calendarRestService = new CalendarRestService(context);
        this.gson = new Gson();
    }

    /* Pide al servicio la semana seleccionada o, si no, desde el lunes anterior hasta el final de la semana siguiente */
    public void getDataCalendar(Long timeSelected, boolean oneWeek){
        if(oneWeek){
            // For one week, the range runs from that week's Monday 00:00:00 to the next Monday
            // minus 1000 ms, which is Sunday 23:59:59.
            this.calendarRestService.getDataCalendarService(getMonday(timeSelected).getTimeInMillis(), createThisWeek(getMonday(timeSelected).getTimeInMillis())-1000);
            return;
        }

        createWeeks(timeSelected);
        // The range covers three weeks: the previous week, the selected week and the next one,
        // ending one second before the Monday after next.
        this.calendarRestService.getDataCalendarService(lastMondayTime, nextNextMondayTime-1000);
    }

    private void createWeeks(Long timeSelected) {
        this.thisMondayTime = getMonday(timeSelected).getTimeInMillis();
        // Mondays from the Madrid calendar: a week with a clock change is 167 or 169 hours long.
        this.lastMondayTime = getMonday(thisMondayTime - 1).getTimeInMillis(); // lunes anterior
        this.nextMondayTime = createThisWeek(thisMondayTime); // lunes posterior
        this.nextNextMondayTime = createThisWeek(nextMondayTime); // lunes siguiente al posterior
    }

    /**
     * Snaps the input to its Monday and adds seven calendar days. Adding days rather than a fixed
     * number of milliseconds keeps the result at midnight across clock changes.
     */
    private long createThisWeek(long thisMondayTime) {
        Calendar cal = getMonday(thisMondayTime);
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return cal.getTimeInMillis();
    }

    public Calendar getMonday(Long timeSelected){
        return createCustomCalendar(timeSelected, true );
    }

    public Calendar getSunday(Long timeSelected ){
        return createCustomCalendar(timeSelected, false);
    }

    public Calendar createCustomCalendar(Long timeDate, boolean isMonday){
        Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
        // With Monday as the first day of the week, setting DAY_OF_WEEK stays inside a
        // Monday-to-Sunday week. A Sunday input maps to the Monday six days earlier, and a Monday
        // input maps to itself.
        cal.setFirstDayOfWeek(Calendar.MONDAY);

        cal.setTimeInMillis(timeDate);
        if (isMonday){
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } else {
            // This branch sets the end of the week to Sunday 23:59:59. Milliseconds keep the value
            // they had in the input.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY) ;
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
        }
        return cal;
    }

    public String getStringDate(long time){

        // Uses the Madrid zone, as the day headers do. The output is unpadded day/month/year, with
        // 1 added because Calendar.MONTH is 0-based.
        TimeZone timezone = TimeZone.getTimeZone("Europe/Madrid");
        Calendar calendarSection  = new GregorianCalendar(timezone);
        calendarSection.setTimeInMillis(time);
        String result  = calendarSection.get(Calendar.DAY_OF_MONTH) + "/" + (calendarSection.get(Calendar.MONTH ) + 1) + "/" + calendarSection.get(Calendar.YEAR );

        return result;
    }

    /**
     * Builds a header such as "Lunes 07": the full weekday name in the default locale with its
     * first letter upper-cased, then the two-digit day of the month. Both formatters use the
     * Madrid zone, so the name and the number always describe the same day.
     */
    public String getStringDateHeaderCalendar(Long time){
        Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
        cal.setTimeInMillis(time);
        SimpleDateFormat sdfNumDay = new SimpleDateFormat("dd") ;
        SimpleDateFormat sdfNameDay = new SimpleDateFormat("EEEE");
        sdfNumDay.setTimeZone(cal.getTimeZone());
        sdfNameDay.setTimeZone(cal.getTimeZone());

        Date timeCal = cal.getTime();
        String nameDayOfWeek = sdfNameDay.format(timeCal).substring(0,1).toUpperCase() + sdfNameDay.format(timeCal).substring(1);

        String nameNumCuple = nameDayOfWeek + " " + sdfNumDay.format(timeCal);

        return nameNumCuple;
    }
}
