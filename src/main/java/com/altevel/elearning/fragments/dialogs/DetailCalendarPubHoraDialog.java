/*
 * Shows one public-timetable event in a dialog. As with the LMS dialog, newInstance puts the event
 * into the arguments under "event", and onCreate restores it before onCreateView uses it. The view
 * shows a title coloured from the event and the time span, plus group, type and room rows that are
 * each shown only when their value is present. The close button dismisses the dialog.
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

public class DetailCalendarPubHoraDialog extends DialogFragment {

    private Context context;
    private EventCalendar eventCalendar ;

    /**
     * The event travels in the arguments, so it is still available after the system recreates the
     * fragment.
     */
    public static DetailCalendarPubHoraDialog newInstance(EventCalendar eventCalendar) {
        DetailCalendarPubHoraDialog detailCalendarPubHoraDialog = new DetailCalendarPubHoraDialog();
        Bundle args = new Bundle();
        args.putSerializable("event", eventCalendar);
        detailCalendarPubHoraDialog.setArguments(args);
        return detailCalendarPubHoraDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This theme has no action bar, so the title in the layout is the only heading.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        eventCalendar = (EventCalendar) getArguments().getSerializable("event");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the inflater ignores the layout attributes
        // on its root view. The LMS dialog passes the container instead.
        View vista = inflater.inflate(R.layout.dialog_detalle_evento_pubhora, null);

        ((TextView) vista.findViewById(R.id.titulo_popup_pubhora)).setText(eventCalendar.getTitle());
        // getColor must supply hex digits without the leading '#'; for example "3366cc" becomes
        // "#3366cc". Color.parseColor throws IllegalArgumentException for text it cannot parse.
        // Unlike the LMS dialog, the colour goes on the title text view itself.
        vista.findViewById(R.id.titulo_popup_pubhora).setBackgroundColor(Color.parseColor("#" + eventCalendar.getColor()));

        SimpleDateFormat sdf_hora = new SimpleDateFormat("HH:mm");

        // The time text is set only for a non-null, non-zero start, read in the Madrid zone. Equal
        // start and finish show one "HH:mm"; otherwise "HH:mm - HH:mm" is shown.
        if (eventCalendar.getTimeStart() != null && eventCalendar.getTimeStart() != 0l) {
            Calendar desde = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
            desde.setTimeInMillis(eventCalendar.getTimeStart()) ;

            Calendar hasta = GregorianCalendar.getInstance(TimeZone.getTimeZone("Europe/Madrid"));
            hasta.setTimeInMillis(eventCalendar.getTimeFinish()) ;

            sdf_hora.setTimeZone(desde.getTimeZone());
            if (desde.compareTo(hasta) == 0)
                ((TextView) vista.findViewById(R.id.hora_ini_pubhora)).setText(sdf_hora.format(desde.getTime()));
            else
                ((TextView) vista.findViewById(R.id.hora_ini_pubhora)).setText(sdf_hora.format(desde.getTime()) + " - " + sdf_hora.format(hasta.getTime())) ;
        }

        // Each optional field hides its whole row container with GONE when the value is null or
        // blank. It shows the row and sets the text otherwise, so a label never appears without a
        // value.
        if (eventCalendar.getPUBHORAGrupo() == null || eventCalendar.getPUBHORAGrupo().trim().equals("")) {
            vista.findViewById(R.id.layout_grupo).setVisibility(View.GONE);
        } else {
            vista.findViewById(R.id.layout_grupo).setVisibility(View.VISIBLE);
            ((TextView) vista.findViewById(R.id.grupo)).setText(eventCalendar.getPUBHORAGrupo());
        }

        if (eventCalendar.getPUBHORATipo() == null || eventCalendar.getPUBHORATipo().trim().equals("")) {
            vista.findViewById(R.id.layout_tipo).setVisibility(View.GONE) ;
        } else {
            vista.findViewById(R.id.layout_tipo).setVisibility(View.VISIBLE);
            ((TextView) vista.findViewById(R.id.tipo)).setText(eventCalendar.getPUBHORATipo());
        }

        if (eventCalendar.getPUBHORAAula() == null || eventCalendar.getPUBHORAAula().trim().equals("")) {
            vista.findViewById(R.id.layout_aula).setVisibility(View.GONE) ;
        } else {
            vista.findViewById(R.id.layout_aula).setVisibility(View.VISIBLE);
            ((TextView) vista.findViewById(R.id.aula)).setText(eventCalendar.getPUBHORAAula());
        }

        // This layout uses its own close-button id, btn_close_detail_event_pub. The listener only
        // dismisses the dialog.
        vista.findViewById(R.id.btn_close_detail_event_pub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss() ;
            }
        });

        return vista ;
    }
}
