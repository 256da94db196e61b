/*
 * Lets the user pick departure or arrival, hour, minute and a day on four wheels, and returns the
 * edited DepartureTime to the caller. onCreate reads the DepartureTime from the intent and sets
 * each wheel from it. Every wheel listener then writes straight into that object's calendar, so
 * the object holds the current selection. apply corrects the calendar's year, puts the object into
 * the result intent and finishes the activity.
 */
package de.soldato.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.soldato.R;
import de.soldato.android.model.DepartureTime;
import de.soldato.android.model.DepartureTime.DepartureType;
import de.soldato.android.ui.UIConstants;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimeWheelActivity extends Activity {

    private DepartureTime mDepartureTime;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a DepartureTime; the four listeners below edit its calendar in
        // place.
        mDepartureTime = (DepartureTime) getIntent().getSerializableExtra(UIConstants.INTENT_DEPARTURE_TIME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_wheel);

        final WheelView depArr = (WheelView) findViewById(R.id.time_wheel_dep_arr);
        final ArrayWheelAdapter<String> depArrAdapter = new ArrayWheelAdapter<String>(TimeWheelActivity.this, new String[]{getString(R.string.dep), getString(R.string.arr)});
        depArrAdapter.setItemResource(R.layout.time_wheel_text_item);
        depArrAdapter.setItemTextResource(R.id.time_wheel_text);
        depArr.setViewAdapter(depArrAdapter);
        // Wheel index 0 is the departure label and 1 the arrival label, matching the array order;
        // any type other than DEPARTURE selects arrival.
        depArr.setCurrentItem(DepartureType.DEPARTURE.equals(mDepartureTime.getType()) ? 0 : 1);
        depArr.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
                mDepartureTime.setType((newValue == 0) ? DepartureType.DEPARTURE : DepartureType.ARRIVAL);
            }
        });

        final WheelView hours = (WheelView) findViewById(R.id.time_wheel_hour);
        // Starting at 0 makes the wheel index equal to the hour, so HOUR_OF_DAY serves directly as
        // both the item and the value.
        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(TimeWheelActivity.this, 0, 23);
        hourAdapter.setItemResource(R.layout.time_wheel_text_item);
        hourAdapter.setItemTextResource(R.id.time_wheel_text);
        hours.setViewAdapter(hourAdapter);
        hours.setCurrentItem(mDepartureTime.getCalendar().get(Calendar.HOUR_OF_DAY));
        hours.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
                mDepartureTime.getCalendar().set(Calendar.HOUR_OF_DAY, newValue);
            }
        });

        final WheelView mins = (WheelView) findViewById(R.id.time_wheel_min);
        // Minutes 0 to 59 are shown with two digits; the wheel is cyclic, so scrolling past 59
        // continues at 00.
        final NumericWheelAdapter minAdapter = new NumericWheelAdapter(TimeWheelActivity.this, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.time_wheel_text_item);
        minAdapter.setItemTextResource(R.id.time_wheel_text);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);
        mins.setCurrentItem(mDepartureTime.getCalendar().get(Calendar.MINUTE));
        mins.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
                mDepartureTime.getCalendar().set(Calendar.MINUTE, newValue);
            }
        });

        // Current date and time; item 0 of the day wheel is this day.
        final GregorianCalendar currentCalendar = new GregorianCalendar(Locale.GERMANY);
        final int daysOfYear = currentCalendar.isLeapYear(currentCalendar.get(Calendar.YEAR)) ? 366 : 365;

        final WheelView day = (WheelView) findViewById(R.id.time_wheel_day);
        day.setViewAdapter(new DayArrayAdapter(TimeWheelActivity.this, currentCalendar));

        final int depDayOfYear = mDepartureTime.getCalendar().get(Calendar.DAY_OF_YEAR);
        final int currentDayOfYear = currentCalendar.get(Calendar.DAY_OF_YEAR);
        // The item index is the number of days from today to the departure day, wrapping over the
        // new year: with today on day 360 of 365 and departure on day 3, it is 365 + 3 - 360 = 8,
        // while day 40 against today 30 gives 10.
        day.setCurrentItem((currentDayOfYear > depDayOfYear) ?
                daysOfYear + depDayOfYear - currentDayOfYear :
                depDayOfYear - currentDayOfYear);
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
                // roll changes the day of year without touching the year, so moving from day 364
                // by +3 in a 365-day year lands on day 2 of the same year; apply repairs the year
                // afterwards.
                mDepartureTime.getCalendar().roll(Calendar.DAY_OF_YEAR, newValue - oldValue);
            }
        });
    }

    public void apply(final View view) throws IOException {
        // Rolling the day of year can wrap around the year boundary; shift the year back when the
        // selected time lies more than 180 days away from now
        final long millisDiff = mDepartureTime.getCalendar().getTimeInMillis() - (new Date()).getTime();
        // 15552000000 ms is 180 × 86400000. Example: on 2 January, rolling back three days gives
        // 30 December of the same year, about 362 days ahead, so one year is taken off.
        if (millisDiff > 15552000000L) {
            mDepartureTime.getCalendar().add(Calendar.YEAR, -1);
        } else if (millisDiff < -15552000000L) {
            mDepartureTime.getCalendar().add(Calendar.YEAR, 1);
        }

        // The edited object itself goes back as the result, under the same key it came in with.
        Intent intent = new Intent();
        intent.putExtra(UIConstants.INTENT_DEPARTURE_TIME, mDepartureTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Supplies the day items counted from the given calendar's date: index i shows the date i days
     * after it.
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {

        private final int daysCount = 30;
        Calendar calendar;

        protected DayArrayAdapter(final Context context, final Calendar calendar) {
            super(context, R.layout.time_wheel_day_item, 0);
            this.calendar = calendar;
            setItemTextResource(R.id.time_wheel_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, final ViewGroup parent) {
            // Cloned so that adding days leaves the shared calendar untouched for other items.
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, index);

            // The base class inflates or reuses the item view and writes getItemText into the
            // time_wheel_monthday view, which is overwritten below.
            View view = super.getItem(index, cachedView, parent);
            final TextView dayOfMonthView = (TextView) view.findViewById(R.id.time_wheel_weekday);
            // Today has no day number; other items show the day of month, such as "05.".
            if (index == 0) { // today
                dayOfMonthView.setText("");
            } else {
                dayOfMonthView.setText(DateFormat.format("dd.", newCalendar.getTime()));
            }

            final TextView weekdayView = (TextView) view.findViewById(R.id.time_wheel_monthday);
            // Today shows the localized today string in yellow; other days show the short weekday
            // name in a near-black color.
            if (index == 0) { // today
                weekdayView.setText(getString(R.string.today));
                weekdayView.setTextColor(getResources().getColor(R.color.yellow));
            } else {
                weekdayView.setText(DateFormat.format("EEE", newCalendar.getTime()));
                weekdayView.setTextColor(0xFF111111);
            }

            return view;
        }

        @Override
        public int getItemsCount() {
            // Today plus the 30 following days.
            return 31;
        }

        @Override
        protected CharSequence getItemText(final int index) {
            // Empty because getItem sets both texts itself.
            return "";
        }
    }
}
