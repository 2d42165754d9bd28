/*
 * Binds a list of EmployeeInfo records to rows built from item_emp_list. The adapter owns its
 * list. SetDataList appends to it, ClearDataList empties it, and both call notifyDataSetChanged so
 * the view redraws. getView reuses recycled rows through a HolderView kept in each row's tag. It
 * loads the employee photo asynchronously with Universal Image Loader. It then fills the status
 * badge, verification icons, five-star rating, price, service area and home location from the
 * record at that position. To replace the contents rather than add to them, callers must call
 * ClearDataList before SetDataList.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylavik.entity.EmployeeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.GotoGoodDetailButtonlistener;

public class QiyeEmperListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The adapter's own list. addAll copies the caller's elements into it, so later adds or
	 * removes on the caller's list do not reach the adapter.
	 */
	private List<EmployeeInfo> data_list = new ArrayList<EmployeeInfo>();
	private static final String TAG = "QiyeEmperListAdapter";

	DecimalFormat decimalFormat = new DecimalFormat("0.0");
	DecimalFormat decimalFormat2 = new DecimalFormat("0");

	public QiyeEmperListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public GotoGoodDetailButtonlistener getQiye_detail_listener() {
		return qiye_detail_listener;
	}

	public void setQiye_detail_listener(GotoGoodDetailButtonlistener qiye_detail_listener) {
		this.qiye_detail_listener = qiye_detail_listener;
	}

	/**
	 * Appends rather than replaces. Passing the same three-item list twice gives getCount 6, with
	 * each employee shown twice.
	 */
	public void SetDataList(List<EmployeeInfo> data_list) {
		this.data_list.addAll(data_list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list. Changing it directly must be followed by
	 * notifyDataSetChanged, or the rows stay stale.
	 */
	public List<EmployeeInfo> GetDataList() {
		return data_list;
	}

	public void ClearDataList() {
		data_list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not tied to a particular employee once the list
		// is cleared and refilled.
		return position;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	class HolderView {
		private ImageView emp_image;
		private ImageView emp_status;
		private ImageView bxz_image;
		private ImageView jkz_image;
		private ImageView rat1;
		private ImageView rat2;
		private ImageView rat3;
		private ImageView rat4;
		private ImageView rat5;
		private TextView emp_name;
		private TextView tv_city;
		private TextView tv_age;
		private TextView tv_year;
		private TextView emp_price;
		private TextView tv_live_address;
		private TextView fuwu_count;
		private TextView emp_place;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A row is inflated only when the list has no recycled view to hand back. Otherwise the
		// existing views are rebound below.
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_emp_list, null);
			holder.emp_image = (ImageView) convertView.findViewById(R.id.emp_image);
			holder.emp_status = (ImageView) convertView.findViewById(R.id.emp_status);

			holder.bxz_image = (ImageView) convertView.findViewById(R.id.bxz_image);
			holder.jkz_image = (ImageView) convertView.findViewById(R.id.jkz_image);
			holder.rat1 = (ImageView) convertView.findViewById(R.id.rat1);
			holder.rat2 = (ImageView) convertView.findViewById(R.id.rat2);
			holder.rat3 = (ImageView) convertView.findViewById(R.id.rat3);
			holder.rat4 = (ImageView) convertView.findViewById(R.id.rat4);
			holder.rat5 = (ImageView) convertView.findViewById(R.id.rat5);
			holder.emp_name = (TextView) convertView.findViewById(R.id.emp_name);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			holder.emp_price = (TextView) convertView.findViewById(R.id.emp_price);
			holder.tv_live_address = (TextView) convertView.findViewById(R.id.tv_live_address);
			holder.fuwu_count = (TextView) convertView.findViewById(R.id.fuwu_count);
			holder.emp_place = (TextView) convertView.findViewById(R.id.emp_place);

			convertView.setTag(holder);
		} else {
			// Recycled rows always carry the HolderView set at inflation, so this cast relies on
			// no other code replacing the row tag.
			holder = (HolderView) convertView.getTag();
		}

		// 图片地址存入 tag，加载完成时用来判断视图是否已被复用
		holder.emp_image.setTag(data_list.get(position).getImage());
		// An empty image name skips the network load and shows default_image directly.
		if (!TextUtils.isEmpty(holder.emp_image.getTag().toString())) {
			// The request URI is the fixed base URL plus the image name. The completion check
			// below rebuilds the same string, so both must stay in step.
			ImageLoader.getInstance().displayImage("https://images.example/lifeService/" + data_list.get(position).getImage(),
					holder.emp_image, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						// Failed and cancelled loads both fall back to default_image, so a row
						// never keeps a half-drawn or stale photo after an error.
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							((ImageView) view).setImageResource(R.drawable.default_image);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Sets the bitmap only if the view's current tag still matches this
							// request. Example: a row bound to a.jpg is scrolled and reused for
							// b.jpg. When the a.jpg load finishes, the tag is b.jpg and the URIs
							// differ, so the old photo is not shown.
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
			holder.emp_image.setImageResource(R.drawable.default_image);
		}
		// The states "0", "1" and "2" each pick a badge drawable. Any other value sets nothing, so
		// a recycled row keeps the badge from its previous employee.
		if (data_list.get(position).getState().equals("0")) {
			// 不在岗
			holder.emp_status.setBackgroundResource(R.drawable.head_mask_free2);
		} else if (data_list.get(position).getState().equals("1")) {
			// 空闲
			holder.emp_status.setBackgroundResource(R.drawable.head_mask_free);
		} else if (data_list.get(position).getState().equals("2")) {
			// 服务中
			holder.emp_status.setBackgroundResource(R.drawable.head_mask_free3);
		}

		holder.emp_name.setText(data_list.get(position).getName());

		// The badge shows only for the exact string "1". Every other value hides it with GONE, so
		// it takes no space.
		if (data_list.get(position).getSfz_verify().equals("1")) {
			// 已验证
			holder.bxz_image.setVisibility(View.VISIBLE);
		} else {
			// 未验证
			holder.bxz_image.setVisibility(View.GONE);
		}
		if (data_list.get(position).getCredit_backup().equals("1")) {
			// 已验证
			holder.jkz_image.setVisibility(View.VISIBLE);
		} else {
			// 未验证
			holder.jkz_image.setVisibility(View.GONE);
		}
		// Wraps the service count in fixed text, for example a count of 12 becomes 服务12次.
		holder.fuwu_count.setText("服务" + data_list.get(position).getFuwu_count() + "次");

		// A score of 1 to 5 fills that many leading stars with rating_s and leaves the rest as
		// rating. For example, 3 gives rat1 to rat3 filled and rat4 and rat5 empty. Any other
		// score, including 0 or 6, shows all five empty.
		switch (data_list.get(position).getScore()) {
		case 1:
			holder.rat1.setImageResource(R.drawable.rating_s);
			holder.rat2.setImageResource(R.drawable.rating);
			holder.rat3.setImageResource(R.drawable.rating);
			holder.rat4.setImageResource(R.drawable.rating);
			holder.rat5.setImageResource(R.drawable.rating);
			break;
		case 2:
			holder.rat1.setImageResource(R.drawable.rating_s);
			holder.rat2.setImageResource(R.drawable.rating_s);
			holder.rat3.setImageResource(R.drawable.rating);
			holder.rat4.setImageResource(R.drawable.rating);
			holder.rat5.setImageResource(R.drawable.rating);
			break;
		case 3:
			holder.rat1.setImageResource(R.drawable.rating_s);
			holder.rat2.setImageResource(R.drawable.rating_s);
			holder.rat3.setImageResource(R.drawable.rating_s);
			holder.rat4.setImageResource(R.drawable.rating);
			holder.rat5.setImageResource(R.drawable.rating);
			break;
		case 4:
			holder.rat1.setImageResource(R.drawable.rating_s);
			holder.rat2.setImageResource(R.drawable.rating_s);
			holder.rat3.setImageResource(R.drawable.rating_s);
			holder.rat4.setImageResource(R.drawable.rating_s);
			holder.rat5.setImageResource(R.drawable.rating);
			break;
		case 5:
			holder.rat1.setImageResource(R.drawable.rating_s);
			holder.rat2.setImageResource(R.drawable.rating_s);
			holder.rat3.setImageResource(R.drawable.rating_s);
			holder.rat4.setImageResource(R.drawable.rating_s);
			holder.rat5.setImageResource(R.drawable.rating_s);
			break;
		default:
			holder.rat1.setImageResource(R.drawable.rating);
			holder.rat2.setImageResource(R.drawable.rating);
			holder.rat3.setImageResource(R.drawable.rating);
			holder.rat4.setImageResource(R.drawable.rating);
			holder.rat5.setImageResource(R.drawable.rating);
			break;
		}

		// An empty or null price is treated as "0". parseFloat followed by an int cast drops the
		// fraction, so "1999.9" shows as 1999. Text that is not a number makes parseFloat throw
		// NumberFormatException.
		String price = TextUtils.isEmpty(data_list.get(position).getPrice()) ? "0" : data_list.get(position).getPrice();
		int priceInt = (int) Float.parseFloat(price);
		StringBuffer price_sb = new StringBuffer();
		// Service id "20" is priced per hour and every other id per month. Example: price "35.5"
		// with id "20" gives ¥35/小时, and with id "7" gives ¥35/月.
		if (!data_list.get(position).getService_id().equals("20")) {
			price_sb.append("¥").append(priceInt).append("/月");
		} else {
			price_sb.append("¥").append(priceInt).append("/小时");
		}
		holder.emp_price.setText(price_sb.toString());

		StringBuffer place_sb = new StringBuffer();
		// Joins province, city and region with "-", skipping empty parts. Province "A", city ""
		// and region "C" give "A-C". If only the province is empty, the text starts with "-".
		if (!data_list.get(position).getProvince_name().equals("")) {
			place_sb.append(data_list.get(position).getProvince_name());
		}
		if (!data_list.get(position).getCity_name().equals("")) {
			place_sb.append("-" + data_list.get(position).getCity_name());
		}
		if (!data_list.get(position).getRegion_name().equals("")) {
			place_sb.append("-" + data_list.get(position).getRegion_name());
		}

		Log.e(TAG, "place_sb.toString=" + place_sb.toString());
		holder.emp_place.setText("服务区域：" + place_sb.toString());

		StringBuffer live_sb = new StringBuffer();
		// Only the home city and region go into the address line. The home province is shown on
		// its own in tv_city below and is hidden when empty.
		if (!data_list.get(position).getHome_city_name().equals("")) {
			live_sb.append(data_list.get(position).getHome_city_name());
		}
		if (!data_list.get(position).getHome_region_name().equals("")) {
			live_sb.append("-" + data_list.get(position).getHome_region_name());
		}
		holder.tv_live_address.setText("现居住于：" + live_sb.toString());
		if (!TextUtils.isEmpty(data_list.get(position).getHome_province_name())) {
			holder.tv_city.setVisibility(View.VISIBLE);
			holder.tv_city.setText(data_list.get(position).getHome_province_name());
		} else {
			holder.tv_city.setVisibility(View.GONE);
		}

		// Age and work years are hidden when empty. Otherwise each gets its unit suffix, for
		// example "30" becomes 30岁.
		if (!TextUtils.isEmpty(data_list.get(position).getAge())) {
			holder.tv_age.setVisibility(View.VISIBLE);
			holder.tv_age.setText(data_list.get(position).getAge() + "岁");
		} else {
			holder.tv_age.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(data_list.get(position).getWork_year())) {
			holder.tv_year.setVisibility(View.VISIBLE);
			holder.tv_year.setText(data_list.get(position).getWork_year() + "年");
		} else {
			holder.tv_year.setVisibility(View.GONE);
		}

		return convertView;
	}

	private GotoGoodDetailButtonlistener qiye_detail_listener;

}
