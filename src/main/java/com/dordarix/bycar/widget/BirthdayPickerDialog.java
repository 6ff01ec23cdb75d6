/*
 * Wraps a platform DatePicker in an AlertDialog with OK and Cancel buttons. OK reads the picker
 * and passes year, month and day to the listener as strings, with month and day zero-padded to two
 * digits. Cancel has a null handler, so it only dismisses.
 */
package com.dordarix.bycar.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * A date picker dialog; OK hands the picked date to the listener as year "1990", month "05" and
 * day "08" strings.
 */
public class BirthdayPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker picker;
    private OnDateSetListener listener;

    public BirthdayPickerDialog(Context context) {
        super(context);
        picker = new DatePicker(context);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    /**
     * @param month 1 to 12
     */
    public void setDate(int year, int month, int day) {
        // DatePicker months start at 0, so the 1-based month is shifted down here and shifted back
        // up in onClick.
        picker.updateDate(year, month - 1, day);
    }

    /**
     * @param mode 1 for a birthday: no date after today
     */
    public void setMode(int mode) {
        // Other modes leave the picker with no maximum; the limit is the current time at the
        // moment of the call.
        if (mode == 1) picker.setMaxDate(System.currentTimeMillis());
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // getMonth is 0-based, so May comes back as 4 and is sent as "05"; %02d pads day 8 to
            // "08".
            listener.onDateSet(String.valueOf(picker.getYear()), String.format(Locale.CHINA, "%02d", picker.getMonth() + 1),
                    String.format(Locale.CHINA, "%02d", picker.getDayOfMonth()));
        }
    }

    public interface OnDateSetListener {
        void onDateSet(String year, String month, String date);
    }
}
