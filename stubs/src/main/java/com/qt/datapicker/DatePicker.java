/*
 * Stand-in for the date chooser widget com.qt.datapicker.DatePicker, which no registry serves.
 */
package com.qt.datapicker;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class DatePicker extends Observable {

    private Date selectedDate = new Date();

    public DatePicker(Observer observer) {
        addObserver(observer);
    }

    public void setSelectedDate(Date date) {
        this.selectedDate = date;
    }

    public void start(Component anchor) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public String formatDate(Calendar calendar) {
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }
}
