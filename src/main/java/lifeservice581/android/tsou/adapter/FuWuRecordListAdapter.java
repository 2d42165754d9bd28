/*
 * Binds a list of EmployeeInfo records to reusable row views in an Android list and forwards taps
 * on four per-row action areas to optional listener objects. The caller registers listeners
 * through the setters and fills the list with SetDataList or empties it with ClearList; both
 * refresh the list view. getView builds or reuses a row, fills it from the record at that
 * position, and tags each action area with that position. onClick reads the tag back and passes
 * the position to whichever listener matches the tapped area, doing nothing when that listener is
 * null.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylavik.entity.EmployeeInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import lifeservice581.android.tsou.activity.R;

import shangqiu.android.tsou.listener.DeleteWorkerListener;
import shangqiu.android.tsou.listener.FuWuRecordListener;
import shangqiu.android.tsou.listener.UpdateWorkerListener;
import shangqiu.android.tsou.listener.UpdateWorkerPassowrdListener;

public class FuWuRecordListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing list for every row: getCount, getItem and getView all read it directly, and it is
     * only appended to or cleared, never replaced.
     */
    private List<EmployeeInfo> content_list = new ArrayList<EmployeeInfo>();
    private static final String TAG = "QiyeWorkerListAdapter";

    /**
     * Each of these four listeners may stay unset; onClick checks for null before calling any of
     * them, so an unset listener just makes that action area inert.
     */
    private FuWuRecordListener fuwu_listener;
    private UpdateWorkerPassowrdListener password_listener;
    private UpdateWorkerListener update_worker_listener;
    private DeleteWorkerListener delete_listener;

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

    /**
     * The inflater is created once here and reused by getView for every new row.
     */
    public FuWuRecordListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends rather than replaces: loading 3 records and then 2 more gives 5 rows, so callers
     * wanting a fresh list must call ClearList first.
     */
    public void SetDataList(List<EmployeeInfo> list) {
        content_list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes a caller makes through it are not announced to the
     * list view until notifyDataSetChanged runs.
     */
    public List<EmployeeInfo> getDataList() {
        return content_list;
    }

    public void ClearList() {
        content_list.clear();
        this.notifyDataSetChanged();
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
        // The row id is simply the position, so ids shift when rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: child views are looked up once per inflated row and cached in the view's
        // tag, so recycled rows skip findViewById.
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.record_list_item, null);
            holder.worker_image = (ImageView) convertView.findViewById(R.id.worker_image);
            holder.worker_name = (TextView) convertView.findViewById(R.id.worker_name);
            holder.bxz_image = (ImageView) convertView.findViewById(R.id.bxz_image);
            holder.jkz_image = (ImageView) convertView.findViewById(R.id.jkz_image);
            holder.zgz_image = (ImageView) convertView.findViewById(R.id.zgz_image);
            holder.service_type_text = (TextView) convertView.findViewById(R.id.service_type_text);
            holder.service_city_text = (TextView) convertView.findViewById(R.id.service_city_text);
            holder.worker_status = (TextView) convertView.findViewById(R.id.worker_status);

            holder.service_record_layout=(RelativeLayout)convertView.findViewById(R.id.service_record_layout);
            holder.update_password_layout=(RelativeLayout)convertView.findViewById(R.id.update_password_layout);
            holder.update_worker_layout=(RelativeLayout)convertView.findViewById(R.id.update_worker_layout);
            holder.delete_worker_layout=(RelativeLayout)convertView.findViewById(R.id.delete_worker_layout);
            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }

        // A non-null, non-empty image name is appended to a fixed base URL and loaded
        // asynchronously; otherwise any pending load for this recycled ImageView is cancelled and
        // the image cleared, so a row cannot show the previous record's picture.
        if (content_list.get(position).getImage()!=null&&!content_list.get(position).getImage().equals(""))
        {
            ImageLoader.getInstance().displayImage("https://photos.example/lifeService/"+content_list.get(position).getImage(),holder.worker_image);
        }else {
            ImageLoader.getInstance().cancelDisplayTask(holder.worker_image);
            holder.worker_image.setImageDrawable(null);
        }

        holder.worker_name.setText(content_list.get(position).getName());

        // Each of the three badge icons is shown only when its backing field is non-null and
        // non-empty, and is set to GONE otherwise so the row closes up the gap.
        if (content_list.get(position).getBxz_image()!=null&&!content_list.get(position).getBxz_image().equals(""))
        {
            holder.bxz_image.setVisibility(View.VISIBLE);
        }else {
            holder.bxz_image.setVisibility(View.GONE);
        }

        // The jkz badge is driven by getReserve1, not by a field named after the badge.
        if (content_list.get(position).getReserve1()!=null&&!content_list.get(position).getReserve1().equals(""))
        {
            holder.jkz_image.setVisibility(View.VISIBLE);
        }else {
            holder.jkz_image.setVisibility(View.GONE);
        }

        if (content_list.get(position).getZgz_image()!=null&&!content_list.get(position).getZgz_image().equals(""))
        {
            holder.zgz_image.setVisibility(View.VISIBLE);
        }else {
            holder.zgz_image.setVisibility(View.GONE);
        }

        // Price type "0" or "1" picks the prefix label placed before the service name, for example
        // "0" with service "A" shows the hourly label followed by ",A".
        if (content_list.get(position).getPrice_type().equals("0"))
        {
            holder.service_type_text.setText("小时工,"+content_list.get(position).getService_name());
        }else if (content_list.get(position).getPrice_type().equals("1")){
            holder.service_type_text.setText("按天算,"+content_list.get(position).getService_name());
        }

        // Location text joins only the parts that are present: city and region both set gives
        // province-city-region, city alone gives province-city, and neither gives just the
        // province.
        if (!content_list.get(position).getCity_name().equals("")&&!content_list.get(position).getRegion_name().equals(""))
        {
            holder.service_city_text.setText(content_list.get(position).getProvince_name()+"-"+content_list.get(position).getCity_name()+"-"+
                    content_list.get(position).getRegion_name());
        }else if (!content_list.get(position).getCity_name().equals("")&&content_list.get(position).getRegion_name().equals(""))
        {
            holder.service_city_text.setText(content_list.get(position).getProvince_name()+"-"+content_list.get(position).getCity_name());
        }else if (content_list.get(position).getCity_name().equals("")&&content_list.get(position).getRegion_name().equals(""))
        {
            holder.service_city_text.setText(content_list.get(position).getProvince_name());
        }else {
            holder.service_city_text.setText(content_list.get(position).getCity_name());
        }

        // State codes "0", "1" and "2" each pick a background colour (red, green, grey) and a
        // status label for the worker.
        if (content_list.get(position).getState().equals("0"))
        {
            holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.worker_status.setText("暂停服务");
        }else if (content_list.get(position).getState().equals("1"))
        {
            holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            holder.worker_status.setText("空闲中");
        }else if (content_list.get(position).getState().equals("2"))
        {
            holder.worker_status.setBackgroundColor(mContext.getResources().getColor(R.color.grey_text));
            holder.worker_status.setText("服务中");
        }

        // Positions are re-tagged on every bind because a recycled row's action areas still carry
        // the position of the record it showed before.
        holder.service_record_layout.setTag(position);
        holder.service_record_layout.setOnClickListener(this);
        holder.update_password_layout.setTag(position);
        holder.update_password_layout.setOnClickListener(this);
        holder.update_worker_layout.setTag(position);
        holder.update_worker_layout.setOnClickListener(this);
        holder.delete_worker_layout.setTag(position);
        holder.delete_worker_layout.setOnClickListener(this);

        return convertView;
    }

    /**
     * Cache of one row's child views, stored as the row view's tag and retrieved on reuse.
     */
    class HolderView {
        ImageView worker_image;
        TextView worker_name;
        ImageView bxz_image;
        ImageView jkz_image;
        ImageView zgz_image;
        TextView service_type_text;
        TextView service_city_text;
        TextView worker_status;

        /**
         * These four layouts are the tappable action areas whose ids onClick switches on.
         */
        RelativeLayout service_record_layout;
        RelativeLayout update_password_layout;
        RelativeLayout update_worker_layout;
        RelativeLayout delete_worker_layout;
    }

    /**
     * One handler serves every row: the view id selects which listener to call, and the Integer
     * tag set in getView supplies the position passed to it.
     */
    @Override
    public void onClick(View v) {
        // The view's tag holds the list position of the clicked row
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
        }
    }
}
