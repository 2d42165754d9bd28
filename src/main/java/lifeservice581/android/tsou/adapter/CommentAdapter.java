/*
 * Binds a list of CommentInfo records to rows of the item_comment layout for a list view. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder
 * stored as the view's tag, and on every call refills that holder from the record at the position.
 * Each row gets a masked phone and date line, the comment text, up to three remote images and a
 * five-star score. The constructor keeps the caller's list by reference, so a caller that changes
 * it must call notifyDataSetChanged itself.
 */
package lifeservice581.android.tsou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylavik.entity.CommentInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lifeservice581.android.tsou.activity.R;

public class CommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference; it may be null, which getCount reports as zero rows.
     */
    private List<CommentInfo> list;
    private Context context;

    public CommentAdapter(Context context, List<CommentInfo> list) {

        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view draws nothing instead of calling size on
        // null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHold;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled convertView
        // already carries its holder in its tag.
        if (convertView==null){
            viewHold=new ViewHolder();
            // Inflated with a null parent, so layout parameters on the root of item_comment are
            // not resolved against the list.
            convertView=inflater.inflate(R.layout.item_comment,null);
            viewHold.tv_pinjia_line2 = (TextView) convertView.findViewById(R.id.tv_pinjia_line2);
            viewHold.tv_pinjia_content = (TextView) convertView.findViewById(R.id.tv_pinjia_content);


            viewHold.img_rat1 = (ImageView) convertView.findViewById(R.id.img_rat1);
            viewHold.img_rat2 = (ImageView) convertView.findViewById(R.id.img_rat2);
            viewHold.img_rat3 = (ImageView) convertView.findViewById(R.id.img_rat3);
            viewHold.img_rat4 = (ImageView) convertView.findViewById(R.id.img_rat4);
            viewHold.img_rat5 = (ImageView) convertView.findViewById(R.id.img_rat5);
            viewHold.img_pinjia1 = (ImageView) convertView.findViewById(R.id.img_pinjia1);
            viewHold.img_pinjia2 = (ImageView) convertView.findViewById(R.id.img_pinjia2);
            viewHold.img_pinjia3 = (ImageView) convertView.findViewById(R.id.img_pinjia3);
            viewHold.lin_img = (LinearLayout) convertView.findViewById(R.id.lin_img);

            convertView.setTag(viewHold);
        }else {
            viewHold= (ViewHolder) convertView.getTag();
        }
        final CommentInfo entity = list.get(position);
        // Masked phone number followed by the comment date
        StringBuffer sb = new StringBuffer();
        // A phone shorter than 11 characters leaves the buffer empty, so the line shows blank text
        // rather than failing in substring.
        if (entity.getPhone().length()>=11){
            // Keeps the first three characters and characters 9 and 10, masking the middle:
            // "13812345678" becomes "138******78". The label and the first ten characters of
            // comment_createDate follow it.
            sb.append(entity.getPhone().substring(0, 3)).append("******").append(entity.getPhone().substring(9, 11))
                    .append("...雇主评价于").append(entity.getComment_createDate().substring(0, 10));
        }
        viewHold.tv_pinjia_line2.setText(sb.toString());
        viewHold.tv_pinjia_content.setText(entity.getComment_detail());

       if (!TextUtils.isEmpty(entity.getComment_imglist())){
           // All three slots are cleared first because a recycled row may still show an earlier
           // comment's pictures, and a comment with fewer than three images would otherwise keep
           // them in its empty slots.
           viewHold.img_pinjia1.setImageResource(R.color.transparent);
           viewHold.img_pinjia2.setImageResource(R.color.transparent);
           viewHold.img_pinjia3.setImageResource(R.color.transparent);
           // The field is a comma-separated list of image names, each appended to a fixed photo
           // base path. Only the first three are shown: "a.jpg,b.jpg,c.jpg,d.jpg" loads a, b and c
           // into the three slots and drops d.
           String[] imgList = entity.getComment_imglist().split(",");

           if (imgList!=null) {
               for (int i = 0; i < imgList.length; i++) {
                   if (i == 0) {
                       ImageLoader.getInstance().displayImage("https://photos.example/lifeService/"+imgList[0], viewHold.img_pinjia1);
                   }

                   if (i == 1) {
                       ImageLoader.getInstance().displayImage("https://photos.example/lifeService/"+imgList[1], viewHold.img_pinjia2);
                   }
                   if (i == 2) {
                       ImageLoader.getInstance().displayImage("https://photos.example/lifeService/"+imgList[2], viewHold.img_pinjia3);
                   }
               }
           }

           // The image strip is shown only when the comment has an image list and is removed from
           // layout (GONE) otherwise.
           viewHold.lin_img.setVisibility(View.VISIBLE);
       }else {
           viewHold.lin_img.setVisibility(View.GONE);
       }





        // comment_score is parsed as an integer, and the first N of the five stars get the filled
        // rating_s drawable while the rest get plain rating. A score of 3 fills img_rat1 to
        // img_rat3. Each case sets all five stars, so a recycled row takes on the new score in
        // full.
        switch (Integer.parseInt(entity.getComment_score())){
            case 0:
                viewHold.img_rat1.setImageResource(R.drawable.rating);
                viewHold.img_rat2.setImageResource(R.drawable.rating);
                viewHold.img_rat3.setImageResource(R.drawable.rating);
                viewHold.img_rat4.setImageResource(R.drawable.rating);
                viewHold.img_rat5.setImageResource(R.drawable.rating);
                break;
            case 1:
                viewHold.img_rat1.setImageResource(R.drawable.rating_s);
                viewHold.img_rat2.setImageResource(R.drawable.rating);
                viewHold.img_rat3.setImageResource(R.drawable.rating);
                viewHold.img_rat4.setImageResource(R.drawable.rating);
                viewHold.img_rat5.setImageResource(R.drawable.rating);
                break;
            case 2:
                viewHold.img_rat1.setImageResource(R.drawable.rating_s);
                viewHold.img_rat2.setImageResource(R.drawable.rating_s);
                viewHold.img_rat3.setImageResource(R.drawable.rating);
                viewHold.img_rat4.setImageResource(R.drawable.rating);
                viewHold.img_rat5.setImageResource(R.drawable.rating);
                break;
            case 3:
                viewHold.img_rat1.setImageResource(R.drawable.rating_s);
                viewHold.img_rat2.setImageResource(R.drawable.rating_s);
                viewHold.img_rat3.setImageResource(R.drawable.rating_s);
                viewHold.img_rat4.setImageResource(R.drawable.rating);
                viewHold.img_rat5.setImageResource(R.drawable.rating);
                break;
            case 4:
                viewHold.img_rat1.setImageResource(R.drawable.rating_s);
                viewHold.img_rat2.setImageResource(R.drawable.rating_s);
                viewHold.img_rat3.setImageResource(R.drawable.rating_s);
                viewHold.img_rat4.setImageResource(R.drawable.rating_s);
                viewHold.img_rat5.setImageResource(R.drawable.rating);

                break;
            case 5:
                viewHold.img_rat1.setImageResource(R.drawable.rating_s);
                viewHold.img_rat2.setImageResource(R.drawable.rating_s);
                viewHold.img_rat3.setImageResource(R.drawable.rating_s);
                viewHold.img_rat4.setImageResource(R.drawable.rating_s);
                viewHold.img_rat5.setImageResource(R.drawable.rating_s);
                    break;
        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation and reused whenever the row is recycled.
     */
    class ViewHolder{
        private TextView tv_pinjia_line2;
        private TextView tv_pinjia_content;

        private ImageView img_rat1;
        private ImageView img_rat2;
        private ImageView img_rat3;
        private ImageView img_rat4;
        private ImageView img_rat5;
        private ImageView img_pinjia1;
        private ImageView img_pinjia2;
        private ImageView img_pinjia3;

        private LinearLayout lin_img;
    }
}
