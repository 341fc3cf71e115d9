/*
 * Shows one LMS calendar event in a dialog. newInstance stores the event in the fragment arguments
 * under "event", and onCreate reads it back into eventCalendar. onCreateView runs after onCreate
 * and dereferences that field, so the fragment must be built through newInstance or given the same
 * argument. The view shows the title, course name, an optional description and the time span, and
 * the close button dismisses the dialog.
 */
package com.altevel.elearning.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevel.mobile.target.dev.R;
import com.altevel.restful.msg.calendar.EventCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DetailCalendarLMSDialog extends DialogFragment {

    private Context context;
    private EventCalendar eventCalendar ;

    /**
     * Keeping the event in the arguments rather than in a field lets Android hand it back when it
     * recreates the fragment, because arguments survive recreation.
     */
    public static DetailCalendarLMSDialog newInstance(EventCalendar eventCalendar) {
        DetailCalendarLMSDialog detailCalendarLMSDialog = new DetailCalendarLMSDialog();
        Bundle args = new Bundle();
        args.putSerializable("event", eventCalendar);
        detailCalendarLMSDialog.setArguments(args);
        return detailCalendarLMSDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This theme has no action bar, so the only title shown is the one inside the inflated
        // layout.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        eventCalendar = (EventCalendar) getArguments().getSerializable("event");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.dialog_detalle_evento_lms, container, false);

        ((TextView) vista.findViewById(R.id.titulo_popup_lms)).setText(eventCalendar.getTitle());
        // The header band always gets the same fixed colour here, whereas the public-timetable
        // dialog takes its colour from the event.
        vista.findViewById(R.id.layout_title_popup).setBackgroundColor(Color.parseColor("#ffcc00"));

        ((TextView) vista.findViewById(R.id.course_name)).setText(eventCalendar.getLMSCourseName());

        // A null, empty or whitespace-only subtitle hides the description with GONE, so it takes
        // no space. Both branches set visibility explicitly, so the result never depends on the
        // layout's default.
        if (eventCalendar.getSubtitle() == null || eventCalendar.getSubtitle().trim().equals("")) {
            vista.findViewById(R.id.descripcion_lms).setVisibility(View.GONE);
        } else {
            vista.findViewById(R.id.descripcion_lms).setVisibility(View.VISIBLE);
            ((TextView) vista.findViewById(R.id.descripcion_lms)).setText(eventCalendar.getSubtitle());
        }

        SimpleDateFormat sdf_hora = new SimpleDateFormat("HH:mm");

        // Times are shown only when the start is non-null and non-zero; otherwise hora_ini_lms
        // keeps its layout text. Both instants and the formatter use the Madrid zone, so 08:00 UTC
        // in winter shows as 09:00 whatever the device zone is.
        if (eventCalendar.getTimeStart() != null && eventCalendar.getTimeStart() != 0l) {
            Calendar desde = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
            desde.setTimeInMillis(eventCalendar.getTimeStart()) ;

            Calendar hasta = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
            hasta.setTimeInMillis(eventCalendar.getTimeFinish()) ;

            sdf_hora.setTimeZone(desde.getTimeZone());
            // Equal instants print a single time such as "09:00"; otherwise the text is a range
            // such as "09:00 - 10:30". Only hours and minutes are shown, so an event that spans
            // several days still shows just two clock times.
            if (desde.compareTo(hasta) == 0)
                ((TextView) vista.findViewById(R.id.hora_ini_lms)).setText(sdf_hora.format(desde.getTime()));
            else
                ((TextView) vista.findViewById(R.id.hora_ini_lms)).setText(sdf_hora.format(desde.getTime()) + " - " + sdf_hora.format(hasta.getTime())) ;
        }

        vista.findViewById(R.id.btn_close_detail_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss() ;
            }
        });

        return vista ;
    }
}
