/*
 * Binds EmployeeInfo records to rows built from worker_list_item. Each row shows the photo, name,
 * three certificate icons, service type, area, monthly price and a coloured status label. Each row
 * also has four action areas: service record, change password, edit worker and delete worker. The
 * adapter is the click listener for all four. Every bind stores the row position in each area's
 * tag, and onClick routes by view id to the matching registered listener with that position. The
 * list is appended to by SetDataList and emptied by ClearList, and both notify the view.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.EmployeeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.DeleteWorkerListener;
import shangqiu.android.tsou.listener.FuWuRecordListener;
import shangqiu.android.tsou.listener.UpdateWorkerListener;
import shangqiu.android.tsou.listener.UpdateWorkerPassowrdListener;

/**
 * Implementing OnClickListener lets one adapter instance handle every row's action areas, instead
 * of creating a listener per row on each bind.
 */
public class QiyeWorkerListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "QiyeWorkerListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter. SetDataList copies the caller's elements in, so the caller's list can
	 * change afterwards without affecting the rows.
	 */
	private List<EmployeeInfo> content_list = new ArrayList<EmployeeInfo>();
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public QiyeWorkerListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public FuWuRecordListener getFuwu_listener() {
		return fuwu_listener;
	}

	public void setFuwu_listener(FuWuRecordListener fuwu_listener) {
		this.fuwu_listener = fuwu_listener;
	}

	public UpdateWorkerPassowrdListener getPassword_listener() {
		return password_listener;
	}

	public void setPassword_listener(UpdateWorkerPassowrdListener password_listener) {
		this.password_listener = password_listener;
	}

	public UpdateWorkerListener getUpdate_worker_listener() {
		return update_worker_listener;
	}

	public void setUpdate_worker_listener(UpdateWorkerListener update_worker_listener) {
		this.update_worker_listener = update_worker_listener;
	}

	public DeleteWorkerListener getDelete_listener() {
		return delete_listener;
	}

	public void setDelete_listener(DeleteWorkerListener delete_listener) {
		this.delete_listener = delete_listener;
	}

	/*
	 * 更新数据
	 */
	public void SetDataList(List<EmployeeInfo> list) {
		// Appends to whatever is already shown, so a refresh must call ClearList first or the rows
		// are duplicated.
		this.content_list.addAll(list);

		notifyDataSetChanged();
	}

	/*
	 * 获取数据列表
	 */
	public List<EmployeeInfo> getDataList() {
		// Live internal list. A listener given a position from onClick can look up the matching
		// record with getDataList().get(position).
		return content_list;
	}

	/*
	 * 清空数据列表
	 */
	public void ClearList() {
		content_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return content_list.size();
	}

	@Override
	public Object getItem(int position) {
		return content_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position and does not follow a worker across clears and reloads.
		return position;
	}

	class HolderView {
		LinearLayout layout;
		ImageView bxz_image;
		ImageView worker_image;
		ImageView jkz_image;
		ImageView zgz_image;
		TextView worker_name;
		TextView service_type_text;
		TextView service_city_text;
		TextView service_price;
		TextView worker_status;
		RelativeLayout service_record_layout;
		RelativeLayout update_password_layout;
		RelativeLayout update_worker_layout;
		RelativeLayout delete_worker_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Inflate and look up the children only for a new row. Recycled rows get their HolderView
		// back from the tag.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.worker_list_item, null);
			holder.worker_image = (ImageView) convertView.findViewById(R.id.worker_image);
			holder.worker_name = (TextView) convertView.findViewById(R.id.worker_name);
			holder.bxz_image= (ImageView) convertView.findViewById(R.id.bxz_image);
			holder.jkz_image= (ImageView) convertView.findViewById(R.id.jkz_image);
			holder.zgz_image= (ImageView) convertView.findViewById(R.id.zgz_image);
			holder.service_type_text = (TextView) convertView.findViewById(R.id.service_type_text);
			holder.service_city_text = (TextView) convertView.findViewById(R.id.service_city_text);
			holder.service_price = (TextView) convertView.findViewById(R.id.service_price);
			holder.worker_status = (TextView) convertView.findViewById(R.id.worker_status);
			// 服务记录
			holder.service_record_layout = (RelativeLayout) convertView.findViewById(R.id.service_record_layout);
			// 修改密码
			holder.update_password_layout = (RelativeLayout) convertView.findViewById(R.id.update_password_layout);
			// 修改员工信息
			holder.update_worker_layout = (RelativeLayout) convertView.findViewById(R.id.update_worker_layout);
			// 删除员工
			holder.delete_worker_layout = (RelativeLayout) convertView.findViewById(R.id.delete_worker_layout);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// 图片地址存入 tag，加载完成时用来判断视图是否已被复用
		holder.worker_image.setTag(content_list.get(position).getImage());
		// An empty image name shows default_image without starting a network load.
		if (!TextUtils.isEmpty(holder.worker_image.getTag().toString())) {
			ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + content_list.get(position).getImage(),
					holder.worker_image, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							((ImageView) view).setImageResource(R.drawable.default_image);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// A recycled row may have been rebound to another worker before this
							// load completes. The bitmap is applied only if the base URL plus the
							// current tag equals the loaded URI, so a late load does not show the
							// wrong photo.
							if (imageUri.equals("https://images.example/lifeService/" + ((ImageView) view).getTag())) {
								((ImageView) view).setImageBitmap(loadedImage);
							}

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							((ImageView) view).setImageResource(R.drawable.default_image);
						}
					});
		} else {
			holder.worker_image.setImageResource(R.drawable.default_image);
		}
		// 员工名字
		holder.worker_name.setText(content_list.get(position).getName());
		// Each certificate icon shows when its field is non-null and non-empty, and is hidden
		// otherwise. The jkz icon is driven by getReserve1.
		if (content_list.get(position).getBxz_image()!=null &&!content_list.get(position).getBxz_image().equals("")) {
			holder.bxz_image.setVisibility(View.VISIBLE);
		} else {
			holder.bxz_image.setVisibility(View.GONE);
		}
		if (content_list.get(position).getReserve1()!=null &&!content_list.get(position).getReserve1().equals("")) {
			holder.jkz_image.setVisibility(View.VISIBLE);
		} else {
			holder.jkz_image.setVisibility(View.GONE);
		}
		if (content_list.get(position).getZgz_image()!=null &&!content_list.get(position).getZgz_image().equals("")) {
			holder.zgz_image.setVisibility(View.VISIBLE);
		} else {
			holder.zgz_image.setVisibility(View.GONE);
		}
	

		// 添加员工服务类型
		holder.service_type_text.setText(content_list.get(position).getService_name());
		// 填充区域
		StringBuffer diqu_sb = new StringBuffer();
		// The province is always appended, while city and region are added only when non-empty.
		// Province "A", city "B" and region "" give "A-B".
		diqu_sb.append(content_list.get(position).getProvince_name());
		if (!content_list.get(position).getCity_name().equals("")) {
			diqu_sb.append("-" + content_list.get(position).getCity_name());
		}

		if (!content_list.get(position).getRegion_name().equals("")) {
			diqu_sb.append("-" + content_list.get(position).getRegion_name());
		}

		holder.service_city_text.setText(diqu_sb.toString());
		// 添加员工价格
		StringBuffer price_sb = new StringBuffer();
		// The price text is shown as received, with no parsing or rounding, and always with the
		// per-month suffix.
		price_sb.append("￥").append(content_list.get(position).getPrice()).append("/月");
		holder.service_price.setText(price_sb);
		// 添加员工状态

		if (content_list.get(position).getState().equals("0")) {
			// The states "0", "1" and "2" set both the background colour and the label. Any other
			// state changes neither, so a recycled row keeps the previous worker's status.
			holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.red));
			holder.worker_status.setText("暂停服务");
		} else if (content_list.get(position).getState().equals("1")) {
			holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
			holder.worker_status.setText("空闲中");
		} else if (content_list.get(position).getState().equals("2")) {
			holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.grey_text));
			holder.worker_status.setText("服务中");
		}

		// 查看服务记录
		holder.service_record_layout.setTag(position);
		// The position tag is reset on every bind, not only at inflation, because a recycled row
		// now stands for a different position. onClick reads the tag back.
		holder.service_record_layout.setOnClickListener(this);

		// 修改密码
		holder.update_password_layout.setTag(position);
		holder.update_password_layout.setOnClickListener(this);

		// 修改个人信息
		holder.update_worker_layout.setTag(position);
		holder.update_worker_layout.setOnClickListener(this);
		// 删除员工
		holder.delete_worker_layout.setTag(position);
		holder.delete_worker_layout.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Routes by the clicked area's id. The tag is the Integer boxed in getView, and a listener
		// that was never set makes the click do nothing.
		switch (v.getId()) {
		case R.id.update_password_layout:
			if (getPassword_listener() != null) {
				getPassword_listener().OnClickUpdatePassword((Integer) v.getTag());
			}
			break;
		case R.id.service_record_layout:
			if (getFuwu_listener() != null) {
				getFuwu_listener().OnClickShowRecordList((Integer) v.getTag());
			}
			break;
		case R.id.update_worker_layout:
			if (getUpdate_worker_listener() != null) {
				getUpdate_worker_listener().OnClickUpdateWorker((Integer) v.getTag());
			}
			break;
		case R.id.delete_worker_layout:
			if (getDelete_listener() != null) {
				getDelete_listener().OnClickDeleteWorker((Integer) v.getTag());
			}
			break;
		default:

			break;
		}
	}

	/**
	 * These stay null until the matching setter is called, which is why onClick checks each one
	 * before calling it.
	 */
	private UpdateWorkerPassowrdListener password_listener;
	private FuWuRecordListener fuwu_listener;
	private UpdateWorkerListener update_worker_listener;
	private DeleteWorkerListener delete_listener;

}
