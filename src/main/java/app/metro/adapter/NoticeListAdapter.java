/*
 * Feeds an expandable list of notices in which each group row shows a notice's number and title
 * and expands to exactly one child row with its content, an optional link and its registration
 * date and time. Group rows read from groups and child rows from children, both indexed by the
 * group position, so the two lists are expected to line up entry for entry. Both view builders
 * reuse recycled rows through a holder kept in the view's tag, and they rebind every field on each
 * call so no value from an earlier notice stays visible.
 */
package app.metro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import com.bravitra.agplove53.y2014.miryangbus.R;
import model.NoticeVo;

import java.util.ArrayList;

/*
notice_list_group.xml 관련 Adapter
 */
public class NoticeListAdapter extends BaseExpandableListAdapter {

    public Context context;
    public LayoutInflater inflater;

    /**
     * Entry i in groups and entry i in children describe the same notice, and getChildrenCount
     * fixes one child per group.
     */
    public ArrayList<NoticeVo> groups;
    public ArrayList<NoticeVo> children;
    
    public class NoticeViewHolder {
        public ImageView indicator;
        public TextView idText;
        public TextView titleText;
        public TextView contentText;
        public TextView urlText;
        public TextView dateText;
    }

    /**
     * Shared by getGroupView and getChildView and reassigned on every call, so it only refers to
     * the holder of the row bound most recently; group holders fill only indicator, idText and
     * titleText, and child holders only the content, url and date views.
     */
    public NoticeViewHolder holder = null;

    /** 위젯 초기화 */
    public NoticeListAdapter(Context context, ArrayList<NoticeVo> groups, ArrayList<NoticeVo>  children) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because every group has a single child, so the child is looked
        // up by group position.
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        
        // A row is inflated only when no recycled view is offered; otherwise the holder saved with
        // setTag is taken back, which skips the findViewById lookups.
        if(convertView == null){
            holder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notice_list_child, null);

            holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            holder.urlText = (TextView) convertView.findViewById(R.id.tvUrl);
            holder.dateText = (TextView) convertView.findViewById(R.id.tvDate);

            convertView.setTag(holder);
        }else{
            holder = (NoticeViewHolder) convertView.getTag();
        }

        holder.contentText.setText(children.get(groupPosition).content);

        String url = children.get(groupPosition).url;
        // An empty or null url hides the link row. The VISIBLE branch has to reset visibility
        // because a recycled row may have been hidden for an earlier notice.
        if (TextUtils.isEmpty(url)) {
            holder.urlText.setVisibility(View.GONE);
        } else {
            holder.urlText.setVisibility(View.VISIBLE);

            // Wraps the url in an HTML anchor whose visible text is the link-connect string, a
            // colon and then the url itself.
            holder.urlText.setText(AppUtils.fromHtmlCompat(new StringBuilder("<a href=\"").append(url).append("\"> ")
                    .append(parent.getResources().getString(R.string.msg_link_connect)).append(" : ").append(url)
                    .append(" </a>").toString()));
            // LinkMovementMethod is what makes taps on the anchor open it; setText alone only
            // renders the link text.
            holder.urlText.setMovementMethod(LinkMovementMethod.getInstance());    //하이퍼링크
        }//end if : url 확인

        // Date and time are joined with one space.
        holder.dateText.setText(children.get(groupPosition).regSelectDate + " " + children.get(groupPosition).regSelectTime);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each notice has exactly one detail row, whatever the group position.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
         if(convertView == null){
            holder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notice_list_group, parent, false);
    
            holder.indicator = (ImageView) convertView.findViewById(R.id.ivIndicator);
            holder.idText = (TextView) convertView.findViewById(R.id.tvId);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
    
            convertView.setTag(holder);
        }else{
            holder = (NoticeViewHolder) convertView.getTag();
        }
        
        // The arrow is set on every bind because a recycled group view keeps the image from its
        // previous state.
        if(isExpanded){
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_black_24dp));
        }else{
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_24dp));
        }

        // For example, id 7 is shown as "7.".
        holder.idText.setText(groups.get(groupPosition).id + ".");
        holder.titleText.setText(groups.get(groupPosition).title);
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take selection and click events.
        return true;
    }
}//NoticeListAdapter NS
