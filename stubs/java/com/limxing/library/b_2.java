// Stand-in for limxing's date-picker dialog (obfuscated b_2): a DatePickerDialog limited to the given years; e() shows it.
package com.limxing.library;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class b_2 {
    private final DatePickerDialog dialog;

    /** The last flag says whether a tap outside or the back key may close the picker. */
    public b_2(String title, Context context, int fromYear, int toYear, final e listener, boolean cancelable) {
        Calendar now = Calendar.getInstance();
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.a(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(fromYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(toYear, Calendar.DECEMBER, 31, 23, 59, 59);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
    }

    /** Shows the picker. */
    public void e() {
        dialog.show();
    }
}
