/*
 * Stand-in for the date chooser widget com.qt.datapicker.DatePicker, which no registry serves: a
 * small Swing window with the days of a month and buttons for the previous and next month and
 * year. A click on a day closes it and notifies the observers with that day (a Calendar).
 */
package com.qt.datapicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DatePicker extends Observable {

    private final Calendar shown = Calendar.getInstance();
    private final JLabel month = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private JDialog dialog;

    public DatePicker(Observer observer) {
        addObserver(observer);
    }

    public void setSelectedDate(Date date) {
        shown.setTime(date);
    }

    /** Shows the chooser by the anchor (null: centred), at the month of the selected date. */
    public void start(Component anchor) {
        dialog = new JDialog(anchor == null ? null : SwingUtilities.getWindowAncestor(anchor), "Scegli la data");
        JPanel back = new JPanel();
        back.add(button("<<", Calendar.YEAR, -1));
        back.add(button("<", Calendar.MONTH, -1));
        JPanel forward = new JPanel();
        forward.add(button(">", Calendar.MONTH, 1));
        forward.add(button(">>", Calendar.YEAR, 1));
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(back, BorderLayout.WEST);
        bar.add(month, BorderLayout.CENTER);
        bar.add(forward, BorderLayout.EAST);
        dialog.add(bar, BorderLayout.NORTH);
        dialog.add(days, BorderLayout.CENTER);
        dialog.setAlwaysOnTop(true);
        showMonth();
        dialog.setLocationRelativeTo(anchor);
        dialog.setVisible(true);
    }

    private JButton button(String text, final int field, final int amount) {
        JButton button = new JButton(text);
        button.addActionListener(e -> {
            shown.add(field, amount);
            showMonth();
        });
        return button;
    }

    private void showMonth() {
        month.setText(new SimpleDateFormat("MMMM yyyy", Locale.ITALIAN).format(shown.getTime()));
        days.removeAll();
        for (String name : new String[]{"Lu", "Ma", "Me", "Gi", "Ve", "Sa", "Do"}) {
            days.add(new JLabel(name, SwingConstants.CENTER));
        }
        Calendar first = (Calendar) shown.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        for (int blank = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7; blank > 0; blank--) {
            days.add(new JLabel());
        }
        for (int day = 1; day <= shown.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final int picked = day;
            JButton button = new JButton(String.valueOf(day));
            button.addActionListener(e -> pick(picked));
            days.add(button);
        }
        dialog.pack();
    }

    private void pick(int day) {
        Calendar picked = (Calendar) shown.clone();
        picked.set(Calendar.DAY_OF_MONTH, day);
        dialog.dispose();
        setChanged();
        notifyObservers(picked);
    }

    public String formatDate(Calendar calendar) {
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }
}
