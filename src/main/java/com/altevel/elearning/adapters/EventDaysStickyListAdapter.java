/*
 * Feeds a sticky-header list of calendar events grouped by day, with one header per day and
 * section indexing for fast scrolling. Days are told apart by CalendarHelper.getStringDate on each
 * event's start time. The constructor and restore record each day's first position in
 * mSectionIndices and its label in mSectionLetters, which the SectionIndexer methods then read.
 * Grouping only starts a new section when the date changes from the previous event, so each day's
 * events must be contiguous. Rows use an LMS layout or a timetable layout chosen by event type;
 * clear empties the data and restore rebuilds the sections.
 */
package com.altevel.elearning.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altevel.elearning.helpers.CalendarHelper;
import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.calendar.EventCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventDaysStickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Events in display order; clear replaces this with an empty list.
	 */
	private ArrayList<EventCalendar> eventsCalendars;
    private LayoutInflater mInflater;
    /**
     * Kept for the string resource used in the group label.
     */
    private final Activity mActivity;
    private final CalendarHelper calendarHelper;

    /**
     * Start position of each day section, ascending, with a first entry of 0 when non-empty; set
     * by the constructor only when it receives at least one event, and by clear and restore.
     */
    private int[] mSectionIndices;
    /**
     * Date string of each section, parallel to mSectionIndices.
     */
    private String[] mSectionLetters;

    public EventDaysStickyListAdapter(Activity activity, ArrayList<EventCalendar> eventsCalendars, CalendarHelper calendarHelper) {
        super();
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.eventsCalendars = eventsCalendars;
        this.calendarHelper = calendarHelper;

		//Construimos la lista de cabeceras, con el cálculo de las secciones
		if(eventsCalendars.size()>0) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
		}

    }

    /**
     * Walks the events once and records index i whenever its date string differs from the previous
     * event's; e.g. dates A, A, B, B, C give [0, 2, 4]. It reads element 0 first, so the list must
     * be non-empty.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastDate = calendarHelper.getStringDate(eventsCalendars.get(0).getTimeStart());

        sectionIndices.add(0);
        for(int i=1;i< eventsCalendars.size();i++) {
            String actualDate = calendarHelper.getStringDate(eventsCalendars.get(i).getTimeStart());
            if(!TextUtils.equals(actualDate, lastDate)) {
                lastDate = actualDate;
                sectionIndices.add(i);
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for(int i=0; i<sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Reads mSectionIndices, so it must run after that field is assigned; each label is the date
     * of the section's first event.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for(int i=0; i<mSectionIndices.length; i++) {
            EventCalendar eventCalendar = eventsCalendars.get(mSectionIndices[i]);
            letters[i] = calendarHelper.getStringDate(eventCalendar.getTimeStart());
        }
        return letters;
    }

	@Override
	public int getCount() {
		return eventsCalendars.size();
	}

	@Override
	public EventCalendar getItem(int position) {
		return eventsCalendars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data changes.
		return position;
	}

	/**
	 * Two row layouts, so a recycled row is only handed back for an event of its own type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView: 0 for LMS events, 1 for every other type.
		return getItem(position).getType() == EventCalendar.TYPE_EVENT_LMS ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
		EventCalendar eventCalendar = getItem(position);

        // Because of getItemViewType, a recycled convertView always has the same layout, so its
        // ViewHolder fields point to the right views.
        if (convertView == null) {
            holder = new ViewHolder();
            if (eventCalendar.getType() == EventCalendar.TYPE_EVENT_LMS) {
                convertView = mInflater.inflate(R.layout.row_calendar_lms, parent, false);
                holder.horaTxt = (TextView) convertView.findViewById(R.id.hora_lms);
                holder.tituloTxt = (TextView) convertView.findViewById(R.id.tituloEvent_lms);
                holder.subTituloTxt = (TextView) convertView.findViewById(R.id.subtituloEvent_lms);
                holder.backgroundColor = convertView.findViewById(R.id.color_lms);
            } else {
                convertView = mInflater.inflate(R.layout.row_calendar_pub_hora, parent, false);
                holder.horaTxt = (TextView) convertView.findViewById(R.id.hora_pub_hora);
                holder.tituloTxt = (TextView) convertView.findViewById(R.id.tituloEvent_pub_hora);
                holder.subTituloTxt = (TextView) convertView.findViewById(R.id.subtituloEvent_pub_hora);
                holder.backgroundColor = convertView.findViewById(R.id.color_pub_hora);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setTime(holder,eventCalendar);
        if (eventCalendar.getType() == EventCalendar.TYPE_EVENT_LMS) {
            holder.tituloTxt.setText(eventCalendar.getLMSCourseName());
            holder.subTituloTxt.setText(eventCalendar.getTitle());
            // LMS colors are parsed as given, so they must already include the # prefix; a null
            // color leaves whatever background the recycled row had.
            if (eventCalendar.getColor()!=null) holder.backgroundColor.setBackgroundColor(Color.parseColor(eventCalendar.getColor()));
        } else {
            holder.tituloTxt.setText(eventCalendar.getTitle());
            String textSubtitle;
            // The subtitle is "Aula X" when a classroom is set, followed by " / " and the group
            // label when a group is also set; without a classroom it is the group label alone.
            if (eventCalendar.getPUBHORAAula() != null && !eventCalendar.getPUBHORAAula().equalsIgnoreCase("")) {
                textSubtitle = "Aula " + eventCalendar.getPUBHORAAula();
                if (eventCalendar.getPUBHORAGrupo() != null && !eventCalendar.getPUBHORAGrupo().equalsIgnoreCase("")) {
                    textSubtitle += " / " + getGrupoTipologia(eventCalendar);
                }
            } else {
                textSubtitle = getGrupoTipologia(eventCalendar);
            }
            holder.subTituloTxt.setText(textSubtitle);
            // Colors for other events are stored without # and get it prepended; e.g. "FF0000"
            // becomes "#FF0000".
            if (eventCalendar.getColor() != null) holder.backgroundColor.setBackgroundColor(Color.parseColor("#" + eventCalendar.getColor()));
        }
        return convertView;
	}

    /**
     * Formats the start and end as HH:mm in the Europe/Madrid zone; equal instants show one time,
     * and otherwise a range such as "09:00 - 10:30".
     */
    private void setTime(ViewHolder viewHolder, EventCalendar eventCalendar) {
        SimpleDateFormat hora = new SimpleDateFormat("HH:mm");
        Calendar desde = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
        desde.setTimeInMillis(eventCalendar.getTimeStart());
        Calendar hasta = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
        hasta.setTimeInMillis(eventCalendar.getTimeFinish());
        hora.setTimeZone(desde.getTimeZone());
        // Compares the exact millisecond instants, so events that differ by even a minute show a
        // range.
        if (desde.compareTo(hasta)==0) {
            viewHolder.horaTxt.setText(hora.format(desde.getTime()));
        } else {
            viewHolder.horaTxt.setText(hora.format(desde.getTime())+" - "+hora.format(hasta.getTime()));
        }
    }

    private String getGrupoTipologia(EventCalendar eventCalendar) {
        // Group label built from the resource string, the group and the type, separated by one and
        // then two spaces.
        return mActivity.getResources().getString(R.string.grupo) + " " + eventCalendar.getPUBHORAGrupo() + "  " + eventCalendar.getPUBHORATipo();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_calendar_cabecera_dia, parent, false);
            holder.diaTxt = (TextView) convertView.findViewById(R.id.dia);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header label for the day of the event at this position; the library shows one header for
        // each run of equal header ids.
        String time = calendarHelper.getStringDateHeaderCalendar(eventsCalendars.get(position).getTimeStart());
        holder.diaTxt.setText(time);
        return convertView;

    }

	@Override
	public long getHeaderId(int position) {
		String date = calendarHelper.getStringDate(eventsCalendars.get(position).getTimeStart());
        // The header id is the hash of the day string, so consecutive events on the same day share
        // one header.
        return date.hashCode();
	}

    class HeaderViewHolder {
        TextView diaTxt;
    }

    class ViewHolder {
        TextView horaTxt;
        TextView tituloTxt;
        TextView subTituloTxt;
        View backgroundColor;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections, as after clear, every section maps to position 0; out-of-range
        // sections are clamped to the first or last one.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];

    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or before the position; e.g. with indices [0,
        // 2, 4], position 3 stops at i=2 and returns 1, and positions past the last start return
        // the last section.
        for (int i=0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i-1;
            }
        }
        return mSectionIndices.length - 1;

    }

    @Override
    public Object[] getSections() {
        // Section labels are the day strings, in the same order as mSectionIndices.
        return mSectionLetters;

    }

    /**
     * Resets to empty arrays, not null, so the SectionIndexer methods keep answering when there is
     * no data.
     */
    public void clear() {
        eventsCalendars = new ArrayList<EventCalendar>();
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();

    }

    /**
     * Recomputes the sections from the current eventsCalendars, indices before letters because
     * letters reads them; the list must hold at least one event here because getSectionIndices
     * reads the first one.
     */
    public void restore() {
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();

    }
}
