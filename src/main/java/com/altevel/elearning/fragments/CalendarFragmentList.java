/*
 * Shows one week of calendar events in a sticky-header list and lets the user step a week back or
 * forward, or jump to a picked date. It keeps a three-week window of past, current and next week.
 * A full request through CalendarHelper fills all three. A step shifts the window, redraws the new
 * current week at once from the cached neighbour when there is one, and requests only the week
 * that moved out of range. Replies arrive in the two onEventMainThread handlers, which tell full
 * from single-week replies by the number of weeks and use weekCall to place a single week.
 */
package com.altevel.elearning.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.altevel.elearning.adapters.EventDaysStickyListAdapter;
import com.altevel.elearning.eventos.calendar.UIThreadGetCalendarWeekErrorEvent;
import com.altevel.elearning.eventos.calendar.UIThreadGetCalendarWeekEvent;
import com.altevel.elearning.fragments.dialogs.DetailCalendarLMSDialog;
import com.altevel.elearning.fragments.dialogs.DetailCalendarPubHoraDialog;
import com.altevel.elearning.helpers.CalendarHelper;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.calendar.CalendarResponse;
import com.altevel.restful.msg.calendar.DayCalendar;
import com.altevel.restful.msg.calendar.EventCalendar;
import com.altevel.restful.msg.calendar.WeekCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarFragmentList extends AQueryBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Type codes compared with EventCalendar.getType in onItemClick to choose the detail dialog.
     */
    private static final int LMS = 1;
    private static final int PUBHORA = 2;

    /**
     * A picked date is set to local midnight and becomes the selection. A full window is then
     * requested (flag false), not a single week; the neighbours of the old window are dropped, so
     * if that request fails the next shift asks for the window again.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = GregorianCalendar.getInstance();
            // cal.set keeps the current clock time, so the next four lines zero it. The month is
            // zero-based in both DatePicker and Calendar.
            cal.set(year, monthOfYear, dayOfMonth);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            timeSelected = cal.getTimeInMillis();
            pastWeek = nextWeek = null;
            calendarHelper.getDataCalendar(cal.getTimeInMillis(),false);
        }
    };



    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;


    /**
     * Values of weekCall. NEXTWEEKCALL is 0, the int default, so a single-week reply that arrives
     * before any shift is stored as nextWeek.
     */
    private static final int PASTWEEKCALL = 1;
    private static final int NEXTWEEKCALL = 0;


    /**
     * One week in milliseconds: 7 × 24 × 3600 × 1000 = 604800000. Shifts add or subtract this
     * fixed amount.
     */
    private static final long SEMANA_MILLIS = 604800000;


    /**
     * The three-week window. actualWeek is what the list shows. A null neighbour is not loaded
     * yet, which sends the next shift that way down the full-request branch.
     */
    private WeekCalendar nextWeek;
    private WeekCalendar pastWeek;
    private WeekCalendar actualWeek;
    /**
     * Which neighbour slot the next single-week reply fills; each cached shift sets it.
     */
    private int weekCall;

    private ViewGroup rootView;
    private ImageView lastWeekButton;
    private ImageView nextWeekButton;
    private TextView tituloTextView;
    private StickyListHeadersListView stickyList;
    private EventDaysStickyListAdapter mAdapter;
    private LinearLayout noDataLayout;
    /**
     * Epoch milliseconds of the selected day. It starts from the timeSelected argument or from the
     * current time and moves in SEMANA_MILLIS steps; the date picker opens on it.
     */
    private long timeSelected;

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @return A new instance of fragment CalendarFragmentList.
     */
    public static CalendarFragmentList newInstance(String param1, String param2) {
        // The Bundle is left empty, so onCreateView finds no timeSelected key and starts on the
        // current time.
        CalendarFragmentList fragment = new CalendarFragmentList();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Mandatory empty constructor for the framework to manage the fragment lifecycle.
     */
    public CalendarFragmentList() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called; the cast requires an ActionBarActivity
        // host.
        setHasOptionsMenu(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Configure tracker for Google Analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_sticky_list_contract, container, false);

        // Configure tracker for Google Analytics
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));


        findViewsByIds();

        // A caller can open the fragment on a chosen day by putting a long under timeSelected.
        if (getArguments() != null && getArguments().containsKey("timeSelected")){
            timeSelected = getArguments().getLong("timeSelected");
        }else{
            timeSelected = new Date().getTime();
        }

        // The helper is created here, not in onCreate, and the first full window is requested at
        // once; its reply reaches onEventMainThread.
        calendarHelper = new CalendarHelper(getActivity());
        calendarHelper.getDataCalendar(timeSelected, false);
        // google_now is a view of the host activity that is made visible when a request starts;
        // both event handlers hide it again.
        getActivity().findViewById(R.id.google_now).setVisibility(View.VISIBLE);

        return rootView;
    }

    /**
     * Set in onCreateView. The date listener, both shifts and the adapter use it, so none of them
     * may run before the view exists.
     */
    private CalendarHelper calendarHelper;

    private void findViewsByIds() {

        tituloTextView = (TextView) rootView.findViewById(R.id.tituloCalendar);

        nextWeekButton = (ImageView) rootView.findViewById(R.id.next_week);
        nextWeekButton.setOnClickListener(this);

        lastWeekButton = (ImageView) rootView.findViewById(R.id.prev_week);
        lastWeekButton.setOnClickListener(this);
        stickyList = (StickyListHeadersListView) rootView.findViewById(R.id.list);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.empty);


    }

    /**
     * Flattened events of actualWeek in day order, handed to the adapter. onItemClick indexes it
     * by list position, so it must be the same list the adapter holds.
     */
    private ArrayList<EventCalendar> eventCalendarArraylist;

    /**
     * Takes the reply's weeks at index 0, 1 and 2 as past, current and next. The whole window is
     * replaced and drawn with no follow-up request.
     */
    public void createDataWeeks(CalendarResponse result) {


        pastWeek = result.getSemanas().get(0);
        actualWeek = result.getSemanas().get(1);
        nextWeek = result.getSemanas().get(2);

        putDataOnScreen(null);
    }


    /**
     * Rebuilds the list from actualWeek. When timeWeekToLoad is given, it then asks CalendarHelper
     * for that single week (flag true). Example: after a forward shift it gets the selection plus
     * one week, so the reply becomes the new next week.
     */
    private void putDataOnScreen(Long timeWeekToLoad) {


        eventCalendarArraylist = new ArrayList<>();

        // Each day's events are appended in order. Days holding 2, 0 and 3 events give a list of 5
        // positions.
        for (DayCalendar dayCalendar : actualWeek.getDias()) {

            List<EventCalendar> eventCalendars = dayCalendar.getEventos();

            for (EventCalendar eventCalendar : eventCalendars) {

                eventCalendarArraylist.add(eventCalendar);
            }
        }

        mAdapter = new EventDaysStickyListAdapter(getActivity(), eventCalendarArraylist, calendarHelper);

        // With no events, the list shows the empty layout instead. An earlier error hid the list.
        setViewData(true);
        stickyList.setEmptyView(rootView.findViewById(R.id.empty));
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        stickyList.setOnItemClickListener(this);


        if (timeWeekToLoad != null)
            calendarHelper.getDataCalendar(timeWeekToLoad, true);

    }


    /**
     * Moves the window back a week and requests the week before the new current one. Example:
     * selection T becomes T − 604800000, and the request is for T − 1209600000. With no past week
     * (its request failed, or a date was picked) the whole window around the previous week is
     * requested instead.
     */
    private void showPrevWeek() {

        if(pastWeek != null) {
            timeSelected = timeSelected - SEMANA_MILLIS;
            //Obtengo el tiempo para la llamada del array que falta
            long timeSelectedToSearch = timeSelected - SEMANA_MILLIS;

            // The old next week is dropped. pastWeek stays empty until the reply arrives and
            // weekCall routes it into that slot.
            nextWeek = actualWeek;
            actualWeek = pastWeek;
            pastWeek = null;
            // The list is redrawn from the cached week before the missing week is requested, so
            // the shift shows at once.
            putDataOnScreen(timeSelectedToSearch);
            weekCall = PASTWEEKCALL;

            setTituloSubtitulo(actualWeek.getDias().get(0).getDate());
        }else{
            // With no window yet (actualWeek null, for example after a failed first request) the
            // selection stays where it is and the same window is requested again.
            if (actualWeek != null) timeSelected = timeSelected - SEMANA_MILLIS;
            calendarHelper.getDataCalendar(timeSelected, false);
        }

    }


    /**
     * Mirror of showPrevWeek: the selection moves a week forward and the week after it is
     * requested.
     */
    private void showNextWeek() {

        getActivity().findViewById(R.id.google_now).setVisibility(View.VISIBLE);

        if(nextWeek != null) {
            timeSelected = timeSelected + SEMANA_MILLIS;
            //Obtengo el tiempo para la llamada del array que falta
            long timeSelectedToSearch = timeSelected + SEMANA_MILLIS;

            pastWeek = actualWeek;
            actualWeek = nextWeek;
            nextWeek = null;
            putDataOnScreen(timeSelectedToSearch);
            weekCall = NEXTWEEKCALL;

            setTituloSubtitulo(actualWeek.getDias().get(0).getDate());

        }else{
            if (actualWeek != null) timeSelected = timeSelected + SEMANA_MILLIS;
            calendarHelper.getDataCalendar(timeSelected, false);
            // Here the title is set at once from the shifted selection, before any reply; a full
            // reply then sets it again from its middle week.
            setTituloSubtitulo(timeSelected);
        }
    }

    private void statusNavigationWeeksButton(boolean b) {
        nextWeekButton.setEnabled(b);
        lastWeekButton.setEnabled(b);
    }

    /**
     * Builds a Monday-to-Sunday title from CalendarHelper's week bounds in the default locale.
     * Within one month, Monday 3 and Sunday 9 give "03 - 09 March"; across months the title reads
     * "28 April - 04 May". The first letter of each month is upper-cased for locales that write
     * month names in lower case.
     */
    public void setTituloSubtitulo(Long time) {

        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM");

        Calendar thisMonday = calendarHelper.getMonday(time);
        Calendar thisSunday = calendarHelper.getSunday(time);
        sdfDay.setTimeZone(thisMonday.getTimeZone());
        sdfMonth.setTimeZone(thisMonday.getTimeZone());

        String title;

        // Month names are compared rather than numbers; within seven days two equal names can only
        // mean the same month.
        if (sdfMonth.format(thisMonday.getTime()).equalsIgnoreCase(sdfMonth.format(thisSunday.getTime()))) {
            title =
                    sdfDay.format(thisMonday.getTime()) + " - " + sdfDay.format(thisSunday.getTime()) + " " +
                            sdfMonth.format(thisMonday.getTime()).substring(0,1).toUpperCase() +
                            sdfMonth.format(thisMonday.getTime()).substring(1);
        } else {
            title =
                    sdfDay.format(thisMonday.getTime()) + " " +
                            sdfMonth.format(thisMonday.getTime()).substring(0,1).toUpperCase() +
                            sdfMonth.format(thisMonday.getTime()).substring(1) + " - " +
                            sdfDay.format(thisSunday.getTime()) + " " +
                            sdfMonth.format(thisSunday.getTime()).substring(0,1).toUpperCase() +
                            sdfMonth.format(thisSunday.getTime()).substring(1);
        }

        tituloTextView.setText(title);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only shows the calendar item. It must already be in the menu the activity inflated,
        // because findItem does not add it.
        menu.findItem(R.id.action_menu_calendario).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnSuper = false;
        if (item.getItemId() == R.id.action_menu_calendario) {

            // The picker opens on the selected day, not on today; its result goes to
            // mDateSetListener.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(timeSelected));
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialgog = new DatePickerDialog(this.getActivity(), mDateSetListener, year, month, day);
            dialgog.show();
            returnSuper = true;
        } else {
            returnSuper = super.onOptionsItemSelected(item);
        }
        return returnSuper;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Configura tracker de Google Analytics para la actividad.
        mGaTracker.set("&cd", "Horario");
        mGaTracker.send(MapBuilder.createAppView().build());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.prev_week:
                showPrevWeek();
                // The buttons stay disabled until one of the two calendar events enables them
                // again, so a second shift cannot start while a week is pending.
                statusNavigationWeeksButton(false);
                break;
            case R.id.next_week:
                showNextWeek();
                statusNavigationWeeksButton(false);
                break;
            default:
                break;
        }
    }

    /**
     * Handles every successful reply. Zero weeks shows the empty layout and leaves the window as
     * it was. More than one week is taken as a full window. Exactly one week is a single
     * neighbour, placed by weekCall.
     */
    public void onEventMainThread(UIThreadGetCalendarWeekEvent event) {

        getActivity().findViewById(R.id.google_now).setVisibility(View.GONE);

        statusNavigationWeeksButton(true);

        if (event.getCalendar().getSemanas().size() == 0) {
            setViewData(false);
        } else {
            Long time;
            if (event.getCalendar().getSemanas().size() > 1){
                // Index 1 is the middle week of a full reply, so the title follows the week now
                // shown.
                time =  event.getCalendar().getSemanas().get(1).getDias().get(0).getDate();
                setTituloSubtitulo(time);
                createDataWeeks(event.getCalendar());
            }else{
                // The list has shown actualWeek since the shift, so only the title is refreshed.
                time =  actualWeek.getDias().get(0).getDate();
                setTituloSubtitulo(time);

                switch (weekCall){
                    case NEXTWEEKCALL:
                        nextWeek = event.getCalendar().getSemanas().get(0);
                        break;
                    case PASTWEEKCALL:
                        pastWeek = event.getCalendar().getSemanas().get(0);
                        break;
                }

            }

        }
    }

    /**
     * A failure hides the list but leaves the window fields untouched, so the current week stays
     * cached even though it is not visible.
     */
    public void onEventMainThread(UIThreadGetCalendarWeekErrorEvent event) {

        getActivity().findViewById(R.id.google_now).setVisibility(View.GONE);
        setViewData(false);
        statusNavigationWeeksButton(true);
    }


    private void setViewData(boolean hasData) {

        if (hasData) {
            stickyList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            stickyList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        EventCalendar eventCalendar = eventCalendarArraylist.get(position);


        // LMS events open DetailCalendarLMSDialog and PUBHORA events DetailCalendarPubHoraDialog.
        // Other types ignore the click.
        if(eventCalendar.getType() == LMS){
            DetailCalendarLMSDialog detailCalendarLMSDialog = DetailCalendarLMSDialog.newInstance(eventCalendar);
            detailCalendarLMSDialog.setCancelable(false);
            detailCalendarLMSDialog.show(getFragmentManager(),"detailCalendarLMSDialog");
        } else if (eventCalendar.getType() == PUBHORA) {
            DetailCalendarPubHoraDialog.newInstance(eventCalendar).show(getFragmentManager(), "detailCalendarPubHoraDialog");
        }


    }
}
