/*
 * Shows a dialog with date and time pickers seeded from beginTime, or from the current time when
 * beginTime is zero or negative. Confirming writes the chosen day into the EditText and passes the
 * full time in milliseconds to the callback; cancelling by button or back key clears the field and
 * calls onCancel.
 */
package com.caltenor.dabai.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.caltenor.dabai.R;
import com.caltenor.dabai.util.DateUtils;

import java.util.Calendar;

/**
 * 日期时间选择：mode 为 1 时只选日期。确定后填入输入框并回调所选时间（毫秒），取消或返回键关闭则清空输入框
 */
public class DateTimePickerDialog {
	private Context context;

	public DateTimePickerDialog(Context context) {
		this.context = context;
	}

	public void dateTimePicKDialog(final EditText target, int mode, final TimeCallback callback, long beginTime) {
		final Calendar calendar = Calendar.getInstance();
		if (beginTime > 0) {
			calendar.setTimeInMillis(beginTime);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		// In date-only mode the time picker is hidden and the result falls at 00:00 of the picked
		// day.
		final boolean dateOnly = mode == 1;
		if (dateOnly) {
			timePicker.setVisibility(View.GONE);
		}
		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reuses the seeding Calendar, so seconds and milliseconds are zeroed to
						// leave nothing of the seed in the result.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								dateOnly ? 0 : timePicker.getCurrentHour(), dateOnly ? 0 : timePicker.getCurrentMinute(), 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// The field gets only yyyy-MM-dd from DateUtils even when a time was
						// picked; the callback gets the full value.
						target.setText(DateUtils.getDate(calendar.getTimeInMillis()));
						callback.onTimeSelect(calendar.getTimeInMillis());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() fires the cancel listener below, so the button and the back key
						// take the same path.
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						target.setText("");
						callback.onCancel();
					}
				}).show();
	}

	public interface TimeCallback {
		void onTimeSelect(long timeMillis);

		void onCancel();
	}
}
