/*
 * Backs a list of work-history rows whose start and end month labels can be edited. getView fills
 * each row from the caller's WorkHistoryInfo list and sets click listeners on both time labels. A
 * click opens a month picker through showDateDialog, which writes the chosen year and month back
 * to the same list item. The list and the Calendar captured at construction are shared between row
 * binding and the dialog callbacks.
 */
package lifeservice581.android.tsou.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.sylavik.entity.WorkHistoryInfo;

import com.example.zszpw_9.widget.MyDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.tuils.CurrentVersion;

/**
 * 工作经历
 */
public class WorkHistoryEditAdapter extends BaseAdapter {
	private final static String TAG = "WorkHistoryAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WorkHistoryInfo> data_list = new ArrayList<WorkHistoryInfo>();
	/**
	 * Read once when the adapter is created and never refreshed, so the fallback labels and the
	 * dialog's starting date stay at that moment.
	 */
	private Calendar c =  Calendar.getInstance();;

	public WorkHistoryEditAdapter(Context context, List<WorkHistoryInfo> list) {
		super();
		// The caller's list reference is kept, so edits made in the dialog callback are visible to
		// the caller through that same list.
		this.data_list = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return (data_list != null) ? data_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		final TextView tv_left, tv_right;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_work_history_edit, null);
			vh.tv_time_left = (TextView) convertView.findViewById(R.id.tv_time_left);
			vh.tv_time_right = (TextView) convertView.findViewById(R.id.tv_time_right);
			vh.et_workplace = (TextView) convertView.findViewById(R.id.et_workplace);
			vh.et_workcontent = (TextView) convertView.findViewById(R.id.et_workcontent);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows are rebound on every call, so a recycled view always shows the entity at its new
		// position.
		WorkHistoryInfo entity = data_list.get(position);
		if (!TextUtils.isEmpty(entity.getFrom_date())) {
			try {
				// Keeps the first seven characters, e.g. yyyy-MM-dd becomes yyyy-MM. Shorter
				// values are shown whole.
				vh.tv_time_left.setText(entity.getFrom_date().substring(0, Math.min(7, entity.getFrom_date().length())));
			} catch (Exception e) {

			}
		}else{
			// An empty start date falls back to the current year and month, with no zero padding.
			// January shows as year-1.
			vh.tv_time_left.setText(new StringBuilder().append(c.get(Calendar.YEAR))
					.append("-").append(c.get(Calendar.MONTH)+1));
		}
		if (!TextUtils.isEmpty(entity.getTo_date())) {
			try {
				vh.tv_time_right.setText(entity.getTo_date().substring(0, Math.min(7, entity.getTo_date().length())));
			} catch (Exception e) {

			}
		}else{
			vh.tv_time_right.setText(new StringBuilder().append(c.get(Calendar.YEAR))
					.append("-").append(c.get(Calendar.MONTH)+1));
		}
		vh.et_workplace.setText(entity.getWork_address());
		vh.et_workcontent.setText(entity.getWork_content());
		// Final copies are needed because the anonymous listeners capture them. They are
		// reattached on each bind, so a recycled row targets its current position.
		tv_left = vh.tv_time_left;
		vh.tv_time_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(tv_left,position,true);
			}
		});
		tv_right = vh.tv_time_right;
		vh.tv_time_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog(tv_right,position,false);
			}
		});
		return convertView;
	}

	@SuppressLint("NewApi")
	private void showDateDialog(final TextView tvholder,final int position, final boolean isLeft) {
		MyDatePickerDialog dialog = new MyDatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				String y_date = (year > 10 ? year + "" : "0" + year);
				String m_date = (month > 10 ? month + "" : "0" + month);

				// The picker's month is zero-based, so picking March gives month 2, which is
				// written as year-3. The label and the entity both get this unpadded year-month
				// form.
				tvholder.setText(year+"-"+(month+1));
				// isLeft selects which field of the row's entity to update: the start date for the
				// left label, the end date for the right label.
				if(isLeft)
					data_list.get(position).setFrom_date(year + "-" + (month+1));
				else
					data_list.get(position).setTo_date(year + "-" + (month+1));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(new StringBuilder().append(c.get(Calendar.YEAR))
				.append("-").append(c.get(Calendar.MONTH)+1));
		dialog.show();

		// Hide the day field of the date picker so only year and month can be chosen
		if (dialog != null) {
			int SDKVersion = CurrentVersion.getSDKVersionNumber();
			// Levels below 11 and above 14 need different depths into the picker's child views to
			// reach child index 2. Levels 11 to 14 take neither branch and leave the field
			// visible.
			if (SDKVersion < 11) {
				ViewGroup vg = (ViewGroup) dialog.getDatePicker().getChildAt(0);
				vg.getChildAt(2).setVisibility(View.GONE);
			} else if(SDKVersion > 14){
				ViewGroup vg = (ViewGroup) ((ViewGroup) dialog.getDatePicker().getChildAt(0)).getChildAt(0);
				vg.getChildAt(2).setVisibility(View.GONE);
			}
		}
	}


	class ViewHolder {
		private  TextView tv_time_left,tv_time_right, et_workcontent, et_workplace;
	}

}
